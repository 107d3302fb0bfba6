// Stand-in for the MIR model library (MITI.sdk): connection between a design content (client) and a store content (supplier).
package MITI.sdk;

public class MIRConnection extends MIRObject {
    byte usage;

    // 0 source, 1 target, 2 source and target
    public void setUsage(byte usage) {
        this.usage = usage;
    }
}
