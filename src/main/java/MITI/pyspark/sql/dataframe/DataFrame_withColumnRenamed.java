/*
 * Handles withColumnRenamed by finding the input classifier and the old and new column names, then
 * leaving the rename to Transformations.withColumnRenamed.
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

import java.util.Collections;
import java.util.List;

/**
 * Handler for "withColumnRenamed" in Spark DataFrame.
 */
public class DataFrame_withColumnRenamed extends TransformationHandlerBase {

	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		MIRClassifier objIn = null;
		// The last classifier among the attachments is the one used.
		for(MIRObject o : atom.getAttachments()){
			if(o instanceof MIRClassifier){
				objIn = (MIRClassifier)o;
			}
		}
		
		// Unlike the withColumn handler, a missing input classifier ends the call here with an
		// empty list.
		if(objIn == null){
			return Collections.emptyList();
		}
		
		// The two names are read under the argument keys existing and new.
		String existingCol = SparkUtil.getStringArgument(operationArgs, "existing");
		String newName = SparkUtil.getStringArgument(operationArgs,"new");
		
		return Transformations.withColumnRenamed(objIn, existingCol, newName, (MIRDiModel)model);
	}
}
