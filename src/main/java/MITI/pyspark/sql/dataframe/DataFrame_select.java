/*
 * Models DataFrame select by taking the last classifier attached to the object and the items of
 * the "cols" argument. The whole column mapping is delegated to the shared select builder.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrame_select extends TransformationHandlerBase {
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {

        MIRClassifier input = null;
        for (MIRObject attachment : obj.getAttachments()) {
            if (attachment instanceof MIRClassifier) input =  (MIRClassifier) attachment;
        }

		ExecutionAtom cols = SparkUtil.getArgument(arguments, "cols");
        // Expects "cols" as a Sequence of column atoms; its items are passed on unchanged.
        List<ExecutionAtom> values = ((Sequence) cols).getValues();

        return Transformations.select(model, input, values);
    }
}
