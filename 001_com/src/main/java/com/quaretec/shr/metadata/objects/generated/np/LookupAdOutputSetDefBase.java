package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row object for lookup_ad_output_set_def. Parents are loaded on first use and cached in
 * parentObjs.
 */
public class LookupAdOutputSetDefBase extends BaseMetaObject {
	// {{{ column accessor methods

    // 0:LOOKUP_AD_OUTPUT_SET_DEF_ID
    public String getID() { return (String)row[0]; }
    
    
    // 1:APP_MODULE_ID
    // 2:LOOKUP_AD_OUTPUT_SET_ID
    // 3:LOOKUP_ID
    // }}}

    // {{{ parent related attributes & methods


    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Parent slots 0 and 1 serve getAppModule and getLookupAdOutputSet; the array size must
        // cover both.
        parentObjs = new Object[2];
        childObjs = new Object[2];
    }

    // 0:APP_MODULE             
    public synchronized AppModule getAppModule()
        throws MetaLoadRuntimeException
        {
        // 0:APP_MODULE_OBJECT
        Object retValue = parentObjs[0];
        // A cleared weak reference reads as null, which triggers a fresh getById on row[1].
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
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    
    // 1:LOOKUP_AD_OUTPUT_SET
    public synchronized LookupAdOutputSet getLookupAdOutputSet()
        throws MetaLoadRuntimeException
        {
        // 1:LOOKUP_AD_OUTPUT_SET_OBJECT
        Object retValue = parentObjs[1];
        // A cleared weak reference reads as null, which triggers a fresh getById on row[2].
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
            return (LookupAdOutputSet)null; 
        }
        if (retValue == null) {
            // Lookup the object based on the foreign key value.
            retValue =  
              getMetaFactory().getLookupAdOutputSetFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (LookupAdOutputSet)retValue;
    }

                // }}}

        // {{{ Column get methods
    public String getLookupAdOutputSetDefId() {
    	// Slot 0, the same value getID returns.
    	return (String)row[LookupAdOutputSetDefFactory.LOOKUP_AD_OUTPUT_SET_DEF_ID];
	}
	
    public String getLookupId() {
    	// Slot 3. The factory's convert stores it as a plain string, not a GUID string.
    	return (String)row[LookupAdOutputSetDefFactory.LOOKUP_ID];
	}
	
    // }}} Column get methods
    
	public void init() {
	}
}
