// Stand-in for the MIR model library (MITI.sdk): data set of a transformation (input, output, left or right).
package MITI.sdk;

public class MIRTransformationDataSet extends MIRClassifier {
    public MIRAggregationTransformation getOutputOfAggregationTransformation() {
        MIRObject t = one("outputOf");
        return t instanceof MIRAggregationTransformation ? (MIRAggregationTransformation) t : null;
    }
}
