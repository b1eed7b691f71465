package com.quaretec.shr.mi.slurping;

/**
 * This class provides a representation of Java Classes.
 * It holds the Java Class definined for data types used as
 * input or output parameters in WSDL definitions. 
 * The class-name, is this a complex or primitive java type 
 * is stored in this class.   
 * 
 */
public class JavaClassType {
	/**
	 * WsdlConverter stores the class name without any trailing "[]". The array form is recorded in
	 * _hasMultipleOccurrences instead.
	 */
	private String _javaClassName = null;
	private boolean _isComplex = false;
	//If the parameter of this type occurs multiple times, this flag is set to true
	private boolean _hasMultipleOccurrences = false;
	
	public JavaClassType() {
	}
	
	public String getJavaClassName() { return _javaClassName; };
	public boolean isComplex() { return _isComplex; };
	public boolean hasMultipleOccurrences() { return _hasMultipleOccurrences; };

	public void setJavaClassName(String javaClassName) { 
		_javaClassName = javaClassName;
	};
	public void setIsComplex(boolean isComplex) { 
		_isComplex = isComplex;
	};
	public void setHasMultipleOccurrences(boolean hasMultipleOccurrences) { 
		_hasMultipleOccurrences = hasMultipleOccurrences; 
	};
	
}
