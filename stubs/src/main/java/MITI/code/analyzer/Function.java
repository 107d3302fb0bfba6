// Stand-in for the code analyzer's call record (MITI.code.analyzer.Function): "$" + method name and its bound arguments.
package MITI.code.analyzer;

import java.util.List;

public class Function {
    private final String name;
    private final List<ExecutionAtom> parameters;

    public Function(String name, List<ExecutionAtom> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public String getName() { return name; }
    public List<ExecutionAtom> getParameters() { return parameters; }
}
