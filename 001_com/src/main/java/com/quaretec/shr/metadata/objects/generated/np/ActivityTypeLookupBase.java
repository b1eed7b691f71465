/*
 * Represents one activity_type_lookup row and loads its related objects lazily. The app module and
 * the activities of this type are fetched through the MetaFactory's factories and kept in the
 * parentObjs and childObjs slots. A slot may hold a WeakReference, which is unwrapped on read; a
 * cleared reference leads to a fresh query.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ActivityTypeLookupBase extends BaseMetaObject {
        
    
    /**
     * Column 0 is the primary key, activity_type, so this returns the same value as
     * getActivityType().
     */
    public String getID() { return (String) row[0]; }

            
        /**
         * One slot each, matching the factory's single parent (APP_MODULE_OBJ) and single child
         * relation (ACTIVITY_BY_ACTIVITY_TYPE).
         */
        public void setup(BaseFactory parentFactory, Object[] data) {
            super.setup(parentFactory, data);
            parentObjs = new Object[1];
            childObjs = new Object[1];
        }

    public synchronized Activity[] getActivityByActivityType() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0] ;
        if ( retValue instanceof WeakReference ) 
          retValue = ((WeakReference) retValue).get() ;
        if ( retValue == null ) {
            retValue = getMetaFactory().getActivityFactory().getByActivityType(getID());
            // A null query result is replaced by a zero-length Activity array, which is stored in
            // child slot 0 through wrapIfNeeded.
            if ( retValue == null ) {
                  retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
                  childObjs[ActivityTypeLookupFactoryBase.ACTIVITY_BY_ACTIVITY_TYPE] = wrapIfNeeded(retValue);
            }
        }
        return (Activity[]) retValue;
    }
    
    public String getActivityType() { return (String) row[ActivityTypeLookupFactoryBase.ACTIVITY_TYPE]; }
    
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
            
            // A null app_module_id returns null without any query.
            if ( row[ActivityTypeLookupFactoryBase.APP_MODULE_ID] == null ) return null;
            Object retValue = parentObjs[ActivityTypeLookupFactoryBase.APP_MODULE_OBJ] ;
            if ( retValue instanceof WeakReference ) 
              retValue = ((WeakReference) retValue).get() ;
            // NULL_PARENT in the slot also returns null without querying.
            if ( retValue == NULL_PARENT ) return null;
            if ( retValue == null ) {
                retValue = getMetaFactory().getAppModuleFactory().getById((String) row[ActivityTypeLookupFactoryBase.APP_MODULE_ID]);
                parentObjs[ActivityTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
            }
            return (AppModule) retValue;
        }
    
    public void init() {
    }
    
}
