/*
 * Maps a DataFrame union call into the model. The first DataFrame's classifier comes from the
 * called object and an optional second one from the first argument. Both go to
 * Transformations.union under transformationName, which a subclass can change in its constructor.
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

/**
 * Handles the union between Data Frames.
 */
public class DataFrame_union extends TransformationHandlerBase{

	/**
	 * Name of the transformation.
	 */
	protected String transformationName = null;

	public DataFrame_union(){
		transformationName = "Union";
	}

	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {

		MIRClassifier inputDF = null;
		if(atom.getAttachmentsCount() != 0)
			inputDF =  (MIRClassifier)atom.getAttachments().get(0);
		// Nothing is produced without an input classifier or when it has no features. A missing
		// second DataFrame does not stop the call: DF2 stays null and is passed on as null.
		if(inputDF == null || inputDF.getFeatureCount() == 0)
			return Collections.emptyList();

		MIRClassifier DF2 = null;
		if(!operationArgs.isEmpty() && operationArgs.get(0) != null && operationArgs.get(0).getAttachmentsCount() != 0){
			DF2 = (MIRClassifier)operationArgs.get(0).getAttachments().get(0);
		}
		return Transformations.union(transformationName, inputDF, DF2,(MIRDiModel) model);
	}
}
