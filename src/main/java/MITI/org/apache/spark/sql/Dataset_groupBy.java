/*
 * Records Dataset.groupBy by reusing DataFrame_groupBy. The receiver's last attached
 * MIRTransformationDataSet and the grouping column names go to Transformations.groupBy.
 */
package MITI.org.apache.spark.sql;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.pyspark.sql.dataframe.DataFrame_groupBy;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * groupBy(col1: String, cols: String*) or groupBy(cols: Column*). As in DataFrame_groupBy, the aggregation output
 * becomes the attachment of the RelationalGroupedDataset, where RelationalGroupedDataset_agg reads it.
 */
public class Dataset_groupBy extends DataFrame_groupBy
{

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom executionContext, MIRModel model)
    {
        // Only MIRTransformationDataSet attachments count, so a receiver with just plain
        // classifiers yields nothing.
        MIRClassifier source = Dataset_select.source(executionContext, MIRTransformationDataSet.class);
        if (source == null)
            return Collections.emptyList();
        List<String> columns = new LinkedList<>();
        // col1 and cols are flattened in order and unwrapped to plain strings, so groupBy("a",
        // "b") gives [a, b]. A column with neither a string value nor a feature attachment is left
        // out by columnNames.
        for (ExecutionAtom column : Dataset_select.columnNames(arguments, "col1", "cols").getValues())
            columns.add(column.getValue());
        // The returned objects are what DataFrame_groupBy's aggregation handling builds on.
        return Transformations.groupBy(source, columns, (MIRDiModel) model);
    }

}
