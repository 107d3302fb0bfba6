/*
 * Turns a DataFrame rollup call into a grouping transformation: column names are collected from
 * the "cols" argument and passed with the input data set to the shared groupBy builder. The
 * four-argument handle overrides the base entry point so that the objects groupBy yields replace
 * the result atom's attachments. A null or empty outcome leaves the result untouched.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

/**
 * DataFrame_rollup handles the PySpark dataFrame 'rollup' method as a grouping transformation.
 */
public class DataFrame_rollup extends TransformationHandlerBase {

	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model, ExecutionAtom result) {
		List<MIRObject> transformations = handle(arguments, obj, model);
		if(transformations == null || transformations.isEmpty())
			return result;
		result.clearAttachments();
		for(MIRObject t : transformations)
			result.addAttachment(t);
		return result;
	}

	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom dataframeAtom, MIRModel model) {
		MIRDiModel diModel = (MIRDiModel) model;

        MIRClassifier classifier = null;
        for (MIRObject attachment : dataframeAtom.getAttachments()) {
            // The last data-set attachment is taken; without one, classifier stays null.
            if (attachment instanceof MIRTransformationDataSet) classifier = (MIRClassifier) attachment;
        }

        List<String> listOfColumns = new LinkedList<>();
        ExecutionAtom arg = SparkUtil.getArgument(arguments, "cols");
		// If "cols" is not a Sequence, the column list stays empty.
		if( arg instanceof Sequence) {
		    for (ExecutionAtom argValue : ((Sequence) arg).getValues()) {
			    // Three item forms are accepted. A Column contributes its atom name and a str its
			    // literal value. In a nested List, string items count by value and Column items by
			    // the name of their first attached feature. Other items are ignored.
			    if(argValue.getOriginalType().equalsIgnoreCase("pyspark.sql.column.Column")) {
				    listOfColumns.add(argValue.getName());
			    } else if (argValue.getOriginalType().equalsIgnoreCase("str")) {
				    listOfColumns.add(argValue.getValue());
			    } else if(argValue instanceof Sequence && argValue.getOriginalType().equalsIgnoreCase("List")) {
                    for( ExecutionAtom listItem : ((Sequence) argValue).getValues()) {
                        if(listItem.getType() == ExecutionAtomType.STRING) {
                            listOfColumns.add(listItem.getValue());
                        } else if(listItem.getOriginalType().equalsIgnoreCase("pyspark.sql.column.Column")) {
                            listOfColumns.add(((MIRFeature) listItem.getAttachments().get(0)).getName());
                        }
                    }
                }
            }
		}

		return Transformations.groupBy(classifier, listOfColumns, diModel);
	}

}
