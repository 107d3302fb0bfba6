/*
 * Reads the aggregations named in an agg call into an ordered map and hands that map to
 * Transformations.agg. The map goes along with the aggregation transformation that produced the
 * grouped data set. Keys are MITI.util.Pair (column, function) and values are optional. The
 * analyzer's own Pair atoms are only read from the arguments.
 */
package MITI.pyspark.sql.group;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles aggregate functions over GroupedData.
 */
public class GroupedData_agg extends TransformationHandlerBase{

	/**
	 * LinkedHashMap keeps argument order. A repeated key keeps its first position but takes the
	 * later value.
	 */
	protected Map<Pair<String, String>, String> getAggColumns(List<? extends ExecutionAtom> operationArgs){
		Map<Pair<String, String>, String> aggregation = new LinkedHashMap<Pair<String, String>, String>();
		// pega as colunas que serão usadas na função de agregação
		Sequence colSet = (Sequence)SparkUtil.getArgument(operationArgs, "exprs");
		// The exprs argument must be a Sequence. Each element is either a nested sequence or a
		// single column atom.
		for(ExecutionAtom aggAtom : colSet.getValues()){

			if(aggAtom instanceof Sequence){
				for(ExecutionAtom pairAtom : ((Sequence) aggAtom).getValues()){
					if(pairAtom instanceof MITI.code.analyzer.Pair){
						MITI.code.analyzer.Pair pair = (MITI.code.analyzer.Pair)pairAtom;
						// In a pair atom, the right side gives the column and the left side gives
						// the function. No value is stored.
						String newFeatureName = pair.getRight().getValue();
						String function = pair.getLeft().getValue();
						aggregation.put(new Pair<String, String>(newFeatureName, function), null);
					}else{
						// Other nested atoms count only if they have an attachment: the atom's
						// name is the column and the first attachment's name is the function.
						if(pairAtom.getAttachmentsCount() == 0)
							continue;
						String feature = pairAtom.getName(); 
						String function = pairAtom.getAttachments().get(0).getName(); 
						aggregation.put(new Pair<String, String>(feature, function), null);
					}
				}
			}else{
				String feature = aggAtom.getName();
				if(aggAtom.getAttachmentsCount() == 0 || aggAtom.getAttachments().get(0)==null)
					continue;
				MIRObject obj = aggAtom.getAttachments().get(0);
				if(obj instanceof MIRFeature){
					MIRFeature function = (MIRFeature)obj;
					String functionName = function.getName();
					String value = aggAtom.getValue();
					// A function feature with no parent is deleted once its name and the atom's
					// value have been read, because the map keeps only the text.
					if(function.getParent() == null){
						function.delete();
					}
					aggregation.put(new Pair<String, String>(feature, functionName), value);
				}
			}
		}
		return aggregation;
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		// The map is built before the input check, so parentless function features are deleted
		// even when no data set is attached.
		Map<Pair<String, String>, String> aggregation = getAggColumns(operationArgs);

		MIRTransformationDataSet inputDF = null;
		if(atom.getAttachmentsCount() != 0)
			inputDF = (MIRTransformationDataSet)atom.getAttachments().get(0);
		if(inputDF == null){
			return Collections.emptyList();
		}

		return Transformations.agg(inputDF.getOutputOfAggregationTransformation(), aggregation, (MIRDiModel)model);
	}	
}
