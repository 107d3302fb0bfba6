/*
 * Records Dataset.sort, and through Dataset_orderBy also orderBy, as a sort transformation over
 * the receiver's last classifier. The sort column names are passed as strings.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.SortingTransformationBuilder;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Dataset_sort extends TransformationHandlerBase
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // The last classifier attachment is the input. Without one, nothing is returned.
        MIRClassifier source = Dataset_select.source(executionContext, MIRClassifier.class);
        if (source == null)
            return Collections.emptyList();
        // sort(sortCol: String, sortCols: String*) or sort(sortExprs: Column*)
        List<String> columns = new LinkedList<>();
        // sortCol, sortCols and sortExprs are flattened in that order. A Column contributes the
        // name of the first feature it carries, and one carrying none is skipped.
        for (ExecutionAtom column : Dataset_select.columnNames(arguments, "sortCol", "sortCols", "sortExprs").getValues())
            columns.add(column.getValue());
        // Each call builds its own SortingTransformationBuilder labelled "Sort".
        return Transformations.sort(columns, source, (MIRDiModel) model, new SortingTransformationBuilder("Sort"));
    }

}
