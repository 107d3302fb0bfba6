from pyspark import SparkContext
from pyspark.sql import SparkSession, SQLContext
from pyspark.sql.types import StructType, StructField, StringType, IntegerType

spark = SparkSession.builder.appName("readers").getOrCreate()
sc = spark.sparkContext
base = "/data"

schema = StructType([StructField("id", IntegerType()), StructField("name", StringType())])
events = spark.read.json(base + "/events.json")
sales = spark.read.parquet("/data/sales.parquet", "/data/sales2.parquet")
logs = spark.read.orc("/data/logs.orc")
lines = spark.read.text("/data/lines.txt")
users = spark.read.format("csv").option("header", "true").schema(schema).load("/data/users.csv")
custs = spark.read.schema("cid INT, cname STRING").csv(f"{base}/customers.csv")
prices = spark.read.schema("pid INT, price DECIMAL(10,2), qty INT").csv("/data/prices.csv")
orders = spark.read.table("shop.orders")
items = spark.table("shop.items")
accounts = spark.read.jdbc("jdbc:postgresql://db/shop", "public.accounts")
raw = sc.textFile("/data/raw.txt")
frame = spark.createDataFrame(raw)
rdd = sc.parallelize([(1, "a")]).toDF("num", "letter")
legacy = SQLContext(sc).read.csv("/data/legacy.csv", schema=StructType().add("lid", IntegerType()).add("lname", StringType()))
