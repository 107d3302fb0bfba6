package MITI.pyspark.sql.dataframe;

/**
 * Handles the union all between Data Frames.
 * {@link DataFrame_union}
 */
public class DataFrame_unionAll extends DataFrame_union{

	/**
	 * Same handling as union; only the transformation name differs.
	 */
	public DataFrame_unionAll(){
		transformationName = "UnionAll";
	}
}
