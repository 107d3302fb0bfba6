/*
 * Handles an options-based read by looking inside the connection_options sequence. When that
 * sequence holds a paths entry, the value of each element becomes one file path for
 * Transformations.loadFile. Otherwise the url and dbtable entries name a table for
 * Transformations.loadTable. Both branches tag the result with from_options.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DynamicFrameReader__from_options extends TransformationHandlerBase {

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom trClass, MIRModel model){
        Sequence ca = (Sequence)SparkUtil.getArgument(arguments, "connection_options");
        Sequence path = (Sequence)SparkUtil.getArgument(ca.getValues(), "paths");

        if (path != null){
            List<ExecutionAtom> values = path.getValues();
            List<String> paths = new LinkedList<>();
            for (ExecutionAtom value: values){
                paths.add(value.getValue());
            }

            return Transformations.loadFile("FILE", paths, "from_options", null, (MIRDiModel) model);
        } else {

            String dburl = SparkUtil.getStringArgument(ca.getValues(), "url");
            // Double-quote characters are stripped from the table name, so a dbtable value written
            // as "orders" with quotes is passed on as orders.
            String dbName = SparkUtil.getStringArgument(ca.getValues(), "dbtable").replaceAll("\\\"", "");

            return Transformations.loadTable(dburl, "AWSGLUE", dbName, "from_options", (MIRDiModel) model);
        }
    }
}
