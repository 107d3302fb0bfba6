# issue 12: columns named by strings given to pyspark.sql.functions
from pyspark.sql import SparkSession
import pyspark.sql.functions as F
spark = SparkSession.builder.getOrCreate()
df = spark.read.parquet("/data/emp")
a = df.select(F.col("first").alias("given"), F.col("last"), "dept")
b = a.withColumn("full", F.concat(F.col("given"), F.lit(" "), F.col("last")))
c = b.withColumn("up", F.upper(F.col("dept"))).withColumn("flag", F.when(F.col("dept") == "x", 1).otherwise(0))
c.filter(F.col("last").isNotNull()).write.parquet("/out/emp2")
