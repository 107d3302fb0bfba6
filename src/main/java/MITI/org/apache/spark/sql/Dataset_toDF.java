/*
 * Records Dataset.toDF. With no new column names it is a plain copy of the receiver's first data
 * set; with names it becomes a rename through Transformations.toDF.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class Dataset_toDF extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // With no attachment nothing is produced, and the first attachment must be a
        // MIRTransformationDataSet.
        if (executionContext.getAttachments().isEmpty())
            return Collections.emptyList();
        MIRTransformationDataSet input = (MIRTransformationDataSet) executionContext.getAttachments().get(0);
        // Varargs or a Seq are flattened, so toDF("a", "b") gives two name atoms.
        Sequence colNames = Dataset_select.columnNames(arguments, "colNames");
        // toDF() without names, or with names that resolve to nothing, falls back to a copy.
        if (colNames.getValueCount() == 0)
            return Transformations.copyTransformation(input, (MIRDiModel) model, "toDF");
        return Transformations.toDF(colNames, input, (MIRDiModel) model, "toDF");
    }

}
