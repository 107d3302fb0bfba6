// Stand-in for the MIR model library (MITI.sdk): base of the models (types, store connections, metadata origin).
package MITI.sdk;

import java.util.Collection;
import java.util.SortedSet;

public abstract class MIRModel extends MIRObject {
    String systemType = "";

    public void addMetadataOrigin(MIRMetadataOrigin origin) {
        set("origin", origin, "model");
        origin.parent = this;
    }

    public MIRMetadataOrigin getMetadataOrigin() {
        return (MIRMetadataOrigin) one("origin");
    }

    public void addType(MIRType type) {
        own("types", type, "model");
    }

    public Collection<MIRType> getTypes() {
        return list("types");
    }

    public SortedSet<MIRStoreConnection> getStoreConnections() {
        return sorted("connections");
    }

    // no system version is ever set by the bridge
    public String getSystemMajorVersion() {
        return "";
    }

    public String getSystemMinorVersion() {
        return "";
    }

    public String getSystemReleaseVersion() {
        return "";
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
