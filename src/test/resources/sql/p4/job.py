from pyspark.sql import SparkSession
spark = SparkSession.builder.getOrCreate()
spark.read.parquet("/data/orders").createOrReplaceTempView("orders")
spark.sql("INSERT INTO sales.big_orders SELECT o.id, o.amount * 2 AS amt FROM orders o JOIN sales.customers c ON o.cust = c.id WHERE o.amount > 100")
ids = spark.sql("SELECT id, amount FROM orders").filter("amount > 5").selectExpr("id", "amount * 2 AS amount2")
ids.write.saveAsTable("sales.ids")
spark.sql("SELEC broken")
