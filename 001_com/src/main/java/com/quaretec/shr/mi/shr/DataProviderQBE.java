/*
 * Wraps a DPQuery in a single MIQueryStackLevel built from its expression, required field set,
 * sort orders and scope ID. That level does all validation and field/value extraction, and the
 * getters delegate to it.
 */
package com.quaretec.shr.mi.shr;

import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.mi.exception.CannotCreateDpQBE;

import java.util.HashMap;
import java.util.Vector;

public class DataProviderQBE 
{ 
	private DPQuery _query;
	private MIQueryStackLevel _topQueryStackLevel = null;
	
	private void parseQuery()
	{
	}

	public DataProviderQBE(DPQuery query,
		                    RecordSetType primaryRecordSetType, 
							boolean allowSort)
		                    throws CannotCreateDpQBE 
	{
		_query = query;
		// Built eagerly, so an unsupported query, or sort orders when allowSort is false, fails
		// here with CannotCreateDpQBE instead of in a getter.
		_topQueryStackLevel = 
			new MIQueryStackLevel(_query.getDPQueryExpression(), _query.getRequiredFieldSet(),
			_query.getDPSortOrders(), primaryRecordSetType, _query.getScopeID(),
			allowSort);
	}
		 
		
	public Vector getFieldsInQuery()
	{		
		return _topQueryStackLevel.getFieldsInQuery();
	}

	public Vector getValuesForFieldsInQuery()
	{
		return _topQueryStackLevel.getValuesForFieldsInQuery();
	}

	public Object getValueForField(String fieldName)
	{
		return null;
	}	
	
	public HashMap getUniqueFieldsInQuery() 
	{
		return _topQueryStackLevel.getUniqueFieldsInQuery();
	}
	
	public HashMap getValuesIndexedOnFieldIdsInQuery() 
	{
		return _topQueryStackLevel.getValuesIndexedOnFieldIdsInQuery();
	}

}
