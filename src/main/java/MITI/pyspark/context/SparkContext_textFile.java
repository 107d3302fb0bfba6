/*
 * Turns a text-file read into a "LoadTextFile" load of kind "FILE", using the single path given in
 * argument "name", through Transformations.loadFile.
 */
package MITI.pyspark.context;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SparkContext_textFile extends TransformationHandlerBase
{

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		String arg0 = SparkUtil.getStringArgument(arguments, "name");
		// Without a path no load is modelled.
		if (arg0 == null)
			return Collections.emptyList();
		// No load options are collected, so an empty list is passed.
		List<String> options = new LinkedList<>();
		List<String> urls = new LinkedList<>();
		urls.add(arg0);
		return Transformations.loadFile("FILE", urls, "LoadTextFile", options, (MIRDiModel) mir);
	}

}
