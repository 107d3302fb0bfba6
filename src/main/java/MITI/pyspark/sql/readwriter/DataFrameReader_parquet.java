/*
 * Maps a parquet read call to a PARQUET file-load transformation labelled LoadParquet, reading
 * path strings from the argument named paths.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class DataFrameReader_parquet extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		List<String> paths = SparkUtil.getStringArguments(positionalArguments, "paths");
		// With no path strings, an empty list is returned and loadFile is never called.
		if (paths.size() > 0)
			return Transformations.loadFile("PARQUET", paths, "LoadParquet", null, (MIRDiModel) model);
		else
			return Collections.emptyList();
	}
}
