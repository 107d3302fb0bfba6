package MITI.awsglue.transforms.apply_mapping;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

/**
 * Models an ApplyMapping call as one expression transformation whose output data set gets one
 * field per mapping tuple, fed from the frame's data set.
 */
public class ApplyMapping_apply extends TransformationHandlerBase {

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom usefulArg, MIRModel model) {
    MIRDiModel diModel = (MIRDiModel) model;
    ExecutionAtom frame = SparkUtil.getArgument(args, "frame");
    MIRClassifier dataset = null;
    // Every attachment is scanned and the last MIRTransformationDataSet wins; a null frame gives
    // an empty loop.
    for (MIRObject obj : frame == null ? new LinkedList<MIRObject>() : frame.getAttachments()) {
      if (obj instanceof MIRTransformationDataSet) {
        dataset = (MIRClassifier) obj;
      }
    }
    // Without a source data set nothing is added to the model and an empty result is returned.
    if (dataset == null) {
      return new LinkedList<MIRObject>();
    }

    MIRExpressionTransformation mirTransformation = new MIRExpressionTransformation();
    mirTransformation.setName("ApplyMapping");

    //we have to add transformation to the model to make it "ready".
    diModel.addTransformationUniqueName(mirTransformation);
    //we need an input transformation data set so we create it using the provided argument.
    MIRTransformationDataSet input = SparkUtil.convert(model, dataset, MIRTransformationDataSet.class);
    //we create an output transformation data set.
    MIRTransformationDataSet output = new MIRTransformationDataSet();
    // The output keeps the source data set's name.
    output.setName(dataset.getName());

    //Connect the input data set of the transformation to its output data set.
    MIRClassifierMap cls = SparkUtil.connectClassifiers(input, output);
    //We add the classifier map to the transformation.
    mirTransformation.addClassifierMap(cls);

    //We connect the input classifier to the transformation.
    mirTransformation.addInputTransformationDataSet(input);
    //We connect the output classifier to the transformation.
    mirTransformation.addOutputTransformationDataSet(output);

    //We connect this data set to the main dataset that comes from the frame argument.
    diModel.addClassifierMap(SparkUtil.connectClassifiers(dataset, input));

    // Each mapping must be a Sequence of (source name, source type, target name, target type);
    // other entries are skipped.
    for (ExecutionAtom mappingElement : ((Sequence) SparkUtil.getArgument(args, "mappings")).getValues()) {
      if (mappingElement instanceof Sequence) {
        List<ExecutionAtom> mapping = ((Sequence) mappingElement).getValues();

        // Quotes are stripped, so "\"id\"" becomes id; a tuple with fewer than four elements
        // throws IndexOutOfBoundsException.
        String sourceFieldName = mapping.get(0).getValue().replaceAll("\"", "");
        String sourceType = mapping.get(1).getValue().replaceAll("\"", "");
        String targetFieldName = mapping.get(2).getValue().replaceAll("\"", "");
        String targetType = mapping.get(3).getValue().replaceAll("\"", "");

        //First we need a target field.
        MIRFeature dCol = SparkUtil.convert(diModel, new MIRTransformationDataAttribute(), targetFieldName, targetType);
        //The output needs to get the field since this data set is "reduced".
        output.addFeature(dCol);

        //Navigate to the field from the original data set to have it at hand.
        MIRFeature sCol = input.getFeature(sourceFieldName);
        //We have a problem with the source column if it doesn't exist.
        if (sCol == null) {
          //We need the source field to exist.
          sCol = SparkUtil.convert(diModel, new MIRTransformationDataAttribute(), sourceFieldName, sourceType);
          //We add it to the data set.
          input.addFeature(sCol);
          //We connect it to the model anyway.
          SparkUtil.makeSourceFeature(diModel, sCol);
        }
        //We create the feature map.
        MIRFeatureMap map = new MIRFeatureMap();
        //We connect the col.
        map.addSourceFeature(sCol);
        // One feature map per tuple is added to cls, giving lineage from an input field to an
        // output field.
        map.addDestinationFeature(dCol);
        //We add the map to the classifier map.
        cls.addFeatureMap(map);
      }
    }


    // Only the output data set is returned, so it becomes the result of the call.
    List<MIRObject> rez = new LinkedList<MIRObject>();
    rez.add(output);
    return rez;
  }
}
