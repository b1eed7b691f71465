package com.quaretec.shr.eai.xml;

// **************************************************************************************
// Package: com.quaretec.shr.eai.xml
//    Top: XML Parsing and Extraction
// **************************************************************************************
//
// Class: GenericXMLHeaderProducerElements
// Type: Producer constants for the Generic XML Header element names.
//
// Interfaces: NONE
//
// Description:  This class has a collection of static members that define the element
//               names of each of the individual elements of a generic XML header.
//
// Notes: (1) INHERITS: java.lang.Object
//
// **************************************************************************************
public class GenericXMLHeaderProducerElements
{
	public static String GENERIC_HEADER  = "generic_header";
	public static String SECURITY        = "security";
	public static String   SECURITY_TYPE = "security_type";
	public static String   SSO_ID        = "sso_id";
	public static String   USER_INFO     = "user_info";
	public static String     USER_NAME   = "user_name";
	public static String     USER_ROLE   = "user_role";
	public static String TRANSACTION     = "transaction";
	public static String   TRANSACTION_TYPE = "transaction_type";
	public static String WARNING         = "warning";
	public static String   NUMBER        = "number";
	public static String   DESCRIPTION   = "description";
	public static String ERROR           = "error";
	public static String   SEVERITY      = "severity";
	
}
