/*
 * Models DataFrame toPandas as a copy named "toPandas" of the first attached data set.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class DataFrame_toPandas extends TransformationHandlerBase {
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {

        // Without attachments there is nothing to copy; otherwise only the first attachment is
        // used, cast as a data set.
        if(obj.getAttachments().isEmpty())
            return Collections.emptyList();
        return  Transformations.copyTransformation((MIRTransformationDataSet) obj.getAttachments().get(0), (MIRDiModel) model, "toPandas");
    }

}
