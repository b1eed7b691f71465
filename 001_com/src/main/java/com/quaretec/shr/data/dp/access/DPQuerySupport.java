package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecordSet;

/**
 * Interface a DPDataProvider implements in order to handle query requests.
 *
 */
public interface DPQuerySupport
	extends DPPropertiesSupported {
		
		 /** 
	Retrieval of multiple rows from the datastore.
     * @param connection Connection to the datastore
     * @param recordSet The recordSet to use as the template
	 * @param dpQuery query to be used.
	 * @return query results
     * @exception DPException system problems.
     */

	public DPQueryResult query(
		DPConnection connection,
		DPRecordSet recordSet,
		DPQuery dpQuery)
		throws DPException;
}
