// Stand-in for the maker's data type converter (MITI.bridges.datatypelib): native type names to MIR derived types.
package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.sdk.MIRDerivedType;

public class MIRDataTypeConverter {
    public MIRDataTypeConverter(MIRDataStoreVersion version, String target) throws MIRException {
    }

    public MIRDerivedType getImportType(String name, int length, int scale, String nativeName) throws MIRException {
        throw new MIRException("Unknown data type: " + name);
    }
}
