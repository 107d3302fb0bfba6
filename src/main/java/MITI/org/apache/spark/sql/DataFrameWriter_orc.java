package MITI.org.apache.spark.sql;

import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameWriter_orc extends DataFrameWriter 
{


    public DataFrameWriter_orc() {/* Empty constructor */}

    

    /**
     * Handles orc export from a Spark DataFrame to all given DiModels 
     * @param args arguments for save call
     * @param exec ExecutionAtom that represents save call
     * @param baseModel MIRModel
     * @return pair of data sources name and types {@code List<MIRObject>}
     */
      @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom exec, MIRModel baseModel) {
        // Delegates to the shared writer handler with the format "orc" and the name "write orc".
        // The other file writers differ only in these strings.
        return handle( args, exec, baseModel, "orc", "write orc");
    }

}
