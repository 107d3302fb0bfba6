package MITI.pyspark.sql.readwriter;

import MITI.pyspark.sql.dataframe.DataFrame_sort;

/**
 * The sortBy function on DataFrameWriter is similar to the sort function of the DataFrame object.
 * Hence DataFrameWriter_sortBy extends DataFrame_sort and sets the transformation name to sortBy.
 */
public class DataFrameWriter_sortBy extends DataFrame_sort {

   public DataFrameWriter_sortBy() {
      super();
      // This assignment runs after super() and so replaces the name set by the parent constructor.
      transformationName = "sortBy";
   }

}
