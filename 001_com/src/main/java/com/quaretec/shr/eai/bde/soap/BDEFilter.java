/*
 * Translates data-layer queries, records and paging positions into BDE Filter XML made of nested
 * LogicalExpression and ComparisonExpression elements. Each public builder first resets _isFetch
 * to true. parseQueryExpression recurses over and, or, not and exists nodes and hands every
 * comparison to addComparisonExpressionElement. That method picks the operator token, qualifies
 * the attribute with the highest parent component whose key holds it, and may clear _isFetch.
 * isFetch reports the flag from the most recent build on this instance.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.dp.query.DPExistsExpression;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.query.NullElement;
import com.quaretec.shr.eai.bde.ns.BDENS;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.mi.exception.CannotCreateDpQBE;

import org.jdom.Element;
import org.jdom.Namespace;

public class BDEFilter 
{
	public BDEFilter(Namespace bdeNS, RecordSetType rst, EAIRelationshipTypeMap eaiRelationshipTypeMap)
	{
		_bdeNS = bdeNS;
		_recordSetType = rst;
		_primaryKeyFieldSet = _recordSetType.getPrimaryKeyFieldSet();
		_eaiRelationshipTypeMap = eaiRelationshipTypeMap;
	}

	public Element getFilterElement(DPQuery dpQuery)
		throws EAIError
	{
		try
		{
			// The flag is only ever cleared during a build, so resetting it here keeps a value
			// from an earlier build out of this one.
			_isFetch = true;
			Element filterElem = JDOMUtils.createJdomElement(BDENS.FILTER,_bdeNS);
			parseQueryExpression(dpQuery.getDPQueryExpression(), filterElem, false);
			// An absent query expression writes an empty Filter and does not count as a fetch.
			if (dpQuery.getDPQueryExpression() == null)
				_isFetch = false;
			return filterElem;
		}
		catch(CannotCreateDpQBE e)
		{
			// An unsupported query shape is printed and reported as a null element; an EAIError
			// still propagates to the caller.
			e.printStackTrace();
			return null;
		}
	}

	public Element getFilterElement(DPRecord dpRecord) 
		throws EAIError
	{
		_isFetch = true;
		Element filterElem = JDOMUtils.createJdomElement(BDENS.FILTER,_bdeNS);

		Element parentElem = filterElem;
		dpRecord.getPrimaryKey();
		FieldSet pkFS = dpRecord.getRecordSetType().getPrimaryKeyFieldSet();
		String pkFieldNames[] = pkFS.getFieldNames();
		// A single key field goes straight under Filter. Two or more are grouped in one 'and'
		// LogicalExpression, e.g. key (orderNo, lineNo) gives Filter/LogicalExpression[and,
		// orderNo eq, lineNo eq].
		if (pkFieldNames.length > 1)
		{
			Element logicalExpressionElem = JDOMUtils.createJdomElement(
					BDENS.LOGICAL_EXPRESSION, _bdeNS);
			filterElem.addContent(logicalExpressionElem);
			parentElem = logicalExpressionElem;
			// add 'and'
			Element logicalOperatorElem = JDOMUtils.createJdomElement(
					BDENS.LOGICAL_OPERATOR, _bdeNS);
			logicalOperatorElem.setText(BDENS.OPERATOR_AND);
			logicalExpressionElem.addContent(logicalOperatorElem);
		}
		// Values are read from the record by key field name; a null key value is written as
		// emptyValue.
		for (int i=0; i<pkFieldNames.length; i++)
		{
			// operator 0 is written as 'eq'
			addComparisonExpressionElement(parentElem,
					dpRecord.getRecordSetType().getRecordSetPhysicalName(),
					pkFieldNames[i], 0, dpRecord.getField(pkFieldNames[i]), false);
		}
		return filterElem;
	}

	/**
	 * Paging filter: comparisons built from lastIdentity are ANDed with the original query. For
	 * identity (a=1, b=5) this writes (a gt 1) or (a eq 1 and b gt 5), then the query's own
	 * conditions. A null query expression adds nothing.
	 */
	public Element getFilterElementInQueryWindow(DPQuery dpQuery, EAIIdentity lastIdentity) 
		throws EAIError
	{
        try
        {
    		_isFetch = true;
    		Element filterElem = JDOMUtils.createJdomElement(BDENS.FILTER,_bdeNS);	
    		
    		// The top-level 'and' holds the paging or-group, when there is one, followed by the
    		// original query's expression.
    		Element logicalExpressionElem = JDOMUtils.createJdomElement(
    				BDENS.LOGICAL_EXPRESSION, _bdeNS);
    		filterElem.addContent(logicalExpressionElem);
    
    		// add '(f1 ==|> v1) AND ( ... )'
    		Element logicalOperatorElem = JDOMUtils.createJdomElement(
    				BDENS.LOGICAL_OPERATOR, _bdeNS);
    		logicalOperatorElem.setText(BDENS.OPERATOR_AND);
    		logicalExpressionElem.addContent(logicalOperatorElem);
    		// lastIdentity must be non-null. Its fields, in array order, form the composite
    		// position after which rows are requested.
    		EAIDataField[] eaiDataFields = lastIdentity.getIdentity();
    		boolean isLast;
    		String fieldName;
    		Object fieldValue;
    		int i;
    		// The or-group is built detached and is attached only after the loop, once it is known
    		// to hold at least one clause.
    		Element orElem = JDOMUtils.createJdomElement(
    				BDENS.LOGICAL_EXPRESSION, _bdeNS);
    		Element orOperatorElem = JDOMUtils.createJdomElement(
    				BDENS.LOGICAL_OPERATOR, _bdeNS);
    		orOperatorElem.setText(BDENS.OPERATOR_OR);
    		orElem.addContent(orOperatorElem);
    		for (i = 0; i < eaiDataFields.length; i++)
    		{
    			// isLast also guards the i+1 lookup in the operator choice below, which would run
    			// past the array on the final field.
    			isLast = (i == eaiDataFields.length-1);
    			fieldName = eaiDataFields[i].getName();
    			fieldValue = eaiDataFields[i].getValue();
    			eaiDataFields[i].getType();
    			// A null value drops that field and all later ones; the field before it is
    			// compared with 'ge' instead of 'gt'.
    			if (fieldValue == null)
    				break;
    			// one 'and' group per field: 'eq' (0) on the earlier fields, then 'gt' (2) on this
    			// one, or 'ge' (3) when the next field is null
    			Element clauseElem = JDOMUtils.createJdomElement(
    					BDENS.LOGICAL_EXPRESSION, _bdeNS);
    			orElem.addContent(clauseElem);
    			Element clauseOperatorElem = JDOMUtils.createJdomElement(
    					BDENS.LOGICAL_OPERATOR, _bdeNS);
    			clauseOperatorElem.setText(BDENS.OPERATOR_AND);
    			clauseElem.addContent(clauseOperatorElem);
    			// Every earlier field is non-null here, because the loop breaks at the first null,
    			// so each one becomes an 'eq' comparison with an instanceValue.
    			for (int j = 0; j < i; j++)
    				addComparisonExpressionElement(clauseElem,
    						_recordSetType.getRecordSetPhysicalName(),
    						eaiDataFields[j].getName(), 0, eaiDataFields[j].getValue(), false);
    			// Trace for (a=1, b=null, c=7): at i=0 the next value is null, so 'a ge 1' is
    			// written. At i=1 the loop breaks, leaving the single clause (a ge 1) and ignoring
    			// c.
    			addComparisonExpressionElement(clauseElem,
    					_recordSetType.getRecordSetPhysicalName(),
    					fieldName, 
                        (isLast || eaiDataFields[i+1].getValue() != null) ? 2 : 3,
    					fieldValue, false);
    		}
    		// i counts the leading non-null identity fields. If the first value is null, no
    		// or-group is added and the Filter carries only the original query.
    		if (i > 0)
    			logicalExpressionElem.addContent(orElem);
    
    		// add original query
    		parseQueryExpression(dpQuery.getDPQueryExpression(), logicalExpressionElem, false);
    		return filterElem;
        }
        catch(CannotCreateDpQBE e)
        {
            e.printStackTrace();
            return null;
        }
				
	}

	/**
	 * reverse is true under an odd number of enclosing NOT nodes and applies De Morgan's rules:
	 * and/or swap and each comparison operator is negated. For example, NOT(a gt 5 AND b eq 2) is
	 * written as (a le 5 OR b ne 2).
	 */
	private void parseQueryExpression(DPQueryExpression qe, Element parentElem, boolean reverse)
	throws EAIError, CannotCreateDpQBE
	{
		if(qe == null)
		{
			return;
		}
		if (qe instanceof DPAndQueryExpression)
		{
			DPAndQueryExpression aqe = (DPAndQueryExpression)qe;
			DPQueryExpression qes[] = aqe.getQueryExpressions();
			// An and/or node with no operands writes nothing, not even an empty LogicalExpression.
			if (qes == null || qes.length <= 0)
				return;
			Element logicalExpressionElem = JDOMUtils.createJdomElement(
					BDENS.LOGICAL_EXPRESSION, _bdeNS);
			parentElem.addContent(logicalExpressionElem);
			// add 'and' ('or' when negated)
			Element logicalOperatorElem = JDOMUtils.createJdomElement(
					BDENS.LOGICAL_OPERATOR, _bdeNS);
			logicalOperatorElem.setText(reverse ? BDENS.OPERATOR_OR : BDENS.OPERATOR_AND);
			logicalExpressionElem.addContent(logicalOperatorElem);
			for (int i=0; i<qes.length; i++)
			{
				parseQueryExpression(qes[i], logicalExpressionElem, reverse);
			}
		}
		else if (qe instanceof DPOrQueryExpression)
		{
			DPOrQueryExpression oqe = (DPOrQueryExpression)qe;
			DPQueryExpression qes[] = oqe.getQueryExpressions();
			if (qes == null || qes.length <= 0)
				return;
			Element logicalExpressionElem = JDOMUtils.createJdomElement(
					BDENS.LOGICAL_EXPRESSION, _bdeNS);
			parentElem.addContent(logicalExpressionElem);
			// add 'or' ('and' when negated)
			Element logicalOperatorElem = JDOMUtils.createJdomElement(
					BDENS.LOGICAL_OPERATOR, _bdeNS);
			logicalOperatorElem.setText(reverse ? BDENS.OPERATOR_AND : BDENS.OPERATOR_OR);
			logicalExpressionElem.addContent(logicalOperatorElem);
			for (int i=0; i<qes.length; i++)
			{
				parseQueryExpression(qes[i], logicalExpressionElem, reverse);
			}
		}
		else if (qe instanceof DPComparisionExpression)
		{
			DPComparisionExpression cqe = (DPComparisionExpression)qe;
			DPQueryElement leftSide = cqe.getLeftSide();
			// The left side must be a DPFieldElement, otherwise the cast throws. The field's own
			// record set type, not the main one, is the starting component.
			DPFieldElement leftField = (DPFieldElement)leftSide;
			String physicalName = leftField.getTargetField().getPhysicalName();
			RecordSetType componentRST = leftField.getTargetField().getRecordSetType();

			DPQueryElement rightSide = cqe.getRightSide();
			Object constant;
			// Only a constant or a null right side is accepted. NullElement passes a null value,
			// which is later written as emptyValue.
			if(rightSide instanceof DPConstantElement)
			{
				constant = ((DPConstantElement)rightSide).getConstant();
			}
			else if(rightSide instanceof NullElement)
			{
				constant = null;
			}			
			else
			{
				throw new CannotCreateDpQBE("EXP_QBE_NOT_SUPPORTED_OBJECT",
						"BDEFilter does not support query value of type id {0}",
						new Object[] {Integer.toString(rightSide.getType())});
			}
			addComparisonExpressionElement(parentElem,  
					componentRST.getRecordSetPhysicalName(),
					physicalName, cqe.getOperator().getOperator(), constant, reverse);
		}
		else if (qe instanceof DPNotQueryExpression)
		{
			DPNotQueryExpression nqe = (DPNotQueryExpression)qe;
			DPQueryExpression cqe = nqe.getQueryExpression();
			// NOT adds no element of its own; it only flips reverse for its operand, so a double
			// NOT cancels out.
			parseQueryExpression(cqe, parentElem, !reverse);
		}
		else if (qe instanceof DPExistsExpression)
		{
			DPExistsExpression eqe = (DPExistsExpression)qe;
			eqe.getVariableName();
			// EXISTS is written as its condition's comparison alone, with no wrapper. The
			// condition must be a DPComparisionExpression.
			DPComparisionExpression cqe = (DPComparisionExpression)eqe.getCondition();
			DPQueryElement leftSide = cqe.getLeftSide();
			DPFieldElement leftField = (DPFieldElement)leftSide;
			String physicalName = leftField.getTargetField().getPhysicalName();
			RecordSetType componentRST = leftField.getTargetField().getRecordSetType();
			
			DPQueryElement rightSide = cqe.getRightSide();
			Object constant;
			if(rightSide instanceof DPConstantElement)
			{
				constant = ((DPConstantElement)rightSide).getConstant();
			}
			else if(rightSide instanceof NullElement)
			{
				constant = null;
			}			
			else
			{
				throw new CannotCreateDpQBE("EXP_QBE_NOT_SUPPORTED_OBJECT",
						"BDEFilter does not support query value of type id {0}",
						new Object[] {Integer.toString(rightSide.getType())});
			}
			
			addComparisonExpressionElement(parentElem, componentRST.getRecordSetPhysicalName(),
					physicalName, cqe.getOperator().getOperator(), constant, reverse);
		}
		else
		{
			// Any other expression type aborts the build; both query-based builders catch this and
			// return null.
			throw new CannotCreateDpQBE(CannotCreateDpQBE.DEFAULT_STRING, 
					new Object[] {"unknown expression is present in the query."});
		}
	}


	private void addComparisonExpressionElement(Element parentElem, 
			String componentName,
			String attributeName, int operator, Object value, boolean reverse)
		throws EAIError
	{
		Element comparisonExpressionElem = JDOMUtils.createJdomElement(
				BDENS.COMPARISON_EXPRESSION, _bdeNS);
		parentElem.addContent(comparisonExpressionElem);

		Element comparisonOperatorElem = JDOMUtils.createJdomElement(
				BDENS.COMPARISON_OPERATOR, _bdeNS);
		comparisonExpressionElem.addContent(comparisonOperatorElem);
		// operator codes: 1 ne, 2 gt, 3 ge, 4 lt, 5 le, 6 like, 7 empty value, anything else eq
		if (!reverse)
		{	
			// Codes 1 to 6 clear _isFetch, so only the default 'eq' keeps the build counted as a
			// fetch.
			switch(operator)
			{
				case 1:
					comparisonOperatorElem.setText(BDENS.OPERATOR_NOT_EQUALS);
					_isFetch = false;
					break;
				case 2:
					comparisonOperatorElem.setText(BDENS.OPERATOR_GREATER_THAN);
					_isFetch = false;
					break;
				case 3:
					comparisonOperatorElem.setText(BDENS.OPERATOR_GREATER_THAN_EQUALS);
					_isFetch = false;
					break;
				case 4:
					comparisonOperatorElem.setText(BDENS.OPERATOR_LESS_THAN);
					_isFetch = false;
					break;
				case 5:
					comparisonOperatorElem.setText(BDENS.OPERATOR_LESS_THAN_EQUALS);
					_isFetch = false;
					break;
				case 6:
					comparisonOperatorElem.setText(BDENS.OPERATOR_LIKE);
					_isFetch = false;
					break;
				default:
					comparisonOperatorElem.setText(BDENS.OPERATOR_EQUALS);
			}
		}
		else
		{
			// negated operators
			switch(operator)
			{
				// Negation maps ne to eq, gt to le, ge to lt, lt to ge, le to gt, like to ne, and
				// the default to ne. Codes 1 to 6 clear _isFetch.
				case 1:
					comparisonOperatorElem.setText(BDENS.OPERATOR_EQUALS);
					_isFetch = false;
					break;
				case 2:
					comparisonOperatorElem.setText(BDENS.OPERATOR_LESS_THAN_EQUALS);
					_isFetch = false;
					break;
				case 3:
					comparisonOperatorElem.setText(BDENS.OPERATOR_LESS_THAN);
					_isFetch = false;
					break;
				case 4:
					comparisonOperatorElem.setText(BDENS.OPERATOR_GREATER_THAN_EQUALS);
					_isFetch = false;
					break;
				case 5:
					comparisonOperatorElem.setText(BDENS.OPERATOR_GREATER_THAN);
					_isFetch = false;
					break;
				case 6:
					comparisonOperatorElem.setText(BDENS.OPERATOR_NOT_EQUALS);
					_isFetch = false;
					break;
				default:
					comparisonOperatorElem.setText(BDENS.OPERATOR_NOT_EQUALS);
			}
		}
		// find the leftmost parent
		Metadata metadata = _recordSetType.getMetadata();
		metadata.getPhysicalRecordSetType(componentName);
		// Climbs while the parent record set has a field with this physical name that is part of
		// its primary key. It stops at the root, or at the first parent that lacks the field or
		// holds it as a non-key field. Example: attribute orderNo on component OrderLine, whose
		// parent Order keys on orderNo, is written as Order.orderNo.
		while(true)
		{
			String parentRS = _eaiRelationshipTypeMap.getParentRecordsetName(componentName);
			if(parentRS == null)
			{
				break;
			}
			RecordSetType parentRST = metadata.getPhysicalRecordSetType(parentRS);
			int idx = parentRST.getFieldIndexPhysicalSafe(attributeName);
			if(idx == -1)
			{
				break;
			}
			Field f = parentRST.getField(idx);
			if(!f.isPartOfPrimaryKey())
			{
				break;
			}
			componentName = parentRS;
		}
		// A comparison that ends on any component other than the main record set means the filter
		// is not a plain fetch of that record set.
		if (_isFetch && !componentName.equals(_recordSetType.getRecordSetPhysicalName()))
			_isFetch = false;
		// set attribute name
		Element attributeNameElem = JDOMUtils.createJdomElement(
				BDENS.ATTRIBUTE_NAME, _bdeNS);
		comparisonExpressionElem.addContent(attributeNameElem);
		attributeNameElem.setText( new StringBuffer().append(componentName).append(".").append(attributeName).toString() );
		// set value
		if (operator != 7 && value != null)
		{
			Element instanceValueElem = JDOMUtils.createJdomElement(
					BDENS.INSTANCE_VALUE, _bdeNS);
			comparisonExpressionElem.addContent(instanceValueElem);
			BDESoapProducer.writeValueObject(instanceValueElem,value,null);
		}
		else
		{
			// Code 7 and a null value both yield an emptyValue element with no content, so an 'eq'
			// against null asks for an empty attribute.
			Element emptyValueElem = JDOMUtils.createJdomElement(
					BDENS.EMPTY_VALUE, _bdeNS);
			comparisonExpressionElem.addContent(emptyValueElem);
		}	
	}
	
	/**
	 * Meaningful only after one of the getFilterElement builders has run; the next build on this
	 * instance overwrites it.
	 */
	public boolean isFetch()
	{
		return _isFetch;
	}
	
	protected Namespace _bdeNS = null;
	/**
	 * Shared by all builds on this instance, so builds running at the same time on one BDEFilter
	 * would overwrite each other's flag.
	 */
	protected boolean _isFetch;
	protected RecordSetType _recordSetType;
	protected FieldSet _primaryKeyFieldSet;
	protected EAIRelationshipTypeMap _eaiRelationshipTypeMap;
}
