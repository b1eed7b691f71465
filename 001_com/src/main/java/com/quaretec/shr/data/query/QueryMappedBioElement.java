package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

/**
 * Represents a path into a query mapped bio collection, linked by a variable name.
 * The bio collection element holds the range query, and the attribute element holds
 * the rest of the path used in the comparison.
 */
public class QueryMappedBioElement extends QueryElement
{
	private QueryMappedBioCollectionElement _queryElement;
	private AttributeElement _attributeElement;
	private String _variableName;

	/**
	 * Create a new one
	 * @param variableName
	 * @param queryElement
	 * @param attributeElement
	 */
	public QueryMappedBioElement(String variableName, QueryMappedBioCollectionElement queryElement, AttributeElement attributeElement)
	{
		// Uses the no-parse-detail constructor, so getParseDetail() returns null.
		_queryElement = queryElement;
		_attributeElement = attributeElement;
		_variableName = variableName;
	}

	public QueryMappedBioCollectionElement getQueryElement()
	{
		return _queryElement;
	}

	public AttributeElement getAttributeElement()
	{
		return _attributeElement;
	}

	/**
	 * Returns the variable which is used to link the bio and the attributeElement together.
	 * @return String variable name
	 */
	public String getVariableName()
	{
		return _variableName;
	}

	public int hashCode()
	{
		// Sum of the three field hashes, with null counted as 0, matching the null-aware equals
		// below.
		return ((_queryElement != null) ? _queryElement.hashCode() : 0) +
			((_attributeElement != null) ? _attributeElement.hashCode() : 0) +
			((_variableName != null) ? _variableName.hashCode() : 0);
	}

	public boolean equals(Object o)
	{
		// Needs an exact class match, so subclass instances are never equal.
		if (o == null || !(getClass().equals(o.getClass())))
			return false;
		if (o == this)
			return true;
		QueryMappedBioElement qe = (QueryMappedBioElement)o;
		boolean result =
			((_queryElement == null) ?
					qe._queryElement == null :
					_queryElement.equals(qe._queryElement)) &&
			((_attributeElement == null) ?
					qe._attributeElement == null :
					_attributeElement.equals(qe._attributeElement)) &&
			((_variableName == null) ?
					qe._variableName == null :
					_variableName.equals(qe._variableName));

		return result;
	}

	public void appendString(StringBuffer sb)
	{
		//debug representation only; it is not a valid query expression by itself
		sb.append("XX_DEBUG_QMBIO[");
		sb.append(_variableName).append(", ");
		_queryElement.appendString(sb);
		sb.append(", ");
		_attributeElement.appendString(sb);
		sb.append("]");
	}

	/**
	 * Analyzes this ComparisonExpression and transforms it into a sub-query expression if
	 * the LHS or RHS contains a QueryMappedBioElement.
	 * @param ctxt
	 * @param target
	 * @return A functional query if a queryMappedBioElement is found within this comparison,
	 * 	else it will return its original self
	 * @throws EpiDataException
	 */
	protected static QueryExpression replace(CompilationContext ctxt, ComparisonExpression target) throws EpiDataException
	{

		// The comparison is returned unchanged unless one side holds a QueryMappedBioElement.
		QueryExpression result = target;
		QueryElement leftSide = (QueryElement)target.getLeftSide();
		QueryElement rightSide = (QueryElement)target.getRightSide();
		BooleanOperator op = (BooleanOperator)target.getOperator();

		// The left side is checked first. If both sides hold one, only the left is rewritten and
		// the right one stays inside the new comparison.
		if (leftSide instanceof QueryMappedBioElement)
		{
			QueryMappedBioElement qmbElem = (QueryMappedBioElement)leftSide;
			// Example: (qmb(v, coll, attr) = 5) becomes EXISTS(v, coll, attr = 5), keeping the
			// operator and the side order.
			ComparisonExpression comparison = new ComparisonExpression(qmbElem.getAttributeElement(), op, rightSide);
			result = new ExistsExpression(qmbElem.getVariableName(), qmbElem.getQueryElement(), comparison);
			// Records the replacement so the context can map the original comparison to the new
			// ExistsExpression.
			ctxt.registerQueryChange(target, result);
		} else if (rightSide instanceof QueryMappedBioElement)
		{
			QueryMappedBioElement qmbElem = (QueryMappedBioElement)rightSide;
			ComparisonExpression comparison = new ComparisonExpression(leftSide, op, qmbElem.getAttributeElement());
			result = new ExistsExpression(qmbElem.getVariableName(), qmbElem.getQueryElement(), comparison);
			ctxt.registerQueryChange(target, result);
		}

		return result;
	}
}
