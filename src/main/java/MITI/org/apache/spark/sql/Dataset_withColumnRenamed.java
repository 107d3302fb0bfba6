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

/** CommentVerb | Dataset_withColumnRenamed | alias | Returns a new org.apache.spark.sql.DataFrame with the specified column renamed. This is a no-op if schema doesn't contain existingName.| a new org.apache.spark.sql.DataFrame with the specified column renamed. */

public class Dataset_withColumnRenamed extends TransformationHandlerBase
{

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		MIRClassifier target = null;
		// The last classifier attachment wins because the loop does not stop at the first match.
		for (Object target1 : baseObject.getAttachments())
		{
			if (target1 instanceof MIRClassifier)
				target = (MIRClassifier) target1;
		}
		// No classifier means nothing to rename in, so an empty list is returned.
		if (target == null)
			return Collections.emptyList();
		// Either name is null if its argument is absent, and it is passed on unchecked.
		String aliasname = SparkUtil.getStringArgument(arguments,"existingName");
		String newalias = SparkUtil.getStringArgument(arguments, "newName");

		return Transformations.withColumnRenamed(target, aliasname, newalias, (MIRDiModel) mir);
	}

}
