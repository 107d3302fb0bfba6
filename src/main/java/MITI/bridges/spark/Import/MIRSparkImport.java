/*
 * Imports Spark scripts (Python or Scala, per the language option) found under a directory into a
 * directory structure model, with one folder per subdirectory and one executable design content
 * per accepted file. run reads the options, walks the directory with ScriptDirectoryTraversal, and
 * then calls processScripts. processScripts parses every file first and analyzes each one
 * afterwards into its own DI model. Each DI model is saved through the mix manager and then
 * deleted, while connection store contents stay shared by name across files. The cleanup methods
 * prune empty folders, maps, transformations and packages before saving.
 */
package MITI.bridges.spark.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.filefilter.DirectoryTraversal;
import MITI.bridges.filefilter.FileFilter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.code.ParserBase;
import MITI.code.PythonParser;
import MITI.code.ScalaParser;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * Apache Spark model importer
 *
 */
public class MIRSparkImport extends JavaBridge implements MultiModelImport {
  /**
   * Options
   */
  static class Options {
    /* Miscellaneous parameters */
    String misc;
    /** based on fileFilter */
    protected FileFilter filterFile;
    /** based on directoryFilter */
    protected FileFilter filterDirectory;

    /**
     * Must run after processOptions, so that the default file filter it may add is the one
     * FileFilter.getInstance receives here.
     */
    Options(BridgeOptions opt) throws MIRException {
      this.misc = opt.getValue(MBI_SPRK.BP_MISCELLANEOUS);
      this.filterFile = FileFilter.getInstance(opt.getValue(MBI_SPRK.BP_FILE_FILTER));
      this.filterDirectory = FileFilter.getInstance(opt.getValue(MBI_SPRK.BP_DIRECTORY_FILTER));
    }
  }

  /**
   * Adds every accepted script file as a design content, mirroring the
   * directory hierarchy as folders of the directory structure model.
   */
  static class ScriptDirectoryTraversal extends DirectoryTraversal {
    /**
     * Number of files accepted during one traversal; traversDirectory reads it after traverse
     * returns.
     */
    private int counter;
    MIRDirectoryStructureModel model;
    /** contains current folder */
    MIRFolder folder;

    public ScriptDirectoryTraversal(FileFilter filterFile, FileFilter filterDir, MIRDirectoryStructureModel model) {
      super(filterFile, filterDir);
      this.model = model;
    }

    @Override
    protected void processFile(File fileElement) {
      // The file goes into the folder that the last processDirectory call left current.
      MIRDiDesignContent content = createDesignContent(fileElement);
      if (folder == null) {
        model.addFolderContent(content);
      } else {
        folder.addFolderContent(content);
      }
      counter += 1;
    }

    @Override
    protected void processDirectory(String path) {
      // Splits a relative path such as "a/b" into ["a","b"], then walks or creates folder a at the
      // model root and b inside a, leaving b current. A path made only of separators splits to an
      // empty array and leaves the current folder unchanged.
      String cpath[] = path.split(Pattern.quote(File.separator));
      // ignore path without directories.
      if (cpath.length == 0) {
        return;
      }
      String rootFolderName = cpath[0];
      MIRFolderContent mirfolder = model.getFolderContent(rootFolderName);
      // An existing entry with the same name is reused only if it is a folder; a non-folder entry
      // leads to a new folder with the same name being added beside it.
      if (mirfolder == null || !(mirfolder instanceof MIRFolder)) {
        mirfolder = new MIRFolder();
        mirfolder.setName(rootFolderName);
        model.addFolderContent(mirfolder);
      }
      this.folder = (MIRFolder) mirfolder;
      for (int i = 1; i < cpath.length; i++) {
        String folderName = cpath[i];
        mirfolder = this.folder.getFolderContent(folderName);
        if (mirfolder == null || !(mirfolder instanceof MIRFolder)) {
          mirfolder = new MIRFolder();
          mirfolder.setName(folderName);
          this.folder.addFolderContent(mirfolder);
        }
        this.folder = (MIRFolder) mirfolder;
      }
    }

    private MIRDiDesignContent createDesignContent(File fileElement) {
      MBI_SPRK.DBG_PROCESSING_FILE.log(fileElement.getAbsolutePath());
      MIRDiDesignContent ret = new MIRDiDesignContent();
      ret.setName(fileElement.getName());
      // The absolute path stored as native id is what processScripts later reads back as the file
      // name to parse and analyze.
      ret.setNativeId(fileElement.getAbsolutePath());
      ret.setLastModificationTime(new MIRDate(fileElement.lastModified()));
      // The current date is used as the model key, so each import run gives new keys.
      ret.setModelKey(MIRDate.getCurrentDate().toString());
      ret.setExecutable(true);
      return ret;
    }
  }

  private Options options;
  private String misc_charset = StandardCharsets.UTF_8.name();
  private MIRMixManager mixManager;
  private String directoryPath;
  private String language;
  private ParametersManager parametersManager;

  private void processOptions(BridgeOptions o) throws MIRException {
    this.directoryPath = o.getValue(MBI_SPRK.BP_DIRECTORY_PATH);
    this.language = o.getValue(MBI_SPRK.BP_LANGUAGE);
    // set default file filter for language
    String filter = o.getValue(MBI_SPRK.BP_FILE_FILTER);
    // A missing or empty file filter defaults to ".*\\.py" for Python and to ".*\\.scala" for any
    // other language value.
    if (filter == null || filter.isEmpty()) {
      o.addOption(
          MBI_SPRK.BP_FILE_FILTER,
          MBI_SPRK.BP_LANGUAGE_ENUM_PYTHON.getId().equals(this.language) ? ".*\\.py" : ".*\\.scala");
    }
  }
  
  private int traversDirectory(MIRDirectoryStructureModel mirmodel, String path) {
    File f = new File(path);
    ScriptDirectoryTraversal traversal = new ScriptDirectoryTraversal(options.filterFile, options.filterDirectory, mirmodel);
    traversal.traverse(f);
    return traversal.counter;
  }
  
  @Override
  public MIRDirectoryStructureModel run(BridgeOptions opt, MIRMixManager mixManager) throws MIRException {
    // The order matters. processOptions fills directoryPath, language and the default filter
    // before Options reads them. parametersManager must exist before processMiscellaneous, which
    // may call loadParameters on it for "-p".
    processOptions(opt);
    this.parametersManager = new ParametersManager(this.directoryPath, this.language);
    this.options = new Options(opt);
    this.mixManager = mixManager;
    processMiscellaneous();
    MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
    model.setName(this.directoryPath);
    model.setType((byte) 0);
    model.addMetadataOrigin(generateMetadataOrigin());
    model.getMetadataOrigin().setProfileId(ProfileIds.APACHESPARK__DIRECTORY);
    MBI_SPRK.STS_PROCESSING_DIRECTORY.log(directoryPath);
    int filesCount = traversDirectory(model, this.directoryPath);
    MBI_SPRK.STS_PARSING.log(String.valueOf(filesCount));
    processScripts(model);
    // Flushes the parameters manager after every script has been parsed and analyzed.
    parametersManager.flush();
    // Empty top-level folders are dropped before the design tree is processed.
    cleanup(model);
    DesignTreeProcessor dtp = new DesignTreeProcessor(MIRLogger.getLogger(), mixManager, null, 0, model, this.options.misc) {
      // Takes the profile id from the model's own metadata origin: APACHESPARK__DIRECTORY for the
      // directory model and APACHESPARK__SCRIPT for each script model.
      protected int getModelProfileId(MIRModel model) {
        return model.getMetadataOrigin().getProfileId();
      }

      @Override
      public void execute() throws MIRException {
        // Set before super.execute so that designs with no content are executed as well.
        imvExecuteEmptyDesigns = true;
        super.execute();
      }
    };
    dtp.execute();
    return model;
  }

  private String getScriptText(String path) {
    try {
      byte[] encoded;
      encoded = Files.readAllBytes(Paths.get(path));
      // Decodes with misc_charset, which defaults to UTF-8 and can be replaced by a supported "-e"
      // value.
      return new String(encoded, misc_charset);
    } catch (IOException e) {
      // On a read failure the error is logged and an empty string is returned, so the Script
      // property is still set, just empty.
      MBI_SPRK.ERR_FAILED_LOAD_FILE.log(path);
    }
    // Both parser classes receive the parameters manager as their namespace reader before any file
    // is parsed.
    return "";
  }
  
  private void processScripts(MIRDirectoryStructureModel model) throws MIRException {
    File tmpDir = MIRBridgeLib.makeTempDir("Spark");
    ParserBase parser;
    if (MBI_SPRK.BP_LANGUAGE_ENUM_PYTHON.getId().equals(this.language)) {
      PythonParser python_parser = new PythonParser(tmpDir, this.directoryPath);
      python_parser.setDirectoryPath(this.directoryPath);
      SparkUtil.registerTransformationHandlers(python_parser);
      parser = python_parser;
    } else if (MBI_SPRK.BP_LANGUAGE_ENUM_SCALA.getId().equals(this.language)) {
      ScalaParser scala_parser = new ScalaParser(tmpDir);
      SparkUtil.registerTransformationHandlers(scala_parser);
      parser = scala_parser;
    } else {
      // With a language that is neither Python nor Scala, no script is parsed and no DI model is
      // created.
      return;
    }
    parser.setNamespaceReader(this.parametersManager);
    // collect and process spark scripts
    List<MIRContent> scripts = new LinkedList<>();
    // traversal of directory structure using stack
    Stack<MIRFolderContent> stack = new Stack<>();
    stack.addAll(model.getFolderContents());
    // The stack gives depth-first order, so files are parsed in last-in-first-out order rather
    // than in directory order.
    while (!stack.isEmpty()) {
      MIRFolderContent fc = stack.pop();
      // 157: folder, 278: design content
      if (fc.getElementType() == 157) {
        stack.addAll(((MIRFolder) fc).getFolderContents());
      } else if (fc.getElementType() == 278) {
        MIRContent file_abst = (MIRContent) fc;
        String filename = file_abst.getNativeId();
        try {
          MBI_SPRK.STS_PARSING_FILE.log(filename);
          // The file is added before parsing, so a file whose parse throws still gets a DI model
          // and is still analyzed in the second pass.
          scripts.add(file_abst);
          parametersManager.setPath(filename);
          // The first pass only parses. Analysis waits until every file has been parsed, likely so
          // that definitions shared across scripts are already known.
          parser.parse(filename, misc_charset, parametersManager.getFunctions(filename));
        } catch (Exception ex) {
          MBI_SPRK.ERR_FILE_CORRUPTED.log(filename);
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          ex.printStackTrace(pw);
          MBI_SPRK.DBG_FILE_CORRUPTED.log(ex.getMessage(), sw.toString());
        }
      }
    }
    // Save all scripts to decom.
    for (MIRContent file_abst : scripts) {
      String filename = file_abst.getNativeId();
      MIRDiModel dm = new MIRDiModel();
      // metadataorigin
      MIRMetadataOrigin md = generateMetadataOrigin();
      md.setProfileId(ProfileIds.APACHESPARK__SCRIPT);
      md.setSource(filename);
      // set di model
      dm.setName(file_abst.getName());
      dm.setSystemType("Script");
      dm.addMetadataOrigin(md);
      file_abst.addModel(dm);
      // Fetches or creates a Script property type on the DI model's element type and sets its
      // value to the script text.
      MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(dm, dm.getElementType(), "Script", (byte) 0, "", "",
          "SQL_VARCHAR", true), getScriptText(filename), dm);
      // parse file
      MBI_SPRK.STS_ANALYZING_FILE.log(filename);
      try {
        parser.analyze(filename, dm, parametersManager.getFunctions(filename));
      } catch (Exception ex) {
        MBI_SPRK.ERR_CANNOT_PROCESS_FILE.log(filename);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        MBI_SPRK.DBG_FILE_CORRUPTED.log(ex.getMessage(), sw.toString());
      }
      // create connections clients
      MIRConnectionManager.getInstance().processConnections(dm);
      // non memory reading at saving converting model to partial model
      createConnections(file_abst, model, dm);
      // factorize types
      MIRTypeLib.factorizeTypes(dm);
      cleanup(dm);
      // fire proceed model imported
      mixManager.saveModel(file_abst);
      // dereference decom model.
      dm.delete();
    }
  }
  
  private void createConnections(MIRContent file_abst, MIRDirectoryStructureModel model, MIRModel dm) throws MIRException {
    // Each distinct store connection name gives the content at most one client connection; names
    // it already has are skipped.
    for (MIRStoreConnection sc : dm.getStoreConnections()) {
      String connectionName = sc.getName();
      if (file_abst.getClientOfConnection(connectionName) == null) {
        MIRConnection connection = new MIRConnection();
        connection.setName(connectionName);
        // 2: source and target, 1: target, 0: source
        connection.setUsage(sc.getSourceOfMappingModel() != null && sc.getDestinationOfMappingModel() != null ? (byte) 2 : sc.getDestinationOfMappingModel() != null ? (byte) 1 : (byte) 0);
        file_abst.addClientOfConnection(connection);
        // container for entities
        MIRStoreContent sc_content = model.getConnectionStoreContent(connectionName);
        if (sc_content == null) {
          sc_content = new MIRStoreContent();
          sc_content.setName(connectionName);
          sc_content.setNativeType("Connection");
          sc_content.setModelKey(MIRDate.getCurrentDate().toString());
          model.addConnectionStoreContent(sc_content);
          MIRStoreModel sm = new MIRStoreModel();
          MIRMetadataOrigin md = generateMetadataOrigin();
          md.setEncoding(StandardCharsets.UTF_8.name());
          sm.addMetadataOrigin(md);
          md.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
          sm.setName(connectionName);
          sm.setSystemType(sc.getSystemType());
          sm.setStoreType(sc.getStoreType());
          sc_content.addModel(sm);
          // force writing connections.
          mixManager.savePartialModel(sc_content);
        }
        sc_content.addSupplierOfConnection(connection);
      }
    }
  }

  private void processMiscellaneous() throws MIRException {
    if (options.misc == null || options.misc.isEmpty()) {
      return;
    }
    MIRConnectionManager.init(options.misc);
    for (Map.Entry<String, String> e : Exec.getMiscellaneousArguments(options.misc).entrySet()) {
      String key = e.getKey();
      String value = e.getValue();
      // Strips one pair of surrounding double quotes, so "UTF-16" in quotes becomes UTF-16. A
      // value of length 2 or less, such as two bare quotes, is kept as it is.
      if (value.length() > 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
        value = value.substring(1, value.length() - 1);
      }
      if ("-e".equals(key)) {
        // An unsupported encoding is only warned about, and the previous charset stays in effect.
        if (Charset.isSupported(value)) {
          misc_charset = value;
        } else {
          MBI_SPRK.WRN_UNSUPPORTED_ENCODING.log(value);
        }
      } else if ("-p".equals(key)) {
        parametersManager.loadParameters(value);
      } else if ("-connection.rename".equals(key)) {
        // defined in MIRConnectionManager
      } else if ("-connection.split".equals(key)) {
        // defined in MIRConnectionManager
      } else if ("-ppus".equals(key)) {
        // handled elsewhere
      } else if ("-prescript".equals(key)) {
        // handled elsewhere
      } else {
        // Any key not listed above gets a warning and is otherwise ignored.
        MBI_SPRK.WRN_UNSUPPORTED_MISC_PARAM.log(key + (value != null ? (" " + value) : ""));
      }
    }

  }

  private void cleanup(MIRDirectoryStructureModel model) {
    List<MIRFolderContent> list = new ArrayList<>();
    // Only the model's top-level folders are checked, so an empty nested folder stays.
    for (MIRFolderContent item : model.getFolderContents()) {
      if (item.getElementType() == 157 && ((MIRFolder) item).getFolderContentCount() == 0) {
        list.add(item);
      }
    }
    for (MIRFolderContent folder : list) {
      folder.delete();
    }
  }

  /**
   * Conditional classifiers are pruned first, then maps with no destination and transformations
   * left without maps are removed. After that, store connections left with no packages and no
   * namespaces are removed.
   */
  private void cleanup(MIRDiModel model) {
    cleanupConditionalClassifiers(model);
    // Objects are gathered first and deleted afterwards, so the model's collections are not
    // changed while they are being iterated.
    List<MIRObject> toremove = new ArrayList<>();
    for (MIRClassifierMap cmap : model.getClassifierMaps()) {
      if (cmap.getDestinationClassifier() == null) {
        toremove.add(cmap);
      }
    }
    for (MIRTransformation tr : model.getTransformations()) {
      if (tr.getClassifierMapCount() == 0) {
        toremove.add(tr);
      }
    }
    Iterator<MIRObject> it = toremove.iterator();
    while (it.hasNext()) {
      it.next().delete();
      it.remove();
    }
    for (MIRStoreConnection sc : model.getStoreConnections()) {
      // Empty packages are removed first, so that a connection whose packages were all empty then
      // counts as having none and is removed too.
      cleanup(sc);
      if (sc.getConnectionPackageCount() == 0 && sc.getConnectionNamespaceCount() == 0) {
        toremove.add(sc);
      }
    }
    it = toremove.iterator();
    while (it.hasNext()) {
      it.next().delete();
      it.remove();
    }
  }

  /**
   * Removes potentially invalid classifiers.
   * 
   * Control classifiers of a classifier map that are not referenced by any control or source feature
   * of its feature maps are removed; classifier maps left without source and control classifiers and
   * transformations without classifier maps are deleted.
   */
  private void cleanupConditionalClassifiers(MIRDiModel model) {
    List<MIRObject> toremove = new ArrayList<>();
    Set<MIRClassifier> unreferencedClassifiers;
    for (MIRTransformation tr : model.getTransformations()) {
      for (MIRClassifierMap cmap : tr.getClassifierMaps()) {
        // Starts with every control classifier of the map and removes each one that is the
        // classifier of a control or source feature in any of its feature maps; whatever remains
        // is removed.
        unreferencedClassifiers = new HashSet<>(cmap.getControlClassifiers());
        for (MIRFeatureMap fmap : cmap.getFeatureMaps()) {
          for (MIRFeature fea : fmap.getControlFeatures()) {
            unreferencedClassifiers.remove(fea.getClassifier());
          }
          for (MIRFeature fea : fmap.getSourceFeatures()) {
            unreferencedClassifiers.remove(fea.getClassifier());
          }
        }
        for (MIRClassifier vc : unreferencedClassifiers) {
          cmap.removeControlClassifier(vc);
        }
        // The test runs after pruning, so a map whose only classifiers were unreferenced control
        // ones is deleted.
        if (cmap.getSourceClassifierCount() == 0 && cmap.getControlClassifierCount() == 0) {
          toremove.add(cmap);
        }
      }
      // The map count is read before any deletion takes place, so a transformation whose maps were
      // just queued for removal is not queued here.
      if (tr.getClassifierMapCount() == 0) {
        toremove.add(tr);
      }
    }
    for (MIRObject o : toremove) {
      o.delete();
    }
  }

  // Removes empty packages.
  private void cleanup(MIRStoreConnection sc) {
    List<MIRObject> toremove = new ArrayList<>();
    for (MIRConnectionPackage scp : sc.getConnectionPackages()) {
      // A package counts as empty only when it has no namespace elements, no imported namespace
      // elements and no classifiers.
      if (scp.getNamespaceElementCount() == 0 && scp.getImportedNamespaceElementCount() == 0 && scp.getClassifierCount() == 0) {
        toremove.add(scp);
      }
    }
    for (MIRObject o : toremove) {
      o.delete();
    }
  }
}
