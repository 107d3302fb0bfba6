/*
 * Filters adults from a headered CSV, writes the oldest age per name to Parquet, and inserts all
 * names into a table through SQL.
 */
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.functions._
object Job {
  def main(args: Array[String]): Unit = {
    val spark = SparkSession.builder().appName("job").getOrCreate()
    import spark.implicits._
    val people = spark.read.option("header", "true").csv("/data/people.csv")
    val adults = people.filter($"age" > 21).select($"name", $"age".as("years"))
    adults.groupBy("name").agg(max($"years")).write.mode("overwrite").parquet("/out/adults")
    // Registers the view so the SQL text below can name people.
    people.createOrReplaceTempView("people")
    spark.sql("INSERT INTO db.names SELECT name FROM people")
  }
}
