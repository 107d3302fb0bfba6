// Stand-in for the maker's bridge registry (MITI.bridges.mimb): builds a bridge's specification from its list entry.
package MITI.bridges.mimb;

import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.util.text.TextLiteralCollection;

public class MIRModelBridges {
    /** The specification of the bridge-list entry {@code entry}, its description taken from the collection {@code prefix}. */
    public static BridgeSpecification buildSpecification(String outputFile, boolean export, Object entry, String prefix, Class<?> bridgeClass) {
        return new BridgeSpecification(TextLiteralCollection.getText(prefix, "bridge_spec_" + entry + "_description"));
    }
}
