// Part of the code analyzer stand-in: the library signatures read from the signature resources (*.sig).
package MITI.code.analyzer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Signatures {
    /** One member: its parameters (name, "*name" or "**name", with the default text or null), call or property. */
    static final class Sig {
        final String ret;
        final boolean call;
        final List<String[]> params = new ArrayList<>();

        Sig(boolean call, String ret) {
            this.call = call;
            this.ret = ret;
        }
    }

    private final Map<String, String> bases = new HashMap<>();
    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Sig> members = new HashMap<>();
    /** column <type> <data set class> <parameter>...: a value of the type names a column of the data set it is used
     * on, and so does a string given to one of the parameters. */
    private final Map<String, String> columns = new HashMap<>(), columnParameters = new HashMap<>();

    public void load(String resource) throws IOException {
        InputStream in = Signatures.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
            return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] w = line.split("\\s+");
                if (w[0].equals("class"))
                    bases.put(w[1], w.length > 2 ? w[2] : null);
                else if (w[0].equals("column")) {
                    columns.put(w[1], w[2]);
                    for (int i = 3; i < w.length; i++)
                        columnParameters.put(w[i], w[1]);
                }
                else if (w[0].equals("alias"))
                    aliases.put(w[1], w[2]);
                else
                    member(line);
            }
        }
    }

    private void member(String line) {
        int open = line.indexOf('('), close = line.lastIndexOf(')');
        String name = (open < 0 ? line.split("\\s+")[0] : line.substring(0, open)).trim();
        String ret = (open < 0 ? line.substring(name.length()) : line.substring(close + 1)).trim();
        Sig s = new Sig(open >= 0, ret.isEmpty() ? null : ret);
        if (open >= 0)
            for (String p : line.substring(open + 1, close).split(",")) {
                p = p.trim();
                if (p.isEmpty())
                    continue;
                int eq = p.indexOf('=');
                s.params.add(new String[] {eq < 0 ? p : p.substring(0, eq).trim(), eq < 0 ? null : p.substring(eq + 1).trim()});
            }
        members.put(name, s);
    }

    boolean isClass(String name) {
        return name != null && bases.containsKey(name);
    }

    /** The class and its bases, nearest first. */
    List<String> chain(String cls) {
        List<String> l = new ArrayList<>();
        for (String c = cls; c != null && !l.contains(c); c = bases.get(c))
            l.add(c);
        return l;
    }

    /** Applies the alias of the longest prefix of a qualified name. */
    String resolve(String name) {
        for (int i = name.length(); i > 0; i = name.lastIndexOf('.', i - 1)) {
            String a = aliases.get(name.substring(0, i));
            if (a != null)
                return a + name.substring(i);
        }
        return name;
    }

    String columnOwner(String type) {
        return type == null ? null : columns.get(type);
    }

    String columnParameter(String name) {
        return columnParameters.get(name);
    }

    boolean isDataset(String type) {
        return chain(type).stream().anyMatch(columns::containsValue);
    }

    Sig get(String qualified) {
        return members.get(qualified);
    }

    boolean knows(String qualified) {
        return members.containsKey(qualified) || bases.containsKey(qualified) || aliases.containsKey(qualified);
    }
}
