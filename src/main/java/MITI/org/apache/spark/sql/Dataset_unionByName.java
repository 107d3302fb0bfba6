/*
 * Records Dataset.unionByName by passing the first data sets attached to the receiver and to other
 * to Transformations.unionByName. allowMissingColumns is never read, so both overloads give the
 * same lineage.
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

public class Dataset_unionByName extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // unionByName(other: Dataset[T]) or unionByName(other: Dataset[T], allowMissingColumns: Boolean)
        ExecutionAtom other = SparkUtil.getArgument(arguments, "other");
        // Both sides must carry an attachment, or nothing is returned. Each first attachment must
        // be a MIRTransformationDataSet, or the casts throw.
        if (executionContext.getAttachments().isEmpty() || other == null || other.getAttachments().isEmpty())
            return Collections.emptyList();
        // The receiver is passed as the first input and other as the second.
        return Transformations.unionByName("unionByName", (MIRTransformationDataSet) executionContext.getAttachments().get(0),
                (MIRTransformationDataSet) other.getAttachments().get(0), (MIRDiModel) model);
    }

}
