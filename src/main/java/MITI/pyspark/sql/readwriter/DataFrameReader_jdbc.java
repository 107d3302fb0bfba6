/*
 * Builds a JDBC table-load transformation from a jdbc read call. Connection and table names come
 * first from chained option calls, then from the positional url and table arguments.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataFrameReader_jdbc extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		Map<String, String> options = new HashMap<String, String>();
		// Only chained calls named $option are read; any other chained call is ignored.
		List<Function> functions = getOperationCalls(operation);
		for (Function function : functions) {
			if ("$option".equals(function.getName())) {
				List<ExecutionAtom> parameters = function.getParameters();
				String option = SparkUtil.getStringArgument(parameters, "key");
				String value = SparkUtil.getStringArgument(parameters, "value");
				// Keys are upper-cased, so option("url", x) and option("URL", x) fill the same
				// entry, and a later duplicate overwrites an earlier one. Pairs with a null key or
				// value are dropped.
				if (option != null && value != null)
					options.put(option.toUpperCase(), value);
			}
		}

		// The positional url argument is read only when no URL option was seen; table works the
		// same way.
		String connectionName = options.get("URL");
		if (connectionName == null)
			connectionName = SparkUtil.getStringArgument(positionalArguments, "url");

		String transformationDataSetName = options.get("TABLE");
		if (transformationDataSetName == null)
			transformationDataSetName = SparkUtil.getStringArgument(positionalArguments, "table");

		return Transformations.loadTable(connectionName, "JDBC", transformationDataSetName, "LoadJDBC", (MIRDiModel) model);
	}

}
