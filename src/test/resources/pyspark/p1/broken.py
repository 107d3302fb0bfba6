from pyspark.sql import SparkSession
df = spark.read.csv("/data/never.csv"
print(df
