// Stand-in for the code analyzer's argument look-ups (MITI.code.analyzer.CodeLibUtil).
package MITI.code.analyzer;

import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

public class CodeLibUtil {

    /** The atoms bound to keyword: by parameter name in bound arguments, by key in dict entries. */
    public static List<ExecutionAtom> getArguments(List<? extends ExecutionAtom> list, String keyword) {
        List<ExecutionAtom> r = new ArrayList<>();
        if (list == null || keyword == null)
            return r;
        if (list instanceof Arguments) {
            Arguments a = (Arguments) list;
            for (int i = 0; i < a.size(); i++)
                if (keyword.equals(a.nameAt(i)))
                    r.add(a.get(i));
            return r;
        }
        for (ExecutionAtom e : list)
            if (e instanceof Pair && keyword.equals(((Pair) e).getLeft().getValue()))
                r.add(((Pair) e).getRight());
        return r;
    }

    public static String getStringArgument(List<? extends ExecutionAtom> list, String keyword) {
        List<ExecutionAtom> r = getArguments(list, keyword);
        return r.isEmpty() ? null : r.get(0).getValue();
    }

    public static List<String> getStringArguments(List<? extends ExecutionAtom> list, String keyword) {
        List<String> r = new ArrayList<>();
        for (ExecutionAtom e : getArguments(list, keyword)) {
            if (e instanceof Sequence) {
                for (ExecutionAtom v : ((Sequence) e).getValues())
                    if (v.getValue() != null && !"None".equals(v.getValue()))
                        r.add(v.getValue());
            } else if (e.getValue() != null && !"None".equals(e.getValue()))
                r.add(e.getValue());
        }
        return r;
    }

    public static List<MIRObject> getAttachments(List<? extends ExecutionAtom> list, String keyword) {
        List<ExecutionAtom> r = getArguments(list, keyword);
        return r.isEmpty() ? new ArrayList<>() : r.get(0).getAttachments();
    }
}
