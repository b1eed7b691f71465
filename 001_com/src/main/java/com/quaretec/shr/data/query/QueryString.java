package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPQueryString;
import com.quaretec.shr.data.dp.util.DPIdentity;
import com.quaretec.shr.data.util.DMLogger;

/**
 * Top-level abstract base class for all query strings. Implements common 
 * functionality for query strings.
 */
public abstract class QueryString extends DMLogger implements DPQueryString
{
	protected ParseDetail _parseDetail;
	protected DPIdentity _identity;

	protected QueryString()
	{
		this(null);
	}
	
	protected QueryString(ParseDetail parseDetail)
	{
		_parseDetail = parseDetail;
		// Every instance gets its own identity, created before any subclass constructor has set
		// its fields.
		_identity = new DPIdentity(this);
	}

	/**
	 * Append a string representation of the object into the string buffer.
	 * @param sb Resultant output string buffer.
	 */
	public abstract void appendString(StringBuffer sb);

	/**
	 * Retrieve the string representation of the query expression.
	 * @return String representation of the query expression
	 */
	public String getString()
	{
		StringBuffer sb = new StringBuffer();
		appendString(sb);
		// Empty output gives null, so getString() and toString() can return null.
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * Internal method to return a basic string for this object.
	 * @return String representation of the object
	 */
	public String toString()
	{
		return getString();
	}

	public ParseDetail getParseDetail()
	{
		return _parseDetail;
	}

	/**
	 * Generate hash key for the object.
	 * @return Hash key for the object
	 */
	public abstract int hashCode();
	
	/**
	 * Determine if this object is the same type and has the same values as 
	 * another object.
	 * @param o Object to compare
	 * @return True if objects are equals, false otherwise
	 */
	public abstract boolean equals(Object o);

	public DPIdentity identity()
	{
		return _identity;
	}

	/**
	 * Null-tolerant: a null expression gives null rather than an exception.
	 */
	public static String getStringSafe(QueryString exp)
	{
		return exp != null ? exp.getString() : null;
	}
}
