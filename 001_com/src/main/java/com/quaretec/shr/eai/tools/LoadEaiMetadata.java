/*
 * Declares the option flags for a metadata-loading command, each a literal string starting with a
 * dash, plus a default module identifier and a MetadataForChanges field that starts as null.
 */
package com.quaretec.shr.eai.tools;

import com.quaretec.shr.metadata.MetadataForChanges;

/**************************************************************************************
* Concrete class performing functionality of a command line utility to load metadata.
**************************************************************************************/
public class LoadEaiMetadata
{
	/**
	 * Null until something assigns a metadata instance.
	 */
	private MetadataForChanges _metadata = null;

	private static String DEFAULT_APP_MODULE_ID = "F6B020F0015043D2B54F7E6B968F5A63";
	private static String APP_MODULE_ID = "-appModuleId";
	private static String HELP = "-help";
	private static String LOAD_EAI_DATA = "-loadEAIData";
	private static String LOAD_WS_DATA = "-loadWSData";
	private static String DELETE_AND_LOAD = "-deleteAndLoad";

}
