package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row layout from the getters: 0 is the id, 1 and 2 are BioAttribute ids, and 3 is app_module_id.
 */
public class PolymorphicBioAttributeBase extends BaseMetaObject {

    
    public String getID() {
        return (String) row[0];
    }
    
    public void setup (BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[2];
        childObjs = new Object[6];
        
    }

    
    /**
     * Only the raw id is returned, and no AppModule object is loaded for this column.
     */
    public String getAppModuleId() {
            return (String) row[3];
        
    }
    
    
    /**
     * Both BioAttribute getters use the same factory but separate slots, row[1] with parentObjs[0]
     * and row[2] with parentObjs[1]. A null column returns null without a lookup.
     */
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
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
            retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    
    public synchronized BioAttribute getDataTypeBioAttribute() throws MetaLoadRuntimeException {
        //Might be null
        if (row[2] == null) {
            return null;
        }
        Object retValue = parentObjs[1];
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
            retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    public String getPolymorphicBioAttributeId() {
            return (String) row[0];
        
    }
    
    
 
    public void init() {
        //Over Ride this to do beany stuff 
    }

    
    
}
