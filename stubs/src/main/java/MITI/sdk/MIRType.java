// Stand-in for the MIR model library (MITI.sdk): data type.
package MITI.sdk;

public class MIRType extends MIRElement {
}
