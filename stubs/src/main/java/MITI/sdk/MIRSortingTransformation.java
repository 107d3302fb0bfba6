// Stand-in for the MIR model library (MITI.sdk): sort transformation.
package MITI.sdk;

public class MIRSortingTransformation extends MIRTransformation {
    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
