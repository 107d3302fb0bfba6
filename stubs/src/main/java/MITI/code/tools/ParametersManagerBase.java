// Stand-in for the code analyzer's namespace reader and -p parameters file (MITI.code.tools.ParametersManagerBase).
package MITI.code.tools;

import MITI.MIRException;
import MITI.code.astree.Node;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ParametersManagerBase {
    protected final String directoryPath;
    /** The current file, relative to directoryPath. */
    protected String path;
    protected final Map<String, Node> namespace = new LinkedHashMap<>();
    protected final Map<String, Node> entryNodes = new LinkedHashMap<>();

    protected ParametersManagerBase(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public void setPath(String file) {
        String dir = new File(directoryPath).getAbsolutePath();
        String abs = new File(file).getAbsolutePath();
        path = abs.startsWith(dir + File.separator) ? abs.substring(dir.length() + 1) : file;
    }

    public abstract void registerNamespaceItem(String name, Node info);

    public abstract void registerEntryNode(Node node);

    protected void registerNamespaceItemInternal(String name, Node info) {
        namespace.put(name, info);
    }

    protected void registerEntryNodeInternal(Node node) {
        entryNodes.put(path, node);
    }

    /** The entry points of the file and their input parameters, from the -p file (empty when none). */
    public Map<String, Object> getFunctions(String file) {
        return new LinkedHashMap<>();
    }

    public void loadParameters(String yamlPath) throws MIRException {
    }

    public void flush() throws MIRException {
    }
}
