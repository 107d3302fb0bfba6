/*
 * Shared logic for file-based DataFrame reads. It finds the path arguments and gathers the column
 * names declared through an explicit schema builder. It then passes both to
 * Transformations.loadFile with the file type and transformation name that each subclass supplies.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public abstract class DataFrameReader extends TransformationHandlerBase {

	protected List<MIRObject> handleByPaths(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model, final String type, final String transformationName) {

		// A "path" argument is looked for first, and "paths" only when "path" gives nothing.
		List<String> paths = SparkUtil.getStringArguments(parameterValues, "path");
		if (paths.isEmpty())
			paths = SparkUtil.getStringArguments(parameterValues, "paths");

		List<String> schemas = new LinkedList<>();

		// collect the values added to an explicit schema (schema(...).add(...))
		for (Function f : getOperationCalls(object)) {
			// Only a "$schema" call with an argument is inspected; the "$add" calls chained on
			// that argument each give their first parameter's value. Example: add("id") then
			// add("name") gives ["id", "name"], and empty or null names are skipped.
			if ("$schema".equals(f.getName()) && !f.getParameters().isEmpty()) {
				List<Function> fa = getOperationCalls(f.getParameters().get(0));
				for (Function add : fa) {
					if ("$add".equals(add.getName()) && !add.getParameters().isEmpty()) {
						ExecutionAtom p = add.getParameters().get(0);
						if (p != null && p.getValue() != null && !p.getValue().isEmpty())
							schemas.add(p.getValue());
					}
				}

			}
		}
		// The schemas list is empty, not null, when no schema was declared.
		return Transformations.loadFile(type, paths, transformationName, schemas, (MIRDiModel) model);

	}

}
