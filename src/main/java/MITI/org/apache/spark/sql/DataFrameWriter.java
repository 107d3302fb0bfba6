/*
 * Shared base for DataFrame write handlers. It saves the written object's attachments to the file
 * named by the "path" argument.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public abstract class DataFrameWriter extends TransformationHandlerBase {

	/**
	 * This five-argument overload does not override the base handle; subclasses call it with their
	 * own type and name.
	 */
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model, final String type, final String transformationName) {
		final String path = SparkUtil.getStringArgument(parameterValues, "path");
		return Transformations.saveFile(type, path, object.getAttachments(), transformationName, (MIRDiModel) model);

	}
}
