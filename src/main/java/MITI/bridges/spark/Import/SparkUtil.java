/*
 * Registers handlers that map fully qualified PySpark, AWS Glue and Scala Spark operation names
 * onto handler objects of a Python or Scala code parser. It also supplies helpers that build
 * lineage in a MIR data-integration model. Those helpers work on classifiers (data sets) and their
 * features (attributes): they copy features from a target data set back to its source data sets,
 * link features through feature maps, and connect data sets through classifier maps. Further
 * helpers convert data sets and attributes between transformation and connection kinds, resolve
 * type names through a Hive type converter, and number attribute positions. All members are
 * static, so the class holds no state of its own; all state lives in the model objects passed in.
 */
package MITI.bridges.spark.Import;

import MITI.MIRException;
import MITI.awsglue.dynamicframe.DynamicFrameReader__from_catalog;
import MITI.awsglue.dynamicframe.DynamicFrameReader__from_options;
import MITI.awsglue.dynamicframe.DynamicFrameWriter__from_catalog;
import MITI.awsglue.dynamicframe.DynamicFrameWriter__from_jdbc_conf;
import MITI.awsglue.dynamicframe.DynamicFrameWriter__from_options;
import MITI.awsglue.dynamicframe.DynamicFrame_fromDF;
import MITI.awsglue.dynamicframe.DynamicFrame_resolveChoice;
import MITI.awsglue.dynamicframe.DynamicFrame_toDF;
import MITI.awsglue.transforms.apply_mapping.ApplyMapping_apply;
import MITI.awsglue.transforms.dynamicframe_filter.Filter_apply;
import MITI.awsglue.transforms.dynamicframe_map.Map_apply;
import MITI.awsglue.transforms.field_transforms.DropFields_apply;
import MITI.awsglue.transforms.field_transforms.Join_apply;
import MITI.awsglue.transforms.field_transforms.RenameField_apply;
import MITI.awsglue.transforms.field_transforms.SelectFields_apply;
import MITI.awsglue.transforms.relationalize.Relationalize_apply;
import MITI.awsglue.utils.getResolvedOptions;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.code.PythonParser;
import MITI.code.ScalaParser;
import MITI.code.analyzer.CodeLibUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.org.apache.spark.sql.Column_as;
import MITI.org.apache.spark.sql.DataFrameReader_textFile;
import MITI.org.apache.spark.sql.Dataset_as;
import MITI.org.apache.spark.sql.Dataset_coalesce;
import MITI.org.apache.spark.sql.Dataset_col;
import MITI.org.apache.spark.sql.Dataset_count;
import MITI.org.apache.spark.sql.Dataset_createGlobalTempView;
import MITI.org.apache.spark.sql.Dataset_createOrReplaceGlobalTempView;
import MITI.org.apache.spark.sql.Dataset_createOrReplaceTempView;
import MITI.org.apache.spark.sql.Dataset_createTempView;
import MITI.org.apache.spark.sql.Dataset_distinct;
import MITI.org.apache.spark.sql.Dataset_drop;
import MITI.org.apache.spark.sql.Dataset_dropDuplicates;
import MITI.org.apache.spark.sql.Dataset_filter;
import MITI.org.apache.spark.sql.Dataset_groupBy;
import MITI.org.apache.spark.sql.Dataset_intersect;
import MITI.org.apache.spark.sql.Dataset_join;
import MITI.org.apache.spark.sql.Dataset_orderBy;
import MITI.org.apache.spark.sql.Dataset_registerTempTable;
import MITI.org.apache.spark.sql.Dataset_sample;
import MITI.org.apache.spark.sql.Dataset_select;
import MITI.org.apache.spark.sql.Dataset_sort;
import MITI.org.apache.spark.sql.Dataset_toDF;
import MITI.org.apache.spark.sql.Dataset_union;
import MITI.org.apache.spark.sql.Dataset_unionAll;
import MITI.org.apache.spark.sql.Dataset_unionByName;
import MITI.org.apache.spark.sql.Dataset_where;
import MITI.org.apache.spark.sql.Dataset_withColumn;
import MITI.org.apache.spark.sql.Dataset_withColumnRenamed;
import MITI.org.apache.spark.sql.Functions_count;
import MITI.org.apache.spark.sql.RelationalGroupedDataset_agg;
import MITI.org.apache.spark.sql.SQLContext_implicits_$;
import MITI.org.apache.spark.sql.SparkSession_sql;
import MITI.org.apache.spark.sql.hive.HiveContext_sql;
import MITI.pyspark.context.SparkContext_parallelize;
import MITI.pyspark.context.SparkContext_textFile;
import MITI.pyspark.rdd.RDD_toDF;
import MITI.pyspark.sql.column.Column_alias;
import MITI.pyspark.sql.column.Column_asc;
import MITI.pyspark.sql.context.HiveContext__sql;
import MITI.pyspark.sql.context.SQLContext__read;
import MITI.pyspark.sql.dataframe.DataFrame__createGlobalTempView;
import MITI.pyspark.sql.dataframe.DataFrame__createOrReplaceGlobalTempView;
import MITI.pyspark.sql.dataframe.DataFrame__createOrReplaceTempView;
import MITI.pyspark.sql.dataframe.DataFrame__createTempView;
import MITI.pyspark.sql.dataframe.DataFrame__registerTempTable;
import MITI.pyspark.sql.dataframe.DataFrame__repartition;
import MITI.pyspark.sql.dataframe.DataFrame_agg;
import MITI.pyspark.sql.dataframe.DataFrame_alias;
import MITI.pyspark.sql.dataframe.DataFrame_coalesce;
import MITI.pyspark.sql.dataframe.DataFrame_colRegex;
import MITI.pyspark.sql.dataframe.DataFrame_collect;
import MITI.pyspark.sql.dataframe.DataFrame_columns;
import MITI.pyspark.sql.dataframe.DataFrame_count;
import MITI.pyspark.sql.dataframe.DataFrame_crossJoin;
import MITI.pyspark.sql.dataframe.DataFrame_cube;
import MITI.pyspark.sql.dataframe.DataFrame_describe;
import MITI.pyspark.sql.dataframe.DataFrame_distinct;
import MITI.pyspark.sql.dataframe.DataFrame_drop;
import MITI.pyspark.sql.dataframe.DataFrame_dropDuplicates;
import MITI.pyspark.sql.dataframe.DataFrame_dropna;
import MITI.pyspark.sql.dataframe.DataFrame_dtypes;
import MITI.pyspark.sql.dataframe.DataFrame_filter;
import MITI.pyspark.sql.dataframe.DataFrame_first;
import MITI.pyspark.sql.dataframe.DataFrame_groupBy;
import MITI.pyspark.sql.dataframe.DataFrame_intersect;
import MITI.pyspark.sql.dataframe.DataFrame_join;
import MITI.pyspark.sql.dataframe.DataFrame_randomSplit;
import MITI.pyspark.sql.dataframe.DataFrame_replace;
import MITI.pyspark.sql.dataframe.DataFrame_rollup;
import MITI.pyspark.sql.dataframe.DataFrame_sample;
import MITI.pyspark.sql.dataframe.DataFrame_sampleBy;
import MITI.pyspark.sql.dataframe.DataFrame_schema;
import MITI.pyspark.sql.dataframe.DataFrame_select;
import MITI.pyspark.sql.dataframe.DataFrame_selectExpr;
import MITI.pyspark.sql.dataframe.DataFrame_sort;
import MITI.pyspark.sql.dataframe.DataFrame_sortWithinPartitions;
import MITI.pyspark.sql.dataframe.DataFrame_subtract;
import MITI.pyspark.sql.dataframe.DataFrame_summary;
import MITI.pyspark.sql.dataframe.DataFrame_toDF;
import MITI.pyspark.sql.dataframe.DataFrame_toPandas;
import MITI.pyspark.sql.dataframe.DataFrame_union;
import MITI.pyspark.sql.dataframe.DataFrame_unionAll;
import MITI.pyspark.sql.dataframe.DataFrame_unionByName;
import MITI.pyspark.sql.dataframe.DataFrame_withColumn;
import MITI.pyspark.sql.dataframe.DataFrame_withColumnRenamed;
import MITI.pyspark.sql.functions.Col;
import MITI.pyspark.sql.functions.Count;
import MITI.pyspark.sql.group.GroupedDataAggregate;
import MITI.pyspark.sql.group.GroupedData_agg;
import MITI.pyspark.sql.group.GroupedData_count;
import MITI.pyspark.sql.readwriter.DataFrameReader_csv;
import MITI.pyspark.sql.readwriter.DataFrameReader_jdbc;
import MITI.pyspark.sql.readwriter.DataFrameReader_json;
import MITI.pyspark.sql.readwriter.DataFrameReader_load;
import MITI.pyspark.sql.readwriter.DataFrameReader_orc;
import MITI.pyspark.sql.readwriter.DataFrameReader_parquet;
import MITI.pyspark.sql.readwriter.DataFrameReader_schema;
import MITI.pyspark.sql.readwriter.DataFrameReader_table;
import MITI.pyspark.sql.readwriter.DataFrameReader_text;
import MITI.pyspark.sql.readwriter.DataFrameWriter_bucketBy;
import MITI.pyspark.sql.readwriter.DataFrameWriter_csv;
import MITI.pyspark.sql.readwriter.DataFrameWriter_insertInto;
import MITI.pyspark.sql.readwriter.DataFrameWriter_jdbc;
import MITI.pyspark.sql.readwriter.DataFrameWriter_json;
import MITI.pyspark.sql.readwriter.DataFrameWriter_orc;
import MITI.pyspark.sql.readwriter.DataFrameWriter_parquet;
import MITI.pyspark.sql.readwriter.DataFrameWriter_partitionBy;
import MITI.pyspark.sql.readwriter.DataFrameWriter_save;
import MITI.pyspark.sql.readwriter.DataFrameWriter_saveAsTable;
import MITI.pyspark.sql.readwriter.DataFrameWriter_sortBy;
import MITI.pyspark.sql.readwriter.DataFrameWriter_text;
import MITI.pyspark.sql.session.SparkSession__sql;
import MITI.pyspark.sql.session.SparkSession_createDataFrame;
import MITI.pyspark.sql.session.SparkSession_table;
import MITI.pyspark.sql.streaming.DataStreamReader_csv;
import MITI.pyspark.sql.streaming.DataStreamReader_json;
import MITI.pyspark.sql.streaming.DataStreamReader_load;
import MITI.pyspark.sql.streaming.DataStreamReader_orc;
import MITI.pyspark.sql.streaming.DataStreamReader_parquet;
import MITI.pyspark.sql.streaming.DataStreamReader_schema;
import MITI.pyspark.sql.streaming.DataStreamReader_text;
import MITI.pyspark.sql.streaming.DataStreamWriter_start;
import MITI.pyspark.sql.types.StructField;
import MITI.pyspark.sql.types.StructType;
import MITI.pyspark.sql.types.StructType_add;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class SparkUtil {

	/**
	 * Data-store name exposed as a public constant; getType below passes its own uppercase "HIVE"
	 * literal to the type converter rather than this value.
	 */
	public static final String DS_HIVE = "Hive";

	/**
	 * Each key is the Python module path plus class and member name, and each registration builds
	 * a fresh handler instance. Several keys share one handler class, so aliases and look-alike
	 * calls are modelled the same way.
	 */
	public static void registerTransformationHandlers(PythonParser parser) {
		// DataFrame[N]
		// - createOrReplaceTempView;createTempView;registerTempTable
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.createOrReplaceTempView",
				new DataFrame__createOrReplaceTempView());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.createTempView", new DataFrame__createTempView());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.registerTempTable",
				new DataFrame__registerTempTable());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.createGlobalTempView",
				new DataFrame__createGlobalTempView());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.createOrReplaceGlobalTempView",
                new DataFrame__createOrReplaceGlobalTempView());
		// Session and context entry points that produce DataFrames from SQL text, tables or
		// readers.
		parser.addOperationHandler("pyspark.sql.session.SparkSession.createDataFrame", new SparkSession_createDataFrame());
		parser.addOperationHandler("pyspark.sql.session.SparkSession.table", new SparkSession_table());
		parser.addOperationHandler("pyspark.sql.session.SparkSession.sql", new SparkSession__sql());
		parser.addOperationHandler("pyspark.sql.context.HiveContext.sql", new HiveContext__sql());
		parser.addOperationHandler("pyspark.sql.context.SQLContext.read", new SQLContext__read());

		// DataFrame[RS]
		// - apply column, filter, where
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.withColumn", new DataFrame_withColumn());
		// Column-level transformations and set operations that derive a new DataFrame from one or
		// more inputs.
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.withColumnRenamed", new DataFrame_withColumnRenamed());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.union", new DataFrame_union());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.unionAll", new DataFrame_unionAll());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.unionByName", new DataFrame_unionByName());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.join", new DataFrame_join());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.crossJoin", new DataFrame_crossJoin());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.filter", new DataFrame_filter());
		// where is an alias of filter in PySpark, so it reuses the filter handler.
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.where", new DataFrame_filter());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.select", new DataFrame_select());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.selectExpr", new DataFrame_selectExpr());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.intersect", new DataFrame_intersect());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.subtract", new DataFrame_subtract());

		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.sort", new DataFrame_sort());
		// orderBy shares the sort handler because both take the same column arguments.
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.orderBy", new DataFrame_sort());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.alias", new DataFrame_alias());
		// Partitioning calls keep the column set, so they only need to pass lineage through.
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.repartition", new DataFrame__repartition());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.distinct", new DataFrame_distinct());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.drop", new DataFrame_drop());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.toDF", new DataFrame_toDF());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.sortWithinPartitions", new DataFrame_sortWithinPartitions());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.dropDuplicates", new DataFrame_dropDuplicates());
        // The snake_case spelling is registered too, so both forms of the call resolve to the same
        // handler.
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.drop_duplicates", new DataFrame_dropDuplicates());

		// DataFrame[S]
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.dropna", new DataFrame_dropna());
        // Calls that reduce or aggregate rows without reshaping the schema through a projection.
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.coalesce", new DataFrame_coalesce());
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.agg", new DataFrame_agg());
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.count", new DataFrame_count());

        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.sample", new DataFrame_sample());
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.sampleBy", new DataFrame_sampleBy());

        // collect returns rows to the driver; head and take below reuse this handler because they
        // also return rows.
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.collect", new DataFrame_collect());

		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.describe", new DataFrame_describe());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.cube", new DataFrame_cube());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.rollup", new DataFrame_rollup());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.randomSplit", new DataFrame_randomSplit());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.colRegex", new DataFrame_colRegex());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.replace", new DataFrame_replace());
		// The replace method reached through the na accessor resolves to this class name, so it
		// gets the same handler as DataFrame.replace.
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrameNaFunctions.replace", new DataFrame_replace());

		// head and take return the first rows, just as collect returns all of them, so no separate
		// handlers are needed.
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.head", new DataFrame_collect());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.take", new DataFrame_collect());
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.first", new DataFrame_first());

		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.summary", new DataFrame_summary());

        // Schema accessors that read column metadata rather than producing a new DataFrame.
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.columns", new DataFrame_columns());
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.dtypes", new DataFrame_dtypes());
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.schema", new DataFrame_schema());

		// DataFrame[I]
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.toPandas", new DataFrame_toPandas());

		// SparkContext[M]
		parser.addOperationHandler("pyspark.context.SparkContext.parallelize", new SparkContext_parallelize());
		parser.addOperationHandler("pyspark.context.SparkContext.textFile", new SparkContext_textFile());

		// RDD
		parser.addOperationHandler("pyspark.rdd.RDD.toDF", new RDD_toDF());

		// DataFrame[RS]/GroupedData
		parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.groupBy", new DataFrame_groupBy());
        // Lowercase groupby is the PySpark alias of groupBy.
        parser.addOperationHandler("pyspark.sql.dataframe.DataFrame.groupby", new DataFrame_groupBy());

		// A single aggregate handler class serves max, avg, sum, min and mean; the constructor
		// argument labels which aggregate was called.
		parser.addOperationHandler("pyspark.sql.group.GroupedData.max", new GroupedDataAggregate("Max"));
		parser.addOperationHandler("pyspark.sql.group.GroupedData.avg", new GroupedDataAggregate("Avg"));
		parser.addOperationHandler("pyspark.sql.group.GroupedData.sum", new GroupedDataAggregate("Sum"));
		parser.addOperationHandler("pyspark.sql.group.GroupedData.min", new GroupedDataAggregate("Min"));
		parser.addOperationHandler("pyspark.sql.group.GroupedData.mean", new GroupedDataAggregate("Mean"));
		parser.addOperationHandler("pyspark.sql.group.GroupedData.count", new GroupedData_count());
		parser.addOperationHandler("pyspark.sql.group.GroupedData.agg", new GroupedData_agg());

        // Col
        parser.addOperationHandler("pyspark.sql.column.Column.asc", new Column_asc());
        // desc is modelled with the asc handler, since both only wrap a column reference for
        // sorting.
        parser.addOperationHandler("pyspark.sql.column.Column.desc", new Column_asc());
        parser.addOperationHandler("pyspark.sql.column.Column.alias", new Column_alias());

		// DataFrameReader
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.load", new DataFrameReader_load());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.csv", new DataFrameReader_csv());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.json", new DataFrameReader_json());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.parquet", new DataFrameReader_parquet());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.text", new DataFrameReader_text());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.table", new DataFrameReader_table());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.jdbc", new DataFrameReader_jdbc());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.orc", new DataFrameReader_orc());

		// DataFrameWriter
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.save", new DataFrameWriter_save());
		parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.parquet", new DataFrameWriter_parquet());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.json", new DataFrameWriter_json());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.csv", new DataFrameWriter_csv());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.text", new DataFrameWriter_text());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.saveAsTable", new DataFrameWriter_saveAsTable());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.insertInto", new DataFrameWriter_insertInto());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.jdbc", new DataFrameWriter_jdbc());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.orc", new DataFrameWriter_orc());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.sortBy", new DataFrameWriter_sortBy());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.partitionBy", new DataFrameWriter_partitionBy());
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameWriter.bucketBy", new DataFrameWriter_bucketBy());

        // Reader schema calls get their own handler so the declared schema can be attached to the
        // reader before load.
        parser.addOperationHandler("pyspark.sql.readwriter.DataFrameReader.schema", new DataFrameReader_schema());

		// DataStreamReader
		parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.load", new DataStreamReader_load());

		// DataStreamWriter
		parser.addOperationHandler("pyspark.sql.streaming.DataStreamWriter.start", new DataStreamWriter_start());

        // Streaming readers mirror the batch readers registered above, one handler per file
        // format.
        parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.csv", new DataStreamReader_csv());
        parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.json", new DataStreamReader_json());
        parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.orc", new DataStreamReader_orc());
        parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.schema", new DataStreamReader_schema());
        parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.parquet", new DataStreamReader_parquet());
        parser.addOperationHandler("pyspark.sql.streaming.DataStreamReader.text", new DataStreamReader_text());

		// OperatorMemberAccess
		parser.addOperationHandler("[]", new OperatorSquareBracket());
		// The generic subscript and member-access operators are registered under their operator
		// symbols rather than under a qualified name.
		parser.addOperationHandler(".", new OperatorMemberAccess());

		// Both the bare constructor name and the class-qualified form are registered, so either
		// way of resolving the constructor finds the handler.
		parser.addOperationHandler("pyspark.sql.types.StructType", new StructType());
		parser.addOperationHandler("pyspark.sql.types.StructType.StructType", new StructType());
		parser.addOperationHandler("pyspark.sql.types.StructType.add", new StructType_add());
		parser.addOperationHandler("pyspark.sql.types.StructField", new StructField());
		parser.addOperationHandler("pyspark.sql.types.StructField.StructField", new StructField());

        // Functions from pyspark.sql.functions that build column expressions.
        parser.addOperationHandler("pyspark.sql.functions.col", new Col());
        parser.addOperationHandler("pyspark.sql.functions.count", new Count());

        // AWS Glue DynamicFrame readers, writers and conversions to and from Spark DataFrames.
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrameReader.from_catalog", new DynamicFrameReader__from_catalog());
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrameReader.from_options", new DynamicFrameReader__from_options());
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrame.toDF", new DynamicFrame_toDF());
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrame.fromDF", new DynamicFrame_fromDF());
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrameWriter.from_jdbc_conf", new DynamicFrameWriter__from_jdbc_conf());
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrameWriter.from_catalog", new DynamicFrameWriter__from_catalog());
        parser.addOperationHandler("awsglue.dynamicframe.DynamicFrameWriter.from_options", new DynamicFrameWriter__from_options());
        parser.addOperationHandler("awsglue.transforms.dynamicframe_filter.Filter.apply", new Filter_apply());
        parser.addOperationHandler("awsglue.transforms.dynamicframe_map.Map.apply", new Map_apply());
        parser.addOperationHandler("awsglue.transforms.field_transforms.SelectFields.apply", new SelectFields_apply());
        parser.addOperationHandler("awsglue.transforms.field_transforms.DropFields.apply", new DropFields_apply());
        parser.addOperationHandler("awsglue.transforms.field_transforms.RenameField.apply", new RenameField_apply());
        parser.addOperationHandler("awsglue.transforms.field_transforms.Join.apply", new Join_apply());
        // ResolveChoice.apply is served by the DynamicFrame resolveChoice handler, so the method
        // form and the transform form behave alike.
        parser.addOperationHandler("awsglue.transforms.resolve_choice.ResolveChoice.apply", new DynamicFrame_resolveChoice());
        parser.addOperationHandler("awsglue.transforms.relationalize.Relationalize.apply", new Relationalize_apply());
        parser.addOperationHandler("awsglue.transforms.apply_mapping.ApplyMapping.apply", new ApplyMapping_apply());
        // getResolvedOptions reads job arguments, which Glue scripts often use for table or path
        // names.
        parser.addOperationHandler("awsglue.utils.getResolvedOptions", new getResolvedOptions());
	}

	/**
	 * Scala counterpart of the Python registration; keys are the JVM class names of the Spark SQL
	 * API.
	 */
	public static void registerTransformationHandlers(ScalaParser parser) {
		// ColumnName.as shares the Column.as handler because ColumnName is a column as well.
		parser.addOperationHandler("org.apache.spark.sql.Column.as", new Column_as());
		parser.addOperationHandler("org.apache.spark.sql.ColumnName.as", new Column_as());
        // Fully qualified because the simple name Column_alias is already imported from the
        // PySpark handler package.
        parser.addOperationHandler("org.apache.spark.sql.Column.alias", new MITI.org.apache.spark.sql.Column_alias());
        parser.addOperationHandler("org.apache.spark.sql.functions.count", new Functions_count());

		// These reader handlers are written with fully qualified names to avoid clashing with the
		// PySpark reader classes of the same simple name imported above.
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.csv", new MITI.org.apache.spark.sql.DataFrameReader_csv());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.json", new MITI.org.apache.spark.sql.DataFrameReader_json());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.load", new MITI.org.apache.spark.sql.DataFrameReader_load());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.orc", new MITI.org.apache.spark.sql.DataFrameReader_orc());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.parquet", new MITI.org.apache.spark.sql.DataFrameReader_parquet());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.text", new MITI.org.apache.spark.sql.DataFrameReader_text());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.textFile", new DataFrameReader_textFile());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.table", new MITI.org.apache.spark.sql.DataFrameReader_table());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameReader.jdbc", new MITI.org.apache.spark.sql.DataFrameReader_jdbc());

		parser.addOperationHandler("org.apache.spark.sql.hive.HiveContext.sql", new HiveContext_sql());
		parser.addOperationHandler("org.apache.spark.sql.SparkSession.sql", new SparkSession_sql());

		parser.addOperationHandler("org.apache.spark.sql.Dataset.as", new Dataset_as());
		parser.addOperationHandler("org.apache.spark.sql.SQLContext.implicits.$", new SQLContext_implicits_$());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.join", new Dataset_join());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.select", new Dataset_select());
		// The bare Dataset key goes to the same column-lookup handler as Dataset.col.
		parser.addOperationHandler("org.apache.spark.sql.Dataset", new Dataset_col());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.col", new Dataset_col());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.distinct", new Dataset_distinct());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.filter", new Dataset_filter());
		// Unlike the Python registration, the Scala where has a handler of its own instead of
		// reusing filter.
		parser.addOperationHandler("org.apache.spark.sql.Dataset.where", new Dataset_where());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.groupBy", new Dataset_groupBy());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.intersect", new Dataset_intersect());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.drop", new Dataset_drop());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.dropDuplicates", new Dataset_dropDuplicates());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.withColumnRenamed", new Dataset_withColumnRenamed());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.sample", new Dataset_sample());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.withColumn", new Dataset_withColumn());
		parser.addOperationHandler("org.apache.spark.sql.RelationalGroupedDataset.agg", new RelationalGroupedDataset_agg());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.count", new Dataset_count());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.orderBy", new Dataset_orderBy());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.sort", new Dataset_sort());

		parser.addOperationHandler("org.apache.spark.sql.Dataset.union", new Dataset_union());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.unionByName", new Dataset_unionByName());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.unionAll", new Dataset_unionAll());

		// Temp-view registrations make a Dataset reachable by name from later SQL calls.
		parser.addOperationHandler("org.apache.spark.sql.Dataset.registerTempTable", new Dataset_registerTempTable());
		parser.addOperationHandler("org.apache.spark.sql.Dataset.createOrReplaceTempView", new Dataset_createOrReplaceTempView());
        parser.addOperationHandler("org.apache.spark.sql.Dataset.createTempView", new Dataset_createTempView());
        parser.addOperationHandler("org.apache.spark.sql.Dataset.createGlobalTempView", new Dataset_createGlobalTempView());
        parser.addOperationHandler("org.apache.spark.sql.Dataset.createOrReplaceGlobalTempView", new Dataset_createOrReplaceGlobalTempView());

		parser.addOperationHandler("org.apache.spark.sql.Dataset.coalesce", new Dataset_coalesce());
        parser.addOperationHandler("org.apache.spark.sql.Dataset.toDF", new Dataset_toDF());

		// DataFrameWriter
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.csv", new MITI.org.apache.spark.sql.DataFrameWriter_csv());
		// Writer handlers, again fully qualified because PySpark writer classes with the same
		// simple names are imported.
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.json", new MITI.org.apache.spark.sql.DataFrameWriter_json());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.orc", new MITI.org.apache.spark.sql.DataFrameWriter_orc());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.parquet", new MITI.org.apache.spark.sql.DataFrameWriter_parquet());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.save", new MITI.org.apache.spark.sql.DataFrameWriter_save());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.saveAsTable", new MITI.org.apache.spark.sql.DataFrameWriter_saveAsTable());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.text", new MITI.org.apache.spark.sql.DataFrameWriter_text());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.jdbc", new MITI.org.apache.spark.sql.DataFrameWriter_jdbc());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.insertInto", new MITI.org.apache.spark.sql.DataFrameWriter_insertInto());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.sortBy", new MITI.org.apache.spark.sql.DataFrameWriter_sortBy());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.bucketBy", new MITI.org.apache.spark.sql.DataFrameWriter_bucketBy());
		parser.addOperationHandler("org.apache.spark.sql.DataFrameWriter.partitionBy", new MITI.org.apache.spark.sql.DataFrameWriter_partitionBy());

		// Only the subscript operator is registered for Scala; member access is not given an
		// operator handler here.
		parser.addOperationHandler("[]", new OperatorSquareBracket());
	}

	/**
	 * Creates, on each source data set of f's classifier, the attribute that feeds f, then links f
	 * to those attributes through a feature map. It recurses into every attribute it creates, so
	 * one call can add a column to every data set upstream. Example: T has a map from A and B, and
	 * neither has "id". If only A has "*", then only A gets "id" and lineage option 1 is set only
	 * if f already had it; if neither has "*", both get "id" with option 1.
	 */
	public static void makeSourceFeature(MIRDiModel model, MIRFeature f) {
		MIRClassifier cl = f.getClassifier();
		if (cl != null) {
			// Without a classifier map naming f's data set as destination there are no sources, so
			// nothing is created or linked.
			MIRClassifierMap cm = cl.getDestinationOfClassifierMap();
			if (cm != null) {
				List<MIRFeature> srcFeatures = new LinkedList<MIRFeature>();
				SortedSet<MIRClassifier> srcCl = cm.getSourceClassifiers();
				// First look for an existing attribute with the same name or physical name on
				// every source; each one found becomes a source of f.
				for (MIRClassifier s : srcCl) {
					MIRFeature srcF = getFeatureByName(s, f.getName());
					if (srcF != null)
						srcFeatures.add(srcF);
				}
				// No source already has the attribute, so one must be created upstream.
				if (srcFeatures.isEmpty()) {
					// Sources that expose a "*" wildcard attribute are preferred, because they
					// already stand for an open set of columns.
					Set<MIRClassifier> nsrc = new HashSet<MIRClassifier>();
					for (MIRClassifier s : srcCl) {
						if (s.getFeature("*") != null)
							nsrc.add(s);
					}
					// With no wildcard source, every source data set receives the new attribute.
					if (nsrc.isEmpty())
						nsrc = srcCl;
					for (MIRClassifier s : nsrc) {
						MIRFeature srcF = null;
						// The new attribute takes the kind matching the source data set,
						// transformation or connection.
						if (s instanceof MIRTransformationDataSet)
							srcF = new MIRTransformationDataAttribute();
						else if (s instanceof MIRConnectionDataSet)
							srcF = new MIRConnectionDataAttribute();
						// Copies f's properties and type onto the new attribute via the private
						// convert.
						srcF = convert(model, f, srcF);
						// Option 1 is set when f already carries it or when the attribute is
						// guessed onto more than one source, since the real origin is then
						// ambiguous.
						if (f.hasLineageOption(1) || nsrc.size() > 1)
							srcF.setLineageOption(1);
						// For a connection data set whose store connection reports store type 2,
						// the attribute is flagged with option 8192 and position 0; setPositions
						// later skips attributes with that flag.
						if (s instanceof MIRConnectionDataSet) {
							MIRConnectionDataPackage p = s.getConnectionDataPackage();
							if (p != null) {
								MIRStoreConnection c = MIRBridgeLib.getStoreConnection(p);
								if (c.getStoreType() == 2) {
									srcF.setLineageOption(8192);
									srcF.setPosition((short) 0);
								}
							}	
						}
						// The attribute is added before recursing so that the recursive call sees
						// it on its classifier.
						s.addFeature(srcF);
						srcFeatures.add(srcF);
						// The recursion stops at data sets that are not the destination of any
						// classifier map.
						SparkUtil.makeSourceFeature(model, srcF);
					}
				}
				// The true argument lets the library create the feature map when f has none yet.
				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(f, true);
				for (MIRFeature s : srcFeatures)
					MIRBridgeLib.addSourceFeature(fm, s);
				// A single wildcard feeding a wildcard is marked bulk, meaning all columns flow
				// through together.
				if ("*".equals(f.getName()) && srcFeatures.size() == 1 && "*".equals(srcFeatures.get(0).getName()))
					fm.setBulk(true);
			}
		}
	}
	
	/**
	 * Depth-first search from src back through the sources of its destination classifier maps;
	 * returns true once tgt is reached. On the way back out, every intermediate data set on the
	 * found path is appended to passed. For the chain T ← X ← Y ← S, searching from T to S leaves
	 * passed = [Y, X], nearest to tgt first; if tgt is a direct source, passed stays empty.
	 */
	private static boolean classifiersConnected(MIRClassifier src, MIRClassifier tgt, LinkedList<MIRClassifier> passed) {
		// A classifier may be the destination of several maps, so all of them are searched.
		Iterator<MIRClassifierMap> miter = src.getDestinationOfClassifierMaps().iterator();
		while (miter.hasNext()) {
			MIRClassifierMap m = miter.next();
			SortedSet<MIRClassifier> cls = m.getSourceClassifiers();
			for (MIRClassifier c : cls) {
				if (c == tgt)
					return true;
				else if (classifiersConnected(c, tgt, passed)) {
					// Appended only after the deeper call succeeds, which puts classifiers closer
					// to tgt first in the list.
					passed.add(c);
					return true;
				}
			}
		}
		// The search ran out of maps without reaching tgt; passed may still be empty.
		return false;
	}

	/**
	 * Links tgtF to srcF, creating a copy of srcF on each data set that lies between them in the
	 * classifier-map chain. Each copy becomes the source of the next one downstream. Example: for
	 * T ← X ← Y ← S, Y gets an attribute fed by S's attribute, X gets one fed by Y's, and tgtF is
	 * fed by X's.
	 */
	public static void makeSourceFeature(MIRDiModel model, MIRFeature tgtF, MIRFeature srcF) {
		// Filled by classifiersConnected with the intermediate data sets, nearest to the source
		// first.
		LinkedList<MIRClassifier> classifiers = new LinkedList<MIRClassifier>();
		// When no path is found, the loop is skipped and tgtF is linked straight to srcF below.
		if (classifiersConnected(tgtF.getClassifier(), srcF.getClassifier(), classifiers)) {
			while (!classifiers.isEmpty()) {
				// pop takes from the head, so the walk runs from the data set next to the source
				// toward the target.
				MIRClassifier cl = classifiers.pop();
				// An attribute with the same name or physical name already on the intermediate
				// data set is reused rather than duplicated.
				MIRFeature cf = getFeatureByName(cl, srcF.getName());
				if (cf == null) {
					if (cl instanceof MIRTransformationDataSet)
						cf = new MIRTransformationDataAttribute();
					else if (cl instanceof MIRConnectionDataSet)
						cf = new MIRConnectionDataAttribute();
					// convert fills cf in place, so its return value is not needed.
					convert(model, srcF, cf);
					cl.addFeature(cf);
				}
				// Each intermediate attribute is fed by the previous hop's attribute.
				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(cf, true);
				MIRBridgeLib.addSourceFeature(fm, srcF);
				// The current hop's attribute becomes the source for the next, more downstream
				// hop.
				srcF = cf;
			}
		}
		// tgtF gets the last intermediate attribute, or the original srcF when there were no
		// intermediates.
		MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(tgtF, true);
		MIRBridgeLib.addSourceFeature(fm, srcF);
	}
	
	/**
	 * Makes src a source of tgt's classifier map and links every tgt feature to the src feature of
	 * the same exact name. Matching uses getFeature by name only, not the physical name used by
	 * getFeatureByName. tgt features without a counterpart in src are left unlinked. The map is
	 * returned so callers can add more to it.
	 */
	public static MIRClassifierMap connectClassifiers(MIRClassifier src, MIRClassifier tgt) {
		// tgt keeps a single destination map, created on first use and shared by all later
		// sources.
		MIRClassifierMap cm = tgt.getDestinationOfClassifierMap();
		if (cm == null) {
			cm = new MIRClassifierMap();
			tgt.addDestinationOfClassifierMap(cm);
		}
		// The containment check keeps a source from being added twice when the same pair is
		// connected again.
		if (!cm.containsSourceClassifier(src))
			cm.addSourceClassifier(src);
		SortedSet<MIRFeature> tgtFeatures = tgt.getFeatures();
		for (MIRFeature f : tgtFeatures) {
			MIRFeature srcF = src.getFeature(f.getName());
			if (srcF != null) {
				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(f, true);
				MIRBridgeLib.addSourceFeature(fm, srcF);
				// A wildcard-to-wildcard link is marked bulk, as in makeSourceFeature.
				if ("*".equals(srcF.getName()) && "*".equals(f.getName()))
					fm.setBulk(true);
			}
		}
		return cm;
	}

	/**
	 * Builds a new data set of class cclass through its no-argument constructor, copying the name
	 * and a converted copy of each feature. Conditions are skipped, and features are only created
	 * when cclass is exactly MIRConnectionDataSet or MIRTransformationDataSet; any other class
	 * ends up with no features. Reflection failures are printed and yield null, since ncl is then
	 * still unassigned.
	 */
	public static <T extends MIRClassifier> T convert(MIRModel model, MIRClassifier cl, Class<T> cclass) {
		T ncl = null;
		// A null input gives a null result without touching reflection.
		if (cl == null)
			return ncl;
		try {
			ncl = cclass.getDeclaredConstructor().newInstance();
			ncl.setName(cl.getName());
			SortedSet<MIRFeature> features = cl.getFeatures();
			for (MIRFeature f : features) {
				// Conditions are features of the classifier but are not columns, so they are left
				// out of the copy.
				if (f instanceof MIRCondition)
					continue;
				MIRFeature nf = null;
				if (cclass == MIRConnectionDataSet.class)
					nf  = new MIRConnectionDataAttribute();
				if (cclass == MIRTransformationDataSet.class)
					nf  = new MIRTransformationDataAttribute();
				// nf stays null for target classes other than the two data-set kinds, so nothing
				// is added.
				if (nf != null)
					ncl.addFeature(convert(model, f, nf));
			}
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			// Reflection exceptions are printed and swallowed; the caller only sees the null
			// result.
			e.printStackTrace();
		}
		return ncl;
	}
	
	/**
	 * Copies f onto the given new feature and returns that same object, so callers may chain the
	 * call or ignore the result.
	 */
	private static MIRFeature convert(MIRModel model, MIRFeature f, MIRFeature nf) {
		// Properties come from f through setFrom; the type is handled separately below.
		nf.setFrom(f);
		// The type is added only when f has one, so an untyped feature yields an untyped copy.
		if (f.getType() != null)
			nf.addType(f.getType());
		return nf;
	}

	/**
	 * Renames f in place, gives it the model's undefined base type, and returns f itself.
	 */
	public static MIRFeature convert(MIRModel model, MIRFeature f, String name, String type) {
		f.setName(name);
		f.addType(MIRTypeLib.getUndefinedBaseType(model));
		return f;
	}

	/**
	 * Get-or-create by name, so repeated calls with the same package name share one package under
	 * the connection.
	 */
	public static MIRConnectionPackage getConnectionPackage(MIRStoreConnection connection, String packageName) {
		MIRConnectionPackage cpackage = connection.getConnectionPackage(packageName);
		// A new package is named and attached to the connection before being returned, so the next
		// lookup by that name finds it.
		if (cpackage == null) {
			cpackage = new MIRConnectionPackage();
			cpackage.setName(packageName);
			connection.addConnectionPackage(cpackage);
		}
		return cpackage;
	}

    /**
     * This accessor and the next two forward unchanged to CodeLibUtil and exist so handlers can
     * reach them through this class.
     */
    public static String getStringArgument(List<? extends ExecutionAtom> arguments, String keyword) {
        return CodeLibUtil.getStringArgument(arguments, keyword);
    }

    public static List<String> getStringArguments(List<? extends ExecutionAtom> arguments, String keyword) {
        return CodeLibUtil.getStringArguments(arguments, keyword);
    }

    public static List<MIRObject> getAttachments(List<? extends ExecutionAtom> arguments, String keyword) {
        return CodeLibUtil.getAttachments(arguments, keyword);
    }

    /**
     * Returns the first argument matching keyword, or null when the lookup yields a null or empty
     * list.
     */
    public static ExecutionAtom getArgument(List<? extends ExecutionAtom> source, String keyword) {
        ExecutionAtom result = null;
        List<ExecutionAtom> list = CodeLibUtil.getArguments(source, keyword);
        if (list != null && !list.isEmpty()) {
            result = list.get(0);
        }
        return result;
    }

    //matches physical name and business name
    public static MIRFeature getFeatureByName(MIRClassifier cl, String name) {
        // Null classifier or null name yields null rather than an exception.
        if (cl == null || name == null) {
            return null;
        }
        // Scans in the order returned by getFeatureByPosition and returns the first match, so with
        // duplicate names the earlier feature wins.
        List<MIRFeature> features = cl.getFeatureByPosition();
        for (MIRFeature feature : features) {
            if (name.equals(feature.getName()) ||
                    name.equals(feature.getPhysicalName())) {
                return feature;
            }
        }
        return null;
    }

    /**
     * Linear scan for the first feature whose stored position equals position; negative positions
     * and a null classifier return null at once.
     */
    public static MIRFeature getFeatureByPosition(MIRClassifier cl, int position) {
        if (cl == null || position < 0) {
            return null;
        }
        List<MIRFeature> features = cl.getFeatureByPosition();
        for (MIRFeature feature : features) {
            if (feature.getPosition() == position) {
                return feature;
            }
        }
        return null;
    }

    /**
     * Turns a type name into a model type through a Hive-to-generic data type converter built for
     * the model's system version. An existing model type with the same name and element type is
     * reused; otherwise the converted type is derived from the matching base type and added to the
     * model. A MIRException is swallowed and yields null.
     */
    public static MIRType getType(String type, MIRModel model) {
        MIRDerivedType nt = null;
        try {
            // The converter maps from the Hive data store, at the model's major, minor and release
            // version, to the generic type system.
            MIRDataTypeConverter dtc = new MIRDataTypeConverter(
                    new MIRDataStoreVersion("HIVE", model.getSystemMajorVersion(), model.getSystemMinorVersion(),
                            model.getSystemReleaseVersion()), "MIRGENERIC");
            // The name string is passed both as the type to convert and as its final argument; the
            // two numeric arguments are 0.
            MIRDerivedType importType = dtc.getImportType(type, 0, 0, type);
            // Looking up by name and element type first keeps repeated calls from adding duplicate
            // types to the model.
            nt = (MIRDerivedType) MIRTypeLib.getType(model, importType.getName(), importType.getElementType());
            // A type not yet in the model is tied to its base type by logical name before being
            // added, so later calls find it at the lookup above.
            if (nt == null) {
                importType.addDerivedFromConcreteType(
                        MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(importType.getDataType())));
                model.addType(importType);
                nt = importType;
            }
        } catch (MIRException e) {
        }
        // Still null if conversion threw before a type was found or created.
        return nt;
    }

    // strips one trailing path separator from the namespace name
    public static MIRConnectionNamespace getConnectionNamespace(MIRDiModel model, String name, StringBuilder leafName) {
        // Only one separator is removed: "a/b//" becomes "a/b/", and either slash direction
        // counts.
        if (name.endsWith("\\") || name.endsWith("/"))
            name = name.substring(0, name.length()-1);
        // leafName is passed through to the library call together with the trimmed name.
        return MIRBridgeLib.getConnectionNamespace(model, name, leafName);
    }

    // assign positions to unpositioned connection data attributes, following the highest existing position
    public static void setPositions(MIRConnectionDataSet connectionDataSet) {
        // maxPos starts at 0, so when no feature has a positive position numbering begins at 1.
        int maxPos = 0;
        for (MIRFeature feature : connectionDataSet.getFeatures())
            if (feature.getPosition() > maxPos)
                maxPos = feature.getPosition();

        // Every feature without option 8192 or 256 is renumbered, whatever position it already
        // has. Example: A at 2 with option 256, and B and C at 0: maxPos is 2, so B becomes 3 and
        // C becomes 4.
        for (MIRFeature feature : connectionDataSet.getFeatures()) {
            // Option 8192 marks the attributes pinned to position 0 by makeSourceFeature; they and
            // any with option 256 keep their positions.
            if (feature.hasLineageOption(8192)
                    || feature.hasLineageOption(256))
                continue;
            // Numbers follow the highest position seen, in the iteration order of the feature set.
            maxPos += 1;
            feature.setPosition((short) maxPos);
            // Option 512 is set on each attribute numbered here.
            feature.setLineageOption(512);
        }
    }
}
