package MITI.bridges.spark.Import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job P4 and the SQL string forms of P5 through the host's command line, and the SQL rules they rest on. */
public class SqlTest {

    /**
     * Only the exit code is checked, so warnings on stderr, such as p4's failed parse, do not fail
     * the run.
     */
    static BridgeTest.Run run(String dir) {
        BridgeTest.Run r = BridgeTest.mimb("-d", "src/test/resources/sql/" + dir, "-l", "Python");
        assertEquals(r.err, 0, r.code);
        return r;
    }

    /**
     * This check tests one expected line per call with the same exact trimmed match as the other
     * suites.
     */
    static void has(BridgeTest.Run r, String line) {
        assertTrue(line + "\n" + r.out, r.lines().stream().anyMatch(l -> l.trim().equals(line)));
    }

    // issue 5: temp view read back by SQL, INSERT by position, filter and selectExpr strings, a broken statement
    @Test
    public void p4SqlFilterSelectExpr() {
        BridgeTest.Run r = run("p4");
        has(r, "ClassifierMap Hive/orders <- CreateOrReplaceTempView/orders/LoadParquet");
        // The whole statement text follows " : ", so any change to the script's spacing or wording
        // changes this expected line.
        has(r, "ClassifierMap Hive/sales/big_orders <- Hive/orders, Hive/sales/customers : INSERT INTO sales.big_orders SELECT o.id, o.amount * 2 AS amt FROM orders o JOIN sales.customers c ON o.cust = c.id WHERE o.amount > 100");
        // The target columns are known only by position, so o.amount * 2, the second selected
        // item, is expected as ":2".
        has(r, "FeatureMap Hive/sales/big_orders.:2 <- Hive/orders.amount : o.amount * 2");
        // The condition gathers the JOIN ON columns and then the WHERE columns: cust, id, amount.
        has(r, "FeatureMap Hive/sales/big_orders.SQL CONDITION <- Hive/orders.cust, Hive/sales/customers.id, Hive/orders.amount : o.cust = c.id AND o.amount > 100");
        // SQL_1 is the second spark.sql result, and it feeds the filter.
        has(r, "ClassifierMap Filter/Filter_Input <- SQL_1/sql");
        has(r, "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.amount : amount > 5");
        has(r, "FeatureMap SelectExpr/SelectExpr_Out.amount * 2 AS amount2 <- SelectExpr/SelectExpr_Input.amount : amount * 2 AS amount2");
        has(r, "FeatureMap Hive/sales/ids.amount * 2 AS amount2 <- SaveAsTable/sales.ids/SelectExpr_Out.amount * 2 AS amount2");
        // A statement that fails to parse is only a warning with code W0014. The run still exits 0
        // and the other lines are still produced.
        assertTrue(r.err, r.err.contains("WARNING MBI_SPRK_W0014 Failed to parse sql query: 'SELEC broken'"));
    }

    // jdbc query option; where() with Spark's == and a "..." string literal (no spurious column)
    @Test
    public void jdbcQueryAndWhere() {
        BridgeTest.Run r = run("jdbc");
        has(r, "FeatureMap SQL/sql.price <- Hive/inv/products.price : p.price");
        has(r, "FeatureMap SQL/sql.SQL CONDITION <- Hive/inv/products.stock : p.stock > 0");
        has(r, "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.sku : sku == \"A-1\"");
        // The whole column list must match. A column taken from the "A-1" literal would make it
        // "sku, price, ..." and fail this line.
        has(r, "DataSet in Filter_Input: sku, price");
    }

    // the other temp views, written from the parquet file and read back by spark.sql and HiveContext.sql
    @Test
    public void viewsReadBackBySql() {
        BridgeTest.Run r = run("views");
        has(r, "ClassifierMap Hive/va <- CreateTempView/va/LoadParquet");
        has(r, "ClassifierMap Hive/ra <- RegisterTempTable/ra/LoadParquet");
        has(r, "ClassifierMap Hive/global_temp/ga <- CreateGlobalTempView/global_temp.ga/LoadParquet");
        has(r, "ClassifierMap Hive/global_temp/gb <- CreateOrReplaceGlobalTempView/global_temp.gb/LoadParquet");
        has(r, "ClassifierMap Hive/db/t1 <- Hive/va : INSERT INTO db.t1 SELECT x FROM va");
        has(r, "ClassifierMap Hive/db/t2 <- Hive/ra : INSERT INTO db.t2 SELECT x FROM ra");
        has(r, "ClassifierMap Hive/db/t3 <- Hive/global_temp/ga : INSERT INTO db.t3 SELECT x FROM global_temp.ga");
        has(r, "ClassifierMap Hive/db/t4 <- Hive/global_temp/gb : INSERT INTO db.t4 SELECT y FROM global_temp.gb");
    }
}
