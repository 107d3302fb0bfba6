// Stand-in for the maker's type helper library (MITI.bridges.bridgelib): the types of a model.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

public class MIRTypeLib {
    public static void factorizeTypes(MIRModel model) throws MIRException {
    }

    public static MIRType getBaseType(MIRModel model, String name) throws MIRException {
        return null;
    }

    public static MIRType getType(MIRModel model, String name, short elementType) throws MIRException {
        return null;
    }

    public static MIRType getUndefinedBaseType(MIRModel model) {
        return null;
    }
}
