package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * join(right), join(right, usingColumn), join(right, usingColumns[, joinType]) and join(right, joinExprs[, joinType]).
 * The left input is the receiver's data set, the right one right's; the join type does not change the lineage.
 */
public class Dataset_join extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        ExecutionAtom right = SparkUtil.getArgument(arguments, "right");
        // Only the first attachment of each side is used. The cast throws if that attachment is
        // not a classifier.
        MIRClassifier leftSource = executionContext.getAttachmentsCount() != 0 ? (MIRClassifier) executionContext.getAttachments().get(0) : null;
        MIRClassifier rightSource = right != null && right.getAttachmentsCount() != 0 ? (MIRClassifier) right.getAttachments().get(0) : null;
        // If either side is missing or has no features, no join is built at all.
        if (leftSource == null || leftSource.getFeatureCount() == 0 || rightSource == null || rightSource.getFeatureCount() == 0)
            return Collections.emptyList();
        // the second argument: a join expression (df1("id") === df2("id")) carries the features it compares,
        // usingColumn and usingColumns give the column names
        List<MIRFeature> conditions = new LinkedList<>();
        List<ExecutionAtom> columns = new LinkedList<>();
        // Parameters are read in this order. A string atom counts as a using column, and any
        // features an atom carries count as a join condition.
        for (ExecutionAtom on : Dataset_select.columns(arguments, "usingColumn", "usingColumns", "joinExprs").getValues())
        {
            if (on.getType() == ExecutionAtomType.STRING)
                columns.add(on);
            for (MIRObject attachment : on.getAttachments())
            {
                if (attachment instanceof MIRFeature)
                    conditions.add((MIRFeature) attachment);
            }
        }
        // Features from a join expression take precedence, so any string column names are then
        // ignored. join(right) alone reaches join with an empty column list.
        if (!conditions.isEmpty())
            return Transformations.join2((MIRDiModel) model, leftSource, rightSource, conditions, "Join");
        return Transformations.join((MIRDiModel) model, leftSource, rightSource, columns, "Join");
    }

}
