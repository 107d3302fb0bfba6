// Stand-in for the MIR model library (MITI.sdk): condition pseudo-feature ("SQL CONDITION").
package MITI.sdk;

public class MIRCondition extends MIRFeature {
}
