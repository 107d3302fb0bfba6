/*
 * Records a streaming csv read of one or more paths as a CSV load tagged LoadCsv. The schema is
 * the first attachment of the schema argument. When that argument is the text None, the call's own
 * attachments are used instead. With nothing attached, the loadFile overload that takes a null
 * schema is used.
 */
package MITI.pyspark.sql.streaming;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataStreamReader_csv extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      List<String> paths = SparkUtil.getStringArguments(arguments, "path");
      ExecutionAtom atom = SparkUtil.getArgument(arguments, "schema");
      // A schema argument of None means no schema was passed in the script, so the attachments of
      // the call itself are checked instead.
      if ("None".equals(atom.getValue())) {
         atom = transformationCall;
      }
      if (atom.getAttachmentsCount() == 0) {
         return Transformations.loadFile("CSV", paths, "LoadCsv", null, (MIRDiModel) populator);
      }
      // Only the first attachment is used, taken as a connection data set.
      MIRConnectionDataSet schemaDataSet = (MIRConnectionDataSet) atom.getAttachments().get(0);

      return Transformations.loadFile("CSV", paths, "LoadCsv", (MIRDiModel) populator, schemaDataSet);
   }
}
