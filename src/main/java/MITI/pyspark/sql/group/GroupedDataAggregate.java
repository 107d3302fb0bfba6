/*
 * Adds aggregation columns to the data set that a groupBy aggregation transformation outputs.
 * handle renames that transformation and gets column names from fillAggColumns. For each column it
 * adds an output feature, finds or creates the matching input feature, and links the two through
 * the transformation's first classifier map. Subclasses set the name and may override
 * fillAggColumns.
 */
package MITI.pyspark.sql.group;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

/**
 * Assists on creating aggregation transformations.
 */
public class GroupedDataAggregate extends TransformationHandlerBase {

	/**
	 * Name of the aggregation transformation.
	 */
	protected String transformationName;

	/**
	 * The name serves both as the transformation's name and as the prefix of every output column.
	 */
	public GroupedDataAggregate(String name){
		transformationName = name;
	}


	/**
	 * Fills the columns that will be aggregated.
	 * @param columns the output list of columns
	 * @param operationArgs arguments used on the transformation with pyspark
	 */
	protected void fillAggColumns(List<String> columns, List<? extends ExecutionAtom> operationArgs) {
		// pega as colunas que serão usadas na função de agregação
		Sequence colSet = (Sequence)SparkUtil.getArgument(operationArgs, "cols");
		// The cols argument must be a Sequence. Nested sequences are flattened one level, so cols
		// holding a and (b, c) yields a, b, c.
		for(ExecutionAtom aggAtom : colSet.getValues()){
			if(aggAtom instanceof Sequence){
				for(ExecutionAtom atomInGroup : ((Sequence) aggAtom).getValues()){
					columns.add(atomInGroup.getValue());
				}
			}else{
				columns.add(aggAtom.getValue());
			}
		}
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> operationArgs, ExecutionAtom atom, MIRModel model) {
		List<MIRObject> outputDFList = new LinkedList<MIRObject>();

		if(atom.getAttachmentsCount() == 0){
			return outputDFList;				
		}

		// The attached data set is expected to be the output of an aggregation transformation;
		// that transformation is what gets renamed and extended.
		MIRTransformationDataSet inputDF = (MIRTransformationDataSet)atom.getAttachments().get(0);
		if(inputDF == null){
			return outputDFList;
		}

		MIRAggregationTransformation agt = inputDF.getOutputOfAggregationTransformation();
		((MIRDiModel)model).removeTransformation(agt);
		// The transformation is removed before the rename and added back with
		// addTransformationUniqueName under the new name.
		agt.setName(transformationName);
		
		((MIRDiModel)model).addTransformationUniqueName(agt);

		List<String> colNames = new LinkedList<String>();
		fillAggColumns(colNames, operationArgs);
		
		MIRClassifierMap groupByTransformationMap = agt.getClassifierMaps().first(); 
		MIRTransformationDataSet dataSet = agt.getInputTransformationDataSet();
		for(String col : colNames){
			
			// cria a feature na saida da transformação 
			MIRFeature newFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), transformationName+"("+col+")", null);
			// For transformationName Sum and column price, the output data set gains a feature
			// named Sum(price).
			inputDF.addFeature(newFeature);
			
			MIRFeature sourceFeature = dataSet.getFeature(col);
			// A column not yet present on the input side is created there, so the feature map
			// always has a source.
			if(sourceFeature == null){
				sourceFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), col, null);
				dataSet.addFeature(sourceFeature);
			}

		
			MIRFeatureMap newContentTransformationFeatureMap = new MIRFeatureMap();

			newContentTransformationFeatureMap.addSourceFeature(sourceFeature);			
			newContentTransformationFeatureMap.addDestinationFeature(newFeature);
			groupByTransformationMap.addFeatureMap(newContentTransformationFeatureMap);

			SparkUtil.makeSourceFeature((MIRDiModel)model, sourceFeature);

		}

		outputDFList.add(inputDF);
		
		return outputDFList;
	}
}
