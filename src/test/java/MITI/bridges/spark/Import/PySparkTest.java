/*
 * Runs each PySpark job folder through mimb and checks that certain lines appear in the listing it
 * returns. python() runs one folder and fails the test on a nonzero exit code. has() then checks
 * that each expected line is present somewhere in the output. Each test pairs one folder with the
 * lines its scripts should produce. ScalaJobsTest reuses has(). Neither helper keeps state between
 * calls.
 */
package MITI.bridges.spark.Import;

import static MITI.bridges.spark.Import.BridgeTest.mimb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.bridges.spark.Import.BridgeTest.Run;

import java.util.List;

import org.junit.Test;

/** PySpark jobs through the host's command line, on the scripts under src/test/resources/pyspark. */
public class PySparkTest {

    /**
     * Runs the folder under src/test/resources/pyspark with the language flag set to Python, and
     * fails unless the exit code is zero.
     */
    static Run python(String dir) {
        Run r = mimb("-d", "src/test/resources/pyspark/" + dir, "-l", "Python");
        // The err text is the assertion message, so a failed exit shows what the run reported. A
        // run that logs errors but still exits with 0 passes here, and p1 relies on that.
        assertEquals(r.err, 0, r.code);
        return r;
    }

    /**
     * Fails on the first expected line that is missing, and prints that line followed by the whole
     * output.
     */
    static void has(Run r, String... lines) {
        // Output lines are trimmed before the check, so indentation in the listing does not
        // matter. Each one must then equal an expected line exactly, not just contain it: "DataSet
        // users.csv: id" would not match "DataSet users.csv: id, name".
        List<String> all = r.lines().stream().map(String::trim).toList();
        for (String l : lines)
            assertTrue(l + "\n" + r.out, all.contains(l));
    }

    @Test
    public void p1ReadSourcesBesideAnUnparsableScript() {
        Run r = python("p1");
        // broken.py cannot be parsed, yet python() has already seen exit code 0. The parse failure
        // must show up only as error E0007 naming that file, while the other scripts are still
        // read.
        assertTrue(r.err, r.err.contains("ERROR MBI_SPRK_E0007 ") && r.err.contains("broken.py"));
        // The expected CSV sources list their columns (users.csv: id, name). The JSON, Parquet,
        // ORC and text sources show only "*".
        has(r, "DataSet events.json: *", "DataSet sales2.parquet: *", "DataSet logs.orc: *", "DataSet lines.txt: *",
                "DataSet users.csv: id, name", "DataSet customers.csv: cid, cname", "DataSet prices.csv: pid, price, qty", "DataSet legacy.csv: lid, lname",
                "DataSet orders: *", "Transformation MIRReaderTransformation Table", "DataSet accounts: *", "DataSet raw.txt: *",
                "Transformation MIRGenericTransformation CreateDataFrame");
    }

    @Test
    public void p3WriteTargets() {
        Run r = python("p3");
        // Each expected line reads as target, then writing step, then the step that feeds it. Hive
        // tables appear as Hive/db/name, and JDBC targets as the URL followed by schema and table.
        // The partitionBy, bucketBy and sortBy calls chain through their own Input and Out steps
        // before /out/p. /out/t is fed by Select_Out rather than by LoadParquet.
        has(r, "ClassifierMap /out/saved <- Save/LoadParquet", "ClassifierMap /out/j <- Save json/LoadParquet",
                "ClassifierMap /out/c <- SaveCSV/LoadParquet", "ClassifierMap /out/t <- SaveText/Select_Out",
                "ClassifierMap /out/o <- SaveORC/LoadParquet", "ClassifierMap Hive/db/tab <- SaveAsTable/db.tab/LoadParquet",
                "ClassifierMap Hive/db/ins <- InsertInto/db.ins/LoadParquet",
                "ClassifierMap jdbc:mysql://h/db/sch/tgt <- Write jdbc/sch.tgt/LoadParquet",
                "ClassifierMap jdbc:mysql://h/db/sch/opt <- Save/sch.opt/LoadParquet",
                "ClassifierMap bucketBy/bucketBy_Input <- partitionBy/partitionBy_Out",
                "ClassifierMap sortBy/sortBy_Input <- bucketBy/bucketBy_Out",
                "ClassifierMap /out/p <- SaveParquet/sortBy_Out");
    }

    @Test
    public void p5ColumnTransformations() {
        // When a kind of step repeats, a counter is appended to its name, as in Select_1, Sort_1
        // and dropDuplicates_1. The expected lines therefore depend on the order of the calls in
        // the scripts.
        Run r = python("p5");
        // issue 4's script: people.csv -> filter -> select -> withColumn -> rename -> /out/adults
        has(r, "ClassifierMap LoadCsv/LoadCsv <- /data/people.csv",
                "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.age",
                "ClassifierMap Select/Select_Input <- Filter/Filter_Out",
                "FeatureMap WithColumn/Select_Out.age2 <- WithColumn/Select_Out.age : adults.age * 2",
                "FeatureMap WithColumnRenamed/WithColumnRenamed_Out.town <- WithColumnRenamed/WithColumnRenamed_Input.city",
                "FeatureMap /out/adults.town <- SaveParquet/WithColumnRenamed_Out.town");
        // columns.py: every other transformation of P5, chained
        has(r, "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.dept",
                "DataSet out Drop_Out: *, dept", "DataSet out toDF_Out: id, name, dept, salary",
                "DataSet out e: id, name, dept, salary", "FeatureMap Select/Select_Out.n <- Select/Select_Input.name",
                "FeatureMap Select/Select_Out.count <- dept", "FeatureMap Select_1/Select_Out.salary <- Select_1/Select_Input.salary",
                "ClassifierMap dropDuplicates/dropDuplicates_Input <- Distinct/Distinct_Out",
                "ClassifierMap dropDuplicates_1/dropDuplicates_Input <- dropDuplicates/dropDuplicates_Out",
                "ClassifierMap Replace_1/Replace_Input <- Replace/Replace_Out",
                "FeatureMap dropna/dropna_Out.SQL CONDITION <- dropna/dropna_Input.name",
                "ClassifierMap SampleBy/SampleBy_Input <- Sample/Sample_Out",
                "ClassifierMap Repartition/Repartition_Input <- SampleBy/SampleBy_Out",
                "ClassifierMap Coalesce/Coalesce_Input <- Repartition/Repartition_Out",
                "FeatureMap Repartition/Repartition_Out.SQL CONDITION <- Repartition/Repartition_Input.dept",
                "FeatureMap Sort_1/Sort_Out.SQL CONDITION <- Sort_1/Sort_Input.salary",
                "ClassifierMap Sort/Sort_Input <- Coalesce/Coalesce_Out",
                "ClassifierMap /out/g <- SaveParquet/sortWithinPartitions_Out");
        // functions.py: F.col("x") and column names given to F functions
        has(r, "DataSet emp: *, first, last, dept", "FeatureMap Select/Select_Out.given <- Select/Select_Input.first",
                "FeatureMap WithColumn/Select_Out.full <- WithColumn/Select_Out.given, WithColumn/Select_Out.last : F.concat(F.col(\"given\"), F.lit(\" \"), F.col(\"last\"))",
                "FeatureMap WithColumn_1/Select_Out.up <- WithColumn_1/Select_Out.dept : F.upper(F.col(\"dept\"))",
                "FeatureMap WithColumn_2/Select_Out.flag <- WithColumn_2/Select_Out.dept : F.when(F.col(\"dept\") == \"x\", 1).otherwise(0)",
                "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.last");
    }

    @Test
    public void p2Streaming() {
        Run r = python("p2");
        // The loop below builds three lines for each of three sources and two columns, which makes
        // eighteen checks. Take {"more", "LoadJson", "_1"} with ".id": it gives "FeatureMap
        // LoadJson/LoadJson.id <- /in/more.id", "FeatureMap /lake/more.id <- Start_1/LoadJson.id"
        // and "FeatureMap Start_1/LoadJson.id <- LoadJson/LoadJson.id".
        has(r, "ClassifierMap LoadCsv/LoadCsv <- /stream/csv", "DataSet out LoadJson: key, value", "DataSet orc: key, value",
                "ClassifierMap LoadParquet/LoadParquet <- /stream/parquet", "DataSet out LoadText: value",
                "ClassifierMap Load/Load <- /stream/load", "ClassifierMap /out/stream <- Start/LoadCsv",
                "FeatureMap /out/stream.value <- Start/LoadCsv.value",
                "ClassifierMap LoadCsv_1/LoadCsv <- /stream/rawcsv", "ClassifierMap LoadJson_1/LoadJson <- /stream/rawjson");
        // guide.py (issue 14): one StructType on .schema(s).csv/.json/.load, written by start("/p"), start(path=, format=), option("path")
        for (String[] t : new String[][] {{"events", "LoadCsv", ""}, {"more", "LoadJson", "_1"}, {"third", "Load", "_2"}})
            for (String c : new String[] {".id", ".name"})
                has(r, "FeatureMap " + t[1] + "/" + t[1] + c + " <- /in/" + t[0] + c, "FeatureMap /lake/" + t[0] + c + " <- Start" + t[2] + "/" + t[1] + c,
                        "FeatureMap Start" + t[2] + "/" + t[1] + c + " <- " + t[1] + "/" + t[1] + c);
    }

    @Test
    public void p6JoinsAndSetOperations() {
        Run r = python("p6");
        // A join's SQL CONDITION lists the key columns of both inputs, input 1 before input 2 for
        // each key. Join_1 joins on id and then day, which gives four sources. Every set operation
        // expects a map with two numbered inputs.
        has(r, "ClassifierMap Join/Join_Out <- Join/Join_Input_1, Join/Join_Input_2",
                "FeatureMap Join/Join_Out.SQL CONDITION <- Join/Join_Input_1.id, Join/Join_Input_2.id",
                "FeatureMap Join_1/Join_Out.SQL CONDITION <- Join_1/Join_Input_1.id, Join_1/Join_Input_2.id, Join_1/Join_Input_1.day, Join_1/Join_Input_2.day",
                "FeatureMap Join_2/Join_Out.SQL CONDITION <- Join_2/Join_Input_1.id, Join_2/Join_Input_2.id",
                "ClassifierMap crossJoin/crossJoin_Out <- crossJoin/crossJoin_Input_1, crossJoin/crossJoin_Input_2",
                "ClassifierMap Union/Union_Out <- Union/Union_Input_1, Union/Union_Input_2",
                "ClassifierMap UnionAll/UnionAll_Out <- UnionAll/UnionAll_Input_1, UnionAll/UnionAll_Input_2",
                "ClassifierMap unionByName/unionByName_Out <- unionByName/unionByName_Input_1, unionByName/unionByName_Input_2",
                "ClassifierMap Intersect/Intersect_Out <- Intersect/Intersect_Input_1, Intersect/Intersect_Input_2",
                "ClassifierMap Subtract/Subtract_Out <- Subtract/Subtract_Input_1, Subtract/Subtract_Input_2",
                "ClassifierMap Subtract/Subtract_Input_2 <- LoadParquet_1/LoadParquet");
    }

    @Test
    public void p7Aggregation() {
        Run r = python("p7");
        // Aggregate outputs are named after the function and its column, such as max(salary) or
        // Avg(salary), unless aliased as total. Count takes its source from Input.*. The expected
        // DataSet emp line includes bonus and city because those columns are referenced in the
        // script.
        has(r, "FeatureMap Agg/Output.max(salary) <- Agg/Input.salary", "FeatureMap Agg_1/Output.max(salary) <- Agg_1/Input.salary",
                "FeatureMap Count/Output.count <- Count/Input.*", "FeatureMap Avg/Output.Avg(salary) <- Avg/Input.salary",
                "FeatureMap Sum/Output.Sum(salary) <- Sum/Input.salary", "FeatureMap Min/Output.Min(salary) <- Min/Input.salary",
                "FeatureMap Mean/Output.dept <- Mean/Input.dept", "FeatureMap Mean/Output.Mean(salary) <- Mean/Input.salary",
                "FeatureMap Agg_2/Agg_Output.min(age) <- Agg_2/Agg_Input.age", "FeatureMap Count_1/Count_Out.count <- Count_1/Count_Input.*",
                "FeatureMap Count_2/Output.SQL CONDITION <- Count_2/Input.dept, Count_2/Input.age",
                "FeatureMap Agg_3/Output.sum(salary) <- Agg_3/Input.salary",
                "FeatureMap Describe/Describe_Out.age <- Describe/Describe_Input.age",
                "DataSet out Summary_Out: *, dept, salary, age, summary",
                "DataSet emp: *, dept, salary, age, bonus, city", "FeatureMap Agg_4/Output.total <- Agg_4/Input.salary",
                "FeatureMap Agg_4/Output.max(bonus) <- Agg_4/Input.bonus", "FeatureMap Sort/Sort_Out.SQL CONDITION <- Sort/Sort_Input.total",
                "FeatureMap Count_3/Output.city <- Count_3/Input.city", "FeatureMap Sort_1/Sort_Out.SQL CONDITION <- Sort_1/Sort_Input.count",
                "FeatureMap Agg_5/Output.max(age) <- Agg_5/Input.age");
    }

    @Test
    public void p8ActionsAndIntrospection() {
        Run r = python("p8");
        // The two Select steps give two separate "DataSet out Select_Out" lines, one with id, age
        // and one with id, name, age. toDF_1 maps name to NAME.
        has(r, "FeatureMap Select/Select_Out.age <- Select/Select_Input.age",
                "FeatureMap Select_1/Select_Out.name <- Select_1/Select_Input.name",
                "DataSet out Select_Out: id, age", "DataSet out Select_Out: id, name, age",
                "FeatureMap toDF_1/toDF_Out.NAME <- toDF_1/toDF_Input.name",
                "FeatureMap LoadJSON/LoadJSON.age <- /in/people.json.age",
                "ClassifierMap toPandas/toPandas_Input <- toDF/toDF_Out");
    }
}
