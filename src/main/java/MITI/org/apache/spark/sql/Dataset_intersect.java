package MITI.org.apache.spark.sql;

import MITI.pyspark.sql.dataframe.DataFrame_twoInputDF2OutputDF;

/**
 * intersect(other: Dataset[T]): the receiver and other (the first argument) give one output.
 */
public class Dataset_intersect extends DataFrame_twoInputDF2OutputDF
{
    /**
     * Only the transformation name is set here; the rest comes from the two-input base.
     */
    public Dataset_intersect()
    {
        transformationName = "Intersect";
    }
}
