/*
 * Records a bucketBy call on a Spark writer as a transformation over the dataset being written.
 * handle takes the attached transformation dataset, gathers the column names from the colNames
 * sequence and then from the single colName argument, and passes them to Transformations.sort. The
 * builder comes from getTransformationBuilder, so this class reuses the sortBy handling path with
 * its own transformation name and a generic builder.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.GenericTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_bucketBy extends DataFrameWriter_sortBy
{

    public DataFrameWriter_bucketBy() 
    {
        // Replaces the inherited "sortBy" name before handle reads it, so the builder is created
        // under the name "bucketBy".
        this.transformationName = "bucketBy";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model) 
    {
        // When several transformation datasets are attached, the last one is used; ds stays null
        // when none is attached.
        MIRClassifier ds = null;
        for (MIRObject attachment : executionContext.getAttachments()) 
        {
            if( attachment instanceof MIRTransformationDataSet)
                ds = (MIRClassifier) attachment;
        }     
        List<String> columns = new LinkedList<String>();
        ExecutionAtom colNamesArgument = SparkUtil.getArgument(arguments, "colNames");
        ExecutionAtom colNameArgument  = SparkUtil.getArgument(arguments, "colName");
        // colNames values come before colName here, which is the reverse of sortBy. For example,
        // colNames=(a,b) and colName=c give [a, b, c].
        if( columns != null && colNamesArgument instanceof Sequence)
        {
            for (ExecutionAtom atom : ((Sequence)colNamesArgument).getValues()) 
            {
                columns.add(atom.getValue());
            }
        }
        if( colNameArgument != null)
            columns.add(colNameArgument.getValue());
        TransformationBuilder transformationBuilder = getTransformationBuilder(this.transformationName);
        return Transformations.sort(columns, ds, (MIRDiModel) model, transformationBuilder);        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override 
    protected TransformationBuilder getTransformationBuilder(String name)
    {        
        // Returns a GenericTransformationBuilder instead of the parent's
        // SortingTransformationBuilder, named after the transformation.
        return new GenericTransformationBuilder(name);
    }

    
    

}
