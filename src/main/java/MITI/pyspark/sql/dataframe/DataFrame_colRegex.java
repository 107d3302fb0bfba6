/*
 * Resolves DataFrame.colRegex to the columns whose names fully match a pattern. The three-argument
 * handle takes the last attached transformation dataset and the quoted "colName" argument, and
 * returns every feature whose name matches. The four-argument handle then wraps each resulting
 * attachment in a Column atom, so the call yields a Python-style list of columns.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.regex.Pattern;

public class DataFrame_colRegex  extends TransformationHandlerBase {
	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model,
			ExecutionAtom ret) throws MIRException {
		// The base result's attachments are the features matched by the three-argument handle.
		ExecutionAtom a = super.handle(sourceArguments, target, model, ret);
		Sequence seq = new Sequence("");
		seq.setOriginalType("List");
		List<MIRObject> values = a.getAttachments();
		for(MIRObject o : values ) {
			// Each feature gets its own atom, named after the feature and typed as a pyspark
			// Column, so later column handlers can work on it.
			ExecutionAtom e = new ExecutionAtom(o.getName());
			e.setOriginalType("pyspark.sql.column.Column");
			e.addAttachment(o);
			seq.addValue(e);
		}
		return seq;
	}
	
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> sourceArguments, ExecutionAtom target, MIRModel model) {
		MIRClassifier ds = null;
		for(MIRObject o : target.getAttachments()) {
			if ( o instanceof MIRTransformationDataSet ) 
				ds = (MIRClassifier) o;
		}
		String pattern = SparkUtil.getStringArgument(sourceArguments, "colName");
		// Without a dataset or a pattern, an empty list is returned and the wrapper produces an
		// empty List sequence.
		if (ds == null || pattern == null)
			return new LinkedList<>();
		// the argument is quoted, so the first and last characters are stripped
		Pattern p = Pattern.compile(pattern.substring(1,pattern.length() -1));
		SortedSet<MIRFeature> features = ds.getFeatures();
		List<MIRObject> result = new LinkedList<>();
		for(MIRFeature f : features) {
			// matches() needs the whole name to match: with pattern col_.*, "col_a" is kept but
			// "xcol_a" is not.
			if ( p.matcher(f.getName()).matches() ) 
				result.add(f);
		}
		return result;
	}

}
