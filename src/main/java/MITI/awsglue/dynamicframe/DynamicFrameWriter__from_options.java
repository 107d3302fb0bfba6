/*
 * Records an options-based write and picks the target from connection_options. A path entry makes
 * it a file write through Transformations.saveFile; without one, the url and dbtable entries make
 * it a table write through Transformations.saveTable. In either branch, the first dataset attached
 * to the frame is the only input when the frame has one.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DynamicFrameWriter__from_options extends TransformationHandlerBase {

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom trClass, MIRModel model){

        ExecutionAtom frame = SparkUtil.getArgument(arguments, "frame");

        MIRTransformationDataSet transformationDataSet = null;

        if (frame != null && frame.getAttachmentsCount() != 0) {
            transformationDataSet = (MIRTransformationDataSet)frame.getAttachments().get(0);
        }

        Sequence connection_options = (Sequence) SparkUtil.getArgument(arguments, "connection_options");


        String path = SparkUtil.getStringArgument(connection_options.getValues(), "path");

        // A present path takes precedence even if url and dbtable are also given. Each branch
        // builds its own list because saveFile takes MIRObject entries and saveTable takes
        // MIRClassifier entries.
        if (path != null){
            List<MIRObject> transformationDataSets = new LinkedList<>();

            // A missing dataset gives an empty input list rather than a null entry.
            if (transformationDataSet != null)
                transformationDataSets.add(transformationDataSet);

            return Transformations.saveFile("FILE", path, transformationDataSets, "from_options", (MIRDiModel) model);
        } else {
            String url = SparkUtil.getStringArgument(connection_options.getValues(), "url");
            String table_name = SparkUtil.getStringArgument(connection_options.getValues(), "dbtable");

            List<MITI.sdk.MIRClassifier> transformationDataSets = new LinkedList<>();

            if (transformationDataSet != null)
                transformationDataSets.add(transformationDataSet);

            return Transformations.saveTable("AWSGLUE", table_name, url, "from_options", transformationDataSets, (MIRDiModel) model, false);
        }
    }
}
