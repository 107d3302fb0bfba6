// Stand-in for the MIR model library (MITI.sdk): model element with lineage option flags.
package MITI.sdk;

public class MIRElement extends MIRObject {
    int lineageOptions;

    public boolean hasLineageOption(int option) {
        return (lineageOptions & option) != 0;
    }

    public void setLineageOption(int option) {
        lineageOptions |= option;
    }
}
