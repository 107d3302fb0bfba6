/*
 * Appends a named, typed MIRConnectionDataAttribute to the data set attached to the receiver atom,
 * and returns that same data set. The name comes from the "field" argument and the type from the
 * original type of "data_type".
 */
package MITI.pyspark.sql.types;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class StructType_add extends TransformationHandlerBase {

	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) 
	{
		String name = SparkUtil.getStringArgument(arguments, "field");
		String type = SparkUtil.getArgument(arguments, "data_type").getOriginalType();
		String typeName = null;
		// Integer and string types map to int and String; the match ignores case.
		if (type.equalsIgnoreCase("pyspark.sql.types.IntegerType"))
		{
			typeName = "int";
		}
		else if (type.equalsIgnoreCase("pyspark.sql.types.StringType"))
		{
			typeName = "String";
		}
		else
		{
			// Other types keep the text after the last dot with every "Type" removed, so
			// pyspark.sql.types.DoubleType gives Double.
			typeName = type.substring(type.lastIndexOf('.') + 1).replace("Type", "");
		}
		
		// Create a connection data attribute
		MIRFeature feature = new MIRConnectionDataAttribute();
		feature.setName(name);
		feature.addType(SparkUtil.getType(typeName, model));
		
		// Find the data set
		MIRConnectionDataSet dataset = (MIRConnectionDataSet) self.getAttachments().get(0);
		dataset.addFeature(feature);
		
		List<MIRObject> featureList = new LinkedList<>();
		featureList.add(dataset);
		return featureList;
	}
}
