/*
 * Checks that a data-provider query uses only a supported subset and extracts the field/constant
 * pairs it compares. The constructor rejects sort orders when sorting is not allowed, then walks
 * the expression without collecting. That walk throws CannotCreateDpQBE on NOT, specific,
 * arithmetic or aggregate parts, and on any comparison other than equals. The getters call
 * buildLists, which on first use walks the same tree again with collecting on, fills parallel
 * field and value vectors and groups the values by field ID; later calls reuse the results.
 */
package com.quaretec.shr.mi.shr;

import com.quaretec.shr.data.dp.query.DPAggregateElement;
import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPArithmeticExpression;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.dp.query.DPExistsExpression;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.dp.query.DPSpecificExpression;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.dp.util.DPIdentity;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.mi.exception.CannotCreateDpQBE;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MIQueryStackLevel
{
	protected DPQueryExpression _queryExpression;
	protected DPFieldSetHint _requiredFieldSetHint;
	protected RecordSetType _primaryRecordSetType;
	/**
	 * One QSFieldElement per hint field, in hint order.
	 */
	protected DPFieldElement[] _requiredFields;
	/**
	 * Parallel lists: index i of each forms one field/value pair. Both stay null until buildLists
	 * first runs.
	 */
	protected Vector _fieldsInQuery;
	protected Vector _valuesOfFieldsInQuery;
	/**
	 * Keyed by Field.getID(): the first Field seen per ID, and every value for that ID in
	 * encounter order.
	 */
	protected HashMap _uniqueFieldsInQuery;
	protected HashMap _valueCollectionInQuery;

	private static ILoggerCategory _log  = LoggerFactory.getInstance(MIQueryStackLevel.class);

    /**
     * Minimal DPFieldElement around a required Field and scope ID. It has no relationships, record
     * set, sort locale or time zone, and no binary sort; its type is the field's data type, or 0
     * when the field is null.
     */
    private static class QSFieldElement implements DPFieldElement {
		private Field _targetField;
		private String _scopeID;
		private DPIdentity _identity;

		QSFieldElement(Field targetField,String scopeID) {
			_targetField = targetField;
			_scopeID = scopeID;
			_identity = new DPIdentity(this);
		}
		public ArrayList getRelationshipTypeElementsToFollow(){return null;}
		public RecordSetType getTargetRecordSetType(){return null;}
		public Field getTargetField(){return _targetField;}
		public String getScopeID(){return _scopeID;}
		public int getType(){return (_targetField != null) ? _targetField.getDataType() : 0;}
		public boolean useBinarySort(){return false;}
		public EpnyLocale getSortLocale(){return null;}
		public TimeZoneInMeta getTimeZone(){return null;}
		public DPIdentity identity(){return _identity;}
	}

    /**
     * Array length is getNumFields(), filled by index through getFieldAt. A hint with no fields
     * gives an empty array, so verifyRequiredFields then does nothing.
     */
    private static DPFieldElement[] convertRequiredFields(DPFieldSetHint requiredFieldSet,String scopeID) {
        DPFieldElement[] fields = new QSFieldElement[requiredFieldSet.getNumFields()];
        for (int i = 0; i < fields.length; i++)
            fields[i] = new QSFieldElement(requiredFieldSet.getFieldAt(i),scopeID);

        return fields;
    }

	/**
	 * Like every getter here, runs buildLists first, so results are built on demand and then
	 * reused.
	 */
	public HashMap getUniqueFieldsInQuery() {
		buildLists();
	    return _uniqueFieldsInQuery;
    }
	
	public HashMap getValuesIndexedOnFieldIdsInQuery() {
		buildLists();
		return _valueCollectionInQuery;	
	}
	
	public MIQueryStackLevel(DPQueryExpression queryExpression,
		                     DPFieldSetHint requiredFieldSet,
							 DPSortOrder[] sortOrders,
							 RecordSetType primaryRecordSetType,
							 String scopeID,
							 boolean allowSort)
							 throws CannotCreateDpQBE
	{
		_queryExpression = queryExpression;
		_requiredFieldSetHint = requiredFieldSet;
		_primaryRecordSetType = primaryRecordSetType;
		_requiredFields = convertRequiredFields(_requiredFieldSetHint,scopeID);

		// Runs before any parsing; a null or empty sortOrders array passes even when allowSort is
		// false.
		if(allowSort == false)
			if( (sortOrders != null && sortOrders.length > 0) )
			throw new CannotCreateDpQBE(
					CannotCreateDpQBE.DEFAULT_STRING, 
					new Object[] {"sort orders are present."});

		// Validation-only pass: with collecting off nothing touches the vectors, which are still
		// null at this point.
		boolean buildFieldList = false;
		parseQueryExpression(_queryExpression, buildFieldList);
		verifyRequiredFields();
	}
	
	public Vector getFieldsInQuery()
	{
		buildLists();
		return _fieldsInQuery;	
	}

	public Vector getValuesForFieldsInQuery()
	{
		buildLists();
		return _valuesOfFieldsInQuery;
	}

	protected void buildLists()
	{
		// Builds when either vector is missing; once both exist, later calls return the cached
		// lists and maps unchanged.
		if ((_fieldsInQuery == null) || (_valuesOfFieldsInQuery == null))
		{
			_fieldsInQuery = new Vector();
			_valuesOfFieldsInQuery = new Vector();
			
			boolean buildFieldList = true;
			try
			{
				// The constructor already ran this walk over the same expression with the same
				// checks; this pass differs only by collecting.
				parseQueryExpression(_queryExpression, buildFieldList);				
			}
			catch(CannotCreateDpQBE e)
			{				
			}
			
			_uniqueFieldsInQuery = new HashMap();
			_valueCollectionInQuery = new HashMap(); 
			Field field;
			Object value;		
			// Pairs by position. For comparisons a = 1, a = 2 and b = 3 in walk order, fields [a,
			// a, b] and values [1, 2, 3] give two unique fields, with values a: [1, 2] and b: [3].
			for (int i=0; i < _fieldsInQuery.size(); i++)
			{
				field = (Field)_fieldsInQuery.get(i);
				value = _valuesOfFieldsInQuery.get(i);
				// Only the first Field for an ID is stored, with a new empty vector; duplicates
				// just append.
				if (_uniqueFieldsInQuery.get(field.getID()) == null)
				{
					_uniqueFieldsInQuery.put(field.getID(), field);
					_valueCollectionInQuery.put(field.getID(), new Vector());
				}
				 
				Vector valuesList = (Vector)_valueCollectionInQuery.get(field.getID());
				valuesList.add(value);
			}
		}
	}

	protected void verifyRequiredFields() throws CannotCreateDpQBE
	{
		boolean buildFieldList = false;
		for(int i=0; i<_requiredFields.length; i++)
		{
			detectJoins(_requiredFields[i], buildFieldList);
		}
	}

	protected boolean isQueryElementAField(DPQueryElement qe)
	{
		if(qe == null)
			return false;

		if(qe instanceof DPFieldElement)
			return true;
		else
			return false;        
	}

	protected boolean isQueryElementAnArithmeticExpression(DPQueryElement qe)
	{
		if(qe==null)
			return false;
		if(qe instanceof DPArithmeticExpression)
			return true;
		else
			return false;
	}
	

	/**
	 * Recursive walk: AND and OR visit each child, EXISTS visits its condition and comparisons
	 * check both operands. NOT and specific expressions throw, and other expression types are
	 * passed over. Null nodes and empty child arrays do nothing.
	 */
	protected void parseQueryExpression(DPQueryExpression qe, boolean buildFieldList) throws CannotCreateDpQBE
	{
		if ( qe == null )
			return;

		if(qe instanceof DPAndQueryExpression)
		{
			DPAndQueryExpression aqe = ((DPAndQueryExpression) qe);
			DPQueryExpression[] qes = aqe.getQueryExpressions();
        
			if(qes == null || qes.length <= 0)
				return;

			for(int i=0; i<qes.length; i++)
			{
				parseQueryExpression(qes[i], buildFieldList);
			}
		}

		else if(qe instanceof DPOrQueryExpression)
		{					
			DPOrQueryExpression oqe = (DPOrQueryExpression) qe;
			DPQueryExpression[] qes = oqe.getQueryExpressions();

			if(qes == null || qes.length <= 0)
				return;

			for(int i=0; i<qes.length; i++)
			{
				parseQueryExpression(qes[i], buildFieldList);
			}
		}

		else if(qe instanceof DPComparisionExpression)
		{			
			// The operator is checked first, so a non-equals comparison fails before its operands
			// are looked at.
			DPComparisionExpression cqe = (DPComparisionExpression) qe;
			// only the equals operator is supported
			if (cqe.getOperator().getOperator() != DPBooleanOperator.OPERATOR_EQUALS)
			{
				throw new CannotCreateDpQBE(
					CannotCreateDpQBE.DEFAULT_STRING, 
					new Object[] {"\""+ cqe.getOperator().getOperatorString()+ "\"" + " comparison operator is present in the query.",
					});
			}
			
			//left and right sides of the expression will always be some kind of QueryElement
			DPQueryElement leftSide = cqe.getLeftSide();
			// Both sides are checked. Comparing field to field is checked but not collected.
			DPQueryElement rightSide = cqe.getRightSide();
			// Collecting a field-to-field comparison would add two fields and no value,
			// misaligning the vectors. A constant may sit on either side: 5 = x adds value 5, then
			// field x.
			boolean collect = buildFieldList
					&& !(isQueryElementAField(leftSide) && isQueryElementAField(rightSide));
			parseQueryElement(leftSide, collect);
			parseQueryElement(rightSide, collect);
		}
		else if(qe instanceof DPNotQueryExpression)
		{			
			throw new CannotCreateDpQBE(
					CannotCreateDpQBE.DEFAULT_STRING, 
					new Object[] {"NOT expression is present in the query."});		
		}
		else if(qe instanceof DPExistsExpression)
		{		
			DPExistsExpression existQE = (DPExistsExpression) qe;
			// The condition keeps the caller's collecting flag, so its constants join the outer
			// ones.
			parseQueryExpression(existQE.getCondition(), buildFieldList);
		}
		else if(qe instanceof DPSpecificExpression)
		{
			//don't know how to parse, can't handle
			throw new CannotCreateDpQBE(
					CannotCreateDpQBE.DEFAULT_STRING, 
					new Object[] {"DP specific expressions are present."});
		}
	}

	/**
	 * Null operands are skipped. Arithmetic is rejected before aggregate, and anything else goes
	 * to detectJoins.
	 */
	protected void parseQueryElement(DPQueryElement qe, boolean buildFieldList) throws CannotCreateDpQBE
	{
		if ( qe == null )
			return;

		if (isQueryElementAnArithmeticExpression(qe) == true )
		{
			throw new CannotCreateDpQBE(
					CannotCreateDpQBE.DEFAULT_STRING, 
					new Object[] {"ARITHMETIC expression is present in the query."});				
		}
		
		if(qe instanceof DPAggregateElement)
		{
			throw new CannotCreateDpQBE(
					CannotCreateDpQBE.DEFAULT_STRING, 
					new Object []{"AGGREGATE expression is present in the query."});
		}
		
		detectJoins(qe, buildFieldList);
	}
	
	/**
	 * Adds a field element's target Field, or a constant element's value, only when collecting.
	 * Other element kinds, and every element when not collecting, change nothing.
	 */
	protected void detectJoins(DPQueryElement qe, boolean buildFieldList) throws CannotCreateDpQBE
	{
		if(qe == null)
			return;

		if(qe instanceof DPFieldElement)
		{
			DPFieldElement fieldElement = (DPFieldElement) qe;
			fieldElement.getRelationshipTypeElementsToFollow();
			fieldElement.getScopeID();
			if (buildFieldList == true)
				_fieldsInQuery.add(fieldElement.getTargetField());
		}
		else if(qe instanceof DPConstantElement)
		{		
			if(buildFieldList == true)
				_valuesOfFieldsInQuery.add(((DPConstantElement)qe).getConstant());
		}
	}
}
