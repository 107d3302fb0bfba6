from pyspark.sql import SparkSession
from util.io import read, ROOT


def publish(df, *targets, **options):
    for t in targets:
        df.write.options(**options).json(f"{ROOT}/out/{t}")


if __name__ == "__main__":
    spark = SparkSession.builder.getOrCreate()
    kept, dropped = read(spark, "orders").distinct(), None
    publish(kept.select("id", "total"), *["daily", "weekly"], compression="gzip")
