/*
 * Adds a count column to the output of a groupBy aggregation. The inherited handle renames the
 * transformation to Count and, because fillAggColumns adds nothing, creates no other columns. This
 * handle then adds an int feature named count. It maps into that feature either the input's *
 * feature or every input feature not used in the grouping condition.
 */
package MITI.pyspark.sql.group;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles the count aggregation on GroupedData.
 */
public class GroupedData_count extends GroupedDataAggregate{
	public GroupedData_count(){
		super("Count");
	}
	
	@Override
	protected void fillAggColumns(List<String> columns, List<? extends ExecutionAtom> operationArgs) {
		// nao eh implementado pois nao ha aggs para count
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		List<MIRObject> outputDFList = super.handle(operationArgs, atom, model);	

		// This check repeats because this method reads the attachment itself after the inherited
		// call.
		if(atom.getAttachmentsCount() == 0){
			return outputDFList;				
		}

		MIRTransformationDataSet inputDF = (MIRTransformationDataSet)atom.getAttachments().get(0);
		// inputDF deve receber a caixa branca que gerou o dataframe

		MIRAggregationTransformation agt = inputDF.getOutputOfAggregationTransformation();
		MIRClassifierMap groupByTransformationMap = agt.getClassifierMaps().first(); 
		
		MIRTransformationDataSet dataSet = agt.getInputTransformationDataSet();
		MIRFeature countFeature = new MIRTransformationDataAttribute();
		countFeature.setName("count");
		
		countFeature.addType(SparkUtil.getType("int", model));
		
		// cria a feature na saida da transformação 
		inputDF.addFeature(countFeature);
		// The output data set must carry a SQL CONDITION feature. The sources of its incoming
		// feature map are the features the condition uses.
		MIRFeatureMap conditionFeatureMap = ((MIRCondition)inputDF.getFeature("SQL CONDITION")).getDestinationOfFeatureMap();

		List<MIRFeature> usedAggFeatures = new LinkedList<MIRFeature>();
		usedAggFeatures.addAll(conditionFeatureMap.getSourceFeatures());
		
		MIRFeatureMap newContentTransformationFeatureMap = new MIRFeatureMap();

		groupByTransformationMap.addFeatureMap(newContentTransformationFeatureMap);
		newContentTransformationFeatureMap.addDestinationFeature(countFeature);			

		MIRFeature starFeature = dataSet.getFeature("*");
		// When the input has a * feature, it is the only source of count.
		if (starFeature != null){
			MIRBridgeLib.addSourceFeature(newContentTransformationFeatureMap, starFeature);
		}
		else{
			// queremos conectar todas as features que nao estavam contidas na condicao da transformacao (logo:  nao estavam contidas no newContentTransformationFeatureMap)
			for(MIRFeature existing : dataSet.getFeatureByPosition() ){
				// For input features dept, name and salary with dept in the condition, count is
				// sourced from name and salary.
				if(usedAggFeatures.contains(existing))
					continue;
				MIRBridgeLib.addSourceFeature(newContentTransformationFeatureMap, existing);							
			}
		}
		return outputDFList;
	}
}
