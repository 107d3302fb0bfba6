// Stand-in for the MIR model library (MITI.sdk): data set with features, in the maps as destination or source.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

public abstract class MIRClassifier extends MIRElement {
    public void addFeature(MIRFeature feature) {
        own("features", feature, "classifier");
    }

    public void addFeatureUniqueName(MIRFeature feature) {
        addFeatureUniqueName(feature, '_');
    }

    // adds the feature, renamed "<name><separator><n>" if the data set has one of that name
    public void addFeatureUniqueName(MIRFeature feature, char separator) {
        feature.setName(unique(feature.getName(), "features", separator));
        addFeature(feature);
    }

    public void removeFeature(MIRFeature feature) {
        unlink("features", feature, "classifier");
    }

    public MIRFeature getFeature(String name) {
        return (MIRFeature) find("features", name);
    }

    public int getFeatureCount() {
        return get("features").size();
    }

    // ordered by position, then by insertion
    public SortedSet<MIRFeature> getFeatures() {
        List<MIRFeature> l = list("features");
        SortedSet<MIRFeature> s = new Sorted<>(Comparator.comparingInt(MIRFeature::getPosition).thenComparingInt(l::indexOf));
        s.addAll(l);
        return s;
    }

    public List<MIRFeature> getFeatureByPosition() {
        return new ArrayList<>(getFeatures());
    }

    public MIRConnectionDataPackage getConnectionDataPackage() {
        return parent instanceof MIRConnectionDataPackage ? (MIRConnectionDataPackage) parent : null;
    }

    public void addDestinationOfClassifierMap(MIRClassifierMap map) {
        map.addDestinationClassifier(this);
    }

    public MIRClassifierMap getDestinationOfClassifierMap() {
        return (MIRClassifierMap) one("destinationOfMap");
    }

    public Collection<MIRClassifierMap> getDestinationOfClassifierMaps() {
        return list("destinationOfMap");
    }
}
