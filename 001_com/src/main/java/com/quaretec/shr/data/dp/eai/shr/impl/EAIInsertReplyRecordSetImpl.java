/*
 * Insert reply that passes the record set name and affected row count to its parent.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

public class EAIInsertReplyRecordSetImpl extends EAIReplyRecordSetImpl {

	public EAIInsertReplyRecordSetImpl(String name, int numRowsAffected) {

		super(name, numRowsAffected);
	}

}
