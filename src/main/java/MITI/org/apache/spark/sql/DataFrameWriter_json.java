package MITI.org.apache.spark.sql;

import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameWriter_json extends DataFrameWriter
{
  /**
   * DataFrameWriter_json Constructor
   */
    public DataFrameWriter_json() {/* Empty constructor */}

    

  /**
   * Handles json export from a Spark DataFrame to all given DiModels 
   * @return pair of data sources name and types {@code List<MIRObject>}
   */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom exec, MIRModel baseModel) {        
        // Delegates to the shared writer handler with the format "json" and the name "write json".
        return handle( args, exec, baseModel, "json", "write json");
    }  

}
