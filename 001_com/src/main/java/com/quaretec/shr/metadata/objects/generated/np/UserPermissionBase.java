/*
 * Exposes one user_permission row as an object. Parent and child objects are loaded lazily on
 * first request and cached in slot arrays. setup sizes those arrays from the factory's static
 * maps, so it must run before any getter. Each getter unwraps a WeakReference when the slot holds
 * one, queries the matching factory through the meta factory when the slot is empty, and stores
 * the result through wrapIfNeeded. Getters are synchronized, so two threads on one object never
 * fill the same slot at once.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class UserPermissionBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

        public String getID () { return (String) row[UserPermissionFactoryBase.USER_PERMISSION_ID]; }
    
        public void setup (BaseFactory myFactory, Object[] values) {
            super.setup (myFactory, values);
            // One parent slot and four child slots, because the factory maps have one and four
            // entries. Adding a getter without adding a map entry would index past the end.
            parentObjs = new Object[UserPermissionFactoryBase.parentNameToIndex.size ()];
            childObjs = new Object[UserPermissionFactoryBase.childNameToIndex.size ()];
        }
        public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule () throws MetaLoadRuntimeException {
    		// A null app_module_id means there is no parent, so no cache or factory lookup
    		// happens.
    		if (row[UserPermissionFactory.APP_MODULE_ID] == null) {
    			return null;
    		}
    		Object retValue = parentObjs[UserPermissionFactoryBase.APP_MODULE_OBJ];
    		// Slots may hold either the object or a WeakReference to it. A cleared reference
    		// yields null, which falls through to a fresh load below.
    		if (retValue instanceof WeakReference)
    			retValue = ((WeakReference) retValue).get ();
    
    		// The NULL_PARENT sentinel in the slot ends the lookup with null and no query.
    		if (retValue == NULL_PARENT)
    			return null;
    
    		if (retValue == null) {
    			retValue = getMetaFactory().getAppModuleFactory ().getById ((String) row[UserPermissionFactory.APP_MODULE_ID]);
    			parentObjs[UserPermissionFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded (retValue);
    		}
    		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
    	}
        public synchronized com.quaretec.shr.metadata.objects.generated.np.AppObjectPermission[] getAppObjectPermissionByUserPermissionId () throws MetaLoadRuntimeException {
            Object retValue = childObjs[UserPermissionFactoryBase.APP_OBJECT_PERMISSION_BY_USER_PERMISSION_ID];
            if (retValue instanceof WeakReference)
                retValue = ((WeakReference) retValue).get ();
    
            if (retValue == null) {
                retValue = getMetaFactory().getAppObjectPermissionFactory ().getByUserPermissionId (getID ());
                // A factory null becomes a zero-length array of the right element type, so callers
                // such as UserPermission.init can use .length directly.
                if (retValue == null) {
                    retValue = getMetaFactory().getAppObjectPermissionFactory ().allocateEmptyArray (0);
                    childObjs[UserPermissionFactoryBase.APP_OBJECT_PERMISSION_BY_USER_PERMISSION_ID] = wrapIfNeeded (retValue);
                }
            }
            return (com.quaretec.shr.metadata.objects.generated.np.AppObjectPermission[]) retValue;
        }
        public synchronized com.quaretec.shr.metadata.objects.generated.np.BioRowPermissions[] getBioRowPermissionsByUserPermissionId () throws MetaLoadRuntimeException {
            Object retValue = childObjs[UserPermissionFactoryBase.BIO_ROW_PERMISSIONS_BY_USER_PERMISSION_ID];
            if (retValue instanceof WeakReference)
                retValue = ((WeakReference) retValue).get ();
    
            if (retValue == null) {
                retValue = getMetaFactory().getBioRowPermissionsFactory ().getByUserPermissionId (getID ());
                if (retValue == null) {
                    retValue = getMetaFactory().getBioRowPermissionsFactory ().allocateEmptyArray (0);
                    childObjs[UserPermissionFactoryBase.BIO_ROW_PERMISSIONS_BY_USER_PERMISSION_ID] = wrapIfNeeded (retValue);
                }
            }
            return (com.quaretec.shr.metadata.objects.generated.np.BioRowPermissions[]) retValue;
        }
        public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectTypeUserPermission[] getObjectTypeUserPermissionByUserPermissionId () throws MetaLoadRuntimeException {
            Object retValue = childObjs[UserPermissionFactoryBase.OBJECT_TYPE_USER_PERMISSION_BY_USER_PERMISSION_ID];
            if (retValue instanceof WeakReference)
                retValue = ((WeakReference) retValue).get ();
    
            if (retValue == null) {
                retValue = getMetaFactory().getObjectTypeUserPermissionFactory ().getByUserPermissionId (getID ());
                if (retValue == null) {
                    retValue = getMetaFactory().getObjectTypeUserPermissionFactory ().allocateEmptyArray (0);
                    childObjs[UserPermissionFactoryBase.OBJECT_TYPE_USER_PERMISSION_BY_USER_PERMISSION_ID] = wrapIfNeeded (retValue);
                }
            }
            return (com.quaretec.shr.metadata.objects.generated.np.ObjectTypeUserPermission[]) retValue;
        }
        public synchronized com.quaretec.shr.metadata.objects.generated.np.PermissionProfileMapping[] getPermissionProfileMappingByUserPermissionId () throws MetaLoadRuntimeException {
            Object retValue = childObjs[UserPermissionFactoryBase.PERMISSION_PROFILE_MAPPING_BY_USER_PERMISSION_ID];
            if (retValue instanceof WeakReference)
                retValue = ((WeakReference) retValue).get ();
    
            if (retValue == null) {
                retValue = getMetaFactory().getPermissionProfileMappingFactory ().getByUserPermissionId (getID ());
                if (retValue == null) {
                    retValue = getMetaFactory().getPermissionProfileMappingFactory ().allocateEmptyArray (0);
                    childObjs[UserPermissionFactoryBase.PERMISSION_PROFILE_MAPPING_BY_USER_PERMISSION_ID] = wrapIfNeeded (retValue);
                }
            }
            return (com.quaretec.shr.metadata.objects.generated.np.PermissionProfileMapping[]) retValue;
        }

	  /**
	   * Reads the same column as getID.
	   */
	  public String getUserPermissionId () {
        return (String) row[UserPermissionFactory.USER_PERMISSION_ID];
    }
    
    public Integer getUserPermissionListorder () {
        return (Integer) row[UserPermissionFactory.USER_PERMISSION_LISTORDER];
    }
    
    public String getUserPermissionName () {
        return (String) row[UserPermissionFactory.USER_PERMISSION_NAME];
    }
    

    public void init () {};
}
