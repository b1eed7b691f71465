/*
 * Turns a data provider query into two things the WebDAV producers need: a map from field physical
 * name to constant, and a DAV SQL condition string. Both are computed once in the constructor, and
 * the getters only read them. Conditions on fields without a namespace, such as "href", are left
 * out of the SQL: their part becomes "" and the enclosing AND/OR/NOT drops it. Any expression or
 * operator the translation cannot express is reported as an EAIError from the constructor.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.query.NullElement;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * A data provider query seen by the WebDAV (Exchange, Domino) producers. The equalities of a
 * field with a constant that the query's top level requires ("href = ...", "ecs_connector_uri =
 * ..."), keyed by the field's physical name, tell where to send the request; the conditions on
 * WebDAV properties (fields whose physical name has a namespace, such as
 * "urn:schemas:calendar:dtstart") become the WHERE expression of an Exchange SQL SEARCH.
 */
public class WebDAVQuery
{
	/**
	 * Physical field name to the constant from a top-level "field = constant"; filled by
	 * collectEqualities.
	 */
	private final HashMap _constEqualities = new HashMap();
	/**
	 * Never null: "" when no condition touches a WebDAV property.
	 */
	private final String _davExpression;

	public WebDAVQuery(DPQuery query) throws EAIError
	{
		// A null query, or one without an expression, gives no equalities and an empty DAV
		// expression.
		DPQueryExpression expression = (query != null && query.hasDPQueryExpression()) ? query.getDPQueryExpression() : null;
		collectEqualities(expression);
		_davExpression = toDav(expression);
	}

	/**
	 * The constant the query requires the field (by physical name) to equal, or null.
	 */
	public Object getConstEquality(String fieldName)
	{
		return _constEqualities.get(fieldName);
	}

	/**
	 * The WHERE expression (without "WHERE") over the WebDAV properties, or "" when the query
	 * puts no condition on them.
	 */
	public String getParsedDavQueryExpression()
	{
		return _davExpression;
	}

	private void collectEqualities(DPQueryExpression qe)
	{
		// Only AND nodes are descended, so an equality under OR or NOT is not collected, since it
		// does not hold for every match.
		if (qe instanceof DPAndQueryExpression)
		{
			DPQueryExpression[] qes = ((DPAndQueryExpression) qe).getQueryExpressions();
			for (int i = 0; qes != null && i < qes.length; i++)
				collectEqualities(qes[i]);
		}
		else if (qe instanceof DPComparisionExpression)
		{
			DPComparisionExpression cqe = (DPComparisionExpression) qe;
			if (cqe.getOperator().getOperator() == DPBooleanOperator.OPERATOR_EQUALS
				&& cqe.getLeftSide() instanceof DPFieldElement && cqe.getRightSide() instanceof DPConstantElement)
			{
				String name = ((DPFieldElement) cqe.getLeftSide()).getTargetField().getPhysicalName();
				// When a field is required equal to two constants, the later one in the AND list
				// wins.
				_constEqualities.put(name, ((DPConstantElement) cqe.getRightSide()).getConstant());
			}
		}
	}

	private static boolean isDavProperty(String physicalName)
	{
		// For example, "urn:schemas:calendar:dtstart" counts as a property, but "href" does not.
		return physicalName != null && (physicalName.indexOf('/') >= 0 || physicalName.indexOf(':') >= 0);
	}

	/**
	 * The DAV SQL of the expression; "" when none of it is about WebDAV properties.
	 */
	private String toDav(DPQueryExpression qe) throws EAIError
	{
		if (qe == null)
			return "";
		if (qe instanceof DPAndQueryExpression || qe instanceof DPOrQueryExpression)
		{
			DPQueryExpression[] qes = (qe instanceof DPAndQueryExpression)
				? ((DPAndQueryExpression) qe).getQueryExpressions()
				: ((DPOrQueryExpression) qe).getQueryExpressions();
			String op = (qe instanceof DPAndQueryExpression) ? " AND " : " OR ";
			StringBuffer sb = new StringBuffer();
			int parts = 0;
			for (int i = 0; qes != null && i < qes.length; i++)
			{
				String part = toDav(qes[i]);
				// Parts about non-DAV fields come back empty and are skipped without leaving a
				// dangling operator.
				if (part.length() == 0)
					continue;
				if (parts++ > 0)
					sb.append(op);
				sb.append(part);
			}
			// Brackets only when two or more parts joined. An AND of "href = x" and "dtstart > d"
			// yields just the dtstart comparison, unbracketed.
			if (parts > 1)
				return "(" + sb.toString() + ")";
			return sb.toString();
		}
		if (qe instanceof DPNotQueryExpression)
		{
			String part = toDav(((DPNotQueryExpression) qe).getQueryExpression());
			// A NOT over nothing translatable vanishes rather than yielding "NOT ()".
			return part.length() == 0 ? "" : "NOT (" + part + ")";
		}
		if (qe instanceof DPComparisionExpression)
			return comparisonToDav((DPComparisionExpression) qe);
		// Any other expression type cannot be translated and is rejected.
		throw new EAIError("EXP_WEBDAV_QUERY_NOT_SUPPORTED", "A WebDAV query cannot hold the expression {0}", SuggestedCategory.EAI_FRAMEWORK,
			new Object[] { qe.getClass().getName() });
	}

	private String comparisonToDav(DPComparisionExpression cqe) throws EAIError
	{
		DPQueryElement left = cqe.getLeftSide();
		DPQueryElement right = cqe.getRightSide();
		int op = cqe.getOperator().getOperator();
		// a constant on the left side: turn the comparison around
		if (!(left instanceof DPFieldElement) && right instanceof DPFieldElement)
		{
			DPQueryElement t = left;
			left = right;
			right = t;
			// Mirrors the ordering operators so meaning is kept: "5 < field" becomes "field > 5".
			// EQUALS, NOT_EQUALS and LIKE are symmetric and stay as they are.
			switch (op)
			{
				case DPBooleanOperator.OPERATOR_GREATER_THAN: op = DPBooleanOperator.OPERATOR_LESS_THAN; break;
				case DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS: op = DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS; break;
				case DPBooleanOperator.OPERATOR_LESS_THAN: op = DPBooleanOperator.OPERATOR_GREATER_THAN; break;
				case DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS: op = DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS; break;
				default: break;
			}
		}
		// Reached when neither side is a field, e.g. a constant compared to a constant.
		if (!(left instanceof DPFieldElement))
			throw new EAIError("EXP_WEBDAV_QUERY_NOT_SUPPORTED", "A WebDAV query cannot hold the expression {0}", SuggestedCategory.EAI_FRAMEWORK,
				new Object[] { cqe.getClass().getName() });
		String physicalName = ((DPFieldElement) left).getTargetField().getPhysicalName();
		// A non-DAV field gives "", so the enclosing expression leaves this comparison out.
		if (!isDavProperty(physicalName))
			return "";

		StringBuffer sb = new StringBuffer();
		// The property name is double-quoted, as in "\"urn:schemas:httpmail:subject\"".
		sb.append('"').append(physicalName).append('"');
		Object constant = (right instanceof DPConstantElement) ? ((DPConstantElement) right).getConstant() : null;
		// An IS_NULL operator, a NullElement, or a null constant all become a null test. Only
		// NOT_EQUALS turns it into IS NOT NULL; any other operator, including EQUALS, gives IS
		// NULL.
		if (op == DPBooleanOperator.OPERATOR_IS_NULL || right instanceof NullElement || (right instanceof DPConstantElement && constant == null))
		{
			sb.append(op == DPBooleanOperator.OPERATOR_NOT_EQUALS ? " IS NOT NULL" : " IS NULL");
			return sb.toString();
		}
		// With nulls handled, the right side must be a constant; a field-to-field comparison is
		// rejected here.
		if (!(right instanceof DPConstantElement))
			throw new EAIError("EXP_WEBDAV_QUERY_NOT_SUPPORTED", "A WebDAV query cannot hold the expression {0}", SuggestedCategory.EAI_FRAMEWORK,
				new Object[] { right.getClass().getName() });
		switch (op)
		{
			case DPBooleanOperator.OPERATOR_EQUALS: sb.append(" = "); break;
			case DPBooleanOperator.OPERATOR_NOT_EQUALS: sb.append(" != "); break;
			case DPBooleanOperator.OPERATOR_GREATER_THAN: sb.append(" > "); break;
			case DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS: sb.append(" >= "); break;
			case DPBooleanOperator.OPERATOR_LESS_THAN: sb.append(" < "); break;
			case DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS: sb.append(" <= "); break;
			case DPBooleanOperator.OPERATOR_LIKE: sb.append(" LIKE "); break;
			// Operators beyond the seven listed, including IS_NULL with a non-null right side that
			// was not caught above, are rejected.
			default:
				throw new EAIError("EXP_WEBDAV_QUERY_NOT_SUPPORTED", "A WebDAV query cannot hold the operator {0}", SuggestedCategory.EAI_FRAMEWORK,
					new Object[] { cqe.getOperator().getOperatorString() });
		}
		sb.append(constantToDav(constant));
		return sb.toString();
	}

	/**
	 * A constant as a DAV SQL literal: dates cast to dateTime.tz, numbers and booleans as they
	 * are, text quoted with ' (doubled inside).
	 */
	private static String constantToDav(Object constant)
	{
		// A Date is wrapped in a Calendar in the default zone. calendarToDAVDate formats the
		// instant in UTC, so the zone chosen here does not change the output.
		if (constant instanceof Date)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) constant);
			constant = cal;
		}
		if (constant instanceof Calendar)
			return "CAST(\"" + WebDAVUtils.calendarToDAVDate((Calendar) constant) + "\" as 'dateTime.tz')";
		if (constant instanceof Boolean)
			return ((Boolean) constant).booleanValue() ? "1" : "0";
		if (constant instanceof Number)
			return constant.toString();
		String text = String.valueOf(constant);
		StringBuffer sb = new StringBuffer(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Each quote is doubled, so O'Neil becomes 'O''Neil'. Anything that is not a date,
			// boolean or number, including null, is quoted as text from String.valueOf.
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}
}
