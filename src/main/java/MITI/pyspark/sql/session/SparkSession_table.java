/*
 * Records reading a Hive table. The qualified name is split, and the "Hive" store connection, its
 * package and the stored data set are each found or created. A reader transformation named Table
 * then gets a fresh output connection data set that copies the stored columns. That set is
 * converted to a transformation data set and becomes the destination of the classifier map, with
 * feature maps back to each copied column. Repeated reads of one table reuse the store, package
 * and stored set, but each read makes a new reader and output set.
 */
package MITI.pyspark.sql.session;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Arrays;
import java.util.List;

public class SparkSession_table extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      ExecutionAtom tableName = SparkUtil.getArgument(arguments, "tableName");
      // The name is split on a literal dot and the last two parts are used. For example,
      // "cat.db.t" gives database "db" and table "t", while "t" alone gives an empty database
      // name.
      String[] nameSplit = tableName.getValue().split("\\.");
      String dbName;
      String recordSetName;
      if (nameSplit.length > 1) {
         dbName = nameSplit[nameSplit.length - 2];
         recordSetName = nameSplit[nameSplit.length - 1];
      } else {
         // A name with no dot is stored under a package whose name is the empty string.
         dbName = "";
         recordSetName = nameSplit[0];
      }

      MIRDiModel diModel = (MIRDiModel) populator;
      String hiveStoreName = "Hive";
      // The store is looked up by name, so every table read shares one "Hive" connection, which is
      // created only on the first read.
      MIRStoreConnection sourceStoreConnection = diModel.getStoreConnection(hiveStoreName);
      if (sourceStoreConnection == null) {
         sourceStoreConnection = new MIRStoreConnection();
         sourceStoreConnection.setStoreType((byte) 0);
         sourceStoreConnection.setName(hiveStoreName);
         sourceStoreConnection.setSystemType("HIVE");
         diModel.addStoreConnection(sourceStoreConnection);
      }
      // The store is registered as a source on every call, not only when it is created.
      diModel.addSourceStoreConnection(sourceStoreConnection);

      MIRConnectionPackage connectionPackage = sourceStoreConnection.getConnectionPackage(dbName);
      if (connectionPackage == null) {
         connectionPackage = new MIRConnectionPackage();
         connectionPackage.setName(dbName);
         sourceStoreConnection.addConnectionPackage(connectionPackage);
      }

      MIRConnectionDataSet connectionDataSet = (MIRConnectionDataSet) connectionPackage.getClassifier(recordSetName);
      // A newly created stored set has no columns, so the first read of an unknown table yields an
      // output with no columns.
      if (connectionDataSet == null) {
         connectionDataSet = new MIRConnectionDataSet();
         connectionDataSet.setName(recordSetName);
         connectionPackage.addClassifier(connectionDataSet);

      }

      MIRReaderTransformation readerTransformation = new MIRReaderTransformation();
      readerTransformation.setName("Table");
      diModel.addTransformationUniqueName(readerTransformation);
      MIRClassifierMap classifierMap = new MIRClassifierMap();
      readerTransformation.addClassifierMap(classifierMap);
      MIRConnectionDataSet outputDataSet = new MIRConnectionDataSet();
      outputDataSet.setName(recordSetName);

      // Each stored column is copied by name and type into a new attribute, so the output set gets
      // its own features instead of reusing the stored ones.
      for (MIRFeature feature : connectionDataSet.getFeatures()) {
         MIRConnectionDataAttribute connectionDataAttribute = new MIRConnectionDataAttribute();
         connectionDataAttribute.setName(feature.getName());
         connectionDataAttribute.addType(feature.getType());
         outputDataSet.addFeature(connectionDataAttribute);
      }
      // The output set is added to the same package as the stored set, under the same name.
      connectionPackage.addClassifier(outputDataSet);

      MIRTransformationDataSet transformationDataSet = SparkUtil.convert(populator, outputDataSet, MIRTransformationDataSet.class);
      classifierMap.addDestinationClassifier(transformationDataSet);
      classifierMap.addSourceClassifier(outputDataSet);

      // Converted features are matched to output features by name, and each output column becomes
      // the source of its feature map.
      for (MIRFeature feature : outputDataSet.getFeatures()) {
         MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(transformationDataSet.getFeature(feature.getName()), true), feature);
      }

      readerTransformation.addConnectionDataSet(outputDataSet);
      readerTransformation.addOutputTransformationDataSet(transformationDataSet);

      // The single converted transformation data set is the only result.
      return Arrays.asList(new MIRObject[]{transformationDataSet});
   }
}
