/*
 * Handles DataFrame.alias by copying the first attached transformation dataset as an "Alias"
 * transformation, then renaming the copied dataset to the "alias" argument. With no attachment, or
 * a source that has no features, nothing is produced.
 */
package MITI.pyspark.sql.dataframe;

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

public class DataFrame_alias  extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		if ( target.getAttachments().isEmpty() )
			return Collections.emptyList();
		
		MIRTransformationDataSet source = (MIRTransformationDataSet) target.getAttachments().get(0);
		// A dataset with zero features has no columns to carry, so an empty result is returned.
		if ( source.getFeatureCount() == 0 )
			return Collections.emptyList();
		
		List<MIRObject> attachments = Transformations.copyTransformation(source, (MIRDiModel) model, "Alias");
		MIRTransformationDataSet target_transformation_data_set = null;
		// Only the first transformation dataset in the copy is renamed. The whole copied list is
		// still returned.
		for(MIRObject o: attachments) {
			if ( o instanceof MIRTransformationDataSet ) {
				target_transformation_data_set = (MIRTransformationDataSet) o;
				break;
			}
		}
		
		target_transformation_data_set.setName( SparkUtil.getStringArgument(sourceArguments, "alias") );
		return attachments;
	}
}
