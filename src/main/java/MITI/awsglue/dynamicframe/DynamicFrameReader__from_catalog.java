/*
 * Handles a catalog read by taking the database and table_name string arguments of the call and
 * passing them to Transformations.loadTable with the kind AWSGLUE and the operation name
 * from_catalog, returning what that call builds.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DynamicFrameReader__from_catalog extends TransformationHandlerBase {

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom trClass, MIRModel model){
        String database = SparkUtil.getStringArgument(arguments, "database");
        String tableName = SparkUtil.getStringArgument(arguments, "table_name");
        return Transformations.loadTable(database, "AWSGLUE", tableName, "from_catalog", (MIRDiModel)model);
    }
}
