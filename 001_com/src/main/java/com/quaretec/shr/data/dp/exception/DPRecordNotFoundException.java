/*
 * Checked not-found exception that takes either plain reason text or a record; a record's set name
 * and primary key fill the two placeholders of a fixed message.
 */
package com.quaretec.shr.data.dp.exception;

import com.quaretec.shr.data.dp.util.DPRecord;

public class DPRecordNotFoundException extends DPException
{
	public DPRecordNotFoundException(String reason) {
		super(reason);
	}

	public DPRecordNotFoundException(DPRecord record) {
		super("EXP_DATA_DPRECORD_NOT_FOUND", 
						"Unable to locate record of type ''{0}'' with key = {1}", 
						new Object[] { record.getRecordSetType().getRecordSetName(), record.getPrimaryKey() });
	}
}
