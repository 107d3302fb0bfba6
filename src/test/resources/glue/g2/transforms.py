from awsglue.transforms import *
from awsglue.context import GlueContext
from pyspark.context import SparkContext
from helpers import read_raw

glueContext = GlueContext(SparkContext.getOrCreate())
people = glueContext.create_dynamic_frame.from_catalog(database="crm", table_name="people")
orders = glueContext.create_dynamic_frame.from_catalog(database="crm", table_name="orders")
adults = Filter.apply(frame=people, f=lambda r: r["age"] > 17)
mapped = Map.apply(frame=adults, f=lambda r: r)
slim = DropFields.apply(frame=mapped, paths=["address"])
renamed = RenameField.apply(frame=slim, old_name="name", new_name="full_name")
joined = Join.apply(renamed, orders, ["id"], ["person_id"])
pairs = Join.apply(renamed, orders, "id", "person_id")
resolved = ResolveChoice.apply(joined, "price")
typed = ResolveChoice.apply(orders, "(total, cast:double), (note, project:string)")
raw = ApplyMapping.apply(frame=read_raw(glueContext), mappings=[("a", "string", "b", "string")])
flat = Relationalize.apply(frame=resolved, staging_path="s3://lake/tmp/")
glueContext.write_dynamic_frame.from_options(frame=flat, connection_type="s3", connection_options={"path": "s3://lake/out/adults"}, format="parquet")
