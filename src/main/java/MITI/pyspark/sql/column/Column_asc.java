/*
 * Passes a column's lineage through unchanged by returning the target's MIRFeature attachments in
 * their original order, dropping attachments of any other type.
 */
package MITI.pyspark.sql.column;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Column_asc  extends TransformationHandlerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target,
			MIRModel model) {
		List<MIRObject> objects = new LinkedList<>();
		List<MIRObject> attachments = target.getAttachments();
		for(MIRObject o : attachments) {
			if ( o instanceof MIRFeature )
				objects.add((MIRFeature) o);
		}
		return objects;
	}
}
