// Stand-in for the MIR model library (MITI.sdk): feature (column) of a data set, with position, type and feature-map links.
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRFeature extends MIRElement {
    short position;

    public MIRClassifier getClassifier() {
        return parent instanceof MIRClassifier ? (MIRClassifier) parent : null;
    }

    // 0 = unpositioned, otherwise 1-based
    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    // no physical names are set by the bridge
    public String getPhysicalName() {
        return null;
    }

    public void addType(MIRType type) {
        if (type != null) {
            set("type", type, "typed");
        }
    }

    public MIRType getType() {
        return (MIRType) one("type");
    }

    public void removeType() {
        set("type", null, "typed");
    }

    // copies the descriptive properties (name, position, lineage options), not the type nor the links
    public void setFrom(MIRFeature f) {
        setName(f.getName());
        position = f.position;
        lineageOptions = f.lineageOptions;
    }

    public MIRFeatureMap getDestinationOfFeatureMap() {
        return (MIRFeatureMap) one("destinationOfMap");
    }

    public SortedSet<MIRFeatureMap> getSourceOfFeatureMaps() {
        return sorted("sourceOfMap");
    }
}
