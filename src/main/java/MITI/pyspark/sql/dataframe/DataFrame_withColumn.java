/*
 * Handles a withColumn call. It finds the input classifier, reads the new column's name, and takes
 * the col argument's attachments and operation text, then passes all of them to
 * Transformations.withColumn.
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

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for "withColumn" in Spark DataFrame.
 */
public class DataFrame_withColumn extends TransformationHandlerBase {

	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		MIRClassifier objIn = null;
		// When several attachments are classifiers, the last one wins. When none is, objIn stays
		// null and is still passed on.
		for(MIRObject o : atom.getAttachments()){
			if(o instanceof MIRClassifier){
				objIn = (MIRClassifier)o;
			}
		}


		String colName = SparkUtil.getStringArgument(operationArgs, "colName");

		List<MIRObject> attachments = new LinkedList<MIRObject>();
		ExecutionAtom attachmentArg = SparkUtil.getArgument(operationArgs, "col");
		// The operation stays empty when there is no col argument or when that argument carries no
		// operation.
		String operation = "";
		if(attachmentArg!=null){
			attachments.addAll(attachmentArg.getAttachments());
			if(attachmentArg.getOperation()!=null){
				operation = attachmentArg.getOperation();			
			}
		}

		return Transformations.withColumn(objIn, colName, operation, attachments, (MIRDiModel) model);
	}
}
