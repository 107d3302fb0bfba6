// Stand-in for the MIR model library (MITI.sdk): reader of connection data sets.
package MITI.sdk;

public class MIRReaderTransformation extends MIRTransformation {
    public void addConnectionDataSet(MIRConnectionDataSet ds) {
        addConnection(ds);
    }

    public void addFlatFileDescriptor(MIRDelimitedFileDescriptor descriptor) {
        addDescriptor(descriptor);
    }

    public void addOutputTransformationDataSet(MIRTransformationDataSet ds) {
        addOutput(ds);
    }
}
