// Stand-in for the MIR model library (MITI.sdk): connection store content.
package MITI.sdk;

public class MIRStoreContent extends MIRContent {
    public void setNativeType(String nativeType) {
    }

    public void addSupplierOfConnection(MIRConnection connection) {
        link("suppliers", connection, "supplier");
    }
}
