/*
 * Turns an RDD toDF call into model objects, using the transformation dataset that is the target's
 * first attachment. When the "cols" argument holds no values, the dataset is copied as a "toDF"
 * transformation. Otherwise the listed columns drive a toDF mapping. With no attachment, nothing
 * is produced.
 */
package MITI.pyspark.rdd;

import MITI.bridges.spark.Import.SparkUtil;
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

public class RDD_toDF  extends TransformationHandlerBase{

	@SuppressWarnings("unchecked")
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target,
			MIRModel model) {
		if ( target.getAttachments().isEmpty() )
			return Collections.emptyList();
		// Any later attachments are ignored, and the cast assumes the first one is a
		// transformation dataset.
		MIRTransformationDataSet source = (MIRTransformationDataSet) target.getAttachments().get(0);
		Sequence cols = (Sequence) SparkUtil.getArgument(sourceArguments, "cols");
		if ( cols.getValues().isEmpty() )
			return Transformations.copyTransformation(source, (MIRDiModel) model, "toDF");
		return Transformations.toDF(cols, source, (MIRDiModel) model, "toDF");
	}
}
