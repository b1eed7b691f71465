/*
 * Record set that also carries a group id, fixed at construction.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

public class EAISecondaryRecordSetImpl extends EAIRecordSetImpl
{
	private String _groupId;

	public EAISecondaryRecordSetImpl(String name, String groupId)
	{
		super(name);
		_groupId = groupId;
	}
	
	public String getGroupId()
	{
		return _groupId;
	}
}
