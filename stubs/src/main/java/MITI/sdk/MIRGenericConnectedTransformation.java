// Stand-in for the MIR model library (MITI.sdk): transformation reading and writing connection data sets (SQL).
package MITI.sdk;

public class MIRGenericConnectedTransformation extends MIRTransformation {
    public void addConnectionDataSet(MIRConnectionDataSet ds) {
        addConnection(ds);
    }

    public void removeConnectionDataSet(MIRConnectionDataSet ds) {
        unlink("connectionDataSets", ds, "connectionOf");
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
