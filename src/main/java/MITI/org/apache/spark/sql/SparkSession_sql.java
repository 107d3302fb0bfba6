package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** CommentVerb | SparkSession_sql | in | Executes a SQL query using Spark, returning the result as a DataFrame. This API eagerly runs DDL/DML commands, but not for SELECT queries | the DataFrame representing the result of the query. */

public class SparkSession_sql extends TransformationHandlerBase
{
	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		// The argument is looked up by Spark's parameter name sqlText, and the result of
		// Transformations.sql is returned unchanged.
		String sqltext = SparkUtil.getStringArgument(arguments, "sqlText");
		return Transformations.sql(sqltext, (MIRDiModel) mir);
	}

}
