/*
 * Reuses DataFrame_sort's handling, but names the transformation "Repartition" and builds it with
 * a generic builder of that name.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.GenericTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;

public class DataFrame__repartition extends DataFrame_sort {
	/**
	 * Sets the inherited field that DataFrame_sort uses as the transformation's name.
	 */
	public DataFrame__repartition(){
		transformationName = "Repartition";
	}

	@Override
	protected TransformationBuilder getTransformationBuilder(String trName) {
		return new GenericTransformationBuilder("Repartition");
	}
}
