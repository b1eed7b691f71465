package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;

/**
 *
 * Interface that data providers implement to support deleting records.
 *
 */
public interface DPDeleteSupport extends DPPropertiesSupported {

	/**
	 * Deletes matching rows as specified by <code>filterFieldElement</code>.
	 * @param connection Connection for the datastore.
	 * @param filterFieldElement record specifying which rows to delete
	 * @param filterDeleteSpecification details of the delete
	 * @return num of rows being deleted
	 * @exception DPException unrecoverable problem
	 */
	public int delete(
		DPConnection connection,
		DPRecord filterFieldElement,
		DPDeleteSpecification filterDeleteSpecification)
		throws DPException;
}
