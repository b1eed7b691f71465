/*
 * Exposes one user preference template row with two lazily loaded parents, a property value type
 * and an app module. Unlike the other row classes here, it indexes its row and cache arrays with
 * literal numbers. Row slot 0 holds the id, 1 the property value type id, 2 the app module id, 3
 * the name, 4 the default value string, and 5 and 6 two nullable Boolean flags. Each parent getter
 * follows the same unwrap-check-load-cache steps.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class UserPrefTmplBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

        public String getID () { return (String) row[0]; }
    
        public void setup (BaseFactory myFactory, Object[] values) {
            super.setup (myFactory, values);
            // Two parent slots: 0 for the property value type, 1 for the app module. Four child
            // slots are reserved, though no child getter appears in this class.
            parentObjs = new Object[2];
            childObjs = new Object[4];
        }
        public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule () throws MetaLoadRuntimeException {
    		// The app module id lives at row[2] and is cached in parentObjs[1]. The two indices
    		// differ, so changing one needs care to keep the pair together.
    		if (row[2] == null) {
    			return null;
    		}
    		Object retValue = parentObjs[1];
    		if (retValue instanceof WeakReference)
    			retValue = ((WeakReference) retValue).get ();
    
    		if (retValue == NULL_PARENT)
    			return null;
    
    		if (retValue == null) {
    			retValue = getMetaFactory().getAppModuleFactory ().getById ((String) row[2]);
    			parentObjs[1] = wrapIfNeeded (retValue);
    		}
    		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
    	}
        public synchronized com.quaretec.shr.metadata.objects.generated.np.PropertyValueType getPropertyValueType () throws MetaLoadRuntimeException {
    		if (row[1] == null) {
    			return null;
    		}
    		Object retValue = parentObjs[0];
    		if (retValue instanceof WeakReference)
    			retValue = ((WeakReference) retValue).get ();
    
    		if (retValue == NULL_PARENT)
    			return null;
    
    		if (retValue == null) {
    			retValue = getMetaFactory().getPropertyValueTypeFactory ().getById ((String) row[1]);
    			parentObjs[0] = wrapIfNeeded (retValue);
    		}
    		return (com.quaretec.shr.metadata.objects.generated.np.PropertyValueType) retValue;
    	}

	  public String getDefaultValueStr () {
        return (String) row[4];
    }
    
    /**
     * May return null when the column is null. The subclass's isSystemManaged turns that into
     * false.
     */
    public Boolean getSystemManagedFlag () {
        return (Boolean) row[5];
    }
    
    public Boolean getUserEditableFlag () {
        return (Boolean) row[6];
    }
    
    public String getUserPrefTmplId () {
        return (String) row[0];
    }
    
    public String getUserPrefTmplName () {
        return (String) row[3];
    }
    

    public void init () {};
}
