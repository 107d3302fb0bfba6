/*
 * Builds one MIRConnectionDataSet from the attributes already attached to the elements of any
 * Sequence argument, then attaches that data set to the assigned atom. It depends on StructField
 * having run on each element first, because it reads only an element's first attachment.
 */
package MITI.pyspark.sql.types;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class StructType extends TransformationHandlerBase 
{

	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) 
	{
		// List of fields must be represented as a Sequence
		List<MIRObject> results = new LinkedList<>();
		// The data set is created even when no Sequence argument exists, so the result is never
		// empty and the assigned atom's attachments are always replaced.
		MIRConnectionDataSet dataset = new MIRConnectionDataSet();
		results.add(dataset);
		for (ExecutionAtom argument : arguments) 
		{
			if (argument instanceof Sequence) 
			{
				// For every attribute, add to the data set
				for (ExecutionAtom attributeType : ((Sequence) argument).getValues()) 
				{
					// Features were added in StructField.handle
					if (attributeType.getAttachmentsCount() == 0) 
					{
						// An element with no attachment, such as a field built without a name,
						// adds no feature.
						continue;
					}
					MIRObject attributeObject = attributeType.getAttachments().get(0);
					// Any other kind of first attachment is ignored rather than cast.
					if (attributeObject instanceof MIRConnectionDataAttribute) 
					{
						dataset.addFeature((MIRConnectionDataAttribute) attributeObject);
					}
				}
			}
		}
		return results;
	}

	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model, ExecutionAtom assigned) 
	{
		List<MIRObject> results = handle(arguments, self, model);
		if (results != null && !results.isEmpty()) 
		{
			assigned.clearAttachments();
			for (MIRObject result : results) 
			{
				assigned.addAttachment(result);
			}
		}
		return assigned;
	}
}
