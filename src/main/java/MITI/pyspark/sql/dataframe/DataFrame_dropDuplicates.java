/*
 * Models dropDuplicates by passing the last attached classifier, which may be null, and the raw
 * "subset" argument to Transformations.dropDuplicates under the name held in transformationName.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrame_dropDuplicates extends TransformationHandlerBase {
	/**
	 * Subclasses reset this in their constructor to reuse the same handling under another
	 * transformation name, as DataFrame_dropna does.
	 */
	protected String transformationName="dropDuplicates";

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {
		MIRClassifier actualInputSet = null; 

		for (MIRObject o: act_obj.getAttachments() ) {

			if( o instanceof MIRClassifier) {
				actualInputSet = (MIRClassifier)o;
			}
		}

		ExecutionAtom argument = SparkUtil.getArgument(args, "subset");
		return Transformations.dropDuplicates(transformationName, actualInputSet, argument, (MIRDiModel)model);
	}

}
