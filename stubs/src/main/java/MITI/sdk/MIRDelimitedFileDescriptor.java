// Stand-in for the MIR model library (MITI.sdk): flat file descriptor of a reader or writer.
package MITI.sdk;

public class MIRDelimitedFileDescriptor extends MIRElement {
}
