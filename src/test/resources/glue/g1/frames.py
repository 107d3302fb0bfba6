from awsglue.context import GlueContext
from awsglue.dynamicframe import DynamicFrame
from pyspark.context import SparkContext

glueContext = GlueContext(SparkContext.getOrCreate())
people = glueContext.create_dynamic_frame.from_options(connection_type="s3", connection_options={"paths": ["s3://lake/people.json"]}, format="json")
orders = glueContext.create_dynamic_frame.from_options(connection_type="mysql", connection_options={"url": "jdbc:mysql://db:3306/shop", "dbtable": "orders"})
names = DynamicFrame.fromDF(people.toDF().select("id", "name"), glueContext, "names")
glueContext.write_dynamic_frame.from_catalog(frame=names, database="dw", table_name="people")
glueContext.write_dynamic_frame.from_jdbc_conf(frame=orders, catalog_connection="redshift", connection_options={"dbtable": "public.orders", "database": "dev"})
