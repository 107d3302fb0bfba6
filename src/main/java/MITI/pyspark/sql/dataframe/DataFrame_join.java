package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*
 * 
 * Joins with another DataFrame on the columns given by the "on" argument.

	The inputs are the two datasets, in order 
	
	- left is the act_obj (the dataset is obtained from its classifier)
	- right is the first argument (again the dataset is obtained from the classifier)

*/
public class DataFrame_join extends TransformationHandlerBase {
	final private String transformationName="Join";
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {
		// The left input is the first attachment of act_obj, and the right input is the first
		// attachment of the first argument. If either is missing or has no features, no join is
		// built.
		MIRClassifier actualInputSet = act_obj.getAttachmentsCount() > 0 ? (MIRClassifier) act_obj.getAttachments().get(0):null;
		ExecutionAtom otherInputExecutionAtom = args.get(0);
		MIRClassifier otherInputSet = otherInputExecutionAtom.getAttachmentsCount() > 0 ? (MIRClassifier) otherInputExecutionAtom.getAttachments().get(0):null;
		if(actualInputSet ==null||actualInputSet.getFeatureCount()==0||otherInputSet==null||otherInputSet.getFeatureCount()==0){
			return Collections.emptyList();
		}
		ExecutionAtom argument = SparkUtil.getArgument(args, "on");
		List<ExecutionAtom> columnList = new LinkedList<>();

		// on may be a sequence of columns or a valueless atom whose attached objects' names become
		// the columns. It may also be a single value used as the only column, so join(other, "id")
		// gives the one column "id".
		if(argument instanceof Sequence){
			columnList = ((Sequence) argument).getValues();
		} else if(argument.getValue() == null) {
			for(MIRObject column : argument.getAttachments()){
				ExecutionAtom columnAtom = new ExecutionAtom(column.getName());
				columnAtom.setValue(column.getName());
				columnList.add(columnAtom);
			}
		} else {
			columnList.add(argument);
		}
		return Transformations.join((MIRDiModel)model,actualInputSet,otherInputSet,columnList, transformationName);
	}
}
