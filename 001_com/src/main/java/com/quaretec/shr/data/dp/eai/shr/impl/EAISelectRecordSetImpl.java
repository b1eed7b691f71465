/*
 * Record set for selects, created from a physical name alone or from a DPRecord, which also
 * supplies an identity and is kept. addDataField wraps a name and type into a typed field.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.exception.EAIError;

public class EAISelectRecordSetImpl extends EAIRecordSetImpl implements EAIRecordSet
{
	public EAISelectRecordSetImpl(String name)
	{
		super(name);
	}

	public EAISelectRecordSetImpl(DPRecord record)
	{
		super(record.getRecordSetType().getRecordSetPhysicalName());
		_eaiIdentity = EAIIdentityImpl.createIdentity(record);
		_dpRecord = record;
	}

	public void addDataField(String name, String type) throws EAIError
	{
		addDataField(new EAIDataFieldTypeImpl(name, type));
	}
}
