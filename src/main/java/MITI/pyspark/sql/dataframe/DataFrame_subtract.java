/*
 * Reuses the two-input handler, naming the transformation "Subtract".
 */
package MITI.pyspark.sql.dataframe;

/**
 * Handles "Subtract" method.
 */

public class DataFrame_subtract extends DataFrame_twoInputDF2OutputDF {

    public DataFrame_subtract() {
        transformationName = "Subtract";
    }
}
