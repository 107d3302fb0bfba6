// Stand-in for the MIR model library (MITI.sdk): feature of a connection data set.
package MITI.sdk;

public class MIRConnectionDataAttribute extends MIRFeature {
    public MIRConnectionDataAttribute() {
    }

    public MIRConnectionDataAttribute(MIRConnectionDataAttribute other) {
        setFrom(other);
    }
}
