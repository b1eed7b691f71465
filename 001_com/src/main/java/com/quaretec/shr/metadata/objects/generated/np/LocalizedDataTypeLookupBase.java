/*
 * Wraps one localized_data_type_lookup row and loads its related objects on demand. setup must run
 * first, since it stores the row and creates the one-slot parent and child caches that the getters
 * read. row[0] holds the key and row[1] the app module id. Both getters are synchronized, so
 * concurrent calls on one object take turns on the caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LocalizedDataTypeLookupBase extends BaseMetaObject
{
	
    // include columns which are part of the primary key
    public String getID()
    {
        // The cast requires row[0] to hold a String by the time this is called.
        return (String) row[0];
    }
    
    /** wire up the parent/child data structures*/
    public void setup(BaseFactory myFactory, Object[] row)
    {
        super.setup(myFactory, row);
        // One slot each: the app module parent and the bio attribute children.
        parentObjs = new Object[] { null } ;
        childObjs = new Object[] { null } ;
    }

    /**
     * Gets a parent object
     * 
	 * @return an instance of AppModule
	 * @throws MetaLoadRuntimeException
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
	
		Object retValue = null;
		
		// No app module id in the row means there is no parent to load.
		if(row[1] == null )
			return null;
			
		retValue = parentObjs[0];
		if ( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		
		// A slot holding NULL_PARENT also yields null, without a query.
		if ( retValue == NULL_PARENT )
			return null;
		
		if ( retValue == null )
		{
			// An empty or cleared slot loads the parent by id and stores it through wrapIfNeeded.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		
		
		return (AppModule)retValue;
		
	
	}
	
		
    /**
     * Gets child objects
     * 
     * @return an array of BioAttribute instances
     * @throws MetaLoadRuntimeException
     */
    public synchronized BioAttribute[] getBioAttributeByLocalizedDataType() throws MetaLoadRuntimeException
	{

        Object retValue = childObjs[0];

        if(retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();

        if ( retValue == null )
        {

			// Children are looked up by this object's key; a null answer is swapped for a
			// zero-length array, which is then stored in the slot.
			retValue = getMetaFactory().getBioAttributeFactory().getByLocalizedDataType(this.getID());
					
				
                
            if(retValue == null)
            {
                retValue = getMetaFactory().getBioAttributeFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
		}

        return (BioAttribute[]) retValue;
    }

    
//<getters>
	public String getLocalizedDataType() { return (String)row[0] ; }
		
// </getters>
    
//<extensions>
    public void init()
    {
    }
 
   
//</extensions>
    
} // LocalizedDataTypeLookupBase
