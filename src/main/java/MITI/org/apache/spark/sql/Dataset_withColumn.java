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
import java.util.LinkedList;
import java.util.List;

/** CommentVerb | Dataset_withColumn | withColumn | returns a new org.apache.spark.sql.DataFrame by adding a column or replacing the existing column that has the same name.| a new org.apache.spark.sql.DataFrame by adding a column or replacing the existing column that has the same name. */

public class Dataset_withColumn extends TransformationHandlerBase
{

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		// The loop does not stop at the first match, so if several attachments are classifiers,
		// the last one becomes the target.
		MIRClassifier target = null;
		for (Object target1 : baseObject.getAttachments())
		{
			if (target1 instanceof MIRClassifier)
				target = (MIRClassifier) target1;
		}
		// Without a classifier there is no data set to add the column to, so an empty list is
		// returned rather than null.
		if (target == null)
			return Collections.emptyList();
		String ColumnName = SparkUtil.getStringArgument(arguments, "colName");
		List<MIRObject> sources = new LinkedList<>();
		ExecutionAtom col = SparkUtil.getArgument(arguments, "col");
		// Stays empty, never null, when the column argument is missing or has no operation.
		String operation = "";
		if (col != null)
		{
			sources.addAll(col.getAttachments());
			if (col.getOperation() != null)
				operation = col.getOperation();
		}

		return Transformations.withColumn(target, ColumnName, operation, sources, (MIRDiModel) mir);
	}

}
