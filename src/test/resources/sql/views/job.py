from pyspark.sql import SparkSession
spark = SparkSession.builder.getOrCreate()
spark.sql("CREATE OR REPLACE TEMPORARY VIEW recent AS SELECT * FROM raw.events")
spark.sql("""
    WITH c AS (SELECT user_id, amount + fee AS total FROM recent)
    INSERT OVERWRITE TABLE dw.totals
    SELECT s.user_id, s.total FROM (SELECT * FROM c) s
    UNION ALL
    SELECT id, credit FROM raw.refunds
""")
spark.sql("DROP TABLE IF EXISTS dw.old")
