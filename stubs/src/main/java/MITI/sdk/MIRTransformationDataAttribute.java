// Stand-in for the MIR model library (MITI.sdk): feature of a transformation data set.
package MITI.sdk;

public class MIRTransformationDataAttribute extends MIRFeature {
}
