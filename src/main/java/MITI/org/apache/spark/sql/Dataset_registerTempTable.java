/*
 * Handles registerTempTable like createOrReplaceTempView, but reads the table name from
 * "tableName".
 */
package MITI.org.apache.spark.sql;

public class Dataset_registerTempTable extends Dataset_createOrReplaceTempView
{
    public Dataset_registerTempTable()
    {
        transformationName = "RegisterTempTable";
        parameterName = "tableName";
    }
}
