/*
 * Models randomSplit without reading its arguments. The three-argument handle yields the first
 * attachment of the DataFrame atom, or nothing. The four-argument handle returns a List Sequence
 * holding one DataFrame atom that carries all of the base result's attachments.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataFrame_randomSplit extends TransformationHandlerBase {
    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model, ExecutionAtom ret_val) throws MIRException {
        ret_val = super.handle(args, act_obj, model, ret_val);


        Sequence ret_seq=new Sequence("");
        ret_seq.setOriginalType("List");

        // Only one element is added whatever the weights are, e.g. randomSplit([0.8, 0.2]) still
        // yields a one-element list.
        ExecutionAtom outAtom=new ExecutionAtom("");
        outAtom.setOriginalType("pyspark.sql.dataframe.DataFrame");
        for(MIRObject attachment :ret_val.getAttachments() ){
            outAtom.addAttachment(attachment);
        }
        ret_seq.addValue(outAtom);
        return ret_seq;
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {

        if(act_obj.getAttachments().isEmpty()){
            return Collections.emptyList();
        }

        List<MIRObject> lst_ret = new LinkedList<>();

        if (act_obj.getAttachmentsCount() != 0) {
            lst_ret.add(act_obj.getAttachments().get(0));
        }


        return lst_ret;
    }
}
