/*
 * Attaches a Field wrapper to each data-field row in init and registers it through setServerObj.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.dm.Field;

public class DataField extends DataFieldBase
{
	private Field _wrapper = null;
	public void init()
	{
	   _wrapper = new Field(this);
	   setServerObj(_wrapper);
	}
	
	/**
	 * Null until init runs.
	 */
	public Field getWrapper() { return _wrapper; }
}
