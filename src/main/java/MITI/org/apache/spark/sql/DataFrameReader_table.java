/*
 * Maps a DataFrame table read, identified by its "tableName" argument, to a table load.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameReader_table extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model) {
		final String tableName = SparkUtil.getStringArgument(parameterValues, "tableName");

		// The connection and type are the fixed values "Hive" and "HIVE", whatever the reader's
		// configuration.
		return Transformations.loadTable("Hive", "HIVE", tableName, "ReadTable", (MIRDiModel) model);
	}

}
