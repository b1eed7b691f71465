package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row wrapper whose column 0 serves as both the id and the escalation type value. Column 1 holds
 * the app module foreign key.
 */
public class EscalationTypeLookupBase extends BaseMetaObject {

    public String getID() { return (String) row[0]; }

    /**
     * Sets up the row and the caches for parent and child objects.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    /**
     * A null key or a cached NULL_PARENT returns null. Otherwise slot 0 is filled from
     * AppModuleFactory under the object lock.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException { 
        if (row[1] == null) return null;
        Object retValue = parentObjs[0]; // this is the object, weak reference to it or null
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue==NULL_PARENT) return null;
        if (retValue==null) {
            AppModuleFactory parentFactory = getMetaFactory().getAppModuleFactory();
            retValue = parentFactory.getById((String) row[1]); // row[1] is the FK
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }


    public String getEscalationType() { return (String) row[0]; }




    public void init() {
    }

}
