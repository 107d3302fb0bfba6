/*
 * Records Dataset.union through Transformations.union over the first classifier attached to the
 * receiver and the first attached to the other argument. Dataset_unionAll changes only the label.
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

import java.util.Collections;
import java.util.List;

public class Dataset_union extends TransformationHandlerBase
{
    /**
     * Label passed to Transformations.union; the subclass constructor replaces it.
     */
    protected String transformationName = "Union";

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        MIRClassifier source = executionContext.getAttachmentsCount() != 0 ? (MIRClassifier) executionContext.getAttachments().get(0) : null;
        // The receiver's input must exist and have at least one feature, or nothing is returned.
        if (source == null || source.getFeatureCount() == 0)
            return Collections.emptyList();
        ExecutionAtom other = SparkUtil.getArgument(arguments, "other");
        // otherSource is null when the argument is missing or has no attachment. It is passed on
        // regardless, because only the receiver side is checked.
        MIRClassifier otherSource = other != null && other.getAttachmentsCount() != 0 ? (MIRClassifier) other.getAttachments().get(0) : null;
        return Transformations.union(transformationName, source, otherSource, (MIRDiModel) model);
    }

}
