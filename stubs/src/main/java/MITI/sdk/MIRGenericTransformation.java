// Stand-in for the MIR model library (MITI.sdk): generic transformation.
package MITI.sdk;

public class MIRGenericTransformation extends MIRTransformation {
    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
