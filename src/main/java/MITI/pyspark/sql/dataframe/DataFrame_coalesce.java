/*
 * Treats coalesce as a plain copy of the first attached transformation dataset, labelled
 * "Coalesce". Columns pass through unchanged, and an empty attachment list yields nothing.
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

public class DataFrame_coalesce  extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		if ( target.getAttachments().isEmpty() )
			return Collections.emptyList();
		return Transformations.copyTransformation((MIRTransformationDataSet) target.getAttachments().get(0), (MIRDiModel) model, "Coalesce");
	}
}
