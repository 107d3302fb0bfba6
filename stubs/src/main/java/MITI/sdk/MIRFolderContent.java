// Stand-in for the MIR model library (MITI.sdk): what a folder holds (folder or content).
package MITI.sdk;

public abstract class MIRFolderContent extends MIRObject {
}
