/*
 * Imports the Python scripts under src/test/resources/glue through BridgeTest.mimb and checks the
 * lineage lines with PySparkTest.has. For scripts that take runtime values, withParameters first
 * runs with a parameters path so the bridge writes a template of each script's entry points and
 * their parameters. It then compares that template with the expected text, fills in the blanks by
 * plain text replacement and runs again. Each test then checks the classifier and feature maps
 * from sources through the transformations to the targets.
 */
package MITI.bridges.spark.Import;

import static MITI.bridges.spark.Import.BridgeTest.mimb;
import static MITI.bridges.spark.Import.PySparkTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import MITI.bridges.spark.Import.BridgeTest.Run;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** AWS Glue jobs and the -p parameters file through the host's command line, on the scripts under src/test/resources/glue. */
public class GlueJobsTest {
    /**
     * JUnit creates a fresh folder for each test, so params.yaml is absent at the start of every
     * withParameters call.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * -p is passed inside the -m string only when a parameters path is given; -l Python is set on
     * every run.
     */
    private static Run glue(String dir, Path yaml) {
        Run r = yaml == null ? mimb("-d", "src/test/resources/glue/" + dir, "-l", "Python")
                : mimb("-d", "src/test/resources/glue/" + dir, "-l", "Python", "-m", "-p " + yaml);
        // Every run must exit with 0 and log no ERROR, though warnings are allowed.
        assertEquals(r.err, 0, r.code);
        assertFalse(r.err, r.err.contains("ERROR"));
        return r;
    }

    /** Runs once without the file (template written), fills it in, runs again with it. */
    private Run withParameters(String dir, String template, String... fill) throws Exception {
        // The first run finds no file at this path, so it must write the template.
        Path yaml = new File(tmp.getRoot(), "params.yaml").toPath();
        glue(dir, yaml);
        String text = Files.readString(yaml);
        // The template lists each script, its entry functions and their parameters with empty
        // values, as in job.py's __main__ with JOB_NAME and target.
        assertEquals(template, text);
        for (int i = 0; i < fill.length; i += 2)
            text = text.replace(fill[i], fill[i + 1]);
        Files.writeString(yaml, text);
        Run r = glue(dir, yaml);
        // The second run must leave the filled file as written rather than replace it with a new
        // template.
        assertEquals(text, Files.readString(yaml));
        return r;
    }

    @Test
    public void g1DynamicFramesAndResolvedOptions() throws Exception {
        // frames.py's __main__ takes no parameters and shows as {}. Only job.py's target gets a
        // value; JOB_NAME stays blank.
        Run r = withParameters("g1", "frames.py:\n  __main__: {}\njob.py:\n  __main__:\n    JOB_NAME:\n    target:\n",
                "target:", "target: s3://bucket/out/");
        // job.py, issue 7's script: catalog table sales.orders -> ApplyMapping -> SelectFields -> args['target']
        has(r, "ClassifierMap from_catalog/from_catalog <- sales/orders",
                "FeatureMap ApplyMapping/from_catalog.order_id <- ApplyMapping/from_catalog.id",
                "FeatureMap ApplyMapping/from_catalog.amount <- ApplyMapping/from_catalog.amt",
                "ClassifierMap Select/Select_Input <- ApplyMapping/from_catalog",
                "FeatureMap s3://bucket/out.amount <- from_options/Select_Out.amount");
        // frames.py: from_options reads (files, jdbc), toDF, fromDF, from_catalog and from_jdbc_conf writes
        has(r, "ClassifierMap from_options/from_options <- s3://lake/people.json",
                "ClassifierMap from_options_1/from_options <- jdbc:mysql://db:3306/shop/orders",
                "ClassifierMap toDF/toDF_Input <- from_options/from_options",
                "ClassifierMap fromDF/fromDF_Input <- Select/Select_Out",
                "FeatureMap dw/people.name <- from_catalog/people/fromDF_Out.name",
                "ClassifierMap redshift/dev/public/orders <- from_jdbc_conf/public.orders/from_options",
                "DesignContent frames.py  connection clients: s3://lake (source), jdbc:mysql://db:3306/shop (source), dw (target), redshift/dev (target)");
    }

    @Test
    public void g2Transforms() {
        // g2 needs no parameters file. Each join lists its inputs as Join_Input_1 and
        // Join_Input_2, and its condition as a SQL CONDITION fed by both id columns. The second
        // join takes the _1 suffix.
        Run r = glue("g2", null);
        has(r, "ClassifierMap Filter/Filter_Input <- from_catalog/from_catalog",
                "ClassifierMap Map/Map_Input <- Filter/Filter_Out",
                "DataSet out Drop_Out: *, name, id, price",
                "FeatureMap WithColumnRenamed/WithColumnRenamed_Out.full_name <- WithColumnRenamed/WithColumnRenamed_Input.name",
                "ClassifierMap Join/Join_Input_2 <- from_catalog_1/from_catalog",
                "FeatureMap Join/Join_Out.SQL CONDITION <- Join/Join_Input_1.id, Join/Join_Input_2.id",
                "ClassifierMap Join_1/Join_Input_2 <- from_catalog_1/from_catalog",
                "FeatureMap Join_1/Join_Out.SQL CONDITION <- Join_1/Join_Input_1.id, Join_1/Join_Input_2.id",
                "ClassifierMap ResolveChoice/Join_Out <- Join/Join_Out",
                "DataSet in Join_Out: *, full_name, id, price",
                "FeatureMap ResolveChoice_1/from_catalog.total <- from_catalog_1/from_catalog.total",
                "FeatureMap ResolveChoice_1/from_catalog.note <- from_catalog_1/from_catalog.note",
                "ClassifierMap Relationalize/Relationalize_Input <- ResolveChoice/Join_Out",
                "ClassifierMap s3://lake/out/adults <- from_options/Relationalize_Out");
    }

    @Test
    public void b4ParametersFileGivesArgvAndEntryFunctionInputs() throws Exception {
        // cli.py's __main__ reads sys.argv[1] and sys.argv[2], and its export function takes table
        // and target. Each of the four gets a value.
        Run r = withParameters("b4", "cli.py:\n  __main__:\n    sys.argv[1]:\n    sys.argv[2]:\n  export:\n    table:\n    target:\n",
                "[1]:", "[1]: s3://in/events.json", "[2]:", "[2]: s3://out/events", "table:", "table: db.users",
                "target:", "target: s3://out/users");
        // The filled values appear as stores: the argv paths around LoadJSON and SaveCSV, and
        // db.users as Hive/db/users feeding SaveParquet.
        has(r, "ClassifierMap LoadJSON/LoadJSON <- s3://in/events.json", "ClassifierMap s3://out/events <- SaveCSV/LoadJSON",
                "ClassifierMap Table/users <- Hive/db/users", "ClassifierMap s3://out/users <- SaveParquet/users");
    }
}
