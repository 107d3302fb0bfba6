/*
 * Records Dataset.dropDuplicates through Transformations.dropDuplicates. It uses the receiver's
 * last attached classifier and the names of the subset columns.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

public class Dataset_dropDuplicates extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // The last classifier attachment is the input. Without one, nothing is returned.
        MIRClassifier source = Dataset_select.source(executionContext, MIRClassifier.class);
        // The no-argument overload yields an empty name sequence. colNames, col1 and cols are read
        // in that order and flattened, so col1 precedes the varargs.
        if (source == null)
            return Collections.emptyList();
        // dropDuplicates(), dropDuplicates(colNames: Seq[String]), dropDuplicates(col1: String, cols: String*)
        return Transformations.dropDuplicates("dropDuplicates", source, Dataset_select.columnNames(arguments, "colNames", "col1", "cols"), (MIRDiModel) model);
    }

}
