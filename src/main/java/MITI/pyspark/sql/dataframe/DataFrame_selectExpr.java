/*
 * Models DataFrame selectExpr as a generic "SelectExpr" transformation with its own input copy and
 * output data set. A classifier map on the model links the caller's data set to the copy, and a
 * map owned by the transformation links the copy to the output. Each expression string becomes one
 * feature map whose operation text is parsed for source features. Expressions that parse become
 * output columns named by their own text; expressions that fail are logged and get no destination.
 */
package MITI.pyspark.sql.dataframe;

import MITI.MIRException;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.FilterParser;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataFrame_selectExpr extends TransformationHandlerBase {
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {
        MIRClassifier input = null;
        for (MIRObject attachment : obj.getAttachments()) {
            if (attachment instanceof MIRTransformationDataSet) input =  (MIRClassifier) attachment;
        }

		ExecutionAtom expr = SparkUtil.getArgument(arguments, "expr");

        List<ExecutionAtom> values = ((Sequence)expr).getValues();
        // No data set or no expressions means nothing to model, so an empty list is returned
        // before any model objects are created.
        if(input == null || values.isEmpty())
            return Collections.emptyList();

        MIRTransformationDataSet inp = SparkUtil.convert(model, input, MIRTransformationDataSet.class);
	    inp.setName("SelectExpr_Input");

		MIRTransformationDataSet out = new MIRTransformationDataSet();
		out.setName("SelectExpr_Out");
		MIRGenericTransformation tr = new MIRGenericTransformation();
		tr.setName("SelectExpr");
		((MIRDiModel) model).addTransformationUniqueName(tr);
		tr.addInputTransformationDataSet(inp);
		tr.addOutputTransformationDataSet(out);
		MIRClassifierMap outClassifierMap = SparkUtil.connectClassifiers(inp, out);
		tr.addClassifierMap(outClassifierMap);

		// create inputClassifierMap
		MIRClassifierMap inputClassifierMap = SparkUtil.connectClassifiers(input,inp);
		((MIRDiModel) model).addClassifierMap(inputClassifierMap);

        for (ExecutionAtom value : values) {
            String textExpr = value.getValue();
            MIRFeatureMap fm = new MIRFeatureMap();
			// The feature map is attached before parsing, so it stays on the classifier map even
			// if parsing throws.
			outClassifierMap.addFeatureMap(fm);
			fm.setOperation(textExpr);
			FilterParser parser = new FilterParser(MIRLogger.getLogger(), (MIRDiModel)model); // create new expression parser
			try {
				parser.parse(fm); // parse and populate featureMap with source features
				MIRFeature f1 = SparkUtil.convert(model, new MIRTransformationDataAttribute(),textExpr,null);
				out.addFeatureUniqueName(f1);
				// The position equals the new feature count, so parsed expressions get positions
				// 1, 2, 3 in order; a failed expression takes no position.
				f1.setPosition((short)out.getFeatureCount());
				fm.addDestinationFeature(f1);
			} catch (MIRException e) {
				MBI_SPRK.WRN_EXPR_NOT_PARSED.log(new Object[]{textExpr});
			}
        }

        return Arrays.asList(out);
	}
}
