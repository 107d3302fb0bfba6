/*
 * Handles partitionBy through the inherited sortBy handle. Only the transformation name changes,
 * and a generic builder replaces the sorting one.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.GenericTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;

public class DataFrameWriter_partitionBy extends DataFrameWriter_sortBy
{

   
    public DataFrameWriter_partitionBy() 
    {
        this.transformationName = "partitionBy";
    }
  
    /**
     * {@inheritDoc}
     */
    @Override 
    protected TransformationBuilder getTransformationBuilder(String name)
    {        
        return new GenericTransformationBuilder(name);
    }

}
