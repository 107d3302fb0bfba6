// Stand-in for the maker's bridge host command line (MITI.bridges.mimb.MIMB): runs the Apache Spark import bridge.
package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.spark.Import.MIRSparkImportInterface;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MIMB {
    private static final String USAGE = "usage: -d DIR [-l Python|Scala] [-ff FILTER] [-df FILTER] [-m \"MISC\"] [-o OUT]";
    /** Command-line flag to the id of the bridge parameter it sets. */
    private static final Map<String, String> FLAGS = Map.of("-d", "Directory", "-l", "Code Language",
            "-ff", "File Filter", "-df", "Directory Filter", "-m", "Miscellaneous");

    public static void main(String[] args) {
        System.exit(run(args, System.out, System.err));
    }

    /** Runs the bridge as the host does: test, then run; the listing goes to {@code out} (or -o), the log to {@code err}. */
    public static int run(String[] args, PrintStream out, PrintStream err) {
        Map<String, String> values = new HashMap<>();
        String outputFile = null;
        for (int i = 0; i < args.length; i++) {
            if (i + 1 == args.length || !(FLAGS.containsKey(args[i]) || "-o".equals(args[i]))) {
                err.println(USAGE);
                return 2;
            }
            if ("-o".equals(args[i])) {
                outputFile = args[++i];
            } else {
                values.put(FLAGS.get(args[i]), args[++i]);
            }
        }
        MIRLogger logger = new MIRLogger(err);
        MIRLogger.setLogger(logger);
        try (PrintStream listing = outputFile == null ? null : new PrintStream(new File(outputFile), StandardCharsets.UTF_8)) {
            BridgeInterface bridge = new MIRSparkImportInterface();
            MimbOptions options = new MimbOptions(bridge.getParameters(), values);
            File javaDir = new File(MIMB.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
            BridgeEnvironment environment = new BridgeEnvironment(javaDir, listing == null ? out : listing);
            if (!bridge.test(outputFile, options, environment, logger)) {
                return 1;
            }
            File tmp = Files.createTempDirectory("mimb").toFile();
            tmp.deleteOnExit();
            return bridge.run(outputFile, tmp, options, environment, logger) ? 0 : 1;
        } catch (MIRException | IOException | java.net.URISyntaxException e) {
            err.println("ERROR MIMB " + e.getMessage());
            return 1;
        } finally {
            out.flush();
            MIRLogger.setLogger(new MIRLogger(System.err));
        }
    }
}
