/*
 * Records Dataset.filter, and through Dataset_where also where, via Transformations.filter. A
 * string condition is passed on as SQL text, while a Column condition contributes the features
 * attached to it.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class Dataset_filter extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // Only MIRTransformationDataSet attachments count here. No early return follows, so a null
        // source is handed on.
        MIRClassifier source = Dataset_select.source(executionContext, MIRTransformationDataSet.class);
        // filter(conditionExpr: String) gives the SQL text, filter(condition: Column) the features it reads
        ExecutionAtom condition = SparkUtil.getArgument(arguments, "conditionExpr");
        // conditionExpr is tried first, and condition is the fallback for the Column overload.
        if (condition == null)
            condition = SparkUtil.getArgument(arguments, "condition");
        String conditionExpr = null;
        // At most one of the two is filled: a string argument sets conditionExpr and leaves
        // features empty, while any other argument leaves conditionExpr null.
        List<MIRFeature> features = new LinkedList<>();
        if (condition != null && condition.getType() == ExecutionAtomType.STRING)
            conditionExpr = condition.getValue();
        else if (condition != null)
        {
            // Non-feature attachments of the condition are ignored.
            for (MIRObject attachment : condition.getAttachments())
            {
                if (attachment instanceof MIRFeature)
                    features.add((MIRFeature) attachment);
            }
        }
        // If neither argument is found, Transformations.filter gets null text and an empty feature
        // list.
        return Transformations.filter(model, source, features, conditionExpr, "Filter");
    }

}
