package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;

/**
 * Interface include in a data provider for support for updating a single BIO
 * of a particular record set type.
 *
 */
public interface DPUpdateSupport extends DPPropertiesSupported {
	
	/**
	 * DPRecordNotFoundException is declared apart from DPException, so callers can handle a
	 * missing record separately from other provider failures.
	 */
	public int update( DPConnection connection, DPRecord dpDataRecord,
        DPUpdateSpecification updateSpecification)
		throws DPRecordNotFoundException, DPException;

}
