// Stand-in for the MIR model library (MITI.sdk): folder of the directory structure model.
package MITI.sdk;

import java.util.Collection;

public class MIRFolder extends MIRFolderContent {
    public void addFolderContent(MIRFolderContent content) {
        own("contents", content, "owner");
    }

    public MIRFolderContent getFolderContent(String name) {
        return (MIRFolderContent) find("contents", name);
    }

    public Collection<MIRFolderContent> getFolderContents() {
        return list("contents");
    }

    public int getFolderContentCount() {
        return get("contents").size();
    }
}
