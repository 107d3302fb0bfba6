// Stand-in for the code analyzer's parser base (MITI.code.ParserBase): the first pass parses each script into the
// language-neutral tree and registers it with the namespace reader; the second evaluates it, running the handlers.
package MITI.code;

import MITI.code.analyzer.Interpreter;
import MITI.code.analyzer.Signatures;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.code.astree.Node;
import MITI.code.tools.ParametersManagerBase;
import MITI.sdk.MIRDiModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public abstract class ParserBase {
    protected ParametersManagerBase namespaceReader;
    protected final Map<String, TransformationHandlerBase> handlers = new HashMap<>();
    /** Parsed scripts by file path, and by the module name other scripts import them by. */
    private final Map<String, Node> trees = new HashMap<>(), modules = new HashMap<>();
    private Signatures signatures;

    /** tmpDir: the bridge's scratch directory, which this analyzer does not need. */
    protected ParserBase(File tmpDir) {
    }

    /** The signature resources of this language; missing ones are skipped. */
    protected abstract String[] signatureResources();

    protected abstract Node parseText(String text);

    /** The module name of a script, from its path relative to the scripts directory. */
    protected String moduleName(String relativePath) {
        return new File(relativePath).getName().replaceFirst("\\.[^.]*$", "");
    }

    protected String directory() {
        return null;
    }

    public void setNamespaceReader(ParametersManagerBase reader) {
        namespaceReader = reader;
    }

    public void addOperationHandler(String name, TransformationHandlerBase handler) {
        handlers.put(name, handler);
    }

    public void parse(String filePath, String charsetName, Map<String, Object> functions) throws IOException {
        Charset cs = charsetName == null || charsetName.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        Node tree = parseText(new String(Files.readAllBytes(Paths.get(filePath)), cs));
        trees.put(filePath, tree);
        String dir = directory(), rel = filePath;
        if (dir != null && Paths.get(filePath).toAbsolutePath().startsWith(Paths.get(dir).toAbsolutePath()))
            rel = Paths.get(dir).toAbsolutePath().relativize(Paths.get(filePath).toAbsolutePath()).toString();
        String module = moduleName(rel);
        modules.put(module, tree);
        if (namespaceReader != null) {
            namespaceReader.registerEntryNode(tree);
            for (Node n : tree.kids)
                if (n.is("Def"))
                    namespaceReader.registerNamespaceItem(module + "." + n.name, n);
        }
    }

    public void analyze(String filePath, MIRDiModel model, Map<String, Object> functions) throws Exception {
        Node tree = trees.get(filePath);
        if (tree == null)
            return;
        if (signatures == null) {
            signatures = new Signatures();
            for (String r : signatureResources())
                signatures.load(r);
        }
        new Interpreter(handlers, signatures, model, modules).run(tree, functions == null ? new HashMap<>() : functions);
    }
}
