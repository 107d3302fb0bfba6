// Stand-in for the MIR model library (MITI.sdk): expression transformation.
package MITI.sdk;

public class MIRExpressionTransformation extends MIRTransformation {
    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
