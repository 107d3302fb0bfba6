// Stand-in for the MIR model library (MITI.sdk): data type derived from a base type.
package MITI.sdk;

public class MIRDerivedType extends MIRType {
    String dataType;

    public String getDataType() {
        return dataType;
    }

    // for the data type converter stand-in
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void addDerivedFromConcreteType(MIRType type) {
        set("derivedFrom", type, "derived");
    }
}
