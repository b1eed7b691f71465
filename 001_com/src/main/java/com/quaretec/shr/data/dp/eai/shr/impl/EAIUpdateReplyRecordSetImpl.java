/*
 * Reply record set for an update, built either from the request record set or from a physical name
 * and the number of affected rows.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;

public class EAIUpdateReplyRecordSetImpl extends EAIReplyRecordSetImpl
{
	public EAIUpdateReplyRecordSetImpl(EAIRecordSet requestRecordSet)
	{
		super(requestRecordSet);
	}
	
	
	public EAIUpdateReplyRecordSetImpl(String physicalName, int numRowsAffected)
	{
		super(physicalName,numRowsAffected);
	}

}
