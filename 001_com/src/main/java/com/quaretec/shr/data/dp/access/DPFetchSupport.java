package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;

/**
 * Include this interface in the data provider implementation for support for fetching off the 
 * data store keyed on primary fields.
 *
 */
public interface DPFetchSupport extends DPPropertiesSupported {

     /** 
Retrieve the data from a datastore based on the keys in the datarecord.
	 * @param connection Connection to the datastore.
	 * @param dpDataRecord A record of field names and values from the datastore to be populated.
	 * @param fetchSpecification details of the fetch
	 * @exception DPRecordNotFoundException no matching record
	 * @exception DPException unrecoverable problem
	 */
	public void fetch(
		DPConnection connection,
		DPRecord dpDataRecord,
		DPFetchSpecification fetchSpecification)
		throws
			DPRecordNotFoundException,
			DPException;


}
