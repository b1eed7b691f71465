/*
 * Turns a data provider query tree into the text of a SQL WHERE condition for the EAI data
 * provider, and also builds a key-equality condition from a record key. getCondition picks the
 * join expressions held by the superclass, or the main query expression when there are none. It
 * hands that expression to appendQuery, which walks And, Or and Not nodes recursively and turns
 * comparison and specific-SQL leaves into SearchCondition terms. Constant and variable operands go
 * through getOtherDataElement, which formats them as SQL literals, checked against the opposing
 * field when there is one. Both public builders strip the first and last character of the finished
 * SQL string before returning it.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.dp.query.DPExistsExpression;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.query.DPSpecificExpression;
import com.quaretec.shr.data.dp.query.DPVariableElement;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.shr.SQLQueryStackLevel;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;

import java.util.ArrayList;

public class EAISQLQueryStackLevel extends SQLQueryStackLevel
{
	/**
	 * Used by the static key builder and by getOtherDataElement to log when formatting with field
	 * validation fails and plain formatting is used instead.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(EAISQLQueryStackLevel.class);

	public EAISQLQueryStackLevel(DPQuery query, RecordSetType primaryRecordSetType)
	{

		// Hands the query's expression, required fields, sort orders, scope and sort locale to the
		// superclass, which holds them for getCondition; the third argument is passed as null.
		super(query.getDPQueryExpression(), query.getRequiredFieldSet(), null, query.getDPSortOrders(),
			primaryRecordSetType, query.getScopeID(), query.getSortLocale());

	}

	/**
	 * Adds the condition for qe to sCondition and returns the combined condition. A null
	 * expression, an And or Or with a null or empty child array, or a Not with no inner expression
	 * returns sCondition unchanged. Every other branch except Exists combines into the incoming
	 * condition, so a caller building a separate nested term passes a fresh search from newSearch.
	 */
	public SearchCondition appendQuery(SearchCondition sCondition, DPQueryExpression qe) throws EAIError
	{
		if (qe == null)
		{
			return sCondition;
		}

		SQLFactory sql = sCondition.getSQLFactory();
		if (qe instanceof DPAndQueryExpression || qe instanceof DPOrQueryExpression)
		{
			if (qe instanceof DPAndQueryExpression)
			{
				DPAndQueryExpression aqe = (DPAndQueryExpression) qe;
				DPQueryExpression[] qes = aqe.getQueryExpressions();
				if (qes == null)
					return sCondition;
				int len = qes.length;
				if (len <= 0)
					return sCondition;
				// The first child is built straight into the incoming condition, and each later
				// child gets its own fresh search so its terms stay grouped before and() joins
				// them. For children A, B and C this yields sCondition with A, then and B, then
				// and C.
				sCondition = appendQuery(sCondition, qes[0]);
				for (int i = 1; i < qes.length; i++)
				{
					SearchCondition sAndCondition = sCondition.getSQLFactory().newSearch();
					sCondition = sCondition.and(appendQuery(sAndCondition, qes[i]));
				}
			}
			else
			{
				DPOrQueryExpression oqe = (DPOrQueryExpression) qe;
				DPQueryExpression[] qes = oqe.getQueryExpressions();
				if (qes == null)
					return sCondition;
				int len = qes.length;
				if (len <= 0)
					return sCondition;
				// Same shape as the And branch, but later children are joined with or(), so any
				// terms already in sCondition sit on the left side of the first or().
				sCondition = appendQuery(sCondition, qes[0]);
				for (int i = 1; i < qes.length; i++)
				{
					SearchCondition sOrCondition = sCondition.getSQLFactory().newSearch();
					sCondition = sCondition.or(appendQuery(sOrCondition, qes[i]));
				}
			}
		}
		else if (qe instanceof DPNotQueryExpression)
		{
			DPNotQueryExpression nqe = (DPNotQueryExpression) qe;
			DPQueryExpression innerQueryExpression = nqe.getQueryExpression();
			if (innerQueryExpression == null)
				return sCondition;
			// The inner expression is built on its own search so that andNot negates it as one
			// unit instead of mixing it with the incoming terms.
			SearchCondition sNotCondition = sCondition.getSQLFactory().newSearch();
			sNotCondition = appendQuery(sNotCondition, innerQueryExpression);
			sCondition = sCondition.andNot(sNotCondition);
		}
		else if (qe instanceof DPComparisionExpression)
		{
			DPComparisionExpression cqe = (DPComparisionExpression) qe;
			DPQueryElement leftSide = cqe.getLeftSide();
			DPQueryElement rightSide = cqe.getRightSide();
			String leftSideRecordSetName = "";
			String rightSideRecordSetName = "";
			String leftSideFieldName = "";
			String rightSideFieldName = "";
			//Data field name or its expression
			//Left Side
			boolean isLeftAField = isQueryElementAField(leftSide);
			// A field operand becomes its record set physical name and field physical name. For a
			// non-field operand the record set name stays empty, so generateFieldName later emits
			// the formatted value alone.
			if (isLeftAField)
			{
				Field field = ((DPFieldElement) leftSide).getTargetField();
				leftSideRecordSetName = field.getRecordSetType().getRecordSetPhysicalName();
				leftSideFieldName = field.getPhysicalName();
			}
			else
			{
				//Constant or Variable: use its formatted SQL value
				leftSideFieldName = getOtherDataElement(leftSide, rightSide, sql);
			}
			//Right Side
			boolean isRightAField = isQueryElementAField(rightSide);
			if (isRightAField)
			{
				Field field = ((DPFieldElement) rightSide).getTargetField();
				rightSideRecordSetName = field.getRecordSetType().getRecordSetPhysicalName();
				rightSideFieldName = field.getPhysicalName();
			}
			else
			{
				//Constant or Variable: use its formatted SQL value
				rightSideFieldName = getOtherDataElement(rightSide, leftSide, sql);
			}

			//Operator
			DPBooleanOperator dpOperator = cqe.getOperator();
			// Codes map to 0 "=", 1 "<>", 2 ">", 3 ">=", 4 "<", 5 "<=" and 6 LIKE. Any other code
			// adds nothing. The two trailing flags are true for a side that is not a field.
			int op = dpOperator.getOperator();
			// Example: field ORDERS.TOTAL compared greater-than with a constant becomes
			// newSearch("ORDERS.TOTAL", ">", formatted constant, false, true), which is then
			// and()-ed into sCondition.
			switch (op)
			{
				case DPBooleanOperator.OPERATOR_EQUALS :
					sCondition = sCondition.and(
						sql.newSearch(
							generateFieldName(leftSideRecordSetName, leftSideFieldName),
							"=",
							generateFieldName(rightSideRecordSetName, rightSideFieldName),
							!isLeftAField,
							!isRightAField));
					break;

				case DPBooleanOperator.OPERATOR_NOT_EQUALS :
					sCondition = sCondition.and(
						sql.newSearch(
							generateFieldName(leftSideRecordSetName, leftSideFieldName),
							"<>",
							generateFieldName(rightSideRecordSetName, rightSideFieldName),
							!isLeftAField,
							!isRightAField));
					break;

				case DPBooleanOperator.OPERATOR_GREATER_THAN :
					sCondition = sCondition.and(
						sql.newSearch(
							generateFieldName(leftSideRecordSetName, leftSideFieldName),
							">",
							generateFieldName(rightSideRecordSetName, rightSideFieldName),
							!isLeftAField,
							!isRightAField));
					break;

				case DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS :
					sCondition = sCondition.and(
						sql.newSearch(
							generateFieldName(leftSideRecordSetName, leftSideFieldName),
							">=",
							generateFieldName(rightSideRecordSetName, rightSideFieldName),
							!isLeftAField,
							!isRightAField));
					break;

				case DPBooleanOperator.OPERATOR_LESS_THAN :
					sCondition = sCondition.and(
						sql.newSearch(
							generateFieldName(leftSideRecordSetName, leftSideFieldName),
							"<",
							generateFieldName(rightSideRecordSetName, rightSideFieldName),
							!isLeftAField,
							!isRightAField));
					break;

				case DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS :
					sCondition = sCondition.and(
						sql.newSearch(
							generateFieldName(leftSideRecordSetName, leftSideFieldName),
							"<=",
							generateFieldName(rightSideRecordSetName, rightSideFieldName),
							!isLeftAField,
							!isRightAField));
					break;

				// LIKE passes the record set and field names separately to like() instead of the
				// qualified strings the other operators use.
				case DPBooleanOperator.OPERATOR_LIKE :
					sCondition =
						sCondition.and(
							sql.newSearch().like(
								leftSideRecordSetName,
								leftSideFieldName,
								rightSideRecordSetName,
								rightSideFieldName,
								!isLeftAField,
								!isRightAField));
					break;
			}
		}
		else if (qe instanceof DPExistsExpression)
		{
			// EXISTS subqueries are rejected, and the error names the operation as Exists.
			throw new EAIError(
				"EAI_UNSUPPORTED_QUERY_OPERATION",
				"Query operation {0} is not supported by EAI.",
				SuggestedCategory.EAI_DP,
				new String[] { "Exists" });
		}
		else if (qe instanceof DPSpecificExpression)
		{
			DPSpecificExpression dpse = (DPSpecificExpression) qe;
			StringBuffer buf = new StringBuffer();
			// Only expressions of type SQL fill the buffer, and the text is then added as a raw
			// search term.
			if (dpse.getType().equals("SQL"))
			{
				if (dpse.expressionHasFields())
				{
					// The expression arrives as a list mixing query elements and plain strings.
					// Strings are copied verbatim, field elements become RECORDSET.FIELD (or just
					// FIELD when the record set name is empty), and other elements are formatted
					// as literals without field validation. Any entry that is not a query element
					// is cast to String.
					ArrayList filter = dpse.getExpressionWithFieldElements();
					sCondition.getSQLFactory().newSearch();
					for (int i = 0; i < filter.size(); i++)
					{
						Object o = filter.get(i);
						if (o instanceof DPQueryElement)
						{
							if (isQueryElementAField((DPQueryElement) o))
							{
								String recordSetName = "";
								String fieldName = "";
								if (o != null)
								{
									Field field = ((DPFieldElement) o).getTargetField();
									recordSetName = field.getRecordSetType().getRecordSetPhysicalName();
									fieldName = field.getPhysicalName();
								}
								buf
								.append((recordSetName.length() == 0) ? "" : recordSetName + ".")
								.append(fieldName);
								
							}
							else
							{
								buf.append(getOtherDataElement((DPQueryElement) o, null, sql));
							}
						}
						else
						{
							buf.append((String) o);
						}
					}
				}
				else
				{
					//No field, just append value
					buf.append(dpse.getExpression());
				}
			}
			sCondition = sCondition.and(sql.newSearch(buf.toString()));
		}
		return sCondition;
	}

	/**
	 * Builds the WHERE text for this level. A single join expression is used as is, several are
	 * wrapped in an AndQueryExpression, and with none the main query expression is used.
	 */
	public String getCondition() throws EAIError
	{
		SearchCondition sCondition = SQLFactory.getInstance().newSearch();
		if (_joinQueryExpressions != null && _joinQueryExpressions.size() > 0)
		{
			if (_joinQueryExpressions.size() == 1)
			{ //Using append
				sCondition = appendQuery(sCondition, (DPQueryExpression) _joinQueryExpressions.get(0));
			}
			else
			{ //using AND
				sCondition = appendQuery(sCondition, new AndQueryExpression(_joinQueryExpressions));
			}
		}
		else
		{
			sCondition = appendQuery(sCondition, _queryExpression);
		}

		String condition = "";
		if (sCondition != null)
		{
			// Example: a toSQLString result of "(A = 1)" comes back as "A = 1".
			condition = processSQLString(sCondition.toSQLString());
		}

		return condition;
	}

	/**
	 *
	 * <p>
	 * Description: Creates where clause by looping through the fields in the fieldSet and appending them to an
	 * SQLFilter
	 * </p>
	 */
	public static final String createWhereClauseFromKey(FieldSet primaryKeyFieldSet, DPRecordKey key)
	{
		//build up the where clause via an sql filter
		SQLFactory sql = SQLFactory.getInstance();

		// Key values are matched to primary key fields by position, so the field set must list at
		// least key.getNumFields() fields in the key's order. Each term is the unqualified
		// physical name equal to the formatted value, and all terms are joined with and().
		SearchCondition xSearch = sql.newSearch();
		for (int i = 0; i < key.getNumFields(); ++i)
		{
			Field fd = primaryKeyFieldSet.getFieldAt(i);
			fd.getProperty("Actual Data Type");
			try
			{
				xSearch =
					xSearch.and(
						sql.newSearch(
							fd.getPhysicalName(),
							"=",
							SQLCreator.formatConstantForSQL(key.getValueForField(i), sql, fd)));
			}
			catch (DPException e)
			{
				//Failed to get field info, don't validate the data
				_log.error(
					"EXP_EAI_CREATE_WHERE_CLAUSE_WITH_VALIDATION",
					"Failed creating WHERE clause with field validating, defaulting to no validation",
					e);
				// Formatting against the field failed, so the value is formatted again without the
				// field and the error is only logged, which keeps the clause complete.
				xSearch =
					xSearch.and(
						sql.newSearch(
							fd.getPhysicalName(),
							"=",
							SQLCreator.formatConstantForSQL(key.getValueForField(i), sql)));
			}
		}

		return processSQLString(xSearch.toSQLString());
	}

	/**
	 * Takes SQL string, remove beginning and ending paranthesize and return the result
	 * The implementation simply removes the first and last char.
	 */
	private static String processSQLString(String sqlString)
	{
		// Null or empty input returns an empty string instead of reaching substring.
		if (sqlString == null || sqlString.equals(""))
			return "";
		else
			return sqlString.substring(1, sqlString.length() - 1);
	}

	/**
	 * Qualifies a name only when a record set name is known: ("ORDERS", "ID") gives "ORDERS.ID",
	 * while ("", "ID") gives "ID". Comparisons pass an empty record set name for literal operands,
	 * so the literal is returned unchanged.
	 */
	private static String generateFieldName(String recordSetName, String fieldName)
	{
		if (recordSetName.length() > 0)
		{
			return recordSetName + "." + fieldName;
		}
		else
		{
			return fieldName;
		}
	}

	/**
	 * Formats a constant or variable operand as a SQL literal, returning null for a null element
	 * or any other element type. When otherSide is a field element, a constant is formatted
	 * against that field's definition.
	 */
	protected String getOtherDataElement(DPQueryElement qe, DPQueryElement otherSide, SQLFactory sql) throws EAIError
	{
		if (qe == null)
			return null;

		new SQLCreator();

		if (qe instanceof DPConstantElement)
		{
			Object o = ((DPConstantElement) qe).getConstant();
			// GUID constants are turned into their string form and formatted without field
			// validation.
			if (o instanceof GUID)
			{
				o = ((GUID) o).toString();
				return SQLCreator.formatConstantForSQL(o, sql);
			}
			else if (o instanceof byte[])
			{
				// Byte array constants are refused with an EAIError.
				throw new EAIError("EAI_DP_UNSUPPORTED_GUID_IN_WHERE", "GUID is not a supported data type in where clause for EAI data provider.");
			}
			//Turn on data validation by passing field into the procedure
			if (otherSide instanceof DPFieldElement)
			{
				Field fd = ((DPFieldElement) otherSide).getTargetField();
				try
				{
					return SQLCreator.formatConstantForSQL(o, sql, fd);
				}
				catch (DPException ex)
				{
					//Failed to format the value, default to no validation
					_log.error(
						"EXP_EAI_GET_OTHER_DATA_ELEMENT_WITH_VALIDATION",
						"Failed calling getOtherDataElement with field validating, defaulting to no validation",
						ex);
					// The validation failure is logged and the constant is formatted without the
					// field, so the query does not fail.
					return SQLCreator.formatConstantForSQL(o, sql);
				}
			}
			else
			{
				return SQLCreator.formatConstantForSQL(o, sql);
			}
		}
		else if (qe instanceof DPVariableElement)
		{
			// Variables are formatted without a field even when the other side is a field.
			return SQLCreator.formatConstantForSQL(((DPVariableElement) qe).getVariable(), sql);
		}
		return null;
	}

}
