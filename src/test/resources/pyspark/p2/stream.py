from pyspark.sql import SparkSession
from pyspark.sql.types import StructType, StructField, StringType

def schema():
    return StructType([StructField("key", StringType()), StructField("value", StringType())])

spark = SparkSession.builder.getOrCreate()
k = spark.readStream.format("kafka").option("subscribe", "topic").load()
k.writeStream.format("parquet").option("path", "/out/kafka").start()
c = spark.readStream.csv("/stream/csv", schema=schema())
j = spark.readStream.json("/stream/json", schema())
o = spark.readStream.schema(schema()).orc("/stream/orc")
p = spark.readStream.schema(schema()).parquet("/stream/parquet")
t = spark.readStream.text("/stream/text")
rc = spark.readStream.csv("/stream/rawcsv")
rj = spark.readStream.json("/stream/rawjson")
l = spark.readStream.format("csv").schema(schema()).load("/stream/load")
q = c.writeStream.format("parquet").option("path", "/out/stream").option("checkpointLocation", "/chk").start()
q.awaitTermination()
