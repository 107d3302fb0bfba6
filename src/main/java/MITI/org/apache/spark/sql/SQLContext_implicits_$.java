/*
 * Resolves a "$" column reference written as "dataset.column" to a feature. The first
 * transformation whose output data set has that name supplies it. An existing feature of that name
 * is returned. Otherwise a new attribute of undefined type is created, added to the data set and
 * registered as a source feature.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class SQLContext_implicits_$ extends TransformationHandlerBase
{

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		List<MIRObject> result = new LinkedList<>();
		MIRDiModel model = (MIRDiModel) mir;
		String symbolName = SparkUtil.getStringArgument(arguments, "args"); // data set name and column name, separated by a dot
		if (symbolName == null)
			return result;

		String[] delim = symbolName.split("\\.");
		// A name without exactly one dot, such as "a" or "a.b.c", returns null instead of an empty
		// list.
		if (delim.length != 2)
			return null;
		MIRTransformationDataSet ds = null;
		for (MIRTransformation t : model.getTransformations())
		{
			ds = t.getOutputTransformationDataSet(delim[0]);
			if (ds != null)
				break;
		}
		// If no transformation outputs a data set of that name, the result is an empty list.
		if (ds != null)
		{
			MIRFeature f;
			f = SparkUtil.getFeatureByName(ds, delim[1]);
			if (f == null)
			{
				f = new MIRTransformationDataAttribute();
				f.setName(delim[1]);
				f.addType(MIRTypeLib.getUndefinedBaseType(mir));
				ds.addFeature(f);
				// The feature joins the data set before it is made a source feature.
				SparkUtil.makeSourceFeature(model, f);
			}
			result.add(f);
		}
		return result;
	}

}
