/*
 * Maps count() onto the shared count builder, using the last MIRClassifier attached to the target.
 * A missing classifier, or one with zero features, yields an empty result.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class DataFrame_count  extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		MIRClassifier ds = null;
		for(MIRObject o : target.getAttachments()) {
			if ( o instanceof MIRClassifier )
				ds = (MIRClassifier) o;
		}
		// Without features there is nothing to count, so the builder is not called.
		if ( ds == null || ds.getFeatureCount() == 0)
			return Collections.emptyList();
		return Transformations.count(ds, (MIRDiModel) model);
	}
}
