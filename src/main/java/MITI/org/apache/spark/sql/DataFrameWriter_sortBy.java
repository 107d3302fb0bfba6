/*
 * Records a sortBy call on a Spark writer as a sort transformation over the dataset being written.
 * handle picks the attached transformation dataset, collects colName and then each colNames value,
 * and hands them to Transformations.sort together with the builder from getTransformationBuilder.
 * Subclasses reuse this path by setting transformationName in their constructors and overriding
 * the builder factory.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.SortingTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_sortBy extends TransformationHandlerBase 
{
    /**
     * handle reads this when it creates the builder, and subclass constructors overwrite it.
     */
    protected String transformationName = "sortBy"; 
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model) 
    {
        MIRClassifier ds = null;
        for (MIRObject attachment : executionContext.getAttachments()) {
            if (attachment instanceof MIRTransformationDataSet)
                ds = (MIRClassifier) attachment;
        }     

        List<String> columns = new LinkedList<>();
        // colName is added first, so colName=a with colNames=(b,c) gives [a, b, c].
        ExecutionAtom fieldName = SparkUtil.getArgument(arguments, "colName"); // sortBy(colName: String, colNames: String*)
        if (fieldName != null)
            columns.add(fieldName.getValue());
        ExecutionAtom fieldNames = SparkUtil.getArgument(arguments, "colNames");
        for (ExecutionAtom executionAtom : ((Sequence)fieldNames).getValues()) 
        {
            columns.add(executionAtom.getValue());
        }
        // The builder is created through the overridable factory, so a subclass decides its type.
        TransformationBuilder transformationBuilder = getTransformationBuilder(this.transformationName);
        return Transformations.sort(columns, ds, (MIRDiModel) model, transformationBuilder); 
    }
    
    /**
     * Creates the builder used for the transformation with the given name.
     */
    protected TransformationBuilder getTransformationBuilder(String name)
    {        
        // This is the default builder; bucketBy and partitionBy override the method to use a
        // generic one.
        return new SortingTransformationBuilder(name);
    }

   
}
