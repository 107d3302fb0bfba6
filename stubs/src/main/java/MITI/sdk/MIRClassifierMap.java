// Stand-in for the MIR model library (MITI.sdk): map from source (and control) data sets to one destination data set.
package MITI.sdk;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

public class MIRClassifierMap extends MIRElement {
    String operation;

    public void addDestinationClassifier(MIRClassifier classifier) {
        set("destination", classifier, "destinationOfMap");
    }

    public MIRClassifier getDestinationClassifier() {
        return (MIRClassifier) one("destination");
    }

    public void removeDestinationClassifier() {
        set("destination", null, "destinationOfMap");
    }

    public void addSourceClassifier(MIRClassifier classifier) {
        link("sources", classifier, "sourceOfMap");
    }

    public boolean containsSourceClassifier(MIRClassifier classifier) {
        return get("sources").contains(classifier);
    }

    public SortedSet<MIRClassifier> getSourceClassifiers() {
        return sorted("sources");
    }

    public Iterator<MIRClassifier> getSourceClassifierIterator() {
        return this.<MIRClassifier>list("sources").iterator();
    }

    public int getSourceClassifierCount() {
        return get("sources").size();
    }

    public Collection<MIRClassifier> getControlClassifiers() {
        return list("controls");
    }

    public int getControlClassifierCount() {
        return get("controls").size();
    }

    public void removeControlClassifier(MIRClassifier classifier) {
        unlink("controls", classifier, "controlOfMap");
    }

    public void addFeatureMap(MIRFeatureMap map) {
        own("featureMaps", map, "classifierMap");
    }

    public Collection<MIRFeatureMap> getFeatureMaps() {
        return list("featureMaps");
    }

    public void removeFeatureMap(MIRFeatureMap map) {
        unlink("featureMaps", map, "classifierMap");
    }

    // null for a map of the model itself
    public MIRTransformation getTransformation() {
        return (MIRTransformation) one("transformation");
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
