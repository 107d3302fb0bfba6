/*
 * Extends the base parameter manager so that entry nodes are registered only for Python input, and
 * at most once per resolved file path.
 */
package MITI.bridges.spark.Import;

import MITI.code.astree.Node;
import MITI.code.tools.ParametersManagerBase;
import MITI.messages.MIRApacheSpark.MBI_SPRK;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class ParametersManager extends ParametersManagerBase
{
	private Set<String> processedFiles = new HashSet<String>();
	private final String language;
	
	ParametersManager(String directoryPath, String language)
	{
		super(directoryPath);
		this.language = language;
	}
	
	/**
	 * Registers a namespace item.
	 * 
	 * @param name
	 *            Item name.
	 * @param info
	 *            Item node.
	 */
	public void registerNamespaceItem(String name, Node info)
	{
		registerNamespaceItemInternal(name, info);
	}

	public void registerEntryNode(Node node)
	{
		// Any language id other than the Python enum value skips registration entirely.
		if (!(MBI_SPRK.BP_LANGUAGE_ENUM_PYTHON.getId().equals(language)))
			return;

		// Joins the directory and the inherited path with exactly one separator, e.g. "/src" or
		// "/src/" with "a.py" both give "/src/a.py".
		String fullPath = directoryPath.endsWith(File.separator) ? directoryPath + path
				: directoryPath + File.separator + path;

		// add returns false for a path already seen, so repeats are skipped.
		if (processedFiles.add(fullPath))
			registerEntryNodeInternal(node);
	}

}
