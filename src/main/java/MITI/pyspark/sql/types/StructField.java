/*
 * Turns a call with a "name" argument into one MIRConnectionDataAttribute carrying that name. The
 * second handle attaches the result to the assigned atom, where StructType later reads it.
 */
package MITI.pyspark.sql.types;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class StructField extends TransformationHandlerBase 
{
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) 
	{
		// Create features and set the name
		List<MIRObject> results = new LinkedList<>();
		String name = SparkUtil.getStringArgument(arguments, "name");
		// Without a name, no attribute is made, so the list stays empty and the assigned atom
		// keeps its old attachments.
		if (name != null) 
		{
			MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
			results.add(attribute);
			attribute.setName(name);
		}
		
		// Done
		return results;
	}

	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model, ExecutionAtom assigned) 
	{
		List<MIRObject> results = handle(arguments, self, model);
		if (results != null && !results.isEmpty()) 
		{
			// Clearing first makes the new attribute the first attachment, which is the one
			// StructType reads.
			assigned.clearAttachments();
			for (MIRObject result : results) 
			{
				assigned.addAttachment(result);
			}
		}
		return assigned;
	}

}
