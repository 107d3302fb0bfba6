package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Arrays;
import java.util.List;

/**
 * Handler for transformations that receive an additional DataFrame parameter and create a new DataFrame.
 */
public abstract class DataFrame_twoInputDF2OutputDF extends TransformationHandlerBase{
	/**
	 * Name of the transformation.
	 */
	protected String transformationName = null;
	
	/**
	 * Handles a transformation that receives two DataFrame inputs and returns a new one.
	 * The new transformation (present in the output of the handle function) has two inputs
	 * (the first DataFrame inputing the transformation and the second DataFrame provided as a
	 * parameter) and one output DataFrame. The map between the second DataFrame and the output
	 * DataFrame is not added to the transformation.
	 * Uses the name of {@link #transformationName}.
	 * The transformation operation is not provided at this time.
	 */
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		// Callers must supply an atom and a first argument that each carry a
		// MIRTransformationDataSet as their first attachment: the atom's is the left DataFrame,
		// the argument's the right one.
		MIRTransformationDataSet inputDF = (MIRTransformationDataSet) atom.getAttachments().get(0);
		MIRTransformationDataSet inputDF2 = (MIRTransformationDataSet) operationArgs.get(0).getAttachments().get(0);
		
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName(transformationName);
		((MIRDiModel)model).addTransformationUniqueName(transformation);
		
		// The output is built from the first input only; with transformationName "Join" it is
		// named "Join_Out".
		MIRTransformationDataSet newOutputDF = SparkUtil.convert(model, inputDF, MIRTransformationDataSet.class);
		newOutputDF.setName(transformationName+"_Out");
		transformation.addOutputTransformationDataSet(newOutputDF);
		
		MIRTransformationDataSet newInputDF = SparkUtil.convert(model, inputDF, MIRTransformationDataSet.class);
		newInputDF.setName(transformationName+"_Input_1");
		transformation.addInputTransformationDataSet(newInputDF);
		((MIRDiModel)model).addClassifierMap(SparkUtil.connectClassifiers(inputDF, newInputDF));
		
		// This map is made while newInputDF still holds input 1, since the variable is reused for
		// input 2 below.
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(newInputDF, newOutputDF);
		
		newInputDF = SparkUtil.convert(model, inputDF2, MIRTransformationDataSet.class);
		newInputDF.setName(transformationName+"_Input_2");
		transformation.addInputTransformationDataSet(newInputDF);
		((MIRDiModel)model).addClassifierMap(SparkUtil.connectClassifiers(inputDF2, newInputDF));
		SparkUtil.connectClassifiers(newInputDF, newOutputDF);
		// Only the input-1 to output map is attached to the transformation, as the class contract
		// states.
		transformation.addClassifierMap(classifierMap);
		return Arrays.asList(newOutputDF);
	}
}
