/*
 * Models first by passing on every data set attached to the DataFrame atom, or none when the atom
 * is null or has no attachments. It then presents the base result as a single row atom.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataFrame_first extends TransformationHandlerBase {
	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model, ExecutionAtom ret_val) throws MIRException {
		ExecutionAtom new_ret_val = super.handle(args, act_obj, model, ret_val);
		
		// A fresh ExecutionAtom is built with the base result's name, its full type as the
		// original type and all its attachments, so the row keeps the lineage objects under a new
		// atom.
		ExecutionAtom row = new ExecutionAtom(new_ret_val.getName());
		row.setOriginalType(new_ret_val.getFullType());
		new_ret_val.getAttachments().forEach(row::addAttachment);
		
		return row;
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom act_obj, MIRModel model) {
		if(act_obj==null||act_obj.getAttachments()==null||act_obj.getAttachments().isEmpty()){
			return Collections.emptyList();
		}

		List<MIRObject> inputDFs = new LinkedList<>();
		for(MIRObject attachment:act_obj.getAttachments()){
			if(attachment instanceof MIRTransformationDataSet){
				inputDFs.add((MIRTransformationDataSet)attachment);
			}
		}
		return inputDFs;
	}
}
