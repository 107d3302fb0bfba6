// Stand-in for the maker's bridge specification (MITI.bridges.javabridgeinterface): name, prefix and description.
package MITI.bridges.javabridgeinterface;

public class BridgeSpecification {
    public final String name;
    public final String prefix;
    public final String description;

    public BridgeSpecification(String name, String prefix, String description) {
        this.name = name;
        this.prefix = prefix;
        this.description = description;
    }
}
