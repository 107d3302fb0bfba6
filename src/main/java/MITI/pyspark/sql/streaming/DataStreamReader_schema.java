/*
 * Resolves the schema argument of a streaming reader to a connection data set and returns it as
 * the single element of a list. A set that belongs to a connection package is replaced by a
 * detached copy with the same name and copied attributes. A set with no package is returned as it
 * is.
 */
package MITI.pyspark.sql.streaming;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataStreamReader_schema extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      List<MIRObject> schemaDataSets = new LinkedList<>();

      MIRConnectionDataSet schemaDataSet = null;
      ExecutionAtom schema = SparkUtil.getArgument(arguments, "schema");
      if (!schema.getAttachments().isEmpty()) {
         schemaDataSet = (MIRConnectionDataSet) schema.getAttachments().get(0);
         // Copying a set that already sits in a package gives later steps their own set and
         // attributes to work on, while the packaged set stays where it is.
         if (schemaDataSet.getConnectionDataPackage() != null) {
            MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
            dataSet.setName(schemaDataSet.getName());
            for (MIRFeature feature : schemaDataSet.getFeatures()) {
               MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute((MIRConnectionDataAttribute) feature);
               attribute.addType(feature.getType());
               dataSet.addFeature(attribute);
            }
            schemaDataSet = dataSet;
         }
      }

      // With no attachment, schemaDataSet is still null, so the list holds one null element rather
      // than being empty.
      schemaDataSets.add(schemaDataSet);

      return schemaDataSets;
   }
}
