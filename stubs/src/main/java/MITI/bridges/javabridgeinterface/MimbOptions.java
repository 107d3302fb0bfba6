// Stand-in for the maker's host option values (MITI.bridges.javabridgeinterface): the declared parameters with their values.
package MITI.bridges.javabridgeinterface;

import java.util.LinkedHashMap;
import java.util.Map;

public class MimbOptions {
    final Map<String, Parameter> options = new LinkedHashMap<>();

    /** Gives each declared parameter the value found under its id in {@code values}, else its default. */
    public MimbOptions(Parameters parameters, Map<String, String> values) {
        for (Parameter p : parameters.list) {
            String id = p.option.getParameterId();
            p.value = values.getOrDefault(id, p.option.getDefaultValue());
            options.put(id, p);
        }
    }

    public Parameter getOption(String id) {
        return options.get(id);
    }
}
