/*
 * NavigationDef row object whose init wraps it in a
 * com.quaretec.shr.metadata.objects.NavigationDef and registers that wrapper as its server object;
 * getWrapper returns null before init.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class NavigationDef extends NavigationDefBase
{
	com.quaretec.shr.metadata.objects.NavigationDef wrapper;
	public NavigationDef()
	{		
		// All logic is in the superclass(es)
	}

	public void init()
	{
		wrapper = new com.quaretec.shr.metadata.objects.NavigationDef(this);
		setServerObj(wrapper);
	}
	

	public  com.quaretec.shr.metadata.objects.NavigationDef getWrapper()
	{
		return wrapper;
	}
}
