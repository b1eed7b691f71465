package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * Interface that data providers can implement to turn a query
 * specification into a query string.
 */
public interface DPQueryStringSupport
	extends DPPropertiesSupported, DPQuerySupport {
	
	/**
	 * Given a DPQuery object in DPQuery specification, return a query string
	 * which can be used in query().
	 * 
	 * @param recordset 
	 * @param dpQuery the query specification
	 * @return DPQueryStringObject
	 */
	public DPQueryStringObject getQueryString(
		RecordSetType recordset,
		DPQuery dpQuery)
		throws DPException;
}
