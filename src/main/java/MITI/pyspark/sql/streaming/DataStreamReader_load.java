/*
 * Handles a generic streaming load. handle reads the format and options from chained $format and
 * $option calls, maps any format ending in CSV to CSV, takes the paths from the path argument, and
 * takes the schema from the call's first attachment. load makes a file load tagged Load for CSV,
 * JSON, PARQUET or ORC, and returns an empty list for any other format, including a missing one.
 */
package MITI.pyspark.sql.streaming;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataStreamReader_load extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      String format = null;
      Map<String, String> options = new HashMap<>();
      List<Function> operations = getOperationCalls(transformationCall);
      for (Function operation : operations) {
         // Later $format calls overwrite earlier ones.
         if ("$format".equals(operation.getName())) {
            List<ExecutionAtom> parameters = operation.getParameters();
            format = SparkUtil.getStringArgument(parameters, "source");
         } else if ("$option".equals(operation.getName())) {
            List<ExecutionAtom> parameters = operation.getParameters();
            String key = SparkUtil.getStringArgument(parameters, "key");
            String value = SparkUtil.getStringArgument(parameters, "value");
            if (key != null && value != null) {
               // Keys are upper-cased, and a repeated key keeps its last value.
               options.put(key.toUpperCase(), value);
            }
         }
      }

      // The check ignores case. For example, "com.databricks.spark.csv" upper-cased ends in CSV
      // and becomes "CSV", while a null format stays null and is rejected in load.
      if (format != null && format.toUpperCase().endsWith("CSV")) {
         format = "CSV";
      }

      List<String> paths = SparkUtil.getStringArguments(arguments, "path");
      MIRConnectionDataSet schemaDataSet = null;
      // Only the first attachment is used, and it is taken as a connection data set.
      if (!transformationCall.getAttachments().isEmpty()) {
         schemaDataSet = (MIRConnectionDataSet) transformationCall.getAttachments().get(0);
      }

      return load(format, paths, options, (MIRDiModel) populator, schemaDataSet);
   }

   private List<MIRObject> load(String format, List<String> paths, Map<String, String> options, MIRDiModel populator, MIRConnectionDataSet schemaDataSet) {
      List<MIRObject> loadTransformations = new LinkedList<>();
      // equalsIgnoreCase with a null argument is false, so a null format fails all four checks and
      // gives the empty list.
      if (!"CSV".equalsIgnoreCase(format) && !"JSON".equalsIgnoreCase(format) && !"PARQUET".equalsIgnoreCase(format) && !"ORC".equalsIgnoreCase(format)) {
         return loadTransformations;
      } else {
         // With no schema, the overload that takes a null schema is used.
         if (schemaDataSet == null) {
            loadTransformations = Transformations.loadFile(format, paths, "Load", null, populator);
         } else {
            loadTransformations = Transformations.loadFile(format, paths, "Load", populator, schemaDataSet);
         }
         return loadTransformations;
      }
   }
}
