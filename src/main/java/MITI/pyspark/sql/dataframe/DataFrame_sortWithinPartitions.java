/*
 * Reuses the sort handler, only naming the transformation "sortWithinPartitions".
 */
package MITI.pyspark.sql.dataframe;

/**
 * Handles "sortWithinPartitions" method.
 */

public class DataFrame_sortWithinPartitions extends DataFrame_sort {

    public DataFrame_sortWithinPartitions() {
        transformationName = "sortWithinPartitions";
    }
}
