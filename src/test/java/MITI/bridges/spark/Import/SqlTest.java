package MITI.bridges.spark.Import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job P4 and the SQL string forms of P5 through the host's command line, and the SQL rules they rest on. */
public class SqlTest {

    static BridgeTest.Run run(String dir) {
        BridgeTest.Run r = BridgeTest.mimb("-d", "src/test/resources/sql/" + dir, "-l", "Python");
        assertEquals(r.err, 0, r.code);
        return r;
    }

    static void has(BridgeTest.Run r, String line) {
        assertTrue(line + "\n" + r.out, r.lines().stream().anyMatch(l -> l.trim().equals(line)));
    }

    // issue 5: temp view read back by SQL, INSERT by position, filter and selectExpr strings, a broken statement
    @Test
    public void p4SqlFilterSelectExpr() {
        BridgeTest.Run r = run("p4");
        has(r, "ClassifierMap Hive/orders <- CreateOrReplaceTempView/orders/LoadParquet");
        has(r, "ClassifierMap Hive/sales/big_orders <- Hive/orders, Hive/sales/customers : INSERT INTO sales.big_orders SELECT o.id, o.amount * 2 AS amt FROM orders o JOIN sales.customers c ON o.cust = c.id WHERE o.amount > 100");
        has(r, "FeatureMap Hive/sales/big_orders.:2 <- Hive/orders.amount : o.amount * 2");
        has(r, "FeatureMap Hive/sales/big_orders.SQL CONDITION <- Hive/orders.cust, Hive/sales/customers.id, Hive/orders.amount : o.cust = c.id AND o.amount > 100");
        has(r, "ClassifierMap Filter/Filter_Input <- SQL_1/sql");
        has(r, "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.amount : amount > 5");
        has(r, "FeatureMap SelectExpr/SelectExpr_Out.amount * 2 AS amount2 <- SelectExpr/SelectExpr_Input.amount : amount * 2 AS amount2");
        has(r, "FeatureMap Hive/sales/ids.amount * 2 AS amount2 <- SaveAsTable/sales.ids/SelectExpr_Out.amount * 2 AS amount2");
        assertTrue(r.err, r.err.contains("WARNING MBI_SPRK_W0014 Failed to parse sql query: 'SELEC broken'"));
    }

    // jdbc query option; where() with Spark's == and a "..." string literal (no spurious column)
    @Test
    public void jdbcQueryAndWhere() {
        BridgeTest.Run r = run("jdbc");
        has(r, "FeatureMap SQL/sql.price <- Hive/inv/products.price : p.price");
        has(r, "FeatureMap SQL/sql.SQL CONDITION <- Hive/inv/products.stock : p.stock > 0");
        has(r, "FeatureMap Filter/Filter_Out.SQL CONDITION <- Filter/Filter_Input.sku : sku == \"A-1\"");
        has(r, "DataSet in Filter_Input: sku, price");
    }

    // CREATE TEMPORARY VIEW with *; WITH, a derived table over * and UNION ALL flattened into an INSERT OVERWRITE by position; DROP gives no lineage and no warning
    @Test
    public void viewsCteDerivedUnion() {
        BridgeTest.Run r = run("views");
        has(r, "FeatureMap Hive/recent.* <- Hive/raw/events.* : *");
        has(r, "FeatureMap Hive/dw/totals.:1 <- Hive/recent.user_id, Hive/raw/refunds.id : s.user_id");
        has(r, "FeatureMap Hive/dw/totals.:2 <- Hive/recent.amount, Hive/recent.fee, Hive/raw/refunds.credit : s.total");
        assertFalse(r.err, r.err.contains("MBI_SPRK_W0014"));
    }
}
