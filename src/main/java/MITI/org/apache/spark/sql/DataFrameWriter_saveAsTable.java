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

/**
 * Handler for saveAsTable(). It records a write into a Hive table named by the tableName argument.
 */
public class DataFrameWriter_saveAsTable extends TransformationHandlerBase
{
    /**
     * saveAsTable() API method handler. <br>
     * 
     * @param arguments call arguments containing the table name
     * @param executionContext containing the output DataSet
     * @param model diModel
     * @return pair of data sources name and types
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {            
        List<MIRClassifier> source = new LinkedList<>();
        for (MIRObject attachment : executionContext.getAttachments()) 
        {
            // Every classifier attachment becomes a source, so several attachments give several
            // sources for the one table.
            if( attachment instanceof MIRClassifier)
                source.add((MIRClassifier) attachment);                  
        }             
        // This is the same call as insertInto, differing only in the "SaveAsTable" name.
        return Transformations.saveTable("HIVE", SparkUtil.getStringArgument(arguments, "tableName"), "Hive", "SaveAsTable", source, (MIRDiModel) model, false);
    }
}
