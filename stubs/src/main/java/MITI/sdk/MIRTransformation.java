// Stand-in for the MIR model library (MITI.sdk): base of the transformations: classifier maps and data sets by role.
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRTransformation extends MIRElement {
    public void addClassifierMap(MIRClassifierMap map) {
        own("maps", map, "transformation");
    }

    public SortedSet<MIRClassifierMap> getClassifierMaps() {
        return sorted("maps");
    }

    public int getClassifierMapCount() {
        return get("maps").size();
    }

    public MIRTransformationDataSet getOutputTransformationDataSet(String name) {
        return (MIRTransformationDataSet) find("outputs", name);
    }

    void addInput(MIRTransformationDataSet ds) {
        own("inputs", ds, "inputOf");
    }

    void addOutput(MIRTransformationDataSet ds) {
        own("outputs", ds, "outputOf");
    }

    void addConnection(MIRConnectionDataSet ds) {
        link("connectionDataSets", ds, "connectionOf");
    }

    void addDescriptor(MIRDelimitedFileDescriptor d) {
        own("descriptors", d, "describes");
    }
}
