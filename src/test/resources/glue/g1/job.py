import sys
from awsglue.transforms import *
from awsglue.utils import getResolvedOptions
from pyspark.context import SparkContext
from awsglue.context import GlueContext
from awsglue.job import Job
args = getResolvedOptions(sys.argv, ['JOB_NAME', 'target'])
sc = SparkContext()
glueContext = GlueContext(sc)
spark = glueContext.spark_session
job = Job(glueContext)
job.init(args['JOB_NAME'], args)
src = glueContext.create_dynamic_frame.from_catalog(database="sales", table_name="orders", transformation_ctx="src")
mapped = ApplyMapping.apply(frame=src, mappings=[("id", "long", "order_id", "long"), ("amt", "double", "amount", "double")])
picked = SelectFields.apply(frame=mapped, paths=["order_id", "amount"])
glueContext.write_dynamic_frame.from_options(frame=picked, connection_type="s3", connection_options={"path": args['target']}, format="parquet")
job.commit()
