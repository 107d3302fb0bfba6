/*
 * Turns a session sql call into lineage by reading the sqlQuery argument and passing its text to
 * Transformations.sql, whose objects are the result.
 */
package MITI.pyspark.sql.session;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/**
 * Returns a new DataFrame representing the result of the given query.
 */
public class SparkSession__sql extends TransformationHandlerBase {
   protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom transformationCall, MIRModel populator) {
      String sqlQuery = SparkUtil.getStringArgument(arguments, "sqlQuery");
      // The model is cast to MIRDiModel, so populator must be a data integration model.
      return Transformations.sql(sqlQuery, (MIRDiModel) populator);
   }
}
