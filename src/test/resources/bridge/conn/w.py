from pyspark.sql import SparkSession

spark = SparkSession.builder.getOrCreate()
spark.read.csv("/data/people.csv").write.saveAsTable("db.people")
