/*
 * Models choice resolution as an expression transformation named ResolveChoice that follows the
 * frame's attached dataset. Two copies of that dataset are made. The intermediate copy is linked
 * from it through a classifier map held by the model, and the output copy is linked from the
 * intermediate one through a map held by the transformation. Text specs are parsed into name and
 * type pairs, names absent from the output are added to the intermediate dataset as source
 * columns, and only the output dataset is returned.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DynamicFrame_resolveChoice extends TransformationHandlerBase {

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom trClass, MIRModel model){
        MIRDiModel diModel = (MIRDiModel)model;
        ExecutionAtom dataFrame = SparkUtil.getArgument(arguments, "frame");

        MIRTransformationDataSet targetDataSet = null;

        if (dataFrame != null && dataFrame.getAttachmentsCount() != 0) {
            targetDataSet = (MIRTransformationDataSet)dataFrame.getAttachments().get(0);
        }

        // Without an attached dataset there is nothing to connect, so no transformation is created
        // and an empty list is returned.
        if (targetDataSet == null)
            return Collections.emptyList();

        MIRExpressionTransformation tr = new MIRExpressionTransformation();
        tr.setName("ResolveChoice");
        diModel.addTransformationUniqueName(tr);

        MIRTransformationDataSet intermediateDS = SparkUtil.convert(model, targetDataSet, MIRTransformationDataSet.class);
        MIRTransformationDataSet sourceDataSet = SparkUtil.convert(model, targetDataSet, MIRTransformationDataSet.class);

        MIRClassifierMap transformationIntermediateConnector = SparkUtil.connectClassifiers(targetDataSet, intermediateDS);
        diModel.addClassifierMap(transformationIntermediateConnector);

        MIRClassifierMap intermediateSourceConnector = SparkUtil.connectClassifiers(intermediateDS, sourceDataSet);
        tr.addClassifierMap(intermediateSourceConnector);

        tr.addInputTransformationDataSet(intermediateDS);
        tr.addOutputTransformationDataSet(sourceDataSet);

        List<String[]> typeSpecs = new LinkedList<>();

        ExecutionAtom spec =   SparkUtil.getArgument(arguments, "specs");

        // Specs given as a sequence are not parsed, so typeSpecs stays empty and no columns are
        // added.
        if (!(spec instanceof Sequence)) {
            String stringSpecs = SparkUtil.getStringArgument(arguments, "specs");

            if (stringSpecs.startsWith("(")){
                // walk over each "(name, type)" pair in the specs text
                int from = 0;
                int pos1;
                int pos2;
                // Each pass finds the next open parenthesis at or after from and the first close
                // parenthesis after it. For example, ("a", "cast:int"), ("b", "x") yields the
                // pairs a with int and b with string.
                while ((pos1 = stringSpecs.indexOf("(", from)) >= 0 && (pos2 = stringSpecs.indexOf(")", pos1)) > 0){
                    from = pos2;
                    String pair = stringSpecs.substring(pos1+1, pos2);

                    String[] pairValues = pair.split(",");
                    String name = pairValues[0].replaceAll("\"","").replaceAll("'", "");
                    String type = pairValues[1].replaceAll("\"","").replaceAll("'", "");

                    // Only the part after the colon is kept as the type; a type with no colon
                    // defaults to string.
                    if (type.contains(":"))
                        type = type.split(":")[1];
                    else
                        type = "string";

                    typeSpecs.add(new String[]{name, type});
                }

            } else if (!stringSpecs.equals("None"))
                typeSpecs.add(new String[]{stringSpecs, "string"});
        }

        for (String pair[]: typeSpecs){
            String name = pair[0];
            String type = pair[1];
            // Names already present on the output dataset are skipped, so an existing name adds
            // nothing.
            MIRFeature intermediateColumn = sourceDataSet.getFeature(name);
            if (intermediateColumn == null) {
                MIRFeature sourceColumn = SparkUtil.convert(diModel, new MITI.sdk.MIRTransformationDataAttribute(), name, type);
                intermediateDS.addFeature(sourceColumn);
                SparkUtil.makeSourceFeature(diModel, sourceColumn);
            }
        }

        List<MIRObject> outputDataSets = new LinkedList<>();
        outputDataSets.add(sourceDataSet);

        return outputDataSets;
    }
}
