/*
 * Records a streaming text read as a FILE load of the paths with no schema, tagged LoadText. The
 * first feature of the first returned data set is then renamed to "value".
 */
package MITI.pyspark.sql.streaming;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

public class DataStreamReader_text extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      List<String> paths = SparkUtil.getStringArguments(arguments, "path");
      List<MIRObject> loadTransformations = Transformations.loadFile("FILE", paths, "LoadText", null, (MIRDiModel) populator);
      // The rename is skipped when the load returned nothing or the data set has no features.
      if (!loadTransformations.isEmpty()) {
         MIRTransformationDataSet tds = (MIRTransformationDataSet) loadTransformations.get(0);
         if (tds.getFeatureCount() != 0) {
            MIRFeature feature = tds.getFeatures().first();
            feature.setName("value");
         }
      }
      return loadTransformations;
   }
}
