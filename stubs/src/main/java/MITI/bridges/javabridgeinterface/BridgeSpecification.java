// Stand-in for the maker's bridge specification (MITI.bridges.javabridgeinterface): its description.
package MITI.bridges.javabridgeinterface;

public class BridgeSpecification {
    public final String description;

    public BridgeSpecification(String description) {
        this.description = description;
    }
}
