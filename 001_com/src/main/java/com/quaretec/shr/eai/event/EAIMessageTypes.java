/*
 * String constants for the three message types that the consumer listener accepts in its
 * messageType event property.
 */
package com.quaretec.shr.eai.event;

public interface EAIMessageTypes
{
	public static final String GENERIC_OBJECT_INPUT = "GENERIC_OBJECT_INPUT";
	public static final String STRING_XML_DOC_INPUT = "STRING_XML_DOC_INPUT";
	public static final String JDOM_XML_DOC_INPUT = "JDOM_XML_DOC_INPUT";
}
