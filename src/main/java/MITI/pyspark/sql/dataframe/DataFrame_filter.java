/*
 * Models filter by resolving the input data set and the condition, then calling
 * Transformations.filter under the name "Filter". A string condition is passed as text, and a
 * column condition is passed as the features attached to it.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DataFrame_filter extends TransformationHandlerBase{

	private final String transformationName="Filter";

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {

		MIRClassifier actualInputSet = null; 

		for (MIRObject o: act_obj.getAttachments() ) {

			// There is no break, so the last attached data set is used, and null is passed on if
			// none is attached.
			if( o instanceof MIRTransformationDataSet) {
				actualInputSet = (MIRClassifier)o;
			}
		}		
		List<MIRFeature> mirClassifierAttributes =new LinkedList<>();

		String conditionArg=null;
		
		ExecutionAtom firstArg = args.get(0);
		// At least one argument is required. A first argument typed STRING (in any case) supplies
		// its text from "condition"; anything else leaves the text null and contributes only its
		// attached features.
		if(firstArg.getType()!=null&&"STRING".equalsIgnoreCase(firstArg.getType().getName())) {
			conditionArg=SparkUtil.getStringArgument(args,"condition");
		} else {
			for(MIRObject attachmentConditionArgs:firstArg.getAttachments() ){
				if(attachmentConditionArgs instanceof MIRFeature){
					MIRFeature attach=(MIRFeature) attachmentConditionArgs;
					mirClassifierAttributes.add(attach);
				}
			}  			
		}

		return Transformations.filter(model,actualInputSet,mirClassifierAttributes,conditionArg,transformationName);
	}  
}
