/*
 * Wraps a one-column value_lookup row; getID and getValue both return column 0, which is also the
 * primary key.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class ValueLookupBase extends BaseMetaObject
{

	public String getID()
	{
		return (String) row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		this.parentObjs = new Object[1];
		this.childObjs = new Object[1];
	}

	public String getValue()
	{
		return (String) row[0];
	}
	public void init()
	{
	}
}
