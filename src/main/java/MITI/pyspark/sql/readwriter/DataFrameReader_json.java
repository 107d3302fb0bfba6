/*
 * Maps a json read call to a transformation. When the path argument is an RDD, it copies the
 * dataset attached to that RDD. Otherwise it loads JSON files from the path strings, with column
 * names taken from the classifiers attached to the call.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataFrameReader_json extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		ExecutionAtom file = SparkUtil.getArgument(positionalArguments, "path");
		if ("pyspark.rdd.RDD".equals(file.getFullType())) {
			// An RDD with nothing attached gives an empty result. Otherwise only the first
			// attachment is used, cast to a transformation dataset.
			if (file.getAttachmentsCount() == 0)
				return Collections.emptyList();
			return Transformations.copyTransformation((MIRTransformationDataSet) file.getAttachments().get(0), (MIRDiModel) model, "json");
		}
		List<String> columnNames = new LinkedList<String>();
		// Every classifier attachment adds its feature names in turn; non-classifier attachments
		// are skipped.
		for (MIRObject schema : operation.getAttachments())
			if (schema instanceof MIRClassifier)
				((MIRClassifier) schema).getFeatures().forEach(feature -> columnNames.add(feature.getName()));
		return Transformations.loadFile("JSON", SparkUtil.getStringArguments(positionalArguments, "path"), "LoadJSON", columnNames, (MIRDiModel) model);
	}
}
