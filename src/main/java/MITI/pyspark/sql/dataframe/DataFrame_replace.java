/*
 * Models a DataFrame replace call as a copy of the input data set named "Replace". It then makes
 * sure every column named in the subset argument exists on the copy. When the value argument
 * carries a feature, that feature is mapped as a source of each subset column. The input comes
 * from the object's attachments, the value feature from the first attachment of "value", and the
 * subset names from either a sequence or a single value. Only the first object of the copy is
 * returned.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataFrame_replace extends TransformationHandlerBase {
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {
		MIRTransformationDataSet input = null;
		// When several attachments are data sets, the last one wins; if none is, input stays null
		// and is handed to the copy as is.
		for (MIRObject attachment : obj.getAttachments()) {
            if (attachment instanceof MIRTransformationDataSet) input =  (MIRTransformationDataSet) attachment;
        }

		//value feature is the same one from which subset classifier got feature map
		ExecutionAtom value = SparkUtil.getArgument(arguments, "value");
		MIRFeature valueFeature = null;
		if(value.getAttachmentsCount() != 0) {
			MIRObject attachment = value.getAttachments().get(0);
			if (attachment instanceof MIRFeature)
				valueFeature = (MIRFeature)attachment;
		}
		List<String> subsetFeatures = new LinkedList<>();
		ExecutionAtom subset = SparkUtil.getArgument(arguments, "subset");
        if (subset instanceof Sequence) {
	        for (ExecutionAtom exec : ((Sequence) subset).getValues())
	        	subsetFeatures.add(exec.getValue());
        } else {
            // A subset given as the literal "None" means no columns; any other single value is one
            // column name, e.g. subset="age" gives ["age"].
            if(!"None".equals(subset.getValue()))
            	subsetFeatures.add(subset.getValue());
        }

		List<MIRObject> out = Transformations.copyTransformation(input, (MIRDiModel) model, "Replace");
		if(out.isEmpty())
			return Collections.emptyList();

		//ensure all features from subset are in the output
		MIRTransformationDataSet output = (MIRTransformationDataSet) out.get(0);
		for(String feature: subsetFeatures) {
			if(output.getFeature(feature)==null) {
				MIRFeature result = SparkUtil.convert(model, new MIRTransformationDataAttribute(), feature, null);
				output.addFeature(result);
				// The position is set after adding, so it equals the new feature count: a data set
				// with 3 features puts the new one at position 4.
				result.setPosition((short)output.getFeatureCount());
				SparkUtil.makeSourceFeature((MIRDiModel) model, result);
			}
		}

		//create feature map to replace value
         if (valueFeature!=null && !"*".equals(valueFeature.getName())) {
			 MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(output, true);
			 MIRClassifier classifier = valueFeature.getClassifier();
			 // The value's classifier is added only once as a source of the output's classifier
			 // map, so repeated columns don't duplicate it.
			 if (!classifierMap.containsSourceClassifier(classifier))
				 classifierMap.addSourceClassifier(classifier);
			 for (String feature: subsetFeatures) {
				 MIRFeature dstFeature = output.getFeature(feature);
				 MIRFeatureMap features = dstFeature.getDestinationOfFeatureMap();
				 // A subset column without a feature map gets a new one with itself as
				 // destination, registered on the classifier map. An existing map is reused and
				 // gains the value feature only if it is absent.
				 if (features==null) {
					 features = new MIRFeatureMap();
					 features.addDestinationFeature(dstFeature);
					 classifierMap.addFeatureMap(features);
				 }
				 if (!features.containsSourceFeature(valueFeature)) {
					 features.addSourceFeature(valueFeature);
				 }
			 }
         }

		return Arrays.asList(output);
 	}

}
