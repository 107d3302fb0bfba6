/*
 * Models DataFrame summary as a copy named "Summary" of the first attached data set. Room is made
 * for a new leading "summary" column by shifting the copied columns one place right. The new
 * column is added at position 1 with an undefined base type.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.List;

public class DataFrame_summary extends TransformationHandlerBase {
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {
        if(obj.getAttachments().isEmpty())
            return Collections.emptyList();
        List<MIRObject> out =  Transformations.copyTransformation((MIRTransformationDataSet) obj.getAttachments().get(0), (MIRDiModel) model, "Summary");
        if(out.isEmpty())
            return Collections.emptyList();
        MIRTransformationDataSet dataInput = (MIRTransformationDataSet) out.get(0);
        // shift position of all columns by one
        for (MIRFeature feature: dataInput.getFeatures()) {
            // Positions 0 and Short.MAX_VALUE are left as they are and all others move up by one,
            // e.g. columns at 1, 2, 3 go to 2, 3, 4, freeing position 1.
            if ((feature.getPosition() == (short) 0) || (feature.getPosition() == Short.MAX_VALUE))
                continue;
            feature.setPosition((short) (feature.getPosition() + 1));
        }
        // now add new "summary" feature on position 1;
        MIRFeature feature = new MIRTransformationDataAttribute();
        feature.setName("summary");
        feature.addType(MIRTypeLib.getUndefinedBaseType(model));
        feature.setPosition((short) 1);
        dataInput.addFeature(feature);

        return out;
    }

}
