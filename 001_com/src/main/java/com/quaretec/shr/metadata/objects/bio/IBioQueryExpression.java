package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.sf.EpnyServiceContext;

/**
 * 
 * This interface should be implemented by a queryExpression used in a bio-ref
 * attribute. The string that is returned should be SQL.
 * 
 */
public interface IBioQueryExpression {
	/**
	 * getQueryString.
	 * 
	 * @return String
	 */
	public String getQueryString(); // returns SQL for query expression

	/**
	 * Builds the expression for the given alias and service context. The second overload adds an
	 * isOptional flag, whose effect depends on the implementation.
	 */
	public QueryExpression getQueryExpression(String alias, EpnyServiceContext ctxt) throws EpiDataException;
	public QueryExpression getQueryExpression(String alias, EpnyServiceContext ctxt, boolean isOptional) throws EpiDataException;
}// enc class
