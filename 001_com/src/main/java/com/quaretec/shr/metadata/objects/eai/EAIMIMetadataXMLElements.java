/*
 * Element names that EAIMIMetadata uses to walk the EAI MI provider XML: an eaiMiMetadata root
 * holding recordSetMetadata entries, each with a record set name, DP operation, service URI and
 * externalOperation elements whose params hold input and output parameters.
 */
package com.quaretec.shr.metadata.objects.eai;

/**
 * This class contains the XML element information for EAI MIProvider
 * 
 */
public class EAIMIMetadataXMLElements
{
	// Node 1
	public static  String ROOT_NODE 					           = "eaiMiMetadata";

	// sub elements from NODE 1
	public static  String RECORD_SET_METADATA                   = "recordSetMetadata";

	/**
	 * Children of each recordSetMetadata element.
	 */
	public static  String RECORD_SET_NAME                       = "recordSetName";
	public static  String DP_OPERATION                          = "dpOperation";
	public static  String SERVICE_URI                           = "serviceURI";
	public static  String EXT_OPERATION                         = "externalOperation";
	/**
	 * Children of an externalOperation; output is matched ignoring case and holds outputElement
	 * entries plus an optional collection converter.
	 */
	public static  String EXT_OPERATION_NAME                    = "externalOperationName";
	public static  String PARAMS                                = "params";
	public static  String INPUT                                 = "input";
	public static  String OUTPUT                                = "output";
	public static  String OUTPUT_ELEMENT                        = "outputElement";
	public static  String OUTPUT_COLLECTION_CONVERTER           ="outputCollectionConverter";


	/**
	 * Names used inside each parameter element and its directMapped, javaClassMapped or
	 * paramTranslator child; translatorDataMember is read only when no dataMember is present.
	 */
	public static  String RECORDSET_ATTR_NAME                   = "recordSetAttributeName";
	public static  String ARGUMENT_POSITION                     = "argPosition";
	public static  String ACTUAL_TYPE                           = "actualType";
	public static  String DIRECT_MAPPED                         = "directMapped";
	public static  String JAVA_CLASS_MAPPED                     = "javaClassMapped";
	public static  String JAVA_CLASS_NAME                       = "javaClassName";
	public static  String DATA_MEMBER                           = "dataMember";
	public static  String MEMBER_METHOD_NAME                    = "memberMethodName";
	public static  String PARAM_TRANSLATOR                      = "paramTranslator";
	public static  String TRANSLATOR_DATA_MEMBER                = "translatorDataMember";

}
