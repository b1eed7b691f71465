package com.quaretec.shr.mi.slurping;

/**
 * This class defines the element and attribute names of the generated 
 * XML which represents the methods definitions.
 *
 */
public class GeneratedXMLElementNames {
	
	// root element details
	public static String METHOD_NAMESPACE_URI = "http://www.vendor.example/eai/method"; 
	/**
	 * This prefix is also passed as the namespace URI argument of every setAttributeNS call in
	 * WsdlConverter, so changing it changes the namespace of every attribute written.
	 */
	public static String METHOD_NAMESPACE_LOCAL_NAME = "method"; 
	/**
	 * Element names carry the "method:" prefix, so the root is "method:definitions" and a
	 * signature is "method:signature". Attribute names below are bare local names.
	 */
	public static String METHOD_DEFINITION_ROOT_NODE = 
		METHOD_NAMESPACE_LOCAL_NAME + ":definitions";
	
	// method level node name
	public static String METHOD_SIGNATURE = METHOD_NAMESPACE_LOCAL_NAME + 
		":" + "signature";

	// method level node attributes
	public static String METHOD_SIGNATURE_ATTR_NAME = "name";
	
	// input and output parameters within a method
	public static String PARAMS = "params";
		
	// params level node attributes
	public static String PARAMS_ATTR_TYPE = "type";
	public static String PARAMS_ATTR_JAVA_CLASS_NAME = "javaClassName";
	public static String PARAMS_ATTR_NAME = "name";
	public static String PARAMS_ATTR_POSITION = "position";
	public static String PARAMS_ATTR_COMPLEX = "complex";
	public static String PARAMS_ATTR_TYPE_INPUT_VALUE = "input";
	public static String PARAMS_ATTR_TYPE_OUTPUT_VALUE = "output";
	public static String PARAMS_ATTR_JAVA_CLASS_DEFINITION = "javaClassDefinitionName";
	public static String PARAMS_ATTR_MULTIPLE_OCCURRENCE = "multipleOccurrences";

	// element node
	public static String ELEMENT = "element";
	
	// element-level node attributes
	public static String ELEMENT_ATTR_NAME = "name";
	public static String ELEMENT_ATTR_TYPE = "type";
	public static String ELEMENT_ATTR_COMPLEX = "complex";
	public static String ELEMENT_ATTR_MULTIPLE_OCCURRENCE = "multipleOccurrences";

	// complextype node
	public static String COMPLEX_TYPE = "complexType";
	
	// complexType level node attributes
	public static String COMPLEX_TYPE_ATTR_NAME = "name";
}
