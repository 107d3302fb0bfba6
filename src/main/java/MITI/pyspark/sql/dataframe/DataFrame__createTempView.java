/*
 * Registers a DataFrame as a temporary Hive view labelled "CreateTempView". Every MIRClassifier
 * attached to the target is collected and handed to saveTable together with the raw "name"
 * argument and a true final flag.
 */
package MITI.pyspark.sql.dataframe;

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

public class DataFrame__createTempView extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		List<MIRClassifier> cls = new LinkedList<MIRClassifier>();
		for(MIRObject o : target.getAttachments() )
			if ( o instanceof MIRClassifier )
				cls.add((MIRClassifier) o);
		
		// The name is used as given, with no global temp prefix, and may be null if the argument
		// is absent.
		return Transformations.saveTable("HIVE", SparkUtil.getStringArgument(sourceArguments, "name"), 
				"Hive", "CreateTempView", cls, (MIRDiModel) model, true );
	}
	
	
}
