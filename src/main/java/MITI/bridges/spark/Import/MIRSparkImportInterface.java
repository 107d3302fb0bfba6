/*
 * Describes the Spark import bridge to the host: its parameters, the jars for its class path, a
 * check of the directory option, and launching the import. run builds the class path, sets the
 * miscellaneous options on a JavaBridgeExec for MIRSparkImport, and imports into the multi-model
 * file of the temporary directory. Browsing is not supported.
 */
package MITI.bridges.spark.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Apache Spark model importer
 * MIRSparkImport with interface
 *
 */
public class MIRSparkImportInterface implements BridgeInterface {

  private static final String BRIDGE_NAME = "ApacheSparkImport";
  private static final String JAR_NAME = "ApacheSpark.jar";
  private static final String CLASS_NAME = "MITI.bridges.spark.Import.MIRSparkImport";

  @Override
  public Parameters getParameters() {
    Parameters parameters = new Parameters();
    // The directory path and the language are required. The directory and file filters and the
    // miscellaneous options are optional.
    parameters.addParameter(MBI_SPRK.BP_DIRECTORY_PATH, true, null, Parameter.OpenMode.READ, false);
    parameters.addParameter(MBI_SPRK.BP_LANGUAGE, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBI_SPRK.BP_DIRECTORY_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBI_SPRK.BP_FILE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBI_SPRK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
    return parameters;
  }

  @Override
  public boolean run(String outputFile, File temporaryDirectory, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
    ClassPath classPath = configureClassPath(mimbOptions, environment, logger);
    JavaBridgeExec exec = new JavaBridgeExec(logger, CLASS_NAME, classPath, environment);
    exec.configureMiscellaneousOptions(mimbOptions, MBI_SPRK.BP_MISCELLANEOUS);
    // Runs the import class named by CLASS_NAME and writes to the multi-model file inside
    // temporaryDirectory, described by the specification for outputFile.
    exec.javaImport(MIRMixManager.getMultiModelFile(temporaryDirectory), mimbOptions, getSpecification(outputFile));
    return true;
  }

  @Override
  public ClassPath configureClassPath(MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
    ClassPath classPath = new ClassPath();
    // Each append result is ANDed in, so one missing jar makes this false. Even then the class
    // path is still returned, after a single warning.
    boolean toolsFound = true;
    File javaDir = environment.getJavaDirectory();
    toolsFound &= classPath.appendRelativeFilePath(javaDir, JAR_NAME, logger, true);
    toolsFound &= classPath.appendRelativeFilePath(javaDir, "CodeLib.jar", logger, true);
    toolsFound &= classPath.appendRelativeFilePath(javaDir, "MIRSummaryUtil.jar", logger, true);
    toolsFound &= classPath.appendRelativeFilePath(javaDir, "MIRStatisticsUtil.jar", logger, true);
    toolsFound &= classPath.appendRelativeFilePath(javaDir, "antlr/antlr-runtime-4.7.1.jar", logger, true);
    if (!toolsFound) {
      BLIB.SOME_JARS_NOT_FOUND.log(logger);
    }
    return classPath;
  }

  @Override
  public boolean test(String outputFile, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
    String dir = mimbOptions.getOption(MBI_SPRK.BP_DIRECTORY_PATH.getParameterId()).getValue();
    // An empty path and a path that does not exist both log the same error and fail the test.
    if (dir.isEmpty()) {
      MBI_SPRK.ERR_MISSING_REQUIRED_DIRECTORY.log(logger, dir);
      return false;
    }
    if (!new File(dir).exists()) {
      MBI_SPRK.ERR_MISSING_REQUIRED_DIRECTORY.log(logger, dir);
      return false;
    }
    return true;
  }

  @Override
  public boolean browse(String outputFile, File temporaryDirectory, String path, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
    // Every call throws; this bridge has no browse operation.
    throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { BRIDGE_NAME, "browse" }));
  }

  @Override
  public BridgeSpecification getSpecification(String outputFile) throws MIRException {
    return MIRModelBridges.buildSpecification(outputFile, false, MBLST.BRIDGE_SPEC_APACHESPARK_IMPORT, MBI_SPRK.prefix(), getClass());
  }
}
