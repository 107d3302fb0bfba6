/*
 * Answers DataFrame schema by passing the input data set itself through, with no transformation
 * built. The list-returning handle picks the last data-set attachment, and the overriding
 * four-argument handle puts it in place of the result atom's attachments. When there is no
 * data-set attachment, the result atom keeps what it had.
 */
package MITI.pyspark.sql.dataframe;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DataFrame_schema extends TransformationHandlerBase {
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {

        MIRClassifier result = null;
        for (MIRObject attachment : obj.getAttachments()) {
            if (attachment instanceof MIRTransformationDataSet) result =  (MIRClassifier) attachment;
        }

        List<MIRObject> seq = new LinkedList<>();
        // An empty list signals no data set, which the handle below treats as leaving the result
        // alone.
        if (result != null) seq.add(result);
        return seq;
    }

    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model, ExecutionAtom result) {
        List<MIRObject> trans = handle(arguments, obj, model);
        if(trans != null && !trans.isEmpty()){
            result.clearAttachments();
            for(MIRObject o : trans){
                result.addAttachment(o);
            }
        }
        return result;
    }

}
