/*
 * Handles a Spark Column as call in the same way as the alias handler. The difference is that the
 * new atom takes its type from the base result and records no operation text. Only the first
 * attachment is exposed as a feature.
 */
package MITI.org.apache.spark.sql;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Column_as  extends TransformationHandlerBase {
	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object, MIRModel model,
			ExecutionAtom runtimeContext) throws MIRException {
		ExecutionAtom result = super.handle(parameterValues, object, model, runtimeContext);
		if (!parameterValues.isEmpty()) {
			ExecutionAtom param0 = parameterValues.get(0);
			// A named Pair gives its right side; a non-empty Sequence gives its first element.
			if (param0 instanceof Pair)
				param0 = ((Pair) param0).getRight();
			else if (param0 instanceof Sequence && !((Sequence) param0).getValues().isEmpty()) {
				param0 = ((Sequence) param0).getValues().get(0);
			}

			// the alias name becomes the new atom, keeping the attachments of the aliased expression
			ExecutionAtom newRes = new ExecutionAtom(param0.getValue());
			newRes.setValue(param0.getValue());
			// The type comes from the full type of the base result, unlike the alias handler,
			// which reads the receiver's original type.
			newRes.setOriginalType(result.getFullType());
			result.getAttachments().forEach(obj -> newRes.addAttachment(obj));
			result = newRes;
		}
		return result;
	}
	
	/**
	 * Looks only at the first attachment and returns it when it is a MIRFeature; otherwise, or
	 * with no attachments, the list is empty.
	 */
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model) {
		if (object == null || object.getAttachments() == null || object.getAttachments().isEmpty())
			return Collections.emptyList();
		
		final MIRObject obj = object.getAttachments().get(0);
		if (obj instanceof MIRFeature)
			return Arrays.asList(obj);
		else
			return Collections.emptyList();
	}

}
