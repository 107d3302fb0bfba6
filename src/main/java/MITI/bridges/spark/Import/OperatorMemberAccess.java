/*
 * Resolves a member access by treating the single source atom's name as a column of every
 * classifier attached to the target, creating that column when it is missing, and types any result
 * that has attachments as a Spark column.
 */
package MITI.bridges.spark.Import;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Handle the "." operator
 * 
 * When the access resolves to at least one attachment, the result is typed as a
 * {@code pyspark.sql.column.Column} object.
 *
 */
public class OperatorMemberAccess extends TransformationHandlerBase {

	@Override
	protected ExecutionAtom handle(List<? extends ExecutionAtom> transformationSources,
			ExecutionAtom transformationTarget, MIRModel model, ExecutionAtom executionAtom) throws MIRException {
		// The base handler builds the result; a null attachment list counts as empty here, so the
		// original type is left unchanged.
		ExecutionAtom result = super.handle(transformationSources, transformationTarget, model, executionAtom);

		if (result.getAttachments() != null && !result.getAttachments().isEmpty())
			result.setOriginalType("pyspark.sql.column.Column");

		return result;
	}

	/**
	 * Returns the matched or newly created features in attachment order; the set drops a feature
	 * reached twice, and attachments that are not classifiers are skipped.
	 */
	protected List<MIRObject> handle(List<? extends ExecutionAtom> transformationSources,
			ExecutionAtom transformationTarget, MIRModel model) {
		// Any count other than one source yields no features, e.g. zero or two operands.
		if (transformationSources.size() != 1)
			return Collections.emptyList();

		Set<MIRObject> transformationTargetSet = new LinkedHashSet<MIRObject>();

		String elementName = transformationSources.get(0).getName();

		// A null member name also yields an empty list.
		if (elementName != null) {

			for (MIRObject obj : transformationTarget.getAttachments()) {
				if (obj instanceof MIRClassifier) {
					MIRClassifier classifier = (MIRClassifier) obj;
					MIRFeature feature = classifier.getFeature(elementName);

					// A missing member is added as a new transformation attribute and registered
					// as a source feature, so the classifier holds it from then on.
					if (feature == null) {
						feature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), elementName, null);
						classifier.addFeature(feature);
						SparkUtil.makeSourceFeature((MIRDiModel) model, feature);
					}

					transformationTargetSet.add(feature);
				}
			}
		}

		return new LinkedList<MIRObject>(transformationTargetSet);
	}

}
