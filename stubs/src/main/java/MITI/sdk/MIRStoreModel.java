// Stand-in for the MIR model library (MITI.sdk): summary model of one connection.
package MITI.sdk;

public class MIRStoreModel extends MIRModel {
    byte storeType;

    public void setStoreType(byte storeType) {
        this.storeType = storeType;
    }
}
