/*
 * Declares, as static constants, the option definitions and message catalog for the Apache Spark
 * import. Each option constant pairs an internal option name and a type with its display name,
 * description and default, all taken from ApacheSparkImportLiterals. Each message constant pairs a
 * code with its text and a MessageLevel. Other code reads these constants directly, and prefix()
 * supplies the shared prefix string.
 */
package MITI.messages.MIRApacheSpark;

import MITI.literals.ApacheSparkImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

public class MBI_SPRK { // NO_UCD
	
	/**
	 * The prefix shared by this catalog, exposed only through prefix() so callers cannot reassign
	 * it.
	 */
	private static final String PREFIX = "ApacheSparkImport";
	
	/**
	 * Returns the constant prefix; it involves no state and can be called at any time.
	 */
	public static String prefix() {
		return PREFIX;
	}
	
	/**
	 * A DIRECTORY-typed option whose default comes from the literals class; the first constructor
	 * argument is the internal option name, distinct from the localized display name.
	 */
	public static final BridgeOptionLiteral BP_DIRECTORY_PATH = new BridgeOptionLiteral("Directory", BridgeOptionType.DIRECTORY, //NOSONAR
			ApacheSparkImportLiterals.BP_DIRECTORY_PATH_NAME, ApacheSparkImportLiterals.BP_DIRECTORY_PATH_DESC, ApacheSparkImportLiterals.BP_DIRECTORY_PATH_DEFAULT); //NOSONAR
	
	/**
	 * The two language choices must be declared before BP_LANGUAGE_ENUM and BP_LANGUAGE, because
	 * Java runs static initializers in textual order and a forward reference would read null.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_PYTHON = new BridgeEnumerationLiteral("Python", ApacheSparkImportLiterals.BP_LANGUAGE_ENUM_PYTHON); //NOSONAR
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SCALA = new BridgeEnumerationLiteral("Scala", ApacheSparkImportLiterals.BP_LANGUAGE_ENUM_SCALA); //NOSONAR	
	public static final BridgeOptionEnumerationLiteral BP_LANGUAGE_ENUM = new BridgeOptionEnumerationLiteral(BP_LANGUAGE_ENUM_PYTHON, BP_LANGUAGE_ENUM_SCALA); //NOSONAR	
	/**
	 * An ENUMERATED option that offers the Python and Scala values and defaults to
	 * BP_LANGUAGE_ENUM_PYTHON rather than to a string.
	 */
	public static final BridgeOptionLiteral BP_LANGUAGE = new BridgeOptionLiteral("Code Language", BridgeOptionType.ENUMERATED, //NOSONAR
				ApacheSparkImportLiterals.BP_LANGUAGE_NAME, ApacheSparkImportLiterals.BP_LANGUAGE_DESC, BP_LANGUAGE_ENUM, BP_LANGUAGE_ENUM_PYTHON); //NOSONAR
	
	/**
	 * A free-text option, like BP_DIRECTORY_FILTER below, whose default comes from the literals
	 * class.
	 */
	public static final BridgeOptionLiteral BP_FILE_FILTER = new BridgeOptionLiteral("File Filter", BridgeOptionType.STRING, //NOSONAR
			ApacheSparkImportLiterals.BP_FILE_FILTER_NAME, ApacheSparkImportLiterals.BP_FILE_FILTER_DESC, ApacheSparkImportLiterals.BP_FILE_FILTER_DEFAULT); //NOSONAR

	public static final BridgeOptionLiteral BP_DIRECTORY_FILTER = new BridgeOptionLiteral("Directory Filter", BridgeOptionType.STRING, //NOSONAR
			ApacheSparkImportLiterals.BP_DIRECTORY_FILTER_NAME, ApacheSparkImportLiterals.BP_DIRECTORY_FILTER_DESC, ApacheSparkImportLiterals.BP_DIRECTORY_FILTER_DEFAULT); //NOSONAR

	/**
	 * Unlike the other options, this free-text option is given null as its default, so it starts
	 * with no value.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, //NOSONAR
	ApacheSparkImportLiterals.BP_MISCELLANEOUS_NAME, ApacheSparkImportLiterals.BP_MISCELLANEOUS_DESC, null);	//NOSONAR
	
	/**
	 * In every message code the letter after the prefix matches the MessageLevel (E error, S
	 * status, D debug, W warning), and the numbers run from 0001 to 0020 without gaps. A new
	 * message should take the next number and the letter of its level.
	 */
	public static final MessageLiteral ERR_MISSING_REQUIRED_DIRECTORY = new MessageLiteral("MBI_SPRK_E0001", ApacheSparkImportLiterals.ERR_MISSING_REQUIRED_DIRECTORY, MessageLevel.ERROR); //NOSONAR
	public static final MessageLiteral ERR_FAILED_LOAD_FILE = new MessageLiteral("MBI_SPRK_E0002", ApacheSparkImportLiterals.ERR_FAILED_LOAD_FILE, MessageLevel.ERROR); //NOSONAR
	public static final MessageLiteral STS_PROCESSING_DIRECTORY = new MessageLiteral("MBI_SPRK_S0003", ApacheSparkImportLiterals.STS_PROCESSING_DIRECTORY, MessageLevel.STATUS); //NOSONAR
	public static final MessageLiteral DBG_PROCESSING_FILE = new MessageLiteral("MBI_SPRK_D0004", ApacheSparkImportLiterals.DBG_PROCESSING_FILE, MessageLevel.DEBUG); //NOSONAR
	public static final MessageLiteral STS_PARSING = new MessageLiteral("MBI_SPRK_S0005", ApacheSparkImportLiterals.STS_PARSING, MessageLevel.STATUS); //NOSONAR
	public static final MessageLiteral WRN_UNSUPPORTED_ENCODING = new MessageLiteral("MBI_SPRK_W0006", ApacheSparkImportLiterals.WRN_UNSUPPORTED_ENCODING, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral ERR_FILE_CORRUPTED  = new MessageLiteral("MBI_SPRK_E0007", ApacheSparkImportLiterals.ERR_FILE_CORRUPTED, MessageLevel.ERROR); //NOSONAR
	public static final MessageLiteral DBG_FILE_CORRUPTED  = new MessageLiteral("MBI_SPRK_D0008", ApacheSparkImportLiterals.DBG_FILE_CORRUPTED, MessageLevel.DEBUG); //NOSONAR
	public static final MessageLiteral WRN_UNSUPPORTED_MISC_PARAM = new MessageLiteral("MBI_SPRK_W0009", ApacheSparkImportLiterals.WRN_UNSUPPORTED_MISC_PARAM, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral WRN_CANNOT_FIND_SOURCE = new MessageLiteral("MBI_SPRK_W0010", ApacheSparkImportLiterals.WRN_CANNOT_FIND_SOURCE, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral("MBI_SPRK_S0011", ApacheSparkImportLiterals.STS_PARSING_FILE, MessageLevel.STATUS); //NOSONAR
	public static final MessageLiteral WRN_CANNOT_RESOLVE_CONNECTION = new MessageLiteral("MBI_SPRK_W0012", ApacheSparkImportLiterals.WRN_CANNOT_RESOLVE_CONNECTION, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral WRN_FUNCTION_NOTDOCUMENTED = new MessageLiteral("MBI_SPRK_W0013", ApacheSparkImportLiterals.WRN_FUNCTION_NOTDOCUMENTED, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral WARN_FAILED_PARSING_SQL = new MessageLiteral("MBI_SPRK_W0014", ApacheSparkImportLiterals.WARN_FAILED_PARSING_SQL, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral DBG_ERROR = new MessageLiteral("MBI_SPRK_D0015", ApacheSparkImportLiterals.DBG_ERROR, MessageLevel.DEBUG); //NOSONAR
	public static final MessageLiteral WRN_CONDITION_NOT_PARSED = new MessageLiteral("MBI_SPRK_W0016", ApacheSparkImportLiterals.WRN_CONDITION_NOT_PARSED, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral WRN_ALIAS_REDEFINED = new MessageLiteral("MBI_SPRK_W0017", ApacheSparkImportLiterals.WRN_ALIAS_REDEFINED, MessageLevel.WARNING); //NOSONAR
	public static final MessageLiteral WRN_EXPR_NOT_PARSED = new MessageLiteral("MBI_SPRK_W0018", ApacheSparkImportLiterals.WRN_EXPR_NOT_PARSED, MessageLevel.WARNING); //NOSONAR
	
	/**
	 * Continues the same numbering after the blank line; the gap in the source does not break the
	 * code sequence.
	 */
	public static final MessageLiteral STS_ANALYZING_FILE = new MessageLiteral("MBI_SPRK_S0019", ApacheSparkImportLiterals.STS_ANALYZING_FILE, MessageLevel.STATUS); //NOSONAR
	public static final MessageLiteral ERR_CANNOT_PROCESS_FILE = new MessageLiteral("MBI_SPRK_E0020", ApacheSparkImportLiterals.ERR_CANNOT_PROCESS_FILE, MessageLevel.ERROR); //NOSONAR

}
