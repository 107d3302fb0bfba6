/*
 * Runs each Scala job folder under src/test/resources/scala through mimb and checks the listing
 * with PySparkTest.has. scala() is stricter than python(): besides requiring exit code 0, it fails
 * if the err text contains "ERROR" anywhere. Each test then lists lines that must appear in the
 * output, in any order.
 */
package MITI.bridges.spark.Import;

import static MITI.bridges.spark.Import.BridgeTest.mimb;
import static MITI.bridges.spark.Import.PySparkTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import MITI.bridges.spark.Import.BridgeTest.Run;

import org.junit.Test;

/** Scala Spark jobs through the host's command line, on the scripts under src/test/resources/scala. */
public class ScalaJobsTest {

    /**
     * Runs the folder with the language flag set to Scala.
     */
    private static Run scala(String dir) {
        Run r = mimb("-d", "src/test/resources/scala/" + dir, "-l", "Scala");
        assertEquals(r.err, 0, r.code);
        // None of these folders holds a broken script, so any reported error fails the test.
        assertFalse(r.err, r.err.contains("ERROR"));
        return r;
    }

    @Test
    public void s1ReadAndWrite() {
        // One "read parquet" call with two paths gives a single map with both files as sources.
        // JDBC sources appear as the URL followed by schema and table. The partitionBy, bucketBy
        // and sortBy calls on the column value each expect a SQL CONDITION on that column before
        // /out/raw.
        has(scala("s1"), "DataSet users.csv: id, name", "ClassifierMap read parquet/read parquet <- /in/a.parquet, /in/b.parquet",
                "ClassifierMap Load/Load <- /in/sales", "ClassifierMap read text/read text <- /in/lines.txt",
                "ClassifierMap read textFile/read textFile <- /in/raw.txt", "ClassifierMap ReadTable/ReadTable <- Hive/db/orders",
                "ClassifierMap LoadJDBC/LoadJDBC <- jdbc:mysql://h/db/sch/accounts",
                "ClassifierMap Load jdbc/Load jdbc <- jdbc:mysql://h/db/sch/custs",
                "ClassifierMap /out/users <- write csv/read csv", "ClassifierMap /out/events <- write json/read json",
                "ClassifierMap /out/logs <- write orc/read orc", "ClassifierMap /out/lines <- write text/read text",
                "ClassifierMap /out/sales <- Save/Load", "ClassifierMap Hive/db/orders_copy <- SaveAsTable/db.orders_copy/ReadTable",
                "ClassifierMap Hive/db/facts <- InsertInto/db.facts/read parquet",
                "ClassifierMap jdbc:mysql://h/db/sch/accounts2 <- Write jdbc/sch.accounts2/LoadJDBC",
                "ClassifierMap jdbc:mysql://h/db/sch/custs2 <- Save/sch.custs2/Load jdbc",
                "FeatureMap partitionBy/partitionBy_Out.SQL CONDITION <- partitionBy/partitionBy_Input.value",
                "FeatureMap bucketBy/bucketBy_Out.SQL CONDITION <- bucketBy/bucketBy_Input.value",
                "FeatureMap sortBy/sortBy_Out.SQL CONDITION <- sortBy/sortBy_Input.value",
                "ClassifierMap /out/raw <- write parquet/sortBy_Out");
    }

    /**
     * Each kind of temp view becomes a Hive/name map fed by the step that registered it, and
     * global ones go under Hive/global_temp. Columns of an INSERT target are named by position, so
     * Hive/db/names.:1 is the first selected column.
     */
    @Test
    public void s2SqlAndViews() {
        // Job.scala is issue 8's script
        has(scala("s2"), "ClassifierMap read csv/read csv <- /data/people.csv",
                "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.age",
                "ClassifierMap Select/Select_Input <- Filter/Filter_Out", "FeatureMap Select/Select_Out.years <- Select/Select_Input.age",
                "FeatureMap Agg/Output.max(years) <- Agg/Input.years", "FeatureMap /out/adults.max(years) <- write parquet/Output.max(years)",
                "ClassifierMap Hive/people <- CreateOrReplaceTempView/people/read csv",
                "FeatureMap Hive/db/names.:1 <- Hive/people.name : name",
                "ClassifierMap Hive/orders_t <- RegisterTempTable/orders_t/read parquet",
                "ClassifierMap Hive/orders_v <- CreateTempView/orders_v/read parquet",
                "ClassifierMap Hive/global_temp/orders_g <- CreateGlobalTempView/global_temp.orders_g/read parquet",
                "ClassifierMap Hive/global_temp/orders_rg <- CreateOrReplaceGlobalTempView/global_temp.orders_rg/read parquet",
                "FeatureMap Hive/db/order_ids.:1 <- Hive/orders_t.id : id", "FeatureMap Hive/db/totals.:1 <- Hive/orders_v.amount : amount");
    }

    @Test
    public void s3DatasetTransformations() {
        // has only checks that each line appears somewhere, so lines with the same step names,
        // such as Select, Filter and Agg, can match a step in any of this folder's scripts. The
        // WithColumn line for "who" ends at the colon: after trimming, the output line must have
        // nothing after it. "DataSet sorted: i, n, c, a, s, d" expects the short column names
        // given to toDF.
        has(scala("s3"), "DataSet out e: *, salary, dept_id, city, age, name, id",
                "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.salary",
                "FeatureMap Filter_1/Filter_Out.SQL CONDITION <- Filter_1/Filter_Input.dept_id : dept_id is not null",
                "DataSet paid: name, id, city, years, pay", "FeatureMap Select/Select_Out.pay <- Select/Select_Input.salary",
                "FeatureMap Join/Join_Out.SQL CONDITION <- Join/Join_Input_1.dept_id, Join/Join_Input_2.did",
                "FeatureMap Agg/Output.count <- Agg/Input.id", "FeatureMap Agg/Output.max(salary) <- Agg/Input.salary",
                "FeatureMap Agg/Output.total <- Agg/Input.salary",
                "FeatureMap Join_1/Join_Out.SQL CONDITION <- Join_1/Join_Input_1.dept_id", "ClassifierMap Count/Count_Input <- Join_1/Join_Out",
                "FeatureMap WithColumn/read csv.age2 <- WithColumn/read csv.age : $\"age\" * 2",
                "FeatureMap WithColumnRenamed/WithColumnRenamed_Out.town <- WithColumnRenamed/WithColumnRenamed_Input.city",
                "DataSet out Drop_Out: *, salary, dept_id, name, id, town, age, dname, age2",
                "FeatureMap dropDuplicates/dropDuplicates_Out.SQL CONDITION <- dropDuplicates/dropDuplicates_Input.name",
                "ClassifierMap Sample/Sample_Input <- Distinct/Distinct_Out", "ClassifierMap /out/cleaned <- write orc/Sample_Out",
                "FeatureMap Sort/Sort_Out.SQL CONDITION <- Sort/Sort_Input.age", "FeatureMap Sort_1/Sort_Out.SQL CONDITION <- Sort_1/Sort_Input.name",
                "ClassifierMap toDF/toDF_Input <- Coalesce/Coalesce_Out", "DataSet sorted: i, n, c, a, s, d",
                "ClassifierMap Union/Union_Input_2 <- read csv_1/read csv", "ClassifierMap UnionAll/UnionAll_Input_1 <- Union/Union_Out",
                "ClassifierMap unionByName/unionByName_Input_1 <- UnionAll/UnionAll_Out",
                "ClassifierMap Intersect/Intersect_Input_1 <- unionByName/unionByName_Out", "ClassifierMap /out/all <- write text/Intersect_Out",
                // agg(Map(column -> function)), and a path from an object defined after the main one
                "FeatureMap Agg_1/Output.max(age) <- Agg_1/Input.age", "ClassifierMap /out/max_age <- write json_1/Output",
                // $"alias.column" through Dataset.as
                "FeatureMap Join_2/Join_Out.SQL CONDITION <- Join_2/Join_Input_1.dept_id, Join_2/Join_Input_2.did",
                "ClassifierMap /out/aliased <- write parquet_1/Select_Out",
                // Columns.scala: columns kept in a val, Seq map/head/tail in arguments; agg(..., Seq(lit(1)): _*), $"$field"
                "DataSet people.csv: *, name, age", "FeatureMap Select/Select_Out.age <- Select/Select_Input.age",
                "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.age",
                "FeatureMap WithColumn/Select_Out.who <- WithColumn/Select_Out.name :", "DataSet adults: who, name, age",
                "FeatureMap Agg/Output.max(age) <- Agg/Input.age", "ClassifierMap /out/field <- write parquet_2/Select_Out");
    }
}
