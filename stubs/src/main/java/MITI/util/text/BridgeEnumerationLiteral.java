// Stand-in for the maker's enumerated option values (MITI.util.text).
package MITI.util.text;

public class BridgeEnumerationLiteral {
    private final String id;

    public BridgeEnumerationLiteral(String id, TextLiteralCollection.TextLiteral text) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
