package MITI.org.apache.spark.sql;

/**
 * where(condition: Column) and where(conditionExpr: String) are filter's.
 */
public class Dataset_where extends Dataset_filter
{
}
