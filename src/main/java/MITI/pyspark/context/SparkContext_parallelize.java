package MITI.pyspark.context;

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

/**
 * CommentVerb | SparkContext_parallelize | in | A Spark context contains the connection to a Spark cluster and can be used to create an <code>RDD</code> and broadcast variables.
 * The data set attached to argument "c" is copied into a new "parallelize" transformation.
 */

public class SparkContext_parallelize extends TransformationHandlerBase
{

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		// Only the first attachment of argument "c" is copied, and it must be a
		// MIRTransformationDataSet.
		ExecutionAtom t = SparkUtil.getArgument(arguments, "c");
		// Nothing to copy gives an empty list.
		if (t.getAttachmentsCount() == 0)
			return Collections.emptyList();
		// The copy is labelled "parallelize".
		return Transformations.copyTransformation((MIRTransformationDataSet) t.getAttachments().get(0), (MIRDiModel) mir, "parallelize");
	}

}
