// Stand-in for the maker's name filter (MITI.bridges.filefilter): space-separated Java regexes, quotes, leading '-' negates.
package MITI.bridges.filefilter;

import MITI.MIRException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FileFilter {
    private final List<Pattern> accepted = new ArrayList<>();
    private final List<Pattern> refused = new ArrayList<>();

    public static FileFilter getInstance(String text) throws MIRException {
        FileFilter filter = new FileFilter();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        String s = (text == null ? "" : text) + " ";
        for (char c : s.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (sb.length() > 0) {
                    filter.add(sb.toString());
                    sb.setLength(0);
                }
            } else {
                sb.append(c);
            }
        }
        return filter;
    }

    private void add(String condition) throws MIRException {
        boolean negated = condition.startsWith("-");
        try {
            (negated ? refused : accepted).add(Pattern.compile(negated ? condition.substring(1) : condition));
        } catch (PatternSyntaxException e) {
            throw new MIRException("Invalid filter '" + condition + "': " + e.getDescription());
        }
    }

    /** A name is accepted when it matches a condition (or there is none) and contains no negated one. */
    public boolean accept(String name) {
        for (Pattern p : refused) {
            if (p.matcher(name).find()) {
                return false;
            }
        }
        if (accepted.isEmpty()) {
            return true;
        }
        for (Pattern p : accepted) {
            if (p.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
