/*
 * Handles bucketBy the same way as partitionBy, changing only the transformation name.
 */
package MITI.pyspark.sql.readwriter;

public class DataFrameWriter_bucketBy extends DataFrameWriter_partitionBy {
	
	public DataFrameWriter_bucketBy() {
		transformationName = "bucketBy";
	}

}
