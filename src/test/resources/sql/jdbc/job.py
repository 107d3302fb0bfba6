from pyspark.sql import SparkSession
spark = SparkSession.builder.getOrCreate()
df = spark.read.format("jdbc").option("url", "jdbc:postgresql://db/shop").option("query", "SELECT p.sku, p.price FROM inv.products p WHERE p.stock > 0").load()
df.where("sku == \"A-1\"").write.saveAsTable("dw.skus")
