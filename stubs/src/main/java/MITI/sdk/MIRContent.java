// Stand-in for the MIR model library (MITI.sdk): content holding a model, with its connection clients.
package MITI.sdk;

public abstract class MIRContent extends MIRFolderContent {
    String nativeId;

    public void addModel(MIRModel model) {
        own("models", model, "content");
    }

    public void addClientOfConnection(MIRConnection connection) {
        own("clients", connection, "client");
    }

    public MIRConnection getClientOfConnection(String name) {
        return (MIRConnection) find("clients", name);
    }

    public String getNativeId() {
        return nativeId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setModelKey(String modelKey) {
    }
}
