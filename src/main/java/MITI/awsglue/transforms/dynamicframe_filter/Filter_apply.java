/*
 * Finds the data set attached to the "frame" argument and hands it to the shared filter helper
 * under the label "Filter", returning whatever model objects that helper builds.
 */
package MITI.awsglue.transforms.dynamicframe_filter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class Filter_apply extends TransformationHandlerBase {
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom usefulArg, MIRModel model) {

    ExecutionAtom frame = SparkUtil.getArgument(args, "frame");
    MIRClassifier dataset = null;
    // A missing frame becomes an empty list, so the loop runs zero times. If several attachments
    // are data sets, the last one wins, and with none dataset stays null and is still passed on.
    for (MIRObject obj : frame == null ? new LinkedList<MIRObject>() : frame.getAttachments()) {
      if (obj instanceof MIRTransformationDataSet) {
        dataset = (MIRClassifier) obj;
      }
    }

    return Transformations.filter(model, dataset, new LinkedList<>(), null, "Filter");
  }
}
