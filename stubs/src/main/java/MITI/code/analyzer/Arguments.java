// Part of the code analyzer stand-in: bound arguments, the value atoms in parameter order with their parameter names.
package MITI.code.analyzer;

import java.util.ArrayList;
import java.util.List;

public class Arguments extends ArrayList<ExecutionAtom> {
    final List<String> names = new ArrayList<>();

    public void add(String name, ExecutionAtom value) {
        names.add(name);
        add(value);
    }

    public String nameAt(int i) { return names.get(i); }
}
