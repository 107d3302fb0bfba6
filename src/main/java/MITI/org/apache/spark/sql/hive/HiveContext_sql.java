/*
 * Turns a HiveContext SQL call into model objects by passing the text of argument "arg0" to
 * Transformations.sql.
 */
package MITI.org.apache.spark.sql.hive;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class HiveContext_sql extends TransformationHandlerBase
{
	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		String sqltext = SparkUtil.getStringArgument(arguments, "arg0");
		// Missing SQL text returns null, not an empty list.
		if (sqltext == null) return null;
		return Transformations.sql(sqltext, (MIRDiModel) mir);
	}

}
