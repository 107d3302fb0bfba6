// Stand-in for the maker's logger (MITI.util.log): prints "LEVEL ID text" lines to a stream (stderr by default).
package MITI.util.log;

import MITI.util.text.MessageLiteral.MessageLevel;

import java.io.PrintStream;

public class MIRLogger {
    private static MIRLogger current = new MIRLogger(System.err);
    private final PrintStream out;

    public MIRLogger(PrintStream out) {
        this.out = out;
    }

    public static MIRLogger getLogger() {
        return current;
    }

    /** Makes {@code logger} the one that {@link #getLogger()} returns. */
    public static void setLogger(MIRLogger logger) {
        current = logger;
    }

    public void log(MessageLevel level, String id, String text) {
        out.println(level + " " + id + " " + text);
    }
}
