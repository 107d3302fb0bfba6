/*
 * Builds an ordered map from (aggregate function name, column name) to an optional value, then
 * passes it, with the aggregation output of the grouped data set, to Transformations.agg.
 * Arguments may be a Pair wrapping a Sequence, a Sequence of column-to-function pairs or Column
 * atoms, or a single Column atom.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** CommentVerb | RelationalGroupedDataset_agg | in | Compute aggregates by specifying a map from column name to aggregate methods. The resulting Dataset will also contain the grouping columns.| a new org.apache.spark.sql.DataFrame containing the result of aggregates. */

public class RelationalGroupedDataset_agg extends TransformationHandlerBase
{

	@Override
	protected List<MIRObject> handle(final List<? extends ExecutionAtom> arguments, final ExecutionAtom baseObject, final MIRModel mir)
	{
		// Insertion order follows the arguments. A repeated (function, column) key keeps its first
		// position, and the later value replaces the earlier one.
		Map<MITI.util.Pair<String, String>, String> aggregateMap = new LinkedHashMap<>();
		for (ExecutionAtom arg : arguments)
		{
			if (arg instanceof Pair)
			{
				// Only the right side of a Pair is used, so a wrapped sequence is handled like a
				// bare one.
				arg = (((Pair) arg).getRight());
			}
			if (arg instanceof Sequence)
			{
				for (Object arg2 : ((Sequence) arg).getValues())
				{
					if (arg2 instanceof Pair)
					{
						Pair pair = ((Pair) arg2);
						// A pair "age" -> "max" gives the key (max, age) with a null value.
						String ag = getFunctionName(pair.getRight().getValue()); // Map(column -> function name)
						String feature = pair.getLeft().getValue();
						aggregateMap.put(new MITI.util.Pair<>(ag, feature), null);
					} else
					{
						String ag = getFunctionName(((ExecutionAtom) arg2).getOperation());
						// An atom with no attachments yields a null column name.
						String featureName = ((ExecutionAtom) arg2).getAttachmentsCount() == 0 ? null : ((ExecutionAtom) arg2).getAttachments().get(0).getName();
						aggregateMap.put(new MITI.util.Pair<>(ag, featureName), null);
					}
				}
			} else
			{
				String aggregate;
				aggregate = getFunctionName(arg.getOperation());
				String featureName = null;
				String featureValue = null;
				if (arg.getAttachmentsCount() != 0)
				{
					Object attachment = arg.getAttachments().get(0);
					if (attachment instanceof MIRFeature)
					{
						featureName = ((MIRFeature) attachment).getName();
						// For an atom built by Functions_count this value is "count".
						featureValue = arg.getValue();
						if (((MIRFeature) attachment).getParent() == null)
						((MIRFeature) attachment).delete(); // a feature without a parent is not kept on its own

					}
				}
				aggregateMap.put(new MITI.util.Pair<>(aggregate, featureName), featureValue);
			}
		}

		// The data set check comes after the arguments are read, so features are deleted even when
		// this returns an empty list.
		if (baseObject.getAttachmentsCount() == 0)
			return Collections.emptyList();
		// Assumes that the first attachment of the grouped data set is a MIRTransformationDataSet.
		return Transformations.agg(((MIRTransformationDataSet) baseObject.getAttachments().get(0)).getOutputOfAggregationTransformation(), aggregateMap, (MIRDiModel) mir);
	}

	/**
	 * Cuts the text at the first '(' and keeps what follows the last '.'. For example,
	 * "functions.max(col)" becomes "functions.max" and then "max". Null or empty input is returned
	 * unchanged. A '(' or '.' at index 0 is not cut.
	 */
	private String getFunctionName(final String operation)
	{
		String ag = operation;
		if (ag != null && !ag.isEmpty())
		{
			int indexOfPar = ag.indexOf('(');
			if (indexOfPar > 0)
				ag = ag.substring(0, indexOfPar);
			int indexOfDot = ag.lastIndexOf('.');
			if (indexOfDot > 0)
				ag = ag.substring(indexOfDot + 1);
		}
		return ag;
	}

}
