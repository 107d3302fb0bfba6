// Stand-in for the MIR model library (MITI.sdk): writer to connection data sets.
package MITI.sdk;

public class MIRWriterTransformation extends MIRTransformation {
    public void addConnectionDataSet(MIRConnectionDataSet ds) {
        addConnection(ds);
    }

    public void addFlatFileDescriptor(MIRDelimitedFileDescriptor descriptor) {
        addDescriptor(descriptor);
    }

    public void addInputTransformationDataSet(MIRTransformationDataSet ds) {
        addInput(ds);
    }
}
