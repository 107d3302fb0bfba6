/*
 * Records Dataset.sample as a copy of the receiver's first attached data set, labelled "Sample",
 * so the output keeps the input's columns.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class Dataset_sample extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // With no attachment nothing is produced. The cast below needs the first attachment to be
        // a MIRTransformationDataSet.
        if (executionContext.getAttachments().isEmpty())
            return Collections.emptyList();
        return Transformations.copyTransformation((MIRTransformationDataSet) executionContext.getAttachments().get(0), (MIRDiModel) model, "Sample");
    }

}
