// Stand-in for the maker's bridge option definitions (MITI.util.text): id, type, texts and default value.
package MITI.util.text;

public class BridgeOptionLiteral {
    public enum BridgeOptionType { DIRECTORY, ENUMERATED, STRING }

    private final String id;
    private final String defaultValue;

    public BridgeOptionLiteral(String id, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
            TextLiteralCollection.TextLiteral desc, TextLiteralCollection.TextLiteral defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue == null ? "" : defaultValue.getText();
    }

    public BridgeOptionLiteral(String id, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
            TextLiteralCollection.TextLiteral desc, BridgeOptionEnumerationLiteral values, BridgeEnumerationLiteral defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue.getId();
    }

    public String getParameterId() {
        return id;
    }

    /** The value the host gives the option when the user gives none. */
    public String getDefaultValue() {
        return defaultValue;
    }
}
