// Stand-in for the maker's type helper library (MITI.bridges.bridgelib): base, derived and undefined types of a model.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIRTypeLib {
    private static final String UNDEFINED = "UNDEFINED";

    /**
     * Merges the types of the model that have the same name and element type: the features of the data sets in its
     * classifier maps take the first such type, and the others leave the model.
     */
    public static void factorizeTypes(MIRModel model) throws MIRException {
        Map<String, MIRType> first = new HashMap<>();
        List<MIRType> duplicates = new ArrayList<>();
        for (MIRType t : model.getTypes()) {
            if (first.putIfAbsent(t.getElementType() + ":" + t.getName(), t) != null) {
                duplicates.add(t);
            }
        }
        if (duplicates.isEmpty() || !(model instanceof MIRDiModel)) {
            return;
        }
        List<MIRClassifierMap> maps = new ArrayList<>(((MIRDiModel) model).getClassifierMaps());
        for (MIRTransformation t : ((MIRDiModel) model).getTransformations()) {
            maps.addAll(t.getClassifierMaps());
        }
        for (MIRClassifierMap cm : maps) {
            List<MIRClassifier> classifiers = new ArrayList<>(cm.getSourceClassifiers());
            classifiers.add(cm.getDestinationClassifier());
            for (MIRClassifier c : classifiers) {
                for (MIRFeature f : c == null ? List.<MIRFeature>of() : c.getFeatures()) {
                    MIRType t = f.getType();
                    if (t != null && duplicates.contains(t)) {
                        f.addType(first.get(t.getElementType() + ":" + t.getName()));
                    }
                }
            }
        }
        for (MIRType t : duplicates) {
            t.delete();
        }
    }

    /** The base type of that name in the model, created on first use. */
    public static MIRType getBaseType(MIRModel model, String name) throws MIRException {
        for (MIRType t : model.getTypes()) {
            if (t.getClass() == MIRType.class && t.getName().equals(name)) {
                return t;
            }
        }
        MIRType t = new MIRType();
        t.setName(name);
        model.addType(t);
        return t;
    }

    /** The type of the model with that name and element type, or null. */
    public static MIRType getType(MIRModel model, String name, short elementType) throws MIRException {
        for (MIRType t : model.getTypes()) {
            if (t.getElementType() == elementType && t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static MIRType getUndefinedBaseType(MIRModel model) {
        try {
            return getBaseType(model, UNDEFINED);
        } catch (MIRException e) {
            return null;
        }
    }
}
