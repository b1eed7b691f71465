/*
 * Immutable holder for one sort key: record set name, data field name and ascending flag, all set
 * in the constructor and returned unchanged by the getters.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAISortDataField;

public class EAISortDataFieldImpl implements EAISortDataField
{
	private String _recordSetName;
	private String _dataFieldName;
	private boolean _isAscending;
	
	public EAISortDataFieldImpl(String recordSetName,
								String dataFieldName,
								boolean isAscending)
	{
		_recordSetName = recordSetName;
		_dataFieldName = dataFieldName;
		_isAscending = isAscending;
	}
	
	public String getRecordSetName()
	{
		return _recordSetName;
	}

	public String getDataFieldName()
	{
		return _dataFieldName;
	}

	public boolean isAscending()
	{
		return _isAscending;
	}
	
}
