/*
 * Models DataFrame sampleBy as a copy named "SampleBy" of the first attached data set. It then
 * marks the column given by "col" as a source feature on the output, first adding that column if
 * the copy lacks it.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class DataFrame_sampleBy extends TransformationHandlerBase {
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {
		if(obj.getAttachments().isEmpty())
			return Collections.emptyList();
		List<MIRObject> out = Transformations.copyTransformation((MIRTransformationDataSet) obj.getAttachments().get(0), (MIRDiModel) model, "SampleBy");
		// The first object of the copy is taken as the output data set.
		MIRTransformationDataSet output = (MIRTransformationDataSet) out.get(0);
		// add source feature for sampled column
		String colName = SparkUtil.getStringArgument(arguments, "col");
		MIRFeature col = output.getFeature(colName);
		// A column missing from the output is created and appended, so makeSourceFeature always
		// gets a feature to mark.
		if (col==null) {
			col = SparkUtil.convert(model,new MIRTransformationDataAttribute(), colName,null);
			output.addFeature(col);
		}
		SparkUtil.makeSourceFeature((MIRDiModel) model, col);
		return out;
	}

}
