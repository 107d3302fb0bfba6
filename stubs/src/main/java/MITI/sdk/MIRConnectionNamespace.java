// Stand-in for the MIR model library (MITI.sdk): directory namespace of a file store connection, nested by sub-directory.
package MITI.sdk;

public class MIRConnectionNamespace extends MIRConnectionDataPackage {
    public void addConnectionNamespace(MIRConnectionNamespace namespace) {
        own("namespaces", namespace, "connection");
    }

    public MIRConnectionNamespace getConnectionNamespace(String name) {
        return (MIRConnectionNamespace) find("namespaces", name);
    }
}
