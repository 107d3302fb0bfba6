/*
 * Maps an insertInto call to a save into the table named by tableName. Only the classifiers
 * attached to the call are passed as sources, and other attachment kinds are skipped.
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

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_insertInto extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {

		String tableName = SparkUtil.getStringArgument(positionalArguments, "tableName");

		List<MIRClassifier> transformationDataSets = new LinkedList<MIRClassifier>();

		for (MIRObject attachment : operation.getAttachments())
			if (attachment instanceof MIRClassifier)
				transformationDataSets.add((MIRClassifier) attachment);

		// HIVE is the type and Hive the connection name; the trailing false is passed the same way
		// as in the JDBC writer.
		return Transformations.saveTable("HIVE", tableName, "Hive", "InsertInto", transformationDataSets, (MIRDiModel) model, false);
	}

}
