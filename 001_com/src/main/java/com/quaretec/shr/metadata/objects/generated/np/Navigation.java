/*
 * Navigation row object that, once init runs, builds a
 * com.quaretec.shr.metadata.objects.Navigation wrapper around itself and registers it as its
 * server object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Navigation extends NavigationBase
{
	com.quaretec.shr.metadata.objects.Navigation wrapper;
	public Navigation()
	{		
		// All logic is in the superclass(es)
	}

	public void init()
	{
		wrapper = new com.quaretec.shr.metadata.objects.Navigation(this);
		setServerObj(wrapper);
	}
	

	public  com.quaretec.shr.metadata.objects.Navigation getWrapper()
	{
		return wrapper;
	}
}
