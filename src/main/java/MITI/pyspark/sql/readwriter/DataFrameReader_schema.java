/*
 * Resolves the schema argument into one dataset. A schema given as text is parsed into a new
 * connection dataset of named, typed columns. An attached transformation dataset is returned as
 * is. An attached connection dataset is returned as is unless it belongs to a connection data
 * package, in which case a copy with the same name and copied attributes is returned.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class DataFrameReader_schema extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom operation, MIRModel model) {
		List<MIRObject> ret = new LinkedList<MIRObject>();

		ExecutionAtom schemaAtom = SparkUtil.getArgument(positionalArguments, "schema");
		if (schemaAtom.getAttachments().isEmpty()) {

			final String columnsSeparator = ",(?![^(]*\\))"; // not the commas inside a type, as in decimal(10,2)
			final String columsDefSeparator = " ";

			MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
			// For "id int, price decimal(10,2)" the split gives "id int" and " price
			// decimal(10,2)", because the comma inside the parentheses is followed by "2)" and is
			// skipped. Trimming and splitting on a space then gives name price and type text
			// decimal(10,2).
			String[] cols = schemaAtom.getValue().split(columnsSeparator);
			for (String col : cols) {
				String[] parts = col.trim().split(columsDefSeparator);
				String name = parts[0];
				MIRType type = SparkUtil.getType(parts[1], model);
				MIRFeature feature = new MIRConnectionDataAttribute();
				feature.setName(name);
				feature.addType(type);
				connectionDataSet.addFeature(feature);
			}
			ret.add(connectionDataSet);
		} else {

			MIRObject schema = schemaAtom.getAttachments().get(0);

			if (schema instanceof MIRTransformationDataSet)
				ret.add(schema);

			if (schema instanceof MIRConnectionDataSet) {
				MIRConnectionDataSet connectionDataSet = (MIRConnectionDataSet) schema;
				// When the dataset has a package, a new dataset is built in its place. Each
				// feature is cast to a connection data attribute, copied, and given the original
				// feature's type.
				if (connectionDataSet.getConnectionDataPackage() == null)
					ret.add(schema);
				else {
					MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
					dataSet.setName(connectionDataSet.getName());

					SortedSet<MIRFeature> features = connectionDataSet.getFeatures();
					for (MIRFeature feature : features) {
						MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute((MIRConnectionDataAttribute) feature);
						attribute.addType(feature.getType());
						dataSet.addFeature(attribute);
					}
					ret.add(dataSet);
				}
			}

		}

		return ret;
	}

}
