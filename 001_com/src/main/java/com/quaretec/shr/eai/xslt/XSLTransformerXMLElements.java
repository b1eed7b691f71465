/*
 * Holds public string names for the XSL transformer XML elements.
 */
package com.quaretec.shr.eai.xslt;

public class XSLTransformerXMLElements
{
 public static String ROOT_ELEM = "defined elsewhere";
 public static String XSL_TRANSFORMER_CLASS = "xsl-transformer-class";
 public static String XSL_STYLESHEET = "xsl-stylesheet";
}
