/*
 * Handles Dataset.as by copying the first attached transformation dataset into an "As"
 * transformation and giving the copied dataset the alias argument as its name. It returns an empty
 * list when nothing is attached, and returns the copy result unchanged when that result is null or
 * empty.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class Dataset_as extends TransformationHandlerBase 
{


    
    /**
     * as() API method handler. <br>
     * The function will create a separate cloned branch.
     * 
     * @return pair of data sources name and types
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        if( executionContext.getAttachments().isEmpty())
            return Collections.emptyList();
        // The first attachment must be a transformation dataset for this cast to succeed.
        List<MIRObject> result = Transformations.copyTransformation((MIRTransformationDataSet) executionContext.getAttachments().get(0), (MIRDiModel) model, "As");
        if( result == null || result.isEmpty())
            return result;
        MIRTransformationDataSet copy = null;
        // The first transformation dataset in the result is treated as the copy that receives the
        // alias.
        for (MIRObject mirObject : result) 
        {
            if( mirObject instanceof MIRTransformationDataSet)
            {
                copy = (MIRTransformationDataSet) mirObject;
                break;
            }
        }
        copy.setName(SparkUtil.getStringArgument(arguments, "alias"));
            
        return result;
    }

}
