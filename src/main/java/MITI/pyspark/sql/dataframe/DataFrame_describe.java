/*
 * Models describe as an aggregation transformation from a copy of the input data set to a new
 * output set. The copy is linked to the original classifier by a classifier map held by the model,
 * and to the output by a map held by the transformation. For each chosen column, or for every
 * feature of the copy when "cols" is empty, one feature map ties the original column to its copy
 * and another ties the copy to a same-named output column. A "summary" column is then added, and
 * the output set is returned alone.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRAggregationTransformation;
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
import java.util.List;

/**
 * 
 * Takes a list of column names and returns summary statistics for those columns.
 * it takes optional parameter cols which is a list of column names.If cols parameter is not provided then the summary statistics are returned for all columns.
 *
 */


public class DataFrame_describe extends TransformationHandlerBase {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {
		
		//get the input dataset
		MIRClassifier inputClassifier = null;
		// There is no break, so the last attached data set is the one used.
		for(MIRObject o: act_obj.getAttachments()) {	
			if(o instanceof MIRTransformationDataSet) {		
				inputClassifier = (MIRClassifier)o;
			}
		}

		// The copy, not the original, becomes the transformation's input, so the original stays
		// outside the transformation and is reached only through inputMap.
		MIRTransformationDataSet inSet = SparkUtil.convert(model, inputClassifier, MIRTransformationDataSet.class);
		inSet.setName("Describe_Input");
		
		MIRTransformationDataSet outSet = new MIRTransformationDataSet();
		outSet.setName("Describe_Out");
		
		MIRAggregationTransformation transformation = new MIRAggregationTransformation();
		transformation.setName("Describe");
		
		transformation.addInputTransformationDataSet(inSet);
		transformation.addOutputTransformationDataSet(outSet);
		
		((MIRDiModel) model).addTransformationUniqueName(transformation);
		
		MIRClassifierMap inputMap = SparkUtil.connectClassifiers(inputClassifier, inSet);
		((MIRDiModel) model).addClassifierMap(inputMap);
		
		MIRClassifierMap describeMap = SparkUtil.connectClassifiers(inSet, outSet);
		transformation.addClassifierMap(describeMap);
		
		// columns of the summary dataset:
		// summary, < list of cols > 

		Sequence colList = (Sequence)SparkUtil.getArgument(args, "cols");
		
		if(colList.getValueCount() != 0) {
			
			for(ExecutionAtom val: colList.getValues()) {

				MIRFeatureMap fm = new MIRFeatureMap();
				describeMap.addFeatureMap(fm);

				
				//add the features to the dataset set
				String att_name = val.getValue();
				MIRFeature _feature = inSet.getFeature(att_name);
				// A named column missing from the copy is created, added to the copy and
				// registered as a source feature of the model.
				if(_feature == null) {
					_feature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), att_name, null);
						
					inSet.addFeature(_feature);
					
					SparkUtil.makeSourceFeature((MIRDiModel) model, _feature);
				}
				
				// A map that already feeds this copy feature is reused, so no second incoming map
				// is created for it from inputMap.
				MIRFeatureMap fmSource = _feature.getDestinationOfFeatureMap();

				if(fmSource == null) {
					fmSource = new MIRFeatureMap();
					inputMap.addFeatureMap(fmSource);
					fmSource.addDestinationFeature(_feature);
				}
				
				// The original column is found by name, so the copy and the original must use the
				// same column names.
				MIRFeature feat = inputClassifier.getFeature(att_name);
				
				MIRBridgeLib.addSourceFeature(fmSource, feat);
							
				
				MIRFeature out_feat = SparkUtil.convert(model, new MIRTransformationDataAttribute(), att_name, null);						
				
				outSet.addFeature(out_feat);
				
				MIRBridgeLib.addSourceFeature(fm, _feature);
				fm.addDestinationFeature(out_feat);
				
			}
			
		} else { // cols is not specified, take all the features of the input set
			
			// Each copy feature gets the same two maps as in the branch above, but no copy
			// features are created here since they all exist already.
			for(MIRFeature feat: inSet.getFeatures()) {
				
				MIRFeatureMap fmSource = feat.getDestinationOfFeatureMap();

				if(fmSource == null) {
					fmSource = new MIRFeatureMap();
					inputMap.addFeatureMap(fmSource);
					fmSource.addDestinationFeature(feat);
				}
				
				MIRBridgeLib.addSourceFeature(fmSource, inputClassifier.getFeature(feat.getName()));
				
				MIRFeatureMap fm = new MIRFeatureMap();
				
				describeMap.addFeatureMap(fm);
				
				MIRTransformationDataAttribute out_feat = 
				(MIRTransformationDataAttribute) SparkUtil.convert(model, new MIRTransformationDataAttribute(), feat.getName(), null);
				
				outSet.addFeature(out_feat);
				
				MIRBridgeLib.addSourceFeature(fm, feat);
				
				fm.addDestinationFeature(out_feat);
			}
		}
		
		//add an additional attribute (summary) to outSet
		MIRTransformationDataAttribute outSetSummary = new MIRTransformationDataAttribute();
		
		// The summary column has an undefined base type and is given position 1 explicitly, even
		// though the per-column outputs were added before it.
		outSetSummary.setName("summary");
		
		outSetSummary.addType(MIRTypeLib.getUndefinedBaseType(model));
		
		outSetSummary.setPosition((short)1);
		
		outSet.addFeature(outSetSummary);

		
		return Arrays.asList(outSet);	
	}
}
