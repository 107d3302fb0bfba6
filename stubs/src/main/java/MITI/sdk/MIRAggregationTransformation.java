// Stand-in for the MIR model library (MITI.sdk): aggregation with one input and one output data set.
package MITI.sdk;

public class MIRAggregationTransformation extends MIRTransformation {
    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }

    public MIRTransformationDataSet getInputTransformationDataSet() {
        return (MIRTransformationDataSet) one("inputs");
    }

    public MIRTransformationDataSet getOutputTransformationDataSet() {
        return (MIRTransformationDataSet) one("outputs");
    }
}
