/*
 * Handles createTempView exactly like createOrReplaceTempView, only under its own label.
 */
package MITI.org.apache.spark.sql;

public class Dataset_createTempView extends Dataset_createOrReplaceTempView
{
    public Dataset_createTempView()
    {
        transformationName = "CreateTempView";
    }
}
