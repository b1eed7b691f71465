/*
 * Represents one actual type lookup row and lazily loads its app module and the method params of
 * its type. Positions are literal numbers: column 0 is the type id, column 1 the app module id,
 * and parent slot 0 and child slot 0 each hold one related value.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ActualTypeLookupBase extends BaseMetaObject {
        
    
    public String getID() { return (String) row[0]; }

            
        public void setup(BaseFactory parentFactory, Object[] data) {
            super.setup(parentFactory, data);
            parentObjs = new Object[1];
            childObjs = new Object[1];
        }

    
    /**
     * Reads the same column 0 as getID.
     */
    public String getActualType() { return (String) row[0]; }
    
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
            
            // A null column 1 returns null without a query, and so does NULL_PARENT in slot 0.
            if ( row[1] == null ) return null;
            Object retValue = parentObjs[0] ;
            if ( retValue instanceof WeakReference ) 
              retValue = ((WeakReference) retValue).get() ;
            if ( retValue == NULL_PARENT ) return null;
            if ( retValue == null ) {
                retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
                parentObjs[0] = wrapIfNeeded(retValue);
            }
            return (AppModule) retValue;
        }
    
    public synchronized MethodParam[] getMethodParamByActualType() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0] ;
        if ( retValue instanceof WeakReference ) 
          retValue = ((WeakReference) retValue).get() ;
        if ( retValue == null ) {
            retValue = getMetaFactory().getMethodParamFactory().getByActualType(getID());
            // A null result from getByActualType is replaced by an empty MethodParam array stored
            // in child slot 0.
            if ( retValue == null ) {
                  retValue = getMetaFactory().getMethodParamFactory().allocateEmptyArray(0);
                  childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (MethodParam[]) retValue;
    }
    
    public void init() {
    }
    
}
