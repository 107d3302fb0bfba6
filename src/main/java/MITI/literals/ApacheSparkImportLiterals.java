/*
 * Holds the user-facing text of the Apache Spark import bridge as static constants: two bridge
 * descriptions, parameter names, descriptions, defaults and enum choices, and status, debug,
 * warning and error messages. Every constant pairs a lowercase key with an English text and is
 * created through the inner TextLiteral class of COLLECTION, the one instance of this class.
 * COLLECTION is named ApacheSparkImport through the superclass constructor. Because each literal
 * is built from COLLECTION during static initialization, COLLECTION has to be declared ahead of
 * all of them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Text literals of the Apache Spark Import bridge.
 */
public class ApacheSparkImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so COLLECTION below is the only instance, and callers reach the texts through the
	 * static fields instead of constructing the class.
	 */
	private ApacheSparkImportLiterals() {
		// Passes the collection name ApacheSparkImport to the TextLiteralCollection constructor.
		super("ApacheSparkImport");
	}

	/**
	 * Must stay above every TextLiteral field. Static fields initialize in textual order, so a
	 * literal declared earlier would evaluate COLLECTION.new while COLLECTION is still null and
	 * fail with a NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new ApacheSparkImportLiterals();

	/**
	 * The ${BridgeLib.…} tokens stay as literal text in this string, and nothing in this class
	 * expands them. The requirements and FAQ sections hold n/a, and the limitations section has no
	 * body.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHESPARK_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachespark_import_description",
			"The purpose of this Apache Spark import bridge is to detect and parse all Spark statements from Python or Scala scripts\n" +
			"in order to generate the exact scope (data models) of the involved source and target data stores,\n" +
			"as well as the data flow lineage and impact analysis (data integration ETL/ELT model) between them.\n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"n/a\n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"n/a\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Same layout and opening paragraph as the plain Spark description. Here the requirements
     * section explains finding the Glue job scripts and downloading them from S3 into local
     * directories passed to the bridge.
     */
    public static final TextLiteral BRIDGE_SPEC_APACHESPARKAMAZONGLUEETL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_apachesparkamazonglueetl_import_description",
            "The purpose of this Apache Spark import bridge is to detect and parse all Spark statements from the Python or Scala scripts\n" +
            "in order to generate the exact scope (data models) of the involved source and target data stores,\n" +
            "as well as the data flow lineage and impact analysis (data integration ETL/ELT model) between them.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "In Amazon AWS Glue Console, go to ETL / Jobs area where you can find all the ETL scripts.\n" +
            "Each of them are marked with a Type (e.g. Spark), ETL Language (e.g. Python),\n" +
            "and a Script Location showing where they are stored (by default on S3).\n" +
            "This bridge can import these scripts downloaded from S3 into local directories passed as a parameter of this bridge.\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "n/a\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");


    public static final TextLiteral BP_DIRECTORY_PATH_NAME = COLLECTION.new TextLiteral("bp_directory_path_name", "Directory");
    public static final TextLiteral BP_DIRECTORY_PATH_DESC = COLLECTION.new TextLiteral("bp_directory_path_desc", "Select a directory with the textual files that contain the code to import.");
    public static final TextLiteral BP_DIRECTORY_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_directory_path_default", "");

	/**
	 * Name and description of the language parameter. The two enum literals that follow give its
	 * Python and Scala choices.
	 */
	public static final TextLiteral BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name", "Code Language");
    public static final TextLiteral BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc", "Select the language.");
    public static final TextLiteral BP_LANGUAGE_ENUM_PYTHON = COLLECTION.new TextLiteral("bp_language_enum_python", "Python");
    public static final TextLiteral BP_LANGUAGE_ENUM_SCALA = COLLECTION.new TextLiteral("bp_language_enum_scala", "Scala");

	public static final TextLiteral BP_FILE_FILTER_NAME = COLLECTION.new TextLiteral("bp_file_filter_name", "File Filter");
    /**
     * The source escapes are halved when compiled: '.*\\\\.py' in the source is stored as .*\\.py,
     * and \\\" is stored as \". The text describes the filter rules: a space separates conditions,
     * double quotes wrap a condition containing spaces, and a leading dash negates one.
     */
    public static final TextLiteral BP_FILE_FILTER_DESC = COLLECTION.new TextLiteral("bp_file_filter_desc",
		"Specify a search filter for files. Use regular expressions in java format if needed (e.g. '.*\\\\.py'). Multiple conditions can be defined by using a space as a separator (e.g. 'file1 file2'). The condition must be escaped with double quotes if it contains any spaces inside (e.g. \\\"my file.py\\\"). Negation can be defined with the preceeding dash character (e.g. '-\\\\.tar\\\\.gz')."
	);
    public static final TextLiteral BP_FILE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_file_filter_default", "");

	public static final TextLiteral BP_DIRECTORY_FILTER_NAME = COLLECTION.new TextLiteral("bp_directory_filter_name", "Directory Filter");
    /**
     * Same rules and the same escaping as the file filter description, applied to sub directory
     * names instead of files.
     */
    public static final TextLiteral BP_DIRECTORY_FILTER_DESC = COLLECTION.new TextLiteral("bp_directory_filter_desc",
		"Specify a search filter for the sub directories. Use regular expressions in java format if needed (e.g. '.*_script'). Multiple conditions can be defined by using a space as a separator (e.g. 'directory1 directory2'). The condition must be escaped with double quotes if it contains any spaces inside (e.g. \\\"my directory\\\"). Negation can be defined with the preceeding dash character (e.g. '-bin')."
	);

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Opens with the shared ETL import options token and a blank line. It then documents the two
     * Spark-specific flags: -e sets the script text encoding, UTF-8 by default, and -p points to
     * the YAML entry-point file, which gets a generated template when it does not exist.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
		"${BridgeLib.bp_misc_common_etl_import_options}\n\n" +
		"APACHE SPARK OPTIONS\n" +
		"-e <encoding>\n" +
		"This value will be used to load text from the specified script files. By default, UTF-8 will be used. E.g. \n" +
		"-e UTF-16\n" +
		"-e UTF-16BE\n" +
		"-e US-ASCII\n" +
		"\n" +
		"-p <path name>\n" +
		"Full path to the yaml file that defines all the entry points for the scripts to parse as well as their input parameters. The new template will be generated automatically if the file doesn't exist. Use double quotes in order to escape the path that contains spaces."
	);
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * Declared apart from the other directory filter literals. Field position matters only
     * relative to COLLECTION, so this line can move anywhere below that field.
     */
    public static final TextLiteral BP_DIRECTORY_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_directory_filter_default", "");

    /**
     * Message texts from here on take a value for {0}, and three of them also take {1}.
     * WRN_CANNOT_RESOLVE_CONNECTION takes neither.
     */
    public static final TextLiteral ERR_MISSING_REQUIRED_DIRECTORY = COLLECTION.new TextLiteral("err_missing_required_directory", "Could not find required directory: {0}");
    public static final TextLiteral ERR_FAILED_LOAD_FILE = COLLECTION.new TextLiteral("err_failed_load_file", "Failed to access/read file: '{0}'");
    public static final TextLiteral STS_PROCESSING_DIRECTORY = COLLECTION.new TextLiteral("sts_processing_directory", "Processing directory '{0}'...");
    public static final TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral("dbg_processing_file", "Processing file '{0}'...");
    public static final TextLiteral STS_PARSING = COLLECTION.new TextLiteral("sts_parsing", "Loaded {0} files. Parsing...");
    /**
     * The text says UTF-8 replaces an unsupported -e encoding, which matches the default stated in
     * the miscellaneous description.
     */
    public static final TextLiteral WRN_UNSUPPORTED_ENCODING = COLLECTION.new TextLiteral("wrn_unsupported_encoding", "Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead.");
	public static final TextLiteral ERR_FILE_CORRUPTED = COLLECTION.new TextLiteral("err_file_corrupted", "File '{0}' is either corrupted or not supported.");
	/**
	 * Same text as DBG_ERROR below but under its own key, so each can be looked up or reworded on
	 * its own.
	 */
	public static final TextLiteral DBG_FILE_CORRUPTED = COLLECTION.new TextLiteral("dbg_file_corrupted", "Error: '{0}': {1}.");
	public static final TextLiteral WRN_UNSUPPORTED_MISC_PARAM = COLLECTION.new TextLiteral("wrn_unsupported_misc_param", "Unsupported miscellaneous parameter '{0}'.");
	public static final TextLiteral WRN_CANNOT_FIND_SOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_source", "Cannot identify the source for data set '{0}'.");
	public static final TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral("sts_parsing_file", "Parsing file '{0}'...");
	public static final TextLiteral WRN_CANNOT_RESOLVE_CONNECTION = COLLECTION.new TextLiteral("wrn_cannot_resolve_connection", "Cannot resolve connection for one of the Execute statements.");
	/**
	 * By its wording, {0} is the function name and {1} the module that registers it.
	 */
	public static final TextLiteral WRN_FUNCTION_NOTDOCUMENTED = COLLECTION.new TextLiteral("wrn_function_notdocumented", "Funcion '{0}' is registered in module '{1}' but not documented.'");
	public static final TextLiteral WARN_FAILED_PARSING_SQL = COLLECTION.new TextLiteral("warn_failed_parsing_sql", "Failed to parse sql query: '{0}'");
	public static final TextLiteral DBG_ERROR = COLLECTION.new TextLiteral("dbg_error", "Error: '{0}': {1}.");
	public static final TextLiteral WRN_CONDITION_NOT_PARSED = COLLECTION.new TextLiteral("wrn_condition_not_parsed", "Condition '{0}' was not parsed.");
	public static final TextLiteral WRN_ALIAS_REDEFINED = COLLECTION.new TextLiteral("wrn_alias_redefined", "Alias is applied for more then once for column '{0}'.");
	public static final TextLiteral WRN_EXPR_NOT_PARSED = COLLECTION.new TextLiteral("wrn_expr_not_parsed", "Expression '{0}' was not parsed.");
	public static final TextLiteral STS_ANALYZING_FILE = COLLECTION.new TextLiteral("sts_analyzing_file", "Analyzing file '{0}'...");
	public static final TextLiteral ERR_CANNOT_PROCESS_FILE = COLLECTION.new TextLiteral("err_cannot_process_file", "Failed to process file '{0}'.");
}
