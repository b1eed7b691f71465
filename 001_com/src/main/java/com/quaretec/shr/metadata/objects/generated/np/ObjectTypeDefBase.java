package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lazy metadata object for one object_type_def row. Parent objects are fetched on first use and
 * cached in parentObjs.
 */
public class ObjectTypeDefBase extends BaseMetaObject
{

	@Override
	public String getID() {
    	return (String) row[0]; // object_type_def_id
	}

    /**
     * Sizes the parent and child object caches.
     */
    @Override
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // One slot per parent link: slot 0 holds the app module and slot 1 the object type,
        // matching APP_MODULE_OBJ and OBJECT_TYPE_OBJ in the factory.
        parentObjs = new Object[2];
        childObjs = new Object[34];
    }
	
	/**
	 * Hook for subclasses; empty by default.
	 */
    public void init() { }
	
	/**
	 * Returns null when app_module_id is null or the slot holds NULL_PARENT. Otherwise the parent
	 * is looked up once and cached.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[1] == null) // check fk field for null
			return null;
		
		Object retValue = parentObjs[0];
        // A cached parent may be held as a WeakReference. A cleared one reads as null and causes a
        // fresh lookup.
        if (retValue instanceof WeakReference) {
        	WeakReference refValue = (WeakReference) retValue;
        	retValue = refValue.get();
        }
		
		if (retValue == NULL_PARENT) {
			return null;
		}
		
		if (retValue == null) {
			// parent is not cached yet, so look it up
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]); 
			
			// Set it on parent
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		
		return (AppModule) retValue;
	}

    public String getDescSql() {
    	return (String) row[3];  // desc_sql
    }

	/**
	 * Same pattern as getAppModule, using fk row[2] and slot 1.
	 */
	public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException {
		if (row[2] == null) // check fk field for null
			return null;
		
		Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
        	WeakReference refValue = (WeakReference) retValue;
        	retValue = refValue.get();
        }
		
		if (retValue == NULL_PARENT) {
			return null;
		}
		
		if (retValue == null) {
			// parent is not cached yet, so look it up
			retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[2]); 
			
			// Set it on parent
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		
		return (ObjectType) retValue;
	}

    public String getObjectTypeDefId() {
    	return (String) row[0];  // object_type_def_id
    }

    public String getUpgradeDescSql() {
    	return (String) row[4];  // upgrade_desc_sql
    }

    public String getUpgradeDescSqlOld() {
    	return (String) row[5];  // upgrade_desc_sql_old
    }

}
