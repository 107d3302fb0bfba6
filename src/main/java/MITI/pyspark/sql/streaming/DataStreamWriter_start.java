/*
 * Records the start of a streaming write as a FILE save of the path, tagged Start. The format and
 * path first come from chained $format calls and an $option("path") call. Arguments passed to
 * start then replace them unless they are the text None. The format defaults to parquet. Only
 * JSON, CSV, PARQUET or ORC with a known path produce a save.
 */
package MITI.pyspark.sql.streaming;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class DataStreamWriter_start extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      String format = null;
      String path = null;
      List<Function> operations = getOperationCalls(transformationCall);
      for (Function operation : operations) {
         if ("$format".equals(operation.getName())) {
            List<ExecutionAtom> parameters = operation.getParameters();
            format = SparkUtil.getStringArgument(parameters, "source");
         } else if ("$option".equals(operation.getName())) {
            List<ExecutionAtom> parameters = operation.getParameters();
            String key = SparkUtil.getStringArgument(parameters, "key");
            // Only the path option is kept, with the key compared ignoring case. All other options
            // are ignored.
            if ("path".equalsIgnoreCase(key)) {
               path = SparkUtil.getStringArgument(parameters, "value");
            }
         }
      }

      // A format argument other than the text None, as in start(format="json"), replaces the
      // chained format. The path argument below works the same way.
      if (!"None".equals(SparkUtil.getStringArgument(arguments, "format"))) {
         format = SparkUtil.getStringArgument(arguments, "format");
      }
      if (!"None".equals(SparkUtil.getStringArgument(arguments, "path"))) {
         path = SparkUtil.getStringArgument(arguments, "path");
      }

      // With no format from either source, the default is parquet.
      if (format == null) {
         format = "parquet";
      }

      // && binds tighter than ||, so this is true when the path is null or the format is outside
      // the four file formats. For example, format "delta" gives an empty list.
      if (path == null || !"JSON".equalsIgnoreCase(format) && !"CSV".equalsIgnoreCase(format) && !"PARQUET".equalsIgnoreCase(format) && !"ORC".equalsIgnoreCase(format)) {
         return Collections.emptyList();
      } else {
         return Transformations.saveFile("FILE", path, transformationCall.getAttachments(), "Start", (MIRDiModel) populator);
      }

   }
}
