/*
 * Holds the names that ESDL classes look up in the parsed document, for example the port tag that
 * ESDLServiceElement passes to getElementsByTagName. Each value must match the document's spelling
 * exactly, case included.
 */
package com.quaretec.shr.ecs.definition.esdl;

/**
 * 
 * This class provides the tags from the ESDL file.
 */


public class ESDLTag {

	public static String ADDRESS = "address";
	
	public static String BINDING = "binding";

	public static String DEFINITIONS = "definitions";

	public static String DOCUMENTATION = "documentation";

	public static String ELEMENT = "element";

	public static String FAULT = "fault";

	public static String IMPORT = "import";

	public static String INPUT = "input";

	public static String LOCATION = "location";

	public static String MESSAGE = "message";

	public static String NAME = "name";

	public static String NAMESPACE = "namespace";

	public static String OPERATION = "operation";

	public static String OUTPUT = "output";

	public static String PART = "part";

	public static String PORT ="port";
	
	/**
	 * The mixed case matters, since DOM tag lookups compare names exactly.
	 */
	public static String PORTTYPE ="portType";

	public static String SCHEMA = "schema";

	public static String SERVICE = "service";

	public static String TARGETNAMESPACE = "targetNamespace";

	public static String TYPE = "type";

	public static String TYPES = "types";
}
