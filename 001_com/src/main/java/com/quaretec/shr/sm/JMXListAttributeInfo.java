/*
 * Describes one column of a JMX list: its title, a type code and whether it can be sorted, all
 * fixed at construction.
 */
package com.quaretec.shr.sm;

import java.io.Serializable;

public class JMXListAttributeInfo implements Serializable
{
	public static final int STRING_TYPE = 1;
	public static final int INT_TYPE = 2;
	public static final int FLOAT_TYPE = 3;
	public static final int DECIMAL_TYPE = 4;
	public static final int BINARY_TYPE = 5;
	public static final int DATE_TYPE = 6;
	public static final int BOOLEAN_TYPE = 7;
	
	private String _attrTitle;
	/**
	 * Type code, meant to be one of the constants 1 to 7 above.
	 */
	private int _attrType;
	private boolean _isSortable;
	
	public JMXListAttributeInfo( String attrTitle, int attrType, boolean isSortable )
	{
		_attrTitle = attrTitle;
		_attrType = attrType;
		_isSortable = isSortable;
	}

	public String getAttrTitle() {
		return _attrTitle;
	}

	public int getAttrType() {
		return _attrType;
	}

	public boolean isSortable() {
		return _isSortable;
	}
}
