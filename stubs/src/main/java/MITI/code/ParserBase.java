// Stand-in for the code analyzer's parser base (MITI.code.ParserBase): evaluates scripts and dispatches to handlers.
package MITI.code;

import MITI.code.analyzer.TransformationHandlerBase;
import MITI.code.tools.ParametersManagerBase;
import MITI.sdk.MIRDiModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class ParserBase {
    protected final File tmpDir;
    protected ParametersManagerBase namespaceReader;
    protected final Map<String, TransformationHandlerBase> handlers = new HashMap<>();

    protected ParserBase(File tmpDir) {
        this.tmpDir = tmpDir;
    }

    public void setNamespaceReader(ParametersManagerBase reader) {
        namespaceReader = reader;
    }

    public void addOperationHandler(String name, TransformationHandlerBase handler) {
        handlers.put(name, handler);
    }

    public void parse(String filePath, String charsetName, Map<String, Object> functions) throws Exception {
    }

    public void analyze(String filePath, MIRDiModel model, Map<String, Object> functions) throws Exception {
    }
}
