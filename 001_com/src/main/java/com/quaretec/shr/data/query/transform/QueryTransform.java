/*
 * Hooks for a query walk on each element and expression: preTransform before, transform returning
 * the input or a replacement, postTransform after; stateful implementations depend on pre and post
 * pairing.
 */
package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;

public interface QueryTransform {

	public void preTransform(QueryElement qe) throws EpiDataException;

	public void preTransform(QueryExpression qe) throws EpiDataException;

	public QueryElement transform(QueryElement qe) throws EpiDataException;

	public QueryExpression transform(QueryExpression qe)
			throws EpiDataException;

	public void postTransform(QueryElement qe) throws EpiDataException;

	public void postTransform(QueryExpression qe) throws EpiDataException;

}
