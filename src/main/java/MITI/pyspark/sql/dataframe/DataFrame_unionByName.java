/*
 * Handles a union-by-name call. The first data set comes from the called object and the second
 * from the first argument, and both are passed to Transformations.unionByName.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

/**
 * Handles the union by name between Data Frames.
 */
public class DataFrame_unionByName extends TransformationHandlerBase{
	/**
	 * Name of the transformation.
	 */
	protected String transformationName = null;
	
	public DataFrame_unionByName(){
		transformationName = "unionByName";
	}

	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		// If either data set is missing, the caller gets null here, not an empty list.
		if(atom.getAttachments().isEmpty() || operationArgs.isEmpty() || operationArgs.get(0).getAttachments().isEmpty()){
			return null;	
		}
		MIRTransformationDataSet DF1 = (MIRTransformationDataSet)atom.getAttachments().get(0);
		MIRTransformationDataSet DF2 = (MIRTransformationDataSet)operationArgs.get(0).getAttachments().get(0);
		
		
		return Transformations.unionByName(transformationName, DF1, DF2, (MIRDiModel)model);
	}	
}
