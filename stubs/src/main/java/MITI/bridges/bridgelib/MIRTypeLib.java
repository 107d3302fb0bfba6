// Stand-in for the maker's type helper library (MITI.bridges.bridgelib): base, derived and undefined types of a model.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

public class MIRTypeLib {
    private static final String UNDEFINED = "UNDEFINED";

    /**
     * Merges the types of the model that have the same name and element type. The bridge adds a type only when the
     * model has none of that name and kind (SparkUtil.getType, getBaseType): there is never anything to merge.
     */
    public static void factorizeTypes(MIRModel model) throws MIRException {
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
