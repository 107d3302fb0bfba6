/*
 * Handles conversion into a DataFrame, taking the dataset from the call target rather than from a
 * named argument. Its first attachment, or null when there is none, goes to
 * Transformations.copyTransformation under the name toDF.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

public class DynamicFrame_toDF extends TransformationHandlerBase {

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom frame, MIRModel model){

        MIRTransformationDataSet transformationDataSet = null;

        if (frame != null && frame.getAttachmentsCount() != 0) {
            transformationDataSet = (MIRTransformationDataSet)frame.getAttachments().get(0);
        }

        return Transformations.copyTransformation(transformationDataSet, (MIRDiModel)model, "toDF");
    }
}
