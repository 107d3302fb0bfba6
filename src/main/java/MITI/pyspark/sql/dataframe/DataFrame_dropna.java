/*
 * Handled exactly as dropDuplicates, including the "subset" argument, but named dropna.
 */
package MITI.pyspark.sql.dataframe;

public class DataFrame_dropna extends DataFrame_dropDuplicates {
	public DataFrame_dropna(){
		transformationName="dropna";
	}
}
