ROOT = "/lake"

def read(spark, name, fmt="parquet"):
    return spark.read.format(fmt).load("%s/%s" % (ROOT, name))
