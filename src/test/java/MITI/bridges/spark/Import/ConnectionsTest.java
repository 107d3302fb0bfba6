/*
 * Runs the bridge on the conn fixture through BridgeTest.mimb. It checks how each script's reads
 * and writes become connection clients with source and target roles, and store contents. It also
 * checks how options passed in one -m string rename or split a connection, set the script
 * encoding, and warn without failing on bad values.
 */
package MITI.bridges.spark.Import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Jobs B3 (connections) and B4 (miscellaneous options) through the host's command line. */
public class ConnectionsTest {
    /**
     * Fixture scripts job.py, rw.py and w.py.
     */
    static final String CONN = "src/test/resources/bridge/conn";

    @Test
    public void b3ConnectionClientsAndStoreContents() {
        BridgeTest.Run r = BridgeTest.mimb("-d", CONN);
        // The error log is the assertion message, so a failure shows its cause.
        assertEquals(r.err, 0, r.code);
        // job.py writes db.t then reads it, rw.py reads db.a then writes db.b, w.py only writes db.people
        assertTrue(r.out, r.out.contains("  DesignContent job.py  connection clients: / (source,target), Hive (source,target)"));
        // Roles are listed per connection in parentheses, so one connection can be both source and
        // target.
        assertTrue(r.out, r.out.contains("  DesignContent rw.py  connection clients: Hive (source,target)"));
        // Each script line is compared as a whole substring, so the order of its connection
        // clients matters.
        assertTrue(r.out, r.out.contains("  DesignContent w.py  connection clients: / (source), Hive (target)"));
        // Exact-line match: the Hive store connection, numbered store 0 and six spaces deep, is
        // target only.
        assertTrue(r.out, r.lines().contains("      StoreConnection Hive system=HIVE store=0 (target)"));
        // Each connection also appears once as a top-level StoreContent line.
        assertTrue(r.out, r.lines().contains("  StoreContent /"));
        assertTrue(r.out, r.lines().contains("  StoreContent Hive"));
    }

    @Test
    public void b4MiscellaneousOptions() throws IOException {
        // Several options share one -m string. Hive must be renamed everywhere, and -ppus and
        // -prescript must not raise W0009, which the -x run below does raise.
        BridgeTest.Run r = BridgeTest.mimb("-d", CONN, "-m", "-connection.rename Hive=Warehouse -ppus -prescript x.sh");
        assertTrue(r.out, r.out.contains("Warehouse (source,target)") && r.out.contains("StoreConnection Warehouse "));
        assertFalse(r.out, r.out.contains("Hive"));
        assertFalse(r.err, r.err.contains("W0009"));

        // Splitting on Hive.db moves the db package into a new Sales connection, leaving no Hive
        // store connection.
        r = BridgeTest.mimb("-d", CONN, "-m", "-connection.split Hive.db=Sales");
        assertTrue(r.out, r.out.contains("StoreConnection Sales ") && r.out.contains("Package db"));
        assertFalse(r.out, r.out.contains("StoreConnection Hive "));

        // The same job.py is rewritten as UTF-16 to check that -e sets the encoding used to read
        // scripts.
        Path dir = Files.createTempDirectory("utf16");
        Files.writeString(dir.resolve("job.py"), Files.readString(Paths.get(CONN, "job.py")), StandardCharsets.UTF_16);
        r = BridgeTest.mimb("-d", dir.toString(), "-m", "-e UTF-16");
        assertTrue(r.out, r.out.contains("StoreConnection Hive "));
        // The Script length must equal the character count of the original text, so the decoding
        // must have matched.
        assertTrue(r.out, r.out.contains("Property Script = " + Files.readString(Paths.get(CONN, "job.py")).length() + " chars"));

        // An unknown encoding and the -x option yield warnings W0006 and W0009. The run still
        // exits with 0 and still finds the Hive connection.
        r = BridgeTest.mimb("-d", CONN, "-m", "-e NOPE -x 1");
        assertEquals(r.err, 0, r.code);
        assertTrue(r.err, r.err.contains("WARNING MBI_SPRK_W0006 ") && r.err.contains("WARNING MBI_SPRK_W0009 "));
        assertTrue(r.out, r.out.contains("StoreConnection Hive "));
    }
}
