/*
 * Builds a join, labelled "Join", between the data sets of the "frame1" and "frame2" arguments,
 * keyed by the atoms of "keys1". Each frame is resolved the same way, from its first attachment,
 * and the shared join helper creates the model objects.
 */
package MITI.awsglue.transforms.field_transforms;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

public class Join_apply extends TransformationHandlerBase {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom usefulArg, MIRModel model) {
		ExecutionAtom frame1 = SparkUtil.getArgument(args, "frame1");
		MIRTransformationDataSet dataset1 = null;
		if (frame1 != null && frame1.getAttachmentsCount() != 0) {
			dataset1 = (MIRTransformationDataSet) frame1.getAttachments().get(0);
		}
		
		ExecutionAtom frame2 = SparkUtil.getArgument(args, "frame2");
		MIRTransformationDataSet dataset2 = null;
		if (frame2 != null && frame2.getAttachmentsCount() != 0) {
			dataset2 = (MIRTransformationDataSet) frame2.getAttachments().get(0);
		}
		
		ExecutionAtom keys1 = SparkUtil.getArgument(args, "keys1");
		// A Sequence contributes its elements, so ("id", "ts") yields two keys, while any other
		// atom is wrapped as a one-element immutable list. A missing keys1 makes List.of throw
		// NullPointerException.
		List<ExecutionAtom> keys = keys1 instanceof Sequence ? ((Sequence)keys1).getValues() : List.of(keys1);

		return Transformations.join((MIRDiModel)model,dataset1,dataset2, keys, "Join");
	}
}
