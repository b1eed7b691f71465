/*
 * Holds two parallel lists, type names and values, and returns the same list objects that were
 * given to the constructor.
 */
package com.quaretec.shr.extensions;

import java.util.ArrayList;

public class SyncLogParameter
{
	
	public SyncLogParameter(ArrayList p_valueType, ArrayList p_value) {
		_valueType = p_valueType;
		_value = p_value;
	}
	
	public ArrayList get_value(){
		return _value;
	}
	
	public ArrayList get_valueType(){
		return _valueType;
	}
	
	ArrayList _valueType;
	ArrayList _value;
}
