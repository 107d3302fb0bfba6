// Stand-in for the MIR model library (MITI.sdk): schema (database) package of a store connection.
package MITI.sdk;

public class MIRConnectionPackage extends MIRConnectionDataPackage {
    // packages hold only data sets here: no sub-elements
    public int getNamespaceElementCount() {
        return 0;
    }

    public int getImportedNamespaceElementCount() {
        return 0;
    }
}
