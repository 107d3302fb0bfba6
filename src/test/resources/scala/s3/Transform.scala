/*
 * Reads employees from CSV and departments from Parquet, then chains filters, projections, joins,
 * aggregations, deduplication, sorting, renaming and set operations, writing each result to its
 * own output path. The objects share only the output root held in Paths.
 */
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.functions.{col, count, max, sum}

// Each Dataset operation of the Scala API, on employees and departments.
object Transform {
  def main(args: Array[String]): Unit = {
    val spark = SparkSession.builder().getOrCreate()
    import spark.implicits._
    val emp = spark.read.option("header", "true").csv("/in/emp.csv")
    val dept = spark.read.parquet("/in/dept")

    // The alias e is attached but never referenced afterward.
    val paid = emp.as("e").where($"salary" > 1000).filter("dept_id is not null")
    paid.select(emp("name"), emp.col("id"), col("city"), $"age".alias("years"), $"salary".as("pay")).write.csv("/out/paid")

    // The join keys have different names here, so both dept_id and did remain in the result.
    val joined = emp.join(dept, emp("dept_id") === dept("did"), "inner")
    joined.groupBy("dname").agg(count("id"), max($"salary"), sum("salary").alias("total")).write.json("/out/by_dept")
    // Joining on the shared name keeps a single dept_id column; count runs the job immediately.
    emp.join(dept, "dept_id").count()

    emp.withColumn("age2", $"age" * 2).withColumnRenamed("city", "town").drop("tmp")
      .dropDuplicates("name").distinct().sample(0.5).write.orc("/out/cleaned")
    // toDF renames positionally, so emp must have exactly six columns.
    emp.orderBy($"age".desc).sort("name").coalesce(1).toDF("i", "n", "c", "a", "s", "d").write.parquet("/out/sorted")
    val other = spark.read.csv("/in/emp2.csv")
    emp.union(other).unionAll(other).unionByName(other).intersect(other).write.text("/out/all")
    // Builds the path /out/max_age from the shared root.
    emp.groupBy($"dname").agg(Map("age" -> "max")).write.json(Paths.out + "/max_age")
    // The aliases l and r let columns be qualified by side, as in l.dept_id.
    emp.as("l").join(dept.as("r"), $"l.dept_id" === $"r.did").select($"l.name").write.parquet("/out/aliased")
  }
}

object Paths {
  val out = "/out"
}
