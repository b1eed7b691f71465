package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row object for lookup_ad_output_set. Parents are kept in parentObjs and child arrays in
 * childObjs, either directly or behind a WeakReference.
 */
public class LookupAdOutputSetBase extends BaseMetaObject {
	// {{{ column accessor methods

    // 0:LOOKUP_AD_OUTPUT_SET_ID
    public String getID() { return (String)row[0]; }
    
    
    // 1:APP_MODULE_ID
    // 2:LOOKUP_ATTRIBUTE_DOMAIN_ID
    // }}}

    // {{{ parent related attributes & methods


    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Each array has two slots. The two parent getters use parentObjs 0 and 1, and the two
        // child getters use childObjs 0 and 1. Adding a relation needs a larger array.
        parentObjs = new Object[2];
        childObjs = new Object[2];
    }

    // 0:APP_MODULE             
    public synchronized AppModule getAppModule()
        throws MetaLoadRuntimeException
        {
        // 0:APP_MODULE_OBJECT
        Object retValue = parentObjs[0];
        // A cleared weak reference reads as null, which sends the lookup below back to the app
        // module factory.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        // If we already looked, then return whatever we found last time.
        // If value is null, then we have to lookup the correct value.
        // Handle the case where the foreign key value is null.
        if (row[1] == null) {
            return null;
        }
        if (retValue == NULL_PARENT) {
            // The child has a foreign key, but it's null.
            return (AppModule)null; 
        }
        if (retValue == null) {
            // Lookup the object based on the foreign key value.
            retValue =  
              getMetaFactory().getAppModuleFactory().getById((String)row[1]);
            // Stored so that a later call skips getById while the value is still held.
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    
    // 2:LOOKUP_ATTRIBUTE_DOMAIN
    public synchronized LookupAttributeDomain getLookupAttributeDomain()
        throws MetaLoadRuntimeException
        {
        // 1:LOOKUP_ATTRIBUTE_DOMAIN_OBJECT
        Object retValue = parentObjs[1];
        // Same unwrapping as in getAppModule. A cleared reference causes a fresh getById on
        // row[2].
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        // If we already looked, then return whatever we found last time.
        // If value is null, then we have to lookup the correct value.
        // Handle the case where the foreign key value is null.
        if (row[2] == null) {
            return null;
        }
        if (retValue == NULL_PARENT) {
            // The child has a foreign key, but it's null.
            return (LookupAttributeDomain)null; 
        }
        if (retValue == null) {
            // Lookup the object based on the foreign key value.
            retValue =  
              getMetaFactory().getLookupAttributeDomainFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (LookupAttributeDomain)retValue;
    }

            // }}}

            // {{{ child related attributes & methods

    public synchronized LookupAdInputSet[] getLookupAdInputSetByLookupAdOutputSetId()
      throws MetaLoadRuntimeException {
      // We need to see if we already have run this query to look it up.
      Object retValue = childObjs[0];
      // A cleared reference reads as null, so the query by this object's id runs again.
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      if (retValue == null) {
        // We haven't retrieved the value, so go ahead
        // and look it up.
        retValue = getMetaFactory().getLookupAdInputSetFactory().
                        getByLookupAdOutputSetId(getID());
        if (retValue == null) {
           // The element type comes from the child factory, so the cast at the return also holds
           // for the empty case.
           retValue = getMetaFactory().getLookupAdInputSetFactory().allocateEmptyArray(0);
           childObjs[0] = wrapIfNeeded(retValue);
        }
      }
      return (LookupAdInputSet[])retValue;
    }
            
    public synchronized LookupAdOutputSetDef[] getLookupAdOutputSetDefByLookupAdOutputSetId()
      throws MetaLoadRuntimeException {
      // We need to see if we already have run this query to look it up.
      Object retValue = childObjs[1];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      if (retValue == null) {
        // We haven't retrieved the value, so go ahead
        // and look it up.
        retValue = getMetaFactory().getLookupAdOutputSetDefFactory().
                        getByLookupAdOutputSetId(getID());
        if (retValue == null) {
           retValue = getMetaFactory().getLookupAdOutputSetDefFactory().allocateEmptyArray(0);
           childObjs[1] = wrapIfNeeded(retValue);
        }
      }
      return (LookupAdOutputSetDef[])retValue;
    }
            // }}}

        // {{{ Column get methods
    public String getLookupAdOutputSetId() {
    	// Same slot as getID; both return the lookup_ad_output_set_id value.
    	return (String)row[0];
	}
	
    // }}} Column get methods
    
	public void init() {
	}
}
