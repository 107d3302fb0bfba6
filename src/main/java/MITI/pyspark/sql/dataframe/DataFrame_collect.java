/*
 * Models collect() as a list that holds one Row atom. The three-argument handle keeps only the
 * target's first attachment, and the four-argument handle attaches whatever the base result
 * carries to that single Row, inside a List-typed sequence.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataFrame_collect  extends TransformationHandlerBase {
	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model,
			ExecutionAtom ret) throws MIRException {
		ExecutionAtom a = super.handle(sourceArguments, target, model, ret);
		Sequence seq = new Sequence("");
		seq.setOriginalType("List");
		// One Row stands for all collected rows, and every attachment goes onto it rather than one
		// atom per row.
		ExecutionAtom e = new ExecutionAtom("");
		e.setOriginalType("pyspark.sql.types.Row");
		List<MIRObject> values = a.getAttachments();
		for(MIRObject o : values ) {
			e.addAttachment(o);
		}
		seq.addValue(e);
		return seq;
	}
	
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		List<MIRObject> ret = new LinkedList<MIRObject>();
		// An empty target yields an empty list, so the Row then carries no attachments.
		if ( target.getAttachmentsCount() != 0 )
			ret.add(target.getAttachments().get(0));
		return ret;
	}

}
