// Stand-in for the code analyzer's list atom (MITI.code.analyzer.Sequence): lists, tuples, dicts, *args, **kwargs.
package MITI.code.analyzer;

import java.util.ArrayList;
import java.util.List;

public class Sequence extends ExecutionAtom {
    private final List<ExecutionAtom> values = new ArrayList<>();

    public Sequence(String name) {
        super(name);
    }

    public List<ExecutionAtom> getValues() { return values; }
    public int getValueCount() { return values.size(); }
    public void addValue(ExecutionAtom a) { values.add(a); }
}
