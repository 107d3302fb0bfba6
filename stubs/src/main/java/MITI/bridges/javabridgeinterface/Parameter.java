// Stand-in for the maker's bridge parameter (MITI.bridges.javabridgeinterface): an option and the value the host gave it.
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;

public class Parameter {
    public enum OpenMode { READ, DEFAULT }

    final BridgeOptionLiteral option;
    String value = "";

    Parameter(BridgeOptionLiteral option) {
        this.option = option;
    }

    public String getValue() {
        return value;
    }
}
