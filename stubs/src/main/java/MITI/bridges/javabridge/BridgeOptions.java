// Stand-in for the maker's bridge option values (MITI.bridges.javabridge): option id to value.
package MITI.bridges.javabridge;

import MITI.util.text.BridgeOptionLiteral;

import java.util.HashMap;
import java.util.Map;

public class BridgeOptions {
    private final Map<String, String> values = new HashMap<>();

    public void addOption(BridgeOptionLiteral option, String value) {
        values.put(option.getParameterId(), value);
    }

    public String getValue(BridgeOptionLiteral option) {
        return values.get(option.getParameterId());
    }
}
