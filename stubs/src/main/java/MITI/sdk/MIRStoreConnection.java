// Stand-in for the MIR model library (MITI.sdk): store connection of a DI model, owning packages and namespaces.
package MITI.sdk;

import java.util.Collection;

public class MIRStoreConnection extends MIRElement {
    byte storeType;
    String systemType = "";

    public void addConnectionPackage(MIRConnectionPackage p) {
        own("packages", p, "connection");
    }

    public MIRConnectionPackage getConnectionPackage(String name) {
        return (MIRConnectionPackage) find("packages", name);
    }

    public Collection<MIRConnectionPackage> getConnectionPackages() {
        return list("packages");
    }

    public int getConnectionPackageCount() {
        return get("packages").size();
    }

    public void addConnectionNamespace(MIRConnectionNamespace namespace) {
        own("namespaces", namespace, "connection");
    }

    public MIRConnectionNamespace getConnectionNamespace(String name) {
        return (MIRConnectionNamespace) find("namespaces", name);
    }

    public int getConnectionNamespaceCount() {
        return get("namespaces").size();
    }

    public MIRModel getSourceOfMappingModel() {
        return (MIRModel) one("sourceOf");
    }

    public MIRModel getDestinationOfMappingModel() {
        return (MIRModel) one("destinationOf");
    }

    // 0 database, 2 flat files
    public byte getStoreType() {
        return storeType;
    }

    public void setStoreType(byte storeType) {
        this.storeType = storeType;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
