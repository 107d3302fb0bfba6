from pyspark.sql import SparkSession

spark = SparkSession.builder.appName("conn").getOrCreate()
df = spark.read.csv("/data/in.csv", header=True)
df.write.saveAsTable("db.t")
t = spark.table("db.t")
t.write.parquet("/data/out")
