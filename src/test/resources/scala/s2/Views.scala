/*
 * Registers one Parquet DataFrame under four kinds of view names and inserts from two of them
 * through interpolated SQL.
 */
import org.apache.spark.SparkContext
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.hive.HiveContext

object Views {
  def main(args: Array[String]) {
    val sc = new SparkContext(null)
    val hive = new HiveContext(sc)
    val spark = SparkSession.builder.enableHiveSupport().getOrCreate()
    val orders = spark.read.parquet("/in/orders")
    orders.registerTempTable("orders_t")
    orders.createTempView("orders_v")
    orders.createGlobalTempView("orders_g")
    orders.createOrReplaceGlobalTempView("orders_rg")
    val table = "db.order_ids"
    // table interpolates, so this reads INSERT INTO db.order_ids SELECT id FROM orders_t.
    hive.sql(s"INSERT INTO $table SELECT id FROM orders_t")
    val view = "orders_v"
    // stripMargin drops everything up to each bar, giving a two-line statement that selects from
    // orders_v.
    spark.sql(s"""INSERT INTO db.totals
                 |SELECT amount FROM $view""".stripMargin)
  }
}
