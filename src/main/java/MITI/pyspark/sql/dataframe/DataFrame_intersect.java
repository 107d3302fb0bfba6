/*
 * Reuses the DataFrame_twoInputDF2OutputDF handling, naming the transformation Intersect.
 */
package MITI.pyspark.sql.dataframe;

public class DataFrame_intersect extends DataFrame_twoInputDF2OutputDF {
	public DataFrame_intersect(){
		transformationName="Intersect";
	}
}
