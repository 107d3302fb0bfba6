/*
 * Models the columns property as a Python list of column-name strings. The three-argument handle
 * keeps only the target's first attachment. The four-argument handle turns each feature of that
 * classifier, in position order, into a "str" atom attached to its feature, and also attaches the
 * base objects to the sequence itself.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataFrame_columns  extends TransformationHandlerBase {
	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model,
			ExecutionAtom ret) throws MIRException {
		ExecutionAtom a = super.handle(sourceArguments, target, model, ret);
		Sequence seq = new Sequence("");
		seq.setOriginalType("List");
		// Assumes the base result has at least one attachment, because get(0) on an empty list
		// throws.
		MIRObject first_attachemnt = a.getAttachments().get(0);
		if ( first_attachemnt instanceof MIRClassifier ) {
			MIRClassifier ds = (MIRClassifier) first_attachemnt;
			List<MIRFeature> features = ds.getFeatureByPosition();
			for(MIRFeature f : features ) {
				String name = f.getName();
				// The "*" wildcard feature is not a real column, so it is left out of the name
				// list.
				if ( "*".equals(name)) 
					continue;
				ExecutionAtom e = new ExecutionAtom(name);
				e.setOriginalType("str");
				e.addAttachment(f);
				seq.addValue(e);
			}
		}
		// The list as a whole keeps the dataset as its attachment, so lineage survives even when
		// no names were added.
		List<MIRObject> values = a.getAttachments();
		for(MIRObject o : values ) {
			seq.addAttachment(o);
		}
		return seq;
	}


	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		List<MIRObject> ret = new LinkedList<MIRObject>();
		if ( target.getAttachmentsCount() != 0 )
			ret.add(target.getAttachments().get(0));
		return ret;
	}


}
