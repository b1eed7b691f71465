package com.quaretec.shr.metadata.objects;

/**
 * String constants naming the extension types.
 */
public class ExtensionTypeLookup
{
	/**
	 * String constant for extension type name
	 */
	public static final String
		JAVASCRIPT = "JAVASCRIPT",
		JAVA_CLASS = "JAVA_CLASS";
}
