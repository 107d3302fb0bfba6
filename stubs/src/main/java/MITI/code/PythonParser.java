// Stand-in for the code analyzer's Python front end (MITI.code.PythonParser).
package MITI.code;

import java.io.File;

public class PythonParser extends ParserBase {
    protected String directoryPath;

    public PythonParser(File tmpDir, String directoryPath) {
        super(tmpDir);
        this.directoryPath = directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }
}
