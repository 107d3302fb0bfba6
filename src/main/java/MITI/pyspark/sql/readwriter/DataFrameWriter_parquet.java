package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/**
 * Maps a parquet write call to a PARQUET file-save transformation labelled SaveParquet for the
 * path argument. Every attachment of the call is passed to saveFile without being filtered to
 * classifiers.
 */
public class DataFrameWriter_parquet extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		return Transformations.saveFile("PARQUET", SparkUtil.getStringArgument(positionalArguments, "path"), operation.getAttachments(), "SaveParquet", (MIRDiModel) model);
	}

}
