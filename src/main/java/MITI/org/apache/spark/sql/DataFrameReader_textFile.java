/*
 * Maps a DataFrame textFile read to the shared path-based loader with type "textFile".
 */
package MITI.org.apache.spark.sql;

import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameReader_textFile extends DataFrameReader {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameterValues, ExecutionAtom object,
			MIRModel model) {
		return handleByPaths(parameterValues, object, model, "textFile", "read textFile");
	}

}
