// Stand-in for the maker's host environment (MITI.bridges.javabridgeinterface): jar directory and the listing output.
package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.io.PrintStream;

public class BridgeEnvironment {
    private final File javaDirectory;
    final PrintStream output;

    public BridgeEnvironment(File javaDirectory, PrintStream output) {
        this.javaDirectory = javaDirectory;
        this.output = output;
    }

    public File getJavaDirectory() {
        return javaDirectory;
    }
}
