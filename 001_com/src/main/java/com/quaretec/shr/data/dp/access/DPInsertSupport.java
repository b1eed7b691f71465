package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;

/**
 * Interface that must be implemented in data providers for support for inserting
 * BIOs of a particular recordset type
 *
 */
public interface DPInsertSupport extends DPPropertiesSupported {
	/**
	 * Inserts new data signified by <code>dpDataRecord</code>.
	 * If a key is generated as a result of the insert, <code>DPRecordKey</code>
	 * should be populated with their value and returned.
	 * @param connection connection for the data source
	 * @param dpDataRecord the fields of a Bio
	 * @param insertSpecification details of the insert
	 * @return key of the newly inserted DP record
	 * @exception DPException unrecoverable problem
	 */
	public DPRecordKey insert(
		DPConnection connection,
		DPRecord dpDataRecord,
		DPInsertSpecification insertSpecification)
		throws DPException;

}
