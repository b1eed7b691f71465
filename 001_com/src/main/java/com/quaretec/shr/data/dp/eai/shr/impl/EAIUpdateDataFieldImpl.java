package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.eai.exception.EAIError;

/** 
 * encapsulates a field that is being updated.  keeps the old value and the new value.
 */
public class EAIUpdateDataFieldImpl extends EAIDataFieldImpl implements EAIDataField
{
	/**
	 * Value the field had before the change. The new value is passed to the superclass as the
	 * field's value.
	 */
	private Object _oldValue;
	
	public EAIUpdateDataFieldImpl(String name, String type, Object newValue, Object oldValue)
	{
		super(name, type, newValue);
		_oldValue = oldValue;
	}
	
	public Object getOldValue() throws EAIError
	{
		return _oldValue;
	}
}
