/*
 * Runs the bridge end to end through MIMB.run, capturing its exit code and both output streams,
 * then checks the printed model listing. The tests cover the refusal of browse and of a missing
 * directory. They also check which files and folders a directory import lists, and how the -ff
 * file filter, -df directory filter and -l language option select scripts. Run and mimb are also
 * used by the other test classes in this package.
 */
package MITI.bridges.spark.Import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.MIRException;
import MITI.bridges.mimb.MIMB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs B1 and B2 through the host's command line, and the filter rules they rest on. */
public class BridgeTest {
    /**
     * Fixture tree for the import tests; its empty subdirectory is created before any test runs.
     */
    static final String TREE = "src/test/resources/bridge/tree";

    /** Exit code, listing and log of one host run. */
    static class Run {
        /**
         * Exit code from MIMB.run, where 0 means success.
         */
        int code;
        String out;
        String err;

        /**
         * Splits on any line break (\R) and keeps leading spaces, so exact-line checks also test
         * the indentation that marks nesting depth.
         */
        List<String> lines() {
            return Arrays.asList(out.split("\\R"));
        }
    }

    /**
     * Each call gets its own autoflushing UTF-8 streams, so a Run holds only that call's output,
     * decoded with the charset it was written in.
     */
    static Run mimb(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Run r = new Run();
        r.code = MIMB.run(args, new PrintStream(out, true, StandardCharsets.UTF_8), new PrintStream(err, true, StandardCharsets.UTF_8));
        r.out = out.toString(StandardCharsets.UTF_8);
        r.err = err.toString(StandardCharsets.UTF_8);
        return r;
    }

    /**
     * mkdir returns false rather than failing when the directory already exists, so repeated runs
     * still pass.
     */
    @BeforeClass
    public static void emptyDirectory() {
        new File(TREE, "empty").mkdir(); // git keeps no empty directory
    }

    @Test
    public void b1ParametersAndChecks() throws Exception {
        MIRSparkImportInterface bridge = new MIRSparkImportInterface();
        // getSpecification must give the description even when called with null.
        assertTrue(bridge.getSpecification(null).description.contains("Apache Spark import bridge"));
        try {
            // browse is unsupported and must throw a MIRException whose message mentions browse.
            bridge.browse(null, null, "", null, null, null);
            fail("browse must be refused");
        } catch (MIRException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("browse"));
        }
        // A missing directory must fail with E0001 at the very start of the log and print no
        // listing.
        Run r = mimb("-d", TREE + "/missing");
        assertNotEquals(0, r.code);
        assertTrue(r.err, r.err.startsWith("ERROR MBI_SPRK_E0001 "));
        assertEquals("", r.out);
        // -l Python without -d also fails; here E0001 may appear anywhere in the log.
        r = mimb("-l", "Python");
        assertNotEquals(0, r.code);
        assertTrue(r.err, r.err.contains("ERROR MBI_SPRK_E0001"));
    }

    @Test
    public void b2ImportDirectory() throws IOException {
        Run r = mimb("-d", TREE);
        // The error log serves as the assertion message, so a failure shows why the run failed.
        assertEquals(r.err, 0, r.code);
        List<String> lines = r.lines();
        // Two spaces per level: a.py is at the top, b.py is inside sub, and c.py is inside
        // sub/deeper.
        assertTrue(r.out, lines.contains("  DesignContent a.py"));
        assertTrue(r.out, lines.contains("  Folder sub"));
        assertTrue(r.out, lines.contains("    DesignContent b.py"));
        assertTrue(r.out, lines.contains("    Folder deeper"));
        assertTrue(r.out, lines.contains("      DesignContent c.py"));
        // The Script property of c.py reports its text as 8 characters, two levels below its
        // DesignContent line.
        assertTrue(r.out, lines.contains("          Property Script = 8 chars"));
        // The empty directory, the .txt file and the Scala script must not appear in this Python
        // listing.
        assertFalse(r.out, r.out.contains("empty"));
        assertFalse(r.out, r.out.contains("notes.txt"));
        assertFalse(r.out, r.out.contains("d.scala"));
    }

    @Test
    public void filtersApplyToFilesAndDirectories() throws IOException {
        // -ff takes a regular expression on file names; b\.py keeps b.py and drops a.py and c.py.
        Run r = mimb("-d", TREE, "-ff", "b\\.py");
        assertEquals(r.err, 0, r.code);
        assertTrue(r.out, r.out.contains("DesignContent b.py"));
        assertFalse(r.out, r.out.contains("a.py") || r.out.contains("c.py"));
        // A leading minus in -df excludes matching directories: -deeper drops c.py and keeps a.py
        // and b.py.
        r = mimb("-d", TREE, "-df", "-deeper");
        assertTrue(r.out, r.out.contains("DesignContent b.py") && r.out.contains("DesignContent a.py"));
        assertFalse(r.out, r.out.contains("c.py"));
        // -l Scala selects d.scala, and neither a .py file nor the deeper folder may be listed.
        r = mimb("-d", TREE, "-l", "Scala");
        assertTrue(r.out, r.out.contains("DesignContent d.scala"));
        assertFalse(r.out, r.out.contains(".py") || r.out.contains("deeper"));
    }

    @Test
    public void filterQuotesAndNegation() throws IOException {
        // Three files whose names differ only by a prefix and a space.
        Path dir = Files.createTempDirectory("filters");
        for (String name : new String[] {"my job.py", "job.py", "old job.py"}) {
            Files.writeString(dir.resolve(name), "x = 1\n");
        }
        // The quotes keep a pattern containing a space as one term. ".* job\.py" needs text before
        // " job.py", so job.py fails, and -old then removes old job.py, leaving only my job.py.
        Run r = mimb("-d", dir.toString(), "-ff", "\".* job\\.py\" -old");
        assertEquals(r.err, 0, r.code);
        assertTrue(r.out, r.out.contains("DesignContent my job.py"));
        assertFalse(r.out, r.out.contains("DesignContent job.py") || r.out.contains("old job.py"));
    }
}
