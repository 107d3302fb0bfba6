// Stand-in for the MIR model library (MITI.sdk): join transformation.
package MITI.sdk;

public class MIRJoinTransformation extends MIRTransformation {
    public void addLeftTransformationDataSet(MIRTransformationDataSet ds) {
        own("lefts", ds, "leftOf");
    }

    public void addRightTransformationDataSet(MIRTransformationDataSet ds) {
        own("rights", ds, "rightOf");
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
