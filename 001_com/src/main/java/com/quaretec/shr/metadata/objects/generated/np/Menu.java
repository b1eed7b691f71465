/*
 * Concrete menu object whose init builds a com.quaretec.shr.metadata.objects.Menu wrapper around
 * itself and registers it through setServerObj.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Menu extends MenuBase
{
	com.quaretec.shr.metadata.objects.Menu wrapper;

    public void init() 
    { 
    	wrapper = new com.quaretec.shr.metadata.objects.Menu( this );
    	setServerObj( wrapper ); 
     }
    
    public com.quaretec.shr.metadata.objects.Menu getWrapper()
    {
    	return wrapper;
    }
}
