// Stand-in for the maker's user-defined property library (MITI.bridges.bridgelib): named text properties kept on objects.
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

public class MIRUdpLib {
    /** The property type: here its name, the only thing a property value needs. */
    public static Object fetchPropertyType(MIRModel model, short elementType, String name, byte kind, String defaultValue,
            String description, String dataType, boolean create) throws MIRException {
        return name;
    }

    public static void setPropertyValue(Object propertyType, String value, MIRObject object) throws MIRException {
        object.setPropertyValue((String) propertyType, value);
    }
}
