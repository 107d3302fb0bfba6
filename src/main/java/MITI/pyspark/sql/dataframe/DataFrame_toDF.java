/*
 * Models DataFrame toDF. When "cols" holds new column names, the output is built through
 * Transformations.toDF from them. When it holds none, the handler falls back to a copy named
 * "toDF" of the first attached data set.
 */
package MITI.pyspark.sql.dataframe;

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

public class DataFrame_toDF extends TransformationHandlerBase {
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {
		if(obj.getAttachments().isEmpty())
            return Collections.emptyList();
        MIRTransformationDataSet input = (MIRTransformationDataSet) obj.getAttachments().get(0);
		Sequence cols = (Sequence) SparkUtil.getArgument(arguments, "cols");
		// Both a missing "cols" argument and an empty sequence mean no new names, so the plain
		// copy is made.
		if (cols==null || 0==cols.getValueCount())
			return  Transformations.copyTransformation((MIRTransformationDataSet) obj.getAttachments().get(0), (MIRDiModel) model, "toDF");
		return Transformations.toDF(cols, input, (MIRDiModel) model,"toDF");
	}

}
