# issue 14: the Structured Streaming guide's forms, one StructType on three streams
from pyspark.sql import SparkSession
from pyspark.sql.types import StructType, StructField, StringType, IntegerType
spark = SparkSession.builder.getOrCreate()
s = StructType([StructField("id", IntegerType()), StructField("name", StringType())])
ev = spark.readStream.schema(s).csv("/in/events")
ev.writeStream.format("parquet").option("checkpointLocation", "/chk").start("/lake/events")
js = spark.readStream.schema(s).json("/in/more")
js.writeStream.start(path="/lake/more", format="json")
ld = spark.readStream.format("csv").schema(s).load("/in/third")
ld.writeStream.format("parquet").option("path", "/lake/third").start()
