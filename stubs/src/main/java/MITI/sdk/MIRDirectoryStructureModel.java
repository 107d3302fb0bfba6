// Stand-in for the MIR model library (MITI.sdk): root model of folders, design contents and connection store contents.
package MITI.sdk;

import java.util.Collection;

public class MIRDirectoryStructureModel extends MIRModel {
    public void setType(byte type) {
    }

    public void addFolderContent(MIRFolderContent content) {
        own("contents", content, "owner");
    }

    public MIRFolderContent getFolderContent(String name) {
        return (MIRFolderContent) find("contents", name);
    }

    public Collection<MIRFolderContent> getFolderContents() {
        return list("contents");
    }

    public void addConnectionStoreContent(MIRStoreContent content) {
        own("stores", content, "owner");
    }

    public MIRStoreContent getConnectionStoreContent(String name) {
        return (MIRStoreContent) find("stores", name);
    }
}
