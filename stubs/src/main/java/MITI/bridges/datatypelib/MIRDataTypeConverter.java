// Stand-in for the maker's data type converter (MITI.bridges.datatypelib): Hive type names to MIR derived types.
package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.sdk.MIRDerivedType;

import java.util.Locale;
import java.util.Map;

public class MIRDataTypeConverter {
    /** Hive (and Spark SQL) type names, without length or precision, to MIR data types. */
    private static final Map<String, String> HIVE = Map.ofEntries(Map.entry("tinyint", "SQL_TINYINT"),
            Map.entry("smallint", "SQL_SMALLINT"), Map.entry("int", "SQL_INTEGER"), Map.entry("integer", "SQL_INTEGER"),
            Map.entry("bigint", "SQL_BIGINT"), Map.entry("long", "SQL_BIGINT"), Map.entry("float", "SQL_REAL"),
            Map.entry("double", "SQL_DOUBLE"), Map.entry("decimal", "SQL_DECIMAL"), Map.entry("string", "SQL_VARCHAR"),
            Map.entry("varchar", "SQL_VARCHAR"), Map.entry("char", "SQL_CHAR"), Map.entry("boolean", "SQL_BOOLEAN"),
            Map.entry("binary", "SQL_BINARY"), Map.entry("date", "SQL_DATE"), Map.entry("timestamp", "SQL_TIMESTAMP"));

    /** The bridge asks only for HIVE types. */
    public MIRDataTypeConverter(MIRDataStoreVersion version, String target) throws MIRException {
    }

    /** A new derived type named after the native type; unknown names throw. */
    public MIRDerivedType getImportType(String name, int length, int scale, String nativeName) throws MIRException {
        String base = name == null ? null : name.toLowerCase(Locale.ROOT).replaceAll("\\s*\\(.*", "").replace("type", "");
        String dataType = base == null ? null : HIVE.get(base);
        if (dataType == null) {
            throw new MIRException("Unknown data type: " + name);
        }
        MIRDerivedType t = new MIRDerivedType();
        t.setName(name);
        t.setDataType(dataType);
        return t;
    }
}
