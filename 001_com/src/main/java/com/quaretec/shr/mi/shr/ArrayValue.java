/*
 * Holds the given Vector by reference; getValueList returns that same object, possibly null.
 */
package com.quaretec.shr.mi.shr;

import java.util.Vector;

public class ArrayValue {
    private Vector _valueList = null;
	
	public ArrayValue(Vector valueList) {
		_valueList = valueList;
	} 
	
	public Vector getValueList() {
		return _valueList;
	}	
}
