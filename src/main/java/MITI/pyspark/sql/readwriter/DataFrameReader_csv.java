/*
 * Turns a csv read call into a CSV file-load transformation labelled LoadCsv. It takes the path
 * strings and the feature names of the first classifier attached to either the schema argument or
 * the call itself, and hands both to Transformations.loadFile.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class DataFrameReader_csv extends TransformationHandlerBase {

	/**
	 * Appends the names of the first attachment's features in sorted-set order; names stays
	 * unchanged when nothing is attached or the first attachment is not a classifier.
	 */
	private void fillColumnNames(ExecutionAtom schema, List<String> names) {
		if (schema.getAttachmentsCount() != 0) {
			List<MIRObject> schemaObjects = schema.getAttachments();
			if (!schemaObjects.isEmpty()) {
				MIRObject schemaObject = schemaObjects.get(0);
				if (schemaObject instanceof MIRClassifier) {
					SortedSet<MIRFeature> features = ((MIRClassifier) schemaObject).getFeatures();
					for (MIRFeature feature : features)
						names.add(feature.getName());
				}
			}
		}
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		List<String> paths = SparkUtil.getStringArguments(positionalArguments, "path");
		List<String> columnNames = new LinkedList<String>();

		ExecutionAtom schema = SparkUtil.getArgument(positionalArguments, "schema");
		// When the schema argument's value is the string None, column names come from the call's
		// own attachments instead.
		if ("None".equals(schema.getValue()))
			fillColumnNames(operation, columnNames);
		else
			fillColumnNames(schema, columnNames);

		return Transformations.loadFile("CSV", paths, "LoadCsv", columnNames, (MIRDiModel) model);
	}

}
