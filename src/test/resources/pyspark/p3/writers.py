from pyspark.sql import SparkSession

def main():
    spark = SparkSession.builder.getOrCreate()
    df = spark.read.parquet("/in/src.parquet")
    df.write.format("json").mode("append").save("/out/saved")
    df.write.json("/out/j")
    df.write.csv("/out/c", header=True)
    df.select("a").write.text("/out/t")
    df.write.orc("/out/o")
    df.write.saveAsTable("db.tab")
    df.write.insertInto("db.ins")
    df.write.jdbc("jdbc:mysql://h/db", "sch.tgt", properties={"user": "u"})
    df.write.partitionBy("a").bucketBy(4, "b").sortBy("c").parquet("/out/p")
    df.write.format("jdbc").option("url", "jdbc:mysql://h/db").option("dbtable", "sch.opt").save()

if __name__ == "__main__":
    main()
