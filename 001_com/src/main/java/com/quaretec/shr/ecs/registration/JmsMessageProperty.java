package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;

/**
 *   Description:   This class is used to store the JMS message property info. 
 *				    JmsMessageProperty:
 *					(1) has STRING, BOOLEAN, INTEGER, SHORT, DOUBLE, FLOAT types.
 *				    (2) has 2 constructors. One takes the String representation 
 *					    of the type as parameter "type". The other one 
 *					    defines the type from the standard property name.	  
 */
public class JmsMessageProperty
{
	// private data attributes.	
	private String _propertyName = null;
	private Object _propertyValue = null;
	private int _propertyType = -1;

	// public constants for propertyTypes
	public static final int STRING = 0;
	public static final int BOOLEAN = 1;
	public static final int INTEGER = 2;
	public static final int SHORT = 3;
	public static final int DOUBLE = 4;
	public static final int FLOAT = 5;

	/**
	 * The standard property names
	 */
	public static final String PROP_IS_PERSISTENT_DELIVERY = "IS_PERSISTENT_DELIVERY";
	public static final String PROP_PRIORITY = "PRIORITY";
	public static final String PROP_REPLY_TO_DESTINATION = "REPLY_TO_DESTINATION";
	/* 
	 * The message property type names:
	 * the CONFIG_* are config type names, the METADATA_* are metadata type names.
	 */
	private static final String CONFIG_STRING_TYPE = "string";
	private static final String CONFIG_BOOLEAN_TYPE = "boolean";
	private static final String CONFIG_SHORT_TYPE = "short";
	private static final String CONFIG_INTEGER_TYPE = "int";
	private static final String CONFIG_DOUBLE_TYPE = "double";
	private static final String CONFIG_FLOAT_TYPE = "float";
	private static final String METADATA_STRING_TYPE = "STRING";
	private static final String METADATA_INTEGER_TYPE = "INTEGER";
	private static final String METADATA_BOOLEAN_TYPE = "BOOLEAN";
	private static final String METADATA_DOUBLE_TYPE = "DOUBLE";
	private static final String METADATA_FLOAT_TYPE = "FLOAT";
	private static final String METADATA_SHORT_TYPE = "SHORT";	

	// private helper method to convert string type to int type
	private static int convertTypeString(String strType)
	{
		// Config spellings ("int") and metadata spellings ("INTEGER") map to the same code. Any
		// other text, such as "Int", throws, and a null type throws NullPointerException. The
		// branches are not in code order: short gives 3 and int gives 2.
		int type = -1;
		if (strType.equals(CONFIG_STRING_TYPE) 
			|| strType.equals(METADATA_STRING_TYPE))
			type = 0;
		else if (strType.equals(CONFIG_BOOLEAN_TYPE) 
			|| strType.equals(METADATA_BOOLEAN_TYPE))
			type = 1;
		else if (strType.equals(CONFIG_SHORT_TYPE)
			|| strType.equals(METADATA_SHORT_TYPE))
			type = 3;
		else if (strType.equals(CONFIG_INTEGER_TYPE)
			|| strType.equals(METADATA_INTEGER_TYPE))
			type = 2;
		else if (strType.equals(CONFIG_DOUBLE_TYPE)
			|| strType.equals(METADATA_DOUBLE_TYPE))
			type = 4;
		else if (strType.equals(CONFIG_FLOAT_TYPE)
			|| strType.equals(METADATA_FLOAT_TYPE))
			type = 5;
		else
		{
			throw new EEWSRuntimeException("UNKNOW_JMS_PROPERTY_TYPE",
				"Unknown JMS message property type {0}.", new String[]{strType}); 
		}
		return type;
	}
	
	public JmsMessageProperty(String name, String value, String type)
	{
		_propertyName = new String(name);
		_propertyType = convertTypeString(type);
		
		switch(_propertyType)
		{
			case STRING:
				_propertyValue = new String(value);
				break;
			case BOOLEAN:
				// new Boolean(String) is true only for "true" in any case. Other text such as
				// "yes" gives false instead of an error.
				_propertyValue = new Boolean(value.trim().toUpperCase());
				break;
			case INTEGER:
				// The value is trimmed before parsing. Text that still fails to parse, such as
				// "1.5" for an int, throws NumberFormatException.
				_propertyValue = new Integer(value.trim());
				break;
			case SHORT:
				_propertyValue = new Short(value.trim());
				break;
			case DOUBLE:
				_propertyValue = new Double(value.trim());
				break;
			case FLOAT:
				_propertyValue = new Float(value.trim());
				break;
			// Never reached, because convertTypeString throws for any unknown type.
			default:
				break;
		}
	}

	/**
	 * The value type is inferred from the standard name. This constructor leaves _propertyType at
	 * -1.
	 */
	public JmsMessageProperty(String name, String value)
	{		
		// Names are matched without regard to case and stored upper-cased, so "priority" becomes
		// "PRIORITY".
		_propertyName = new String(name.toUpperCase());
		
		if(_propertyName.equals(PROP_IS_PERSISTENT_DELIVERY))
		{
			_propertyValue = new Boolean(value.trim().toUpperCase());
		}
		else if(_propertyName.equals(PROP_PRIORITY))
		{
			_propertyValue = new Integer(value.trim());
		}
		else if(_propertyName.equals(PROP_REPLY_TO_DESTINATION))
		{
			_propertyValue = new String(value);
		}
		else
		{
			throw new EEWSRuntimeException("UNKNOW_JMS_PROPERTY_NAME",
				"Unknown JMS message property name {0}.", new String[]{name}); 
        }
	}
	
	// accessor for the _propertyName
	public String getPropertyName()
	{
		return _propertyName;
	}
	
	// accessor for the _propertyValue
	public Object getPropertyValue()
	{
		return _propertyValue;	
	}
	
	// accessor for the _propertyType
	public int getPropertyType()
	{
		return _propertyType;
	}
}
