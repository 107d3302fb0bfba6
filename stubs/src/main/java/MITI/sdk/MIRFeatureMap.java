// Stand-in for the MIR model library (MITI.sdk): map from source (and control) features to one destination feature.
package MITI.sdk;

import java.util.Collection;

public class MIRFeatureMap extends MIRElement {
    String operation;

    public void addDestinationFeature(MIRFeature feature) {
        set("destination", feature, "destinationOfMap");
    }

    public MIRFeature getDestinationFeature() {
        return (MIRFeature) one("destination");
    }

    public void removeDestinationFeature() {
        set("destination", null, "destinationOfMap");
    }

    public void addSourceFeature(MIRFeature feature) {
        link("sources", feature, "sourceOfMap");
    }

    public boolean containsSourceFeature(MIRFeature feature) {
        return get("sources").contains(feature);
    }

    public MIRFeature getSourceFeature(String name) {
        return (MIRFeature) find("sources", name);
    }

    public Collection<MIRFeature> getSourceFeatures() {
        return list("sources");
    }

    public void removeSourceFeatures() {
        for (MIRFeature f : getSourceFeatures()) {
            unlink("sources", f, "sourceOfMap");
        }
    }

    public Collection<MIRFeature> getControlFeatures() {
        return list("controls");
    }

    public MIRClassifierMap getClassifierMap() {
        return (MIRClassifierMap) one("classifierMap");
    }

    public void setBulk(boolean bulk) {
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
