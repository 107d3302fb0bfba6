// Stand-in for the MIR model library (MITI.sdk): list of the base (logical) types.
package MITI.sdk;

import MITI.MIRException;

public class MIRBaseTypeList {
    // the logical base type name of a MIR data type, e.g. "SQL_VARCHAR" -> "VARCHAR"
    public static String getLogicalName(String dataType) throws MIRException {
        if (dataType == null || dataType.isEmpty()) {
            throw new MIRException("No data type");
        }
        return dataType.startsWith("SQL_") ? dataType.substring(4) : dataType;
    }
}
