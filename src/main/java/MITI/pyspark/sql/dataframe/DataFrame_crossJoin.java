/*
 * Models crossJoin as a join with an empty condition list under the name "crossJoin". The left
 * side is the target's first attachment and the right side is the first argument's first
 * attachment.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class DataFrame_crossJoin extends TransformationHandlerBase {
	private final String transformationName = "crossJoin";
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		// Both sides must exist as the first attachment and be transformation datasets, because
		// they are read without checks.
		MIRTransformationDataSet left_source = (MIRTransformationDataSet) target.getAttachments().get(0);
		MIRTransformationDataSet right_source = (MIRTransformationDataSet) sourceArguments.get(0).getAttachments().get(0);
		return Transformations.join((MIRDiModel) model, left_source, right_source, Collections.emptyList(), transformationName);
	}
}
