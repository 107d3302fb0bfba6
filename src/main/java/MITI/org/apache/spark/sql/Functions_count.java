/*
 * Models a count aggregate call as a synthetic Column atom rather than as model objects. The
 * counted column's name travels in the atom's operation text and in an attached attribute, where
 * aggregation handlers such as RelationalGroupedDataset_agg read it.
 */
package MITI.org.apache.spark.sql;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.util.LinkedList;
import java.util.List;

/**
 * CommentVerb | Functions_count | in | Aggregate function: returns the number of items in a group.| org.apache.spark.sql.Column indicating the count (in any column)
 */

public class Functions_count extends TransformationHandlerBase
{
	@Override
	protected ExecutionAtom handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject,
			final MIRModel mir, final ExecutionAtom prevAtom) throws MIRException
	{
		// The base result is kept only as the fallback for a call with no arguments.
		ExecutionAtom result = super.handle(arguments, baseObject, mir, prevAtom);

		if (!arguments.isEmpty())
		{
			String subject = arguments.get(0).getValue();
			ExecutionAtom atom = new ExecutionAtom("count");
			atom.setOriginalType("org.apache.spark.sql.Column");
			// With a first argument of value "age" the operation becomes "count(age)", which
			// getFunctionName in RelationalGroupedDataset_agg cuts back to "count".
			atom.setOperation("count(" + subject + ")");
			atom.setValue("count");

			// The attribute has no parent and only carries the column name.
			MIRTransformationDataAttribute att = new MIRTransformationDataAttribute();
			att.setName(subject);
			atom.addAttachment(att);

			result = atom;
		}
		return result;
	}

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject,
			final MIRModel mir) // no need for extra nodes
	{
		// Returns a new empty list, so this handler adds no nodes to the model.
		return new LinkedList<>();
	}

}
