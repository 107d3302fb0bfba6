# PySpark signatures for the code analyzer stand-in: only the members that the registered handlers and the
# calls leading to them need. One entry a line:
#   class <qualified class> [<base class>]     a class, and the class its members are also looked up in
#   alias <name> <qualified name>              a re-export: <name> (or a name under it) stands for <qualified name>
#   <qualified name>(<params>) [<type>]        a function or method and its return type; a member named like
#                                              its class is the constructor; a member named * any other method
#   <qualified name> <type>                    a property or attribute (no parentheses) and its type
# <params>: comma-separated names without self, "name=default" (None, True, False, a number, 'text', {} or []),
# "*args" and "**kwargs". Without a line, a call binds its arguments as arg0, arg1, ... and yields an unknown value.
#   column <type> <data set class> <parameter>...   a string given to a function's <parameter> (F.col("c"), F.sum("c"))
#                                              is that column of the data set of the call it is an argument of, as df["c"]
alias pyspark.SparkContext pyspark.context.SparkContext
alias pyspark.sql.SparkSession pyspark.sql.session.SparkSession
alias pyspark.sql.SQLContext pyspark.sql.context.SQLContext
alias pyspark.sql.HiveContext pyspark.sql.context.HiveContext
column pyspark.sql._typing.ColumnOrName pyspark.sql.dataframe.DataFrame col

class pyspark.context.SparkContext
pyspark.context.SparkContext.getOrCreate(conf=None) pyspark.context.SparkContext
pyspark.context.SparkContext.parallelize(c, numSlices=None) pyspark.rdd.RDD
pyspark.context.SparkContext.textFile(name, minPartitions=None, use_unicode=True) pyspark.rdd.RDD
pyspark.context.SparkContext.wholeTextFiles(path, minPartitions=None, use_unicode=True) pyspark.rdd.RDD

class pyspark.rdd.RDD
pyspark.rdd.RDD.toDF(*cols) pyspark.sql.dataframe.DataFrame
pyspark.rdd.RDD.count() int
pyspark.rdd.RDD.*(*args, **kwargs) pyspark.rdd.RDD

class pyspark.sql.session.SparkSession
class pyspark.sql.session.SparkSession.Builder
pyspark.sql.session.SparkSession.builder pyspark.sql.session.SparkSession.Builder
pyspark.sql.session.SparkSession.Builder.appName(name) pyspark.sql.session.SparkSession.Builder
pyspark.sql.session.SparkSession.Builder.master(master) pyspark.sql.session.SparkSession.Builder
pyspark.sql.session.SparkSession.Builder.config(key=None, value=None, conf=None) pyspark.sql.session.SparkSession.Builder
pyspark.sql.session.SparkSession.Builder.enableHiveSupport() pyspark.sql.session.SparkSession.Builder
pyspark.sql.session.SparkSession.Builder.getOrCreate() pyspark.sql.session.SparkSession
pyspark.sql.session.SparkSession.getActiveSession() pyspark.sql.session.SparkSession
pyspark.sql.session.SparkSession.read pyspark.sql.readwriter.DataFrameReader
pyspark.sql.session.SparkSession.readStream pyspark.sql.streaming.DataStreamReader
pyspark.sql.session.SparkSession.sparkContext pyspark.context.SparkContext
pyspark.sql.session.SparkSession.sql(sqlQuery, args=None, **kwargs) pyspark.sql.dataframe.DataFrame
pyspark.sql.session.SparkSession.table(tableName) pyspark.sql.dataframe.DataFrame
pyspark.sql.session.SparkSession.createDataFrame(data, schema=None, samplingRatio=None, verifySchema=True) pyspark.sql.dataframe.DataFrame
pyspark.sql.session.SparkSession.range(start, end=None, step=1, numPartitions=None) pyspark.sql.dataframe.DataFrame

class pyspark.sql.context.SQLContext
class pyspark.sql.context.HiveContext pyspark.sql.context.SQLContext
pyspark.sql.context.SQLContext.read pyspark.sql.readwriter.DataFrameReader
pyspark.sql.context.SQLContext.readStream pyspark.sql.streaming.DataStreamReader
pyspark.sql.context.SQLContext.sql(sqlQuery) pyspark.sql.dataframe.DataFrame
pyspark.sql.context.HiveContext.sql(sqlQuery) pyspark.sql.dataframe.DataFrame
pyspark.sql.context.SQLContext.table(tableName) pyspark.sql.dataframe.DataFrame
pyspark.sql.context.SQLContext.createDataFrame(data, schema=None, samplingRatio=None, verifySchema=True) pyspark.sql.dataframe.DataFrame

class pyspark.sql.readwriter.DataFrameReader
pyspark.sql.readwriter.DataFrameReader.format(source) pyspark.sql.readwriter.DataFrameReader
pyspark.sql.readwriter.DataFrameReader.option(key, value) pyspark.sql.readwriter.DataFrameReader
pyspark.sql.readwriter.DataFrameReader.options(**options) pyspark.sql.readwriter.DataFrameReader
pyspark.sql.readwriter.DataFrameReader.schema(schema) pyspark.sql.readwriter.DataFrameReader
pyspark.sql.readwriter.DataFrameReader.load(path=None, format=None, schema=None, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.csv(path, schema=None, sep=None, encoding=None, quote=None, escape=None, comment=None, header=None, inferSchema=None, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.json(path, schema=None, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.parquet(*paths, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.orc(path, mergeSchema=None, pathGlobFilter=None, recursiveFileLookup=None, modifiedBefore=None, modifiedAfter=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.text(paths, wholetext=False, lineSep=None, pathGlobFilter=None, recursiveFileLookup=None, modifiedBefore=None, modifiedAfter=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.table(tableName) pyspark.sql.dataframe.DataFrame
pyspark.sql.readwriter.DataFrameReader.jdbc(url, table, column=None, lowerBound=None, upperBound=None, numPartitions=None, predicates=None, properties=None) pyspark.sql.dataframe.DataFrame

class pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.mode(saveMode) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.format(source) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.option(key, value) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.options(**options) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.partitionBy(*cols) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.bucketBy(numBuckets, col, *cols) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.sortBy(col, *cols) pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.readwriter.DataFrameWriter.save(path=None, format=None, mode=None, partitionBy=None, **options)
pyspark.sql.readwriter.DataFrameWriter.parquet(path, mode=None, partitionBy=None, compression=None)
pyspark.sql.readwriter.DataFrameWriter.json(path, mode=None, compression=None, dateFormat=None, timestampFormat=None, lineSep=None, encoding=None, ignoreNullFields=None)
pyspark.sql.readwriter.DataFrameWriter.csv(path, mode=None, compression=None, sep=None, quote=None, escape=None, header=None, nullValue=None, escapeQuotes=None, quoteAll=None, dateFormat=None, timestampFormat=None, ignoreLeadingWhiteSpace=None, ignoreTrailingWhiteSpace=None, charToEscapeQuoteEscaping=None, encoding=None, emptyValue=None, lineSep=None)
pyspark.sql.readwriter.DataFrameWriter.text(path, compression=None, lineSep=None)
pyspark.sql.readwriter.DataFrameWriter.orc(path, mode=None, partitionBy=None, compression=None)
pyspark.sql.readwriter.DataFrameWriter.saveAsTable(name, format=None, mode=None, partitionBy=None, **options)
pyspark.sql.readwriter.DataFrameWriter.insertInto(tableName, overwrite=None)
pyspark.sql.readwriter.DataFrameWriter.jdbc(url, table, mode=None, properties=None)

class pyspark.sql.streaming.DataStreamReader
pyspark.sql.streaming.DataStreamReader.format(source) pyspark.sql.streaming.DataStreamReader
pyspark.sql.streaming.DataStreamReader.option(key, value) pyspark.sql.streaming.DataStreamReader
pyspark.sql.streaming.DataStreamReader.options(**options) pyspark.sql.streaming.DataStreamReader
pyspark.sql.streaming.DataStreamReader.schema(schema) pyspark.sql.streaming.DataStreamReader
pyspark.sql.streaming.DataStreamReader.load(path=None, format=None, schema=None, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.streaming.DataStreamReader.csv(path, schema=None, sep=None, encoding=None, quote=None, escape=None, comment=None, header=None, inferSchema=None, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.streaming.DataStreamReader.json(path, schema=None, **options) pyspark.sql.dataframe.DataFrame
pyspark.sql.streaming.DataStreamReader.orc(path, mergeSchema=None, pathGlobFilter=None, recursiveFileLookup=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.streaming.DataStreamReader.parquet(path, mergeSchema=None, pathGlobFilter=None, recursiveFileLookup=None, datetimeRebaseMode=None, int96RebaseMode=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.streaming.DataStreamReader.text(path, wholetext=False, lineSep=None, pathGlobFilter=None, recursiveFileLookup=None) pyspark.sql.dataframe.DataFrame

class pyspark.sql.streaming.DataStreamWriter
class pyspark.sql.streaming.StreamingQuery
pyspark.sql.streaming.DataStreamWriter.format(source) pyspark.sql.streaming.DataStreamWriter
pyspark.sql.streaming.DataStreamWriter.option(key, value) pyspark.sql.streaming.DataStreamWriter
pyspark.sql.streaming.DataStreamWriter.options(**options) pyspark.sql.streaming.DataStreamWriter
pyspark.sql.streaming.DataStreamWriter.*(*args, **kwargs) pyspark.sql.streaming.DataStreamWriter
pyspark.sql.streaming.DataStreamWriter.start(path=None, format=None, outputMode=None, partitionBy=None, queryName=None, **options) pyspark.sql.streaming.StreamingQuery

class pyspark.sql.dataframe.DataFrame
class pyspark.sql.dataframe.DataFrameNaFunctions
pyspark.sql.dataframe.DataFrame.*(*args, **kwargs) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.write pyspark.sql.readwriter.DataFrameWriter
pyspark.sql.dataframe.DataFrame.writeStream pyspark.sql.streaming.DataStreamWriter
pyspark.sql.dataframe.DataFrame.na pyspark.sql.dataframe.DataFrameNaFunctions
pyspark.sql.dataframe.DataFrame.rdd pyspark.rdd.RDD
pyspark.sql.dataframe.DataFrame.columns List
pyspark.sql.dataframe.DataFrame.dtypes List
pyspark.sql.dataframe.DataFrame.schema pyspark.sql.types.StructType
pyspark.sql.dataframe.DataFrame.createOrReplaceTempView(name)
pyspark.sql.dataframe.DataFrame.createTempView(name)
pyspark.sql.dataframe.DataFrame.registerTempTable(name)
pyspark.sql.dataframe.DataFrame.createGlobalTempView(name)
pyspark.sql.dataframe.DataFrame.createOrReplaceGlobalTempView(name)
pyspark.sql.dataframe.DataFrame.withColumn(colName, col) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.withColumnRenamed(existing, new) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.union(other) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.unionAll(other) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.unionByName(other, allowMissingColumns=False) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.join(other, on=None, how=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.crossJoin(other) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.filter(condition) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.where(condition) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.select(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.selectExpr(*expr) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.intersect(other) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.subtract(other) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.sort(*cols, **kwargs) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.orderBy(*cols, **kwargs) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.sortWithinPartitions(*cols, **kwargs) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.alias(alias) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.repartition(numPartitions, *cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.coalesce(numPartitions) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.distinct() pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.drop(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.toDF(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.dropDuplicates(subset=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.drop_duplicates(subset=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.dropna(how='any', thresh=None, subset=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.agg(*exprs) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.count() pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.sample(withReplacement=None, fraction=None, seed=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.sampleBy(col, fractions, seed=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.randomSplit(weights, seed=None) List
pyspark.sql.dataframe.DataFrame.collect() List
pyspark.sql.dataframe.DataFrame.head(n=None) List
pyspark.sql.dataframe.DataFrame.take(num) List
pyspark.sql.dataframe.DataFrame.first() pyspark.sql.types.Row
pyspark.sql.dataframe.DataFrame.describe(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.summary(*statistics) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.groupBy(*cols) pyspark.sql.group.GroupedData
pyspark.sql.dataframe.DataFrame.groupby(*cols) pyspark.sql.group.GroupedData
pyspark.sql.dataframe.DataFrame.cube(*cols) pyspark.sql.group.GroupedData
pyspark.sql.dataframe.DataFrame.rollup(*cols) pyspark.sql.group.GroupedData
pyspark.sql.dataframe.DataFrame.colRegex(colName) List
pyspark.sql.dataframe.DataFrame.replace(to_replace, value='_NoValue', subset=None) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrame.toPandas() pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrameNaFunctions.*(*args, **kwargs) pyspark.sql.dataframe.DataFrame
pyspark.sql.dataframe.DataFrameNaFunctions.replace(to_replace, value='_NoValue', subset=None) pyspark.sql.dataframe.DataFrame

class pyspark.sql.group.GroupedData
pyspark.sql.group.GroupedData.agg(*exprs) pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.count() pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.max(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.min(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.avg(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.sum(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.mean(*cols) pyspark.sql.dataframe.DataFrame
pyspark.sql.group.GroupedData.*(*args, **kwargs) pyspark.sql.group.GroupedData

class pyspark.sql.column.Column
pyspark.sql.column.Column.alias(*alias, **kwargs) pyspark.sql.column.Column
pyspark.sql.column.Column.asc() pyspark.sql.column.Column
pyspark.sql.column.Column.desc() pyspark.sql.column.Column
pyspark.sql.column.Column.*(*args, **kwargs) pyspark.sql.column.Column

class pyspark.sql.types.Row
class pyspark.sql.types.StructType
class pyspark.sql.types.StructField
pyspark.sql.types.StructType(fields=None) pyspark.sql.types.StructType
pyspark.sql.types.StructType.add(field, data_type=None, nullable=True, metadata=None) pyspark.sql.types.StructType
pyspark.sql.types.StructField(name, dataType, nullable=True, metadata=None) pyspark.sql.types.StructField
class pyspark.sql.types.StringType
class pyspark.sql.types.IntegerType

pyspark.sql.functions.col(col) pyspark.sql.column.Column
pyspark.sql.functions.column(col) pyspark.sql.column.Column
pyspark.sql.functions.count(col) pyspark.sql.column.Column
pyspark.sql.functions.*(*cols, **kwargs) pyspark.sql.column.Column
pyspark.sql.functions.max(col) pyspark.sql.column.Column
pyspark.sql.functions.min(col) pyspark.sql.column.Column
pyspark.sql.functions.sum(col) pyspark.sql.column.Column
pyspark.sql.functions.avg(col) pyspark.sql.column.Column
pyspark.sql.functions.mean(col) pyspark.sql.column.Column
pyspark.sql.functions.upper(col) pyspark.sql.column.Column
pyspark.sql.functions.lower(col) pyspark.sql.column.Column
pyspark.sql.functions.trim(col) pyspark.sql.column.Column
pyspark.sql.functions.concat(*cols) pyspark.sql.column.Column
pyspark.sql.functions.concat_ws(sep, *cols) pyspark.sql.column.Column
pyspark.sql.functions.when(condition, value) pyspark.sql.column.Column
pyspark.sql.functions.coalesce(*cols) pyspark.sql.column.Column
pyspark.sql.functions.to_date(col, format=None) pyspark.sql.column.Column
pyspark.sql.functions.year(col) pyspark.sql.column.Column
pyspark.sql.functions.current_date() pyspark.sql.column.Column
pyspark.sql.functions.current_timestamp() pyspark.sql.column.Column
pyspark.sql.functions.countDistinct(col, *cols) pyspark.sql.column.Column
pyspark.sql.functions.desc(col) pyspark.sql.column.Column
pyspark.sql.functions.asc(col) pyspark.sql.column.Column
pyspark.sql.functions.round(col, scale=0) pyspark.sql.column.Column
pyspark.sql.functions.substring(str, pos, len) pyspark.sql.column.Column
pyspark.sql.functions.regexp_replace(string, pattern, replacement) pyspark.sql.column.Column
pyspark.sql.functions.expr(str) pyspark.sql.column.Column
