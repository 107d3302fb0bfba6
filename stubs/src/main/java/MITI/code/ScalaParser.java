// Stand-in for the code analyzer's Scala front end (MITI.code.ScalaParser).
package MITI.code;

import java.io.File;

public class ScalaParser extends ParserBase {

    public ScalaParser(File tmpDir) {
        super(tmpDir);
    }
}
