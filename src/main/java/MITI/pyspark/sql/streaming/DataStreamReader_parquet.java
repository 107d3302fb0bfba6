/*
 * Records a streaming parquet read as a PARQUET load of the paths tagged LoadParquet. A load is
 * made only when the call's first attachment is a connection data set, used as the schema. No
 * attachment, or a first attachment of another classifier kind, gives an empty list, so no load is
 * made without a schema.
 */
package MITI.pyspark.sql.streaming;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class DataStreamReader_parquet extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      List<String> paths = SparkUtil.getStringArguments(arguments, "path");
      if (transformationCall.getAttachmentsCount() != 0) {
         MIRClassifier dataSetClassifier = (MIRClassifier) transformationCall.getAttachments().get(0);
         MIRConnectionDataSet schemaDataSet = null;
         // Any other kind of classifier in first position skips the load and falls through to the
         // empty result.
         if (dataSetClassifier instanceof MIRConnectionDataSet) {
            schemaDataSet = (MIRConnectionDataSet) dataSetClassifier;
            return Transformations.loadFile("PARQUET", paths, "LoadParquet", (MIRDiModel) populator, schemaDataSet);
         }
      }
      return Collections.emptyList();
   }
}
