// Stand-in for the MIR model library (MITI.sdk): union transformation.
package MITI.sdk;

public class MIRUnionTransformation extends MIRTransformation {
    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
