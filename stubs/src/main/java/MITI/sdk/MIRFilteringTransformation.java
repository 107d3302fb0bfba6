// Stand-in for the MIR model library (MITI.sdk): filter transformation.
package MITI.sdk;

public class MIRFilteringTransformation extends MIRTransformation {
    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
