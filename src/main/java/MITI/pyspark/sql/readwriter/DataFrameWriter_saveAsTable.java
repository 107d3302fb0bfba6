/*
 * Records a saveAsTable call as a save into a HIVE table on the store named "Hive", tagged
 * SaveAsTable. Every classifier attached to the call is collected and passed with the name
 * argument to Transformations.saveTable.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_saveAsTable extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      List<MIRClassifier> classifiers = new LinkedList<>();
      for (MIRObject attachment : transformationCall.getAttachments()) {
         if (attachment instanceof MIRClassifier) {
            classifiers.add((MIRClassifier) attachment);
         }
      }

      // The name is passed as given, with no split into database and table parts.
      String tableName = SparkUtil.getStringArgument(arguments, "name");

      return Transformations.saveTable("HIVE", tableName, "Hive", "SaveAsTable", classifiers, (MIRDiModel) populator, false);
   }
}
