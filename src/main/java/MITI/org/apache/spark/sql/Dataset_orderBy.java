package MITI.org.apache.spark.sql;

/**
 * orderBy(sortCol: String, sortCols: String*) and orderBy(sortExprs: Column*) are sort's.
 */
public class Dataset_orderBy extends Dataset_sort
{
}
