/*
 * Models drop by finding the input classifier on the DataFrame atom and passing it, with the
 * "cols" argument, to Transformations.drop; with no classifier attached it returns an empty list.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class DataFrame_drop extends TransformationHandlerBase {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {

		MIRClassifier actualInputSet = null; 

		// There is no break, so the last attached classifier is the one used.
		for (MIRObject o: act_obj.getAttachments() ) {

			if( o instanceof MIRClassifier) {
				actualInputSet = (MIRClassifier)o;
			}
		}

		if (actualInputSet==null) {
			return Collections.emptyList();
		}

		return Transformations.drop(actualInputSet, (Sequence)SparkUtil.getArgument(args, "cols"), (MIRDiModel)model);
	}

}
