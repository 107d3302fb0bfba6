// Stand-in for the maker's parameter list (MITI.bridges.javabridgeinterface): the parameters a bridge declares.
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
    final List<Parameter> list = new ArrayList<>();

    public void addParameter(BridgeOptionLiteral option, boolean required, Object defaultValue, Parameter.OpenMode mode, boolean flag) {
        list.add(new Parameter(option));
    }
}
