/*
 * Holds tabular JMX data: an array of column descriptors fixed at construction and a growing list
 * of rows, each an Object array.
 */
package com.quaretec.shr.sm;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JMXListData implements Serializable
{
	public JMXListAttributeInfo[] _attrInfo;
	int _cols;
	List _vals = new ArrayList();
	
	public JMXListData(JMXListAttributeInfo[] attrInfo)
	{
		_attrInfo = attrInfo;
	}
	
	public void addRow( Object[] row ) throws EpiException
	{
		// Each row needs exactly one value per column, for example three values for three
		// descriptors; otherwise it throws and adds nothing.
		if ( row.length != _attrInfo.length )
			throw new EpiException("EXP_INV_NUMBER_ATTRIBUTES", "Invalid number of attributes" );

		_vals.add(row);
	}
			
	public JMXListAttributeInfo[] getAttrInfo() {
		return _attrInfo;
	}

	public Object[] getListData() {
		return _vals.toArray();
	}
	
	public int size()
	{
		return _vals.size();
	}

}
