/*
 * Records a DataFrameWriter save call in the lineage model. handle scans the chained operation
 * calls for $format and $option, keeping the format and an options map, and falls back to parquet
 * when no format was set. save then picks the output kind from the format. File formats become a
 * FILE save of the path argument. JDBC resolves the url and table from several places and saves
 * the attached transformation data sets as a table. Any other format gives an empty list.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameWriter_save extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      List<Function> operations = getOperationCalls(transformationCall);
      String format = null;
      Map<String, String> options = new HashMap<>();
      for (Function operation : operations) {
         // Each $format call overwrites the one before, so the last one in the chain wins.
         if ("$format".equals(operation.getName())) {
            List<ExecutionAtom> parameters = operation.getParameters();
            format = SparkUtil.getStringArgument(parameters, "source");
         } else if ("$option".equals(operation.getName())) {
            List<ExecutionAtom> parameters = operation.getParameters();
            String key = SparkUtil.getStringArgument(parameters, "key");
            String value = SparkUtil.getStringArgument(parameters, "value");
            if (key != null && value != null) {
               // Keys are upper-cased so that option("url") and option("URL") land on one entry,
               // which is what the "URL" and "DBTABLE" lookups in save rely on. A repeated key
               // keeps its last value, and a pair with a null key or value is dropped.
               options.put(key.toUpperCase(), value);
            }
         }
      }

      // With no $format call the default is parquet, which takes the file branch of save.
      if (format == null) {
         format = "parquet";
      }

      return save(format, arguments, transformationCall.getAttachments(), options, (MIRDiModel) populator);
   }

   private List<MIRObject> save(String format, List<? extends ExecutionAtom> arguments, List<MIRObject> attachments, Map<String, String> options, MIRDiModel populator) {
      // All comparisons ignore case, so "csv", "Csv" and "CSV" all take this file branch.
      if ("JSON".equalsIgnoreCase(format) || "CSV".equalsIgnoreCase(format) || "PARQUET".equalsIgnoreCase(format) || "ORC".equalsIgnoreCase(format) || "DELTA".equalsIgnoreCase(format) || "com.databricks.spark.csv".equalsIgnoreCase(format)) {
         String path = SparkUtil.getStringArgument(arguments, "path");
         return Transformations.saveFile("FILE", path, attachments, "Save", populator);
      } else if ("JDBC".equalsIgnoreCase(format)) {
         // The url is looked up in three places in turn: the url argument, then the "url" entry of
         // the options argument, then a chained option("url"). The table lookup below follows the
         // same order with "dbtable".
         String url = SparkUtil.getStringArgument(arguments, "url");
         if (url == null) {
            ExecutionAtom optionsArgument = SparkUtil.getArgument(arguments, "options");
            url = SparkUtil.getStringArgument(((Sequence) optionsArgument).getValues(), "url");
         }

         if (url == null) {
            url = options.get("URL");
         }

         String table = SparkUtil.getStringArgument(arguments, "table");
         if (table == null) {
            ExecutionAtom optionsArgument = SparkUtil.getArgument(arguments, "options");
            table = SparkUtil.getStringArgument(((Sequence) optionsArgument).getValues(), "dbtable");
         }

         if (table == null) {
            table = options.get("DBTABLE");
         }

         List<MIRClassifier> classifiers = new LinkedList<>();

         // Only attachments that are transformation data sets are saved. Any other attached object
         // is left out of the table save.
         for (MIRObject attachment : attachments) {
            if (attachment instanceof MIRTransformationDataSet) {
               classifiers.add((MIRClassifier) attachment);
            }
         }

         return Transformations.saveTable("JDBC", table, url, "Save", classifiers, populator, false);
      } else {
         return Collections.emptyList();
      }
   }
}
