// Stand-in for the MIR model library (MITI.sdk): design content of one script.
package MITI.sdk;

public class MIRDiDesignContent extends MIRContent {
    boolean executable;
    MIRDate lastModificationTime;

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public void setLastModificationTime(MIRDate time) {
        this.lastModificationTime = time;
    }
}
