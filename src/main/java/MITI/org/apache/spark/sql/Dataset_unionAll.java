/*
 * Handles unionAll exactly like union, under the "UnionAll" label.
 */
package MITI.org.apache.spark.sql;

public class Dataset_unionAll extends Dataset_union
{
    public Dataset_unionAll()
    {
        transformationName = "UnionAll";
    }
}
