// issue 13: columns kept in a val, Seq map/head/tail in arguments
import org.apache.spark.sql._
import org.apache.spark.sql.functions._

object Columns {
  def main(args: Array[String]): Unit = {
    val spark = SparkSession.builder().appName("j").getOrCreate()
    import spark.implicits._
    val people = spark.read.option("header", "true").csv("/data/people.csv")
    val keep = Seq("name", "age")
    // Maps each name to a Column, and : _* spreads the list as varargs.
    val picked = people.select(keep.map(col): _*)
    // A reusable Column expression, applied later by filter.
    val adult = col("age") > 18
    val named = $"name"
    // The String overload of select needs a first name plus varargs, so this becomes
    // select("name", "age").
    val adults = picked.filter(adult).select(keep.head, keep.tail: _*).withColumn("who", named)
    adults.write.parquet("/out/adults")
    // agg takes max("age") first, then the spread Seq adds lit(1).
    spark.read.parquet("/data/staff").groupBy("name").agg(max("age"), Seq(lit(1)): _*).write.parquet("/out/oldest")
    val field = args(0)
    // The column name comes from the first argument, interpolated into the dollar syntax.
    people.select($"$field").write.parquet("/out/field")
  }
}
