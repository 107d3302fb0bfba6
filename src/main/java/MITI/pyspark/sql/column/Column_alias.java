/*
 * Handles Column.alias in two passes. The four-argument handle builds a new execution atom named
 * after the alias value, with operation "alias(value)", the target's original type, and the base
 * result's attachments. The three-argument handle returns only the MIRFeature attachments of the
 * target, so the alias keeps pointing at the same model columns.
 */
package MITI.pyspark.sql.column;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Column_alias extends TransformationHandlerBase {

	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model,
			ExecutionAtom ret) throws MIRException {
		// The base result is computed first so its attachments can be carried over to the
		// replacement atom.
		ExecutionAtom a = super.handle(sourceArguments, target, model, ret);
		if ( !sourceArguments.isEmpty()) {
			ret = sourceArguments.get(0);
			// A keyword argument arrives as a Pair whose right side holds the value. A non-empty
			// Sequence contributes only its first element, and any other atom is used directly.
			if ( ret instanceof Pair) 
				ret = ((Pair) ret).getRight();
			else
			if ( ret instanceof Sequence && !((Sequence) ret).getValues().isEmpty() )
				ret = ((Sequence) ret).getValues().get(0);
			
			String value = ret.getValue();
			ExecutionAtom new_ret = new ExecutionAtom(ret.getValue());
			new_ret.setValue(ret.getValue());
			new_ret.setOperation("alias(" + value + ")");
			new_ret.setOriginalType(target.getOriginalType());
			// Attachments are shared by reference, not rebuilt, so lineage still reaches the
			// original features.
			a.getAttachments().forEach(c -> new_ret.addAttachment(c));
			a = new_ret;
		}
		return a;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target,
			MIRModel model) {
		// A null target, a null list or an empty list all yield an empty result instead of
		// failing.
		if ( target == null || target.getAttachments() == null || target.getAttachments().isEmpty() )
			return Collections.emptyList();
		List<MIRObject> objects = new LinkedList<>();
		List<MIRObject> attachments = target.getAttachments();
		for(MIRObject o : attachments) {
			if ( o instanceof MIRFeature )
				objects.add((MIRFeature) o);
		}
		return objects;
	}
}
