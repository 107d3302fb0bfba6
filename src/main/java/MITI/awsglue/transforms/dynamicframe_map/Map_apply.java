/*
 * Models a Map call as a copy transformation named "Map" over the frame's data set, leaving all
 * model building to the shared copy helper.
 */
package MITI.awsglue.transforms.dynamicframe_map;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

public class Map_apply extends TransformationHandlerBase {

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom usefulArg, MIRModel model) {

	  ExecutionAtom frame = SparkUtil.getArgument(args, "frame");
	  MIRTransformationDataSet dataset = null;
	  // Only the first attachment is read, and it must be a MIRTransformationDataSet or the cast
	  // throws; a null frame or one without attachments leaves dataset null.
	  if(frame != null && frame.getAttachmentsCount() != 0){
		  dataset =(MIRTransformationDataSet) frame.getAttachments().get(0);
	  }
	  
	  return Transformations.copyTransformation(dataset, (MIRDiModel)model, "Map");
  }
}
