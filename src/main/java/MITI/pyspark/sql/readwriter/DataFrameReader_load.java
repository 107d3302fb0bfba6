/*
 * Handles a generic load call. It scans the chained calls for a format and options and settles the
 * format, with PARQUET when none is given. It then builds either a JDBC table or SQL
 * transformation from the options, or a file load over the path strings. A connection dataset
 * attached first to the call, if there is one, goes to the file loader.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameReader_load extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {

		String defaultFormat = "PARQUET";
		String format = null;
		Map<String, String> options = new HashMap<String, String>();

		List<Function> functions = getOperationCalls(operation);
		// If format is chained more than once, the last call with a non-null source wins. Option
		// keys are upper-cased, and a later duplicate overwrites an earlier one.
		for (Function function : functions) {
			if ("$format".equals(function.getName())) {
				String source = SparkUtil.getStringArgument(function.getParameters(), "source");
				if (source != null)
					format = source;
			} else if ("$option".equals(function.getName())) {
				List<ExecutionAtom> parameters = function.getParameters();
				String option = SparkUtil.getStringArgument(parameters, "key");
				String value = SparkUtil.getStringArgument(parameters, "value");
				if (option != null && value != null)
					options.put(option.toUpperCase(), value);
			}
		}

		if (format == null)
			format = defaultFormat;
		else if (format.toUpperCase().endsWith("CSV"))
			format = "CSV";

		List<String> paths = SparkUtil.getStringArguments(positionalArguments, "path");

		MIRConnectionDataSet connectionDataSet = null;
		if (!operation.getAttachments().isEmpty()) {
			MIRObject object = operation.getAttachments().get(0);
			if (object instanceof MIRConnectionDataSet)
				connectionDataSet = (MIRConnectionDataSet) object;
		}

		return load(format, paths, options, (MIRDiModel) model, connectionDataSet);
	}

	/**
	 * Returns an empty list for a format not listed here. For JDBC it also returns an empty list
	 * when neither a DBTABLE nor a QUERY option exists, and DBTABLE takes priority over QUERY.
	 */
	private List<MIRObject> load(String format, List<String> paths, Map<String, String> options, MIRDiModel model,
			MIRConnectionDataSet connectionDataSet) {

		List<MIRObject> ret = new LinkedList<>();
		
		if ("JDBC".equalsIgnoreCase(format)) {

			String connectionName = options.get("URL");
			String transformationDataSetName = options.get("DBTABLE");
			if (transformationDataSetName != null)
				ret = Transformations.loadTable(connectionName,"JDBC", transformationDataSetName, "Load jdbc", model);
			else {
				String sql = options.get("QUERY");
				if (sql != null)
					ret = Transformations.sql(sql, model);
			}

		} else if ("CSV".equalsIgnoreCase(format) ||
				"JSON".equalsIgnoreCase(format) ||
				"PARQUET".equalsIgnoreCase(format) ||
				"ORC".equalsIgnoreCase(format) ||
				"DELTA".equalsIgnoreCase(format) ||
				"AVRO".equalsIgnoreCase(format)) {
			// With no attached connection dataset, column names are passed as null; otherwise the
			// dataset is handed to the other loadFile overload.
			if (connectionDataSet == null)
				ret = Transformations.loadFile(format, paths, "Load", null, model);
			else
				ret = Transformations.loadFile(format, paths, "Load", model, connectionDataSet);
		}
		return ret;
	}
}
