// Stand-in for the maker's process helpers (MITI.util.Exec): parsing of the Miscellaneous option text.
package MITI.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Exec {
    /**
     * Parses "-key value -flag ..." into an ordered map; a flag maps to "", quoted values keep their quotes.
     */
    public static Map<String, String> getMiscellaneousArguments(String misc) {
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (char c : (misc == null ? "" : misc).toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (Character.isWhitespace(c) && !quoted) {
                if (sb.length() > 0) {
                    tokens.add(sb.toString());
                    sb.setLength(0);
                }
            } else {
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        Map<String, String> args = new LinkedHashMap<>();
        for (int i = 0; i < tokens.size(); i++) {
            String key = tokens.get(i);
            String value = "";
            if (i + 1 < tokens.size() && !tokens.get(i + 1).startsWith("-")) {
                value = tokens.get(++i);
            }
            args.put(key, value);
        }
        return args;
    }
}
