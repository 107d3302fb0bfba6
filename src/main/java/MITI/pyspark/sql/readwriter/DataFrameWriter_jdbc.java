/*
 * Maps a jdbc write call to a JDBC table-save transformation labelled Write jdbc, whose sources
 * are the classifiers attached to the call.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_jdbc extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {

		String connectionName = SparkUtil.getStringArgument(positionalArguments, "url");
		// Unlike the reader, positional arguments come first here. Only when url is missing is it
		// looked up in the options argument, which is cast to a Sequence and searched for the key
		// url.
		if (connectionName == null)
			connectionName = SparkUtil.getStringArgument(((Sequence) SparkUtil.getArgument(positionalArguments, "options")).getValues(), "url");

		String transformationDataSetName = SparkUtil.getStringArgument(positionalArguments, "table");
		// The table falls back to the options entry dbtable, lower case, through the same Sequence
		// cast.
		if (transformationDataSetName == null)
			transformationDataSetName = SparkUtil.getStringArgument(((Sequence) SparkUtil.getArgument(positionalArguments, "options")).getValues(), "dbtable");

		List<MIRClassifier> tds = new LinkedList<>();
		for (MIRObject attachment : operation.getAttachments())
			if (attachment instanceof MIRClassifier)
				tds.add((MIRClassifier) attachment);

		return Transformations.saveTable("JDBC", transformationDataSetName, connectionName, "Write jdbc", tds, (MIRDiModel) model, false);
	}
}
