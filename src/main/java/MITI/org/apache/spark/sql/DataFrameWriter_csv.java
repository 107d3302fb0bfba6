package MITI.org.apache.spark.sql;

import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameWriter_csv extends DataFrameWriter
{
    /**
     * DataFrameWriter_csv Constructor
     */
    public DataFrameWriter_csv() {/* Empty constructor */}



    /**
     * Handles csv export from a Spark DataFrame to all given DiModels
     * @return pair of data sources name and types {@code List<MIRObject>}
     */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom exec, MIRModel baseModel) {
        // Delegates to the shared writer handler with the format "csv" and the name "write csv".
        // The other file writers follow the same pattern.
        return handle( args, exec, baseModel, "csv", "write csv");
    }

}
