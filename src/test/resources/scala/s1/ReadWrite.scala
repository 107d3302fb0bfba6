/*
 * Reads ten inputs through the DataFrameReader, covering typed and untyped CSV, JSON, Parquet,
 * ORC, text, catalog tables and JDBC, then writes each input exactly once through a
 * DataFrameWriter. Because the object extends App, the body runs top to bottom at startup, so
 * every reader value exists before the write section uses it.
 */
package jobs

import org.apache.spark.sql.{SaveMode, SparkSession}
import org.apache.spark.sql.types._

/* Every reader and writer of the Dataset API. */
object ReadWrite extends App {
  val spark = SparkSession.builder.appName("s1").getOrCreate()
  val schema = new StructType().add("id", IntegerType).add("name", StringType)
  /**
   * The explicit schema skips inference, so columns come out as id integer and name string, with
   * the header row dropped.
   */
  val users = spark.read.schema(schema).option("header", "true").csv("/in/users.csv")
  val events = spark.read.json("/in/events.json")
  val sales = spark.read.format("parquet").load("/in/sales")
  val logs = spark.read.orc("/in/logs.orc")
  /**
   * Both Parquet paths load into one DataFrame.
   */
  val facts = spark.read.parquet("/in/a.parquet", "/in/b.parquet")
  val lines = spark.read.text("/in/lines.txt")
  /**
   * Yields a Dataset of strings whose single column is named value, which the last write refers
   * to.
   */
  val raw = spark.read.textFile("/in/raw.txt")
  val orders = spark.read.table("db.orders")
  val accounts = spark.read.jdbc("jdbc:mysql://h/db", "sch.accounts", new java.util.Properties())
  val custs = spark.read
    .format("jdbc")
    .options(Map("url" -> "jdbc:mysql://h/db", "dbtable" -> "sch.custs"))
    .load()

  users.write.mode(SaveMode.Overwrite).csv("/out/users")
  events.write.json("/out/events")
  logs.write.orc("/out/logs")
  lines.write.text("/out/lines")
  sales.write.format("json").save("/out/sales")
  // Default save mode is used, so this fails if db.orders_copy already exists.
  orders.write.saveAsTable("db.orders_copy")
  // insertInto matches columns by position, not by name.
  facts.write.insertInto("db.facts")
  accounts.write.jdbc("jdbc:mysql://h/db", "sch.accounts2", new java.util.Properties())
  custs.write.format("jdbc").option("url", "jdbc:mysql://h/db").option("dbtable", "sch.custs2").save()
  raw.write.partitionBy("value").bucketBy(4, "value").sortBy("value").parquet("/out/raw")
}
