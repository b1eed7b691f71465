/*
 * Type names as strings: fully qualified class names for the wrapper, string, decimal,
 * big-integer, date and calendar types, then all eight primitive keywords. Each matches what
 * Class.getName() returns for that type, such as "int" for int.class.
 */
package com.quaretec.shr.mi.shr;

public interface PreDefinedObjectParamType 
{
	//Object types
	String STRING = "java.lang.String";
	String INTEGER = "java.lang.Integer";
	String FLOAT = "java.lang.Float";
	String DOUBLE = "java.lang.Double";
	String BOOLEAN = "java.lang.Boolean";
	String LONG = "java.lang.Long";
	String BYTE = "java.lang.Byte";
	String CHAR = "java.lang.Character";
	String SHORT = "java.lang.Short";
	String DECIMAL = "java.math.BigDecimal";
	String CALENDAR = "java.util.Calendar";
	String DATE = "java.util.Date"; 
	String BIG_INTEGER = "java.math.BigInteger";
	
	//Primitives
	String INTEGER_PRIMITIVE = "int";
	String FLOAT_PRIMITIVE = "float";
	String DOUBLE_PRIMITIVE = "double";
	String LONG_PRIMITIVE = "long";
	String BOOLEAN_PRIMITIVE = "boolean";
	String BYTE_PRIMITIVE = "byte";
	String CHAR_PRIMITIVE = "char";
	String SHORT_PRIMITIVE = "short";
}
