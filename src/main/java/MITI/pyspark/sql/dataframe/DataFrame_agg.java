/*
 * Maps DataFrame.agg onto the shared aggregation builder. It picks the source dataset from the
 * target's attachments and reads the column-to-function map with GroupedData_agg's getAggColumns.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.pyspark.sql.group.GroupedData_agg;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

public class DataFrame_agg extends GroupedData_agg {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		MIRClassifier source = null;
		List<MIRObject> objs = target.getAttachments();
		// If several transformation datasets are attached, the last one wins. With none, source
		// stays null and is passed on as null.
		for(MIRObject o : objs) {
			if ( o instanceof MIRTransformationDataSet )
				source = (MIRClassifier) o;
		}
		java.util.Map<MITI.util.Pair<String, String>, String> agg_cols = getAggColumns(sourceArguments);
		return Transformations.agg(source, agg_cols, (MIRDiModel) model);
	}
}
