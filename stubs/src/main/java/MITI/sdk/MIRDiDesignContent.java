// Stand-in for the MIR model library (MITI.sdk): design content of one script.
package MITI.sdk;

public class MIRDiDesignContent extends MIRContent {
    public void setExecutable(boolean executable) {
    }

    public void setLastModificationTime(MIRDate time) {
    }
}
