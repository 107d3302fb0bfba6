// Stand-in for the code analyzer's namespace reader and -p parameters file (MITI.code.tools.ParametersManagerBase).
package MITI.code.tools;

import MITI.MIRException;
import MITI.code.astree.Node;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The -p file maps each script (its path relative to the directory) to its entry points, "__main__" for the script
 * itself and the top-level functions that no script refers to, each to its input parameters: the options given to
 * getResolvedOptions and the "sys.argv[i]" items for "__main__", the parameters of an entry function.
 */
public abstract class ParametersManagerBase {
    private static final String MAIN = "__main__";
    protected final String directoryPath;
    /** The current file, relative to directoryPath. */
    protected String path;
    protected final Map<String, Node> entryNodes = new LinkedHashMap<>();
    private String templatePath;
    private Map<String, Object> parameters = new LinkedHashMap<>();

    protected ParametersManagerBase(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public void setPath(String file) {
        path = relative(file);
    }

    private String relative(String file) {
        String dir = new File(directoryPath).getAbsolutePath();
        String abs = new File(file).getAbsolutePath();
        return abs.startsWith(dir + File.separator) ? abs.substring(dir.length() + 1) : file;
    }

    public abstract void registerNamespaceItem(String name, Node info);

    public abstract void registerEntryNode(Node node);

    /** The namespace items are not kept: nothing in this stand-in reads them. */
    protected void registerNamespaceItemInternal(String name, Node info) {
    }

    protected void registerEntryNodeInternal(Node node) {
        entryNodes.put(path, node);
    }

    /** The entry points of the file and their input parameters, from the -p file (empty when none). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getFunctions(String file) {
        Object f = parameters.get(relative(file).replace(File.separatorChar, '/'));
        return f instanceof Map ? (Map<String, Object>) f : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public void loadParameters(String yamlPath) throws MIRException {
        templatePath = yamlPath;
        File f = new File(yamlPath);
        if (!f.exists())
            return;
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(r);
            if (o != null && !(o instanceof Map))
                throw new MIRException("The parameters file '" + yamlPath + "' is not a map of scripts.");
            parameters = o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
            templatePath = null;
        } catch (IOException | RuntimeException e) {
            throw new MIRException("Cannot read the parameters file '" + yamlPath + "': " + e.getMessage());
        }
    }

    /** Writes the template of the -p file when it did not exist. */
    public void flush() throws MIRException {
        if (templatePath == null)
            return;
        Set<String> used = new HashSet<>();
        entryNodes.values().forEach(t -> names(t, used));
        Map<String, Object> template = new TreeMap<>();
        entryNodes.forEach((file, tree) -> {
            Map<String, Object> entries = new LinkedHashMap<>(), main = new LinkedHashMap<>();
            entries.put(MAIN, main);
            inputs(tree, main);
            for (Node d : tree.kids)
                if (d.is("Def") && !used.contains(d.name)) {
                    Map<String, Object> params = new LinkedHashMap<>();
                    for (Node p : d.kids)
                        if (p.is("Param") && p.text.isEmpty())
                            params.put(p.name, null);
                    entries.put(d.name, params);
                }
            template.put(file.replace(File.separatorChar, '/'), entries);
        });
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Representer rep = new Representer(o) {
            {
                nullRepresenter = data -> representScalar(Tag.NULL, "");
            }
        };
        try (Writer w = Files.newBufferedWriter(new File(templatePath).toPath(), StandardCharsets.UTF_8)) {
            new Yaml(rep, o).dump(template, w);
        } catch (IOException e) {
            throw new MIRException("Cannot write the parameters file '" + templatePath + "': " + e.getMessage());
        }
    }

    /** The names that the scripts refer to: functions named there are not entry points. */
    private static void names(Node n, Set<String> used) {
        if (n.is("Name") || n.is("Attr"))
            used.add(n.text);
        n.kids.forEach(k -> names(k, used));
    }

    /** The options given to getResolvedOptions and the sys.argv items the script reads. */
    private static void inputs(Node n, Map<String, Object> main) {
        Node f = n.kid(0), a = n.kid(2);
        if (n.is("Call") && f != null && "getResolvedOptions".equals(f.text) && a != null && (a.is("List") || a.is("Tuple")))
            for (Node s : a.kids)
                if (s.is("Str"))
                    main.put(s.text, null);
        if (n.is("Sub") && f != null && "argv".equals(f.text) && n.kid(1).is("Num"))
            main.put("sys.argv[" + n.kid(1).text + "]", null);
        n.kids.forEach(k -> inputs(k, main));
    }
}
