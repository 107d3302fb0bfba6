// Stand-in for the maker's bridge class path (MITI.bridges.javabridgeinterface): checks the jars a bridge names.
package MITI.bridges.javabridgeinterface;

import MITI.util.log.MIRLogger;

import java.io.File;

public class ClassPath {
    /** Whether {@code dir/path} exists; the bridge runs in-process, so nothing is loaded from it. */
    public boolean appendRelativeFilePath(File dir, String path, MIRLogger logger, boolean report) {
        return new File(dir, path).exists();
    }
}
