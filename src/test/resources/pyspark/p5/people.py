from pyspark.sql import SparkSession
from pyspark.sql.functions import col
spark = SparkSession.builder.appName("people").getOrCreate()
people = spark.read.option("header", "true").csv("/data/people.csv")
adults = people.filter(people.age > 21).select("name", "age", col("city"))
adults = adults.withColumn("age2", adults.age * 2).withColumnRenamed("city", "town")
adults.write.mode("overwrite").parquet("/out/adults")
