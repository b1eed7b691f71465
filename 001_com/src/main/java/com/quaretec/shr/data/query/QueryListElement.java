/*
 * Holds a fixed array of query list values, returns it unchanged whatever the user, and writes it
 * out as a parenthesized, comma-separated list.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;

import java.util.List;

/**
 * Represents a list of values in a query.
 */
public class QueryListElement implements QueryListableElement
{

	/**
	 * Stored without copying, so getValues and clone share this same array with the caller.
	 */
	Object[] _values;
	
	public QueryListElement(List values)
	{
		// A null list throws NullPointerException here.
		this(values.toArray());
	}
	
	public QueryListElement(Object[] values)
	{
		_values = values;		
	}	
	
	/* 
	 * @see com.quaretec.shr.data.query.QueryListableElement#getValues(com.quaretec.shr.data.dm.UserInfo)
	 */
	public Object[] getValues(UserInfo userInfo) throws EpiDataException
	{
		return _values;
	}


	/*
	 * @see com.quaretec.shr.data.query.QueryListableElement#appendString(java.lang.StringBuffer)
	 */
	public void appendString(StringBuffer sb)
	{
		sb.append("(");
		for (int i = 0; i < _values.length; i++)
		{
			// The separator goes before every value but the first, so two values give the shape
			// "(a, b)" and none give "()".
			if (i > 0)
				sb.append(", ");
			// Nested query strings write themselves; any other value is formatted as a constant.
			if (_values[i] instanceof QueryString)
			{
				QueryString qs = (QueryString)_values[i]; 
				qs.appendString(sb);
			}
			else
			{
				ConstantElement.appendString(sb, _values[i]);
			}
		}
		sb.append(")");
	}


	/*
	 * @see com.quaretec.shr.data.query.QueryListableElement#clone()
	 */
	public Object clone()
	{	
		return new QueryListElement(_values);
	}

}
