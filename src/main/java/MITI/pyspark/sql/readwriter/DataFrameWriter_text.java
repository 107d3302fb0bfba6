/*
 * Records a text write as a FILE save of the path argument, tagged SaveText. All of the call's
 * attachments are passed through without filtering.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameWriter_text extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      String path = SparkUtil.getStringArgument(arguments, "path");

      return Transformations.saveFile("FILE", path, transformationCall.getAttachments(), "SaveText", (MIRDiModel) populator);
   }
}
