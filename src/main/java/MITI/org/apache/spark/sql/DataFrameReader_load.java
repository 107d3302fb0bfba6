/*
 * Handles a generic DataFrame load call. It walks the calls chained on the reader to find the
 * format and to collect the options, then reads the path arguments and an optional connection
 * attachment. From these it picks either a JDBC table load or a file load.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameReader_load extends DataFrameReader {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model) {
		String type = null;
		Map<String, String> params = new HashMap<>();

		for (Function f : getOperationCalls(object)) {
			// When format is called more than once, the last call wins.
			if ("$format".equals(f.getName())) {
				type = SparkUtil.getStringArgument(f.getParameters(), "source");
			} else if ("$option".equals(f.getName())) {
				List<? extends ExecutionAtom> parameters = f.getParameters();
				String key = SparkUtil.getStringArgument(parameters, "key");
				String value = SparkUtil.getStringArgument(parameters, "value");
				// Keys are upper-cased, so option("dbtable", ...) and option("DBTABLE", ...) reach
				// the same entry, and a later value replaces an earlier one. Pairs with a null key
				// or value are dropped.
				if (key != null && value != null)
					params.put(key.toUpperCase(), value);
			} else if ("$options".equals(f.getName()) && !f.getParameters().isEmpty() && f.getParameters().get(0) instanceof Sequence) {
				for (ExecutionAtom p : ((Sequence)f.getParameters().get(0)).getValues()) {
					if (p instanceof Pair) {
						String key = ((Pair)p).getLeft().getValue();
						String value = ((Pair)p).getRight().getValue();
						if (key != null && value != null)
							params.put(key.toUpperCase(), value);						
					}
				}
			}
		}

		// Example: "com.databricks.spark.csv" upper-cases to a string ending in "CSV", so it
		// becomes "CSV".
		if (type != null && type.toUpperCase().endsWith("CSV"))
			type = "CSV";

		List<String> filesOrDirs = SparkUtil.getStringArguments(parameterValues, "path");
		if (filesOrDirs.isEmpty())
			filesOrDirs = SparkUtil.getStringArguments(parameterValues, "paths");

		MIRConnectionDataSet connection = null;
		// Only the first attachment is used, and it is cast to MIRConnectionDataSet.
		if (!object.getAttachments().isEmpty())
			connection = (MIRConnectionDataSet) (object.getAttachments().get(0));

		return load(type, filesOrDirs, params, (MIRDiModel) model, connection);

	}

	private List<MIRObject> load(String type, List<String> filesOrDirs, Map<String, String> params, MIRDiModel model,
			MIRConnectionDataSet connection) {
		List<MIRObject> result = new LinkedList<>();
		// The JDBC lookups rely on the upper-cased keys "URL" and "DBTABLE" stored above.
		if ("JDBC".equalsIgnoreCase(type))
			result = Transformations.loadTable(params.get("URL"), "JDBC", params.get("DBTABLE"), "Load jdbc", model);

		else if ("CSV".equalsIgnoreCase(type) || "JSON".equalsIgnoreCase(type) || "PARQUET".equalsIgnoreCase(type)
				|| "ORC".equalsIgnoreCase(type) || "DELTA".equalsIgnoreCase(type)) {
			// Without a connection, loadFile gets a null schema list; with one, the connection
			// overload is used instead.
			if (connection == null)
				result = Transformations.loadFile(type, filesOrDirs, "Load", null, model);
			else
				result = Transformations.loadFile(type, filesOrDirs, "Load", model, connection);
		}
		// A null type, or any type not listed, yields an empty list.
		return result;

	}

}
