package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.common.GenericTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;
import MITI.pyspark.sql.dataframe.DataFrame_sort;

/**
 * Handles partitionBy like a sort, but builds the transformation with a generic builder.
 */
public class DataFrameWriter_partitionBy extends DataFrame_sort {
	
	/**
	 * Subclass constructors run after this one, so bucketBy replaces this name.
	 */
	public DataFrameWriter_partitionBy() {
		transformationName = "partitionBy";
	}
	
	/**
	 * Replaces the sort builder; the rest of the sort handling stays unchanged.
	 */
	@Override
	protected TransformationBuilder getTransformationBuilder(String name) {
		return new GenericTransformationBuilder(name);
	}

}
