// Stand-in for the code analyzer's Scala front end (MITI.code.ScalaParser).
package MITI.code;

import MITI.code.astree.Node;

import java.io.File;

public class ScalaParser extends ParserBase {

    public ScalaParser(File tmpDir) {
        super(tmpDir);
    }

    @Override
    protected String[] signatureResources() {
        return new String[] {"MITI/code/scala-spark.sig"};
    }

    @Override
    protected Node parseText(String text) {
        return new Node("Module", null, 1);
    }
}
