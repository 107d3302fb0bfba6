/*
 * Maps a text read call to a file load of type FILE labelled LoadText, reading path strings from
 * the argument named paths and passing null column names.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameReader_text extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		return Transformations.loadFile("FILE", SparkUtil.getStringArguments(positionalArguments, "paths"), "LoadText", null, (MIRDiModel) model);
	}
}
