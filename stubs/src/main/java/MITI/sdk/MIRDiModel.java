// Stand-in for the MIR model library (MITI.sdk): data-integration (lineage) model of one script.
package MITI.sdk;

import java.util.SortedSet;

public class MIRDiModel extends MIRModel {
    public void addClassifierMap(MIRClassifierMap map) {
        own("maps", map, "model");
    }

    public SortedSet<MIRClassifierMap> getClassifierMaps() {
        return sorted("maps");
    }

    public void addStoreConnection(MIRStoreConnection connection) {
        own("connections", connection, "model");
    }

    public MIRStoreConnection getStoreConnection(String name) {
        return (MIRStoreConnection) find("connections", name);
    }

    public void addSourceStoreConnection(MIRStoreConnection connection) {
        link("sources", connection, "sourceOf");
    }

    public boolean containsSourceStoreConnection(MIRStoreConnection connection) {
        return get("sources").contains(connection);
    }

    public MIRStoreConnection getSourceStoreConnection(String name) {
        return (MIRStoreConnection) find("sources", name);
    }

    public void addDestinationStoreConnection(MIRStoreConnection connection) {
        link("destinations", connection, "destinationOf");
    }

    public boolean containsDestinationStoreConnection(MIRStoreConnection connection) {
        return get("destinations").contains(connection);
    }

    // adds the transformation, renamed "<name>_<n>" if the model has one of that name
    public void addTransformationUniqueName(MIRTransformation t) {
        t.setName(unique(t.getName(), "transformations", '_'));
        own("transformations", t, "model");
    }

    public void removeTransformation(MIRTransformation t) {
        unlink("transformations", t, "model");
    }

    public SortedSet<MIRTransformation> getTransformations() {
        return sorted("transformations");
    }
}
