# Spark Scala signatures for the code analyzer stand-in, in the format of python-pyspark.sig, with Spark's Scala
# parameter names; overloads share one line whose names cover the ones the handler reads. "(...)": parameters not
# documented, bound by position as arg0, arg1, ... "column <type> <data set class>": a <type> value made from a
# name ($"c", col("c")) is that column of the data set of the call it is an argument of (its apply handler finds it);
# so is a string given to a function's <parameter> (sum("c")).
column org.apache.spark.sql.ColumnName org.apache.spark.sql.Dataset columnName columnNames

class org.apache.spark.sql.SparkSession
class org.apache.spark.sql.SparkSession.Builder
org.apache.spark.sql.SparkSession.builder() org.apache.spark.sql.SparkSession.Builder
org.apache.spark.sql.SparkSession.Builder.*(*args) org.apache.spark.sql.SparkSession.Builder
org.apache.spark.sql.SparkSession.Builder.getOrCreate() org.apache.spark.sql.SparkSession
org.apache.spark.sql.SparkSession.read org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.SparkSession.sqlContext org.apache.spark.sql.SQLContext
org.apache.spark.sql.SparkSession.sql(sqlText) org.apache.spark.sql.Dataset
org.apache.spark.sql.SparkSession.table(tableName) org.apache.spark.sql.Dataset

class org.apache.spark.sql.SQLContext
class org.apache.spark.sql.hive.HiveContext org.apache.spark.sql.SQLContext
org.apache.spark.sql.SQLContext.read org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.SQLContext.sql(sqlText) org.apache.spark.sql.Dataset
org.apache.spark.sql.hive.HiveContext.sql(...) org.apache.spark.sql.Dataset
org.apache.spark.sql.SQLContext.implicits.$(args) org.apache.spark.sql.ColumnName

class org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.DataFrameReader.format(source) org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.DataFrameReader.option(key, value) org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.DataFrameReader.options(options) org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.DataFrameReader.schema(schema) org.apache.spark.sql.DataFrameReader
org.apache.spark.sql.DataFrameReader.csv(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.json(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.load(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.orc(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.parquet(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.text(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.textFile(*paths) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.table(tableName) org.apache.spark.sql.Dataset
org.apache.spark.sql.DataFrameReader.jdbc(url, table, properties) org.apache.spark.sql.Dataset

class org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.mode(saveMode) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.format(source) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.option(key, value) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.options(options) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.partitionBy(*colNames) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.bucketBy(numBuckets, colName, *colNames) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.sortBy(colName, *colNames) org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.DataFrameWriter.save(path)
org.apache.spark.sql.DataFrameWriter.saveAsTable(tableName)
org.apache.spark.sql.DataFrameWriter.insertInto(tableName)
org.apache.spark.sql.DataFrameWriter.jdbc(url, table, connectionProperties)
org.apache.spark.sql.DataFrameWriter.csv(path)
org.apache.spark.sql.DataFrameWriter.json(path)
org.apache.spark.sql.DataFrameWriter.orc(path)
org.apache.spark.sql.DataFrameWriter.parquet(path)
org.apache.spark.sql.DataFrameWriter.text(path)

class org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.apply(colName) org.apache.spark.sql.Column
org.apache.spark.sql.Dataset.col(colName) org.apache.spark.sql.Column
org.apache.spark.sql.Dataset.write org.apache.spark.sql.DataFrameWriter
org.apache.spark.sql.Dataset.as(alias) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.select(col, *cols) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.filter(condition) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.where(condition) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.join(right, joinExprs, joinType) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.groupBy(col1, *cols) org.apache.spark.sql.RelationalGroupedDataset
org.apache.spark.sql.Dataset.count() long
org.apache.spark.sql.Dataset.distinct() org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.drop(colName, *colNames) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.dropDuplicates(col1, *cols) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.withColumn(colName, col) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.withColumnRenamed(existingName, newName) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.sample(fraction, seed) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.orderBy(sortCol, *sortCols) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.sort(sortCol, *sortCols) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.union(other) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.unionAll(other) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.unionByName(other, allowMissingColumns) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.intersect(other) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.coalesce(numPartitions) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.toDF(*colNames) org.apache.spark.sql.Dataset
org.apache.spark.sql.Dataset.registerTempTable(tableName)
org.apache.spark.sql.Dataset.createOrReplaceTempView(viewName)
org.apache.spark.sql.Dataset.createTempView(viewName)
org.apache.spark.sql.Dataset.createGlobalTempView(viewName)
org.apache.spark.sql.Dataset.createOrReplaceGlobalTempView(viewName)
org.apache.spark.sql.Dataset.na org.apache.spark.sql.DataFrameNaFunctions
org.apache.spark.sql.Dataset.*(*args) org.apache.spark.sql.Dataset
class org.apache.spark.sql.DataFrameNaFunctions
org.apache.spark.sql.DataFrameNaFunctions.*(*args) org.apache.spark.sql.Dataset

class org.apache.spark.sql.RelationalGroupedDataset
org.apache.spark.sql.RelationalGroupedDataset.agg(...) org.apache.spark.sql.Dataset
org.apache.spark.sql.RelationalGroupedDataset.*(*colNames) org.apache.spark.sql.Dataset

class org.apache.spark.sql.Column
class org.apache.spark.sql.ColumnName org.apache.spark.sql.Column
org.apache.spark.sql.Column.as(alias) org.apache.spark.sql.Column
org.apache.spark.sql.ColumnName.as(alias) org.apache.spark.sql.Column
org.apache.spark.sql.Column.alias(alias) org.apache.spark.sql.Column
org.apache.spark.sql.Column.*(*args) org.apache.spark.sql.Column

class org.apache.spark.sql.types.StructType
org.apache.spark.sql.types.StructType.add(name, dataType) org.apache.spark.sql.types.StructType

org.apache.spark.sql.functions.col(colName) org.apache.spark.sql.ColumnName
org.apache.spark.sql.functions.column(colName) org.apache.spark.sql.ColumnName
org.apache.spark.sql.functions.count(columnName) org.apache.spark.sql.Column
org.apache.spark.sql.functions.*(*exprs) org.apache.spark.sql.Column
org.apache.spark.sql.functions.lit(literal) org.apache.spark.sql.Column
org.apache.spark.sql.functions.max(columnName) org.apache.spark.sql.Column
org.apache.spark.sql.functions.min(columnName) org.apache.spark.sql.Column
org.apache.spark.sql.functions.sum(columnName) org.apache.spark.sql.Column
org.apache.spark.sql.functions.avg(columnName) org.apache.spark.sql.Column
org.apache.spark.sql.functions.countDistinct(columnName, *columnNames) org.apache.spark.sql.Column
org.apache.spark.sql.functions.upper(e) org.apache.spark.sql.Column
org.apache.spark.sql.functions.lower(e) org.apache.spark.sql.Column
org.apache.spark.sql.functions.concat(*exprs) org.apache.spark.sql.Column
org.apache.spark.sql.functions.concat_ws(sep, *exprs) org.apache.spark.sql.Column
org.apache.spark.sql.functions.when(condition, value) org.apache.spark.sql.Column
org.apache.spark.sql.functions.expr(expr) org.apache.spark.sql.Column
org.apache.spark.sql.functions.desc(columnName) org.apache.spark.sql.Column
org.apache.spark.sql.functions.asc(columnName) org.apache.spark.sql.Column
