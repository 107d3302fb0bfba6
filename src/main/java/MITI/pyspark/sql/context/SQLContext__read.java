/*
 * Drops every attachment from the target and produces no model objects, so the object returned by
 * read carries no lineage forward.
 */
package MITI.pyspark.sql.context;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class SQLContext__read  extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target,
			MIRModel model) {
		target.clearAttachments();
		return Collections.emptyList();
	}

}
