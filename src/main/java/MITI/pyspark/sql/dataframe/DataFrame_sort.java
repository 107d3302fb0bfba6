/*
 * Models DataFrame sort by gathering column names from the "col" argument, the "cols" argument and
 * a positional int first argument. The sort is then built through Transformations.sort with a
 * builder named after transformationName. Subclasses change that name in their constructor or
 * override getTransformationBuilder. The input is the last classifier attached to the object, and
 * without one nothing is produced.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.SortingTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles following PySpark dataFrame methods:
 * - sort
 * - sortWithinPartitions
 */
public class DataFrame_sort extends TransformationHandlerBase {

    /**
     * Subclass constructors overwrite this before handle runs; the default names the
     * transformation "Sort".
     */
    protected String transformationName = "Sort";

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom obj, MIRModel model) {
        MIRClassifier input = null;
        for (MIRObject attachment : obj.getAttachments()) {
            if (attachment instanceof MIRClassifier) {
                input =  (MIRClassifier) attachment;
            }
        }

        if (input == null) {
            return Collections.emptyList();
        }

        List<String> columns = new LinkedList<>();
        ExecutionAtom col = SparkUtil.getArgument(arguments, "col");
        // "col" may be a single atom or a sequence whose items may themselves be sequences. Only
        // one level of nesting is flattened, e.g. [["a","b"],"c"] gives a, b, c.
        if (col != null) {
            if (col instanceof Sequence) {
                for (ExecutionAtom exec : ((Sequence) col).getValues()) {
                    if (exec instanceof Sequence) {
                        for (ExecutionAtom nestedExec : ((Sequence) exec).getValues()) {
                            columns.add(nestedExec.getValue());
                        }
                    } else {
                        columns.add(exec.getValue());
                    }
                }
            } else {
                columns.add(col.getValue());
            }
        }

        ExecutionAtom cols = SparkUtil.getArgument(arguments, "cols");
        if (cols != null && cols instanceof Sequence) {
            for (ExecutionAtom exec : ((Sequence) cols).getValues()) {
                if (exec instanceof Sequence) {
                    for (ExecutionAtom nestedExec : ((Sequence) exec).getValues()) {
                        columns.add(nestedExec.getValue());
                    }
                } else {
	                // A Column is named by its first attached feature when it has one, otherwise
	                // by the atom's own name; any other item contributes its value.
	                if(exec.getOriginalType().equalsIgnoreCase("pyspark.sql.column.Column")) {
		                columns.add(exec.getAttachments().isEmpty() ? exec.getName() : exec.getAttachments().get(0).getName());
	                } else {
		                columns.add(exec.getValue());
	                }
                }
            }
        }

        // a positional int argument selects the column by its position
        if (!arguments.isEmpty()) {
            // -1 marks no usable index. It stays so when the first argument is not a Pair, its
            // right side is not an int, or its text doesn't parse.
            int index = -1;
            ExecutionAtom arg = arguments.get(0);
            if (arg instanceof Pair) {
                ExecutionAtom right = ((Pair) arg).getRight();
                if (right != null) {
                    String value = right.getValue();
                    if ("int".equals(right.getOriginalType()) && value != null) {
                        try {
                            index = Integer.parseInt(value);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                }
            }
            if (index != -1) {
                // The index is looked up through getFeatureByPosition, e.g. sort(2) adds the name
                // of the feature found for 2; a null entry adds nothing.
                MIRFeature feature = input.getFeatureByPosition().get(index);
                if (feature != null) {
                    columns.add(feature.getName());
                }
            }
        }

        TransformationBuilder transformationBuilder = getTransformationBuilder(transformationName);
        return Transformations.sort(columns, input, (MIRDiModel) model, transformationBuilder);
    }

    /**
     * Hook for subclasses; the default builds a SortingTransformationBuilder with the given name.
     */
    protected TransformationBuilder getTransformationBuilder(String name) {
        return new SortingTransformationBuilder(name);
    }
}
