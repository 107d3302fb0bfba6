/*
 * Handles Dataset.createGlobalTempView by recording a Hive table save that uses every attached
 * classifier as a source. The view name is qualified with the global temp database, so viewName
 * "sales" becomes "global_temp.sales".
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Dataset_createGlobalTempView  extends TransformationHandlerBase
{
    /**
     * This is the database prefix put before every global temporary view name.
     */
    private static String GLOBAL_TEMP = "global_temp";

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model) 
    {

        List<MIRClassifier> source = new LinkedList<>();
        for (MIRObject attachment : executionContext.getAttachments()) 
        {
            if( attachment instanceof MIRClassifier)
                source.add((MIRClassifier) attachment);                  
        }             
        String tableName = SparkUtil.getStringArgument(arguments, "viewName"); 
        // A missing view name is passed as null rather than concatenated, which would give
        // "global_temp.null".
        return Transformations.saveTable("HIVE", tableName == null ? null : GLOBAL_TEMP+"."+tableName, "Hive", "CreateGlobalTempView", source, (MIRDiModel) model, false);
    }

   
    
}
