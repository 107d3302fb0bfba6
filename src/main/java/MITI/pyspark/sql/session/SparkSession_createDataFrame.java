/*
 * Builds a data frame's lineage from its data argument. When the analyzer attached a resolved
 * object to that argument, the first attachment is copied into the model as a transformation data
 * set named CreateDataFrame.
 */
package MITI.pyspark.sql.session;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class SparkSession_createDataFrame extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      ExecutionAtom data = SparkUtil.getArgument(arguments, "data");
      if (data.getAttachmentsCount() == 0) {
         /* data couldn't be resolved, so skip this call */
         return Collections.emptyList();
      }

      // Only the first attachment is copied, and any further ones are ignored.
      List<MIRObject> dataSets = Transformations.copyTransformation((MIRTransformationDataSet) data.getAttachments().get(0), (MIRDiModel) populator, "CreateDataFrame");

      return dataSets;
   }
}
