/*
 * Maps a DataFrame jdbc read to a table load, built from the "url" and "table" arguments.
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

public class DataFrameReader_jdbc extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model) {
		String url = SparkUtil.getStringArgument(parameterValues, "url"); 
		String table = SparkUtil.getStringArgument(parameterValues, "table");

		// Either argument may be null when it is absent; the value is passed to loadTable as is.
		return Transformations.loadTable(url, "JDBC", table, "LoadJDBC", (MIRDiModel) model); 
	}

}
