from pyspark.sql import SparkSession
import pyspark.sql.functions as F

spark = SparkSession.builder.getOrCreate()
df = spark.read.csv("/in/emp.csv", header=True)
a = df.where(df["dept"] == "x").drop("tmp").toDF("id", "name", "dept", "salary")
b = a.alias("e").select(a.name.alias("n"), a.salary.desc(), F.count("dept"))
c = a.select(a.colRegex("`sal.*`")).distinct().dropDuplicates(["salary"]).drop_duplicates()
d = a.replace("x", "y", "dept").na.replace("a", "b").dropna(subset=["name"])
e = d.sample(0.5).sampleBy("dept", {"x": 0.1}).repartition(4, "dept").coalesce(2)
f1, f2 = e.randomSplit([0.5, 0.5])
g = f2.sort("name").orderBy(e.salary.asc()).sortWithinPartitions("id")
g.write.parquet("/out/g")
