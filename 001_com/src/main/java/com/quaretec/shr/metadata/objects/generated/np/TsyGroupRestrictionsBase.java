/*
 * Read-only view of one tsy_group_restrictions row holding a group id, a related id and an Integer
 * of security flags, keyed by dbsyncid. Getters cast row slots at TsyGroupRestrictionsFactory
 * positions. getAppModule loads the parent App Module lazily through MetaFactory and caches it,
 * under the object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/**
 * Security restrictions applying to a specific Group.
 *
 */
public class TsyGroupRestrictionsBase extends BaseMetaObject {
	/**
	 * dbsyncid
	 *
	*/
	public String getID() {
		return (String) row[TsyGroupRestrictionsFactory.DBSYNCID];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Slot 0 of parentObjs holds the cached App Module. No child relation is registered for
		// this table.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * Returns the parent App Module.
	 *
	*/
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[TsyGroupRestrictionsFactory.APP_MODULE_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[TsyGroupRestrictionsFactory.APP_MODULE_OBJ];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		// Reached when nothing is cached yet or a weak reference was cleared. The parent is then
		// looked up by the app_module_id value.
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().
				getById((String) row[TsyGroupRestrictionsFactory.APP_MODULE_ID]);
			parentObjs[TsyGroupRestrictionsFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * dbsyncid
	 *
	*/
	public String getDbsyncid() {
		// Reads the same slot as getID, the primary key.
		return (String) row[TsyGroupRestrictionsFactory.DBSYNCID];
	}

	/**
	 * Group ID
	 *
	 * group_id
	 *
	*/
	public String getGroupId() {
		return (String) row[TsyGroupRestrictionsFactory.GROUP_ID];
	}

	/**
	 * Related ID
	 *
	 * related_id
	 *
	*/
	public String getRelatedId() {
		return (String) row[TsyGroupRestrictionsFactory.RELATED_ID];
	}

	/**
	 * Security flags
	 *
	 * secr_flags
	 *
	*/
	public Integer getSecrFlags() {
		return (Integer) row[TsyGroupRestrictionsFactory.SECR_FLAGS];
	}

	public void init() {
	}

}
