/*
 * Reads the "sqlQuery" string argument and hands it, with the model, to the shared SQL
 * transformation builder, which returns the resulting model objects.
 */
package MITI.pyspark.sql.context;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class HiveContext__sql  extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target,
			MIRModel model) {
		String sql = SparkUtil.getStringArgument(sourceArguments, "sqlQuery");
		// A missing query returns null rather than an empty list, so callers must accept null.
		if ( sql == null ) return null;
		return Transformations.sql(sql, (MIRDiModel) model);
	}

}
