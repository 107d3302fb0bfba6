import sys
from pyspark.sql import SparkSession
spark = SparkSession.builder.getOrCreate()

def export(table, target):
    spark.table(table).write.parquet(target)

spark.read.json(sys.argv[1]).write.csv(sys.argv[2])
