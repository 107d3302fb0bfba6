// Stand-in for the maker's set of allowed option values (MITI.util.text).
package MITI.util.text;

public class BridgeOptionEnumerationLiteral {
    public BridgeOptionEnumerationLiteral(BridgeEnumerationLiteral... values) {
    }
}
