package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row layout: slot 0 is permission_type, the primary key, and slot 1 is app_module_id.
 */
public class PermissionTypeLookupBase extends BaseMetaObject {

    
    public String getID() {
        return (String) row[0];
    }
    
    public void setup (BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Array sizes must cover the slots the getters index, so the one parent slot is
        // parentObjs[0] for AppModule.
        parentObjs = new Object[1];
        childObjs = new Object[1];
        
    }

    
    /**
     * A null app_module_id returns null without a lookup. A cleared WeakReference reads as null,
     * so the parent is loaded again and stored back.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        //Might be null
        if (row[1] == null) {
            return null;
        }
        Object retValue = parentObjs[0];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        //Return if not null or if null object but not through Metalookup. 
        if (retValue == NULL_PARENT) {
            return null;
        }
        //This Parent may not have been loaded
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public String getPermissionType() {
            return (String) row[0];
        
    }
    
    
 
    public void init() {
        //Over Ride this to do beany stuff 
    }

    
    
}
