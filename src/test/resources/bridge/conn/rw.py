from pyspark.sql import SparkSession

spark = SparkSession.builder.getOrCreate()
spark.table("db.a").write.insertInto("db.b")
