/*
 * Records a JDBC write set up through a catalog connection. The first dataset attached to the
 * frame, when present, is the input. The target table and database come from the dbtable and
 * database entries inside connection_options, not from top-level arguments. The location passed to
 * Transformations.saveTable joins the connection name and the database with a slash.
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
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DynamicFrameWriter__from_jdbc_conf extends TransformationHandlerBase {

    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom trClass, MIRModel model){

        ExecutionAtom frame = SparkUtil.getArgument(arguments, "frame");
        List<MITI.sdk.MIRClassifier> transformationDataSets = new LinkedList<>();

        if (frame != null && frame.getAttachmentsCount() != 0) {
            MIRTransformationDataSet transformationDataSet = (MIRTransformationDataSet)frame.getAttachments().get(0);
            transformationDataSets.add(transformationDataSet);
        }

        String catalog_connection = SparkUtil.getStringArgument(arguments, "catalog_connection");
        Sequence connection_options = (Sequence) SparkUtil.getArgument(arguments, "connection_options");

        String table_name = SparkUtil.getStringArgument(connection_options.getValues(), "dbtable");
        String database = SparkUtil.getStringArgument(connection_options.getValues(), "database");

        // For example, catalog_connection mydb and database sales give the location mydb/sales.
        return Transformations.saveTable("AWSGLUE", table_name, catalog_connection + "/" + database, "from_jdbc_conf", transformationDataSets, (MIRDiModel)model, false);
    }
}
