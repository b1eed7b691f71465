/*
 * Read-only view of one security group row with id, name and description, plus a lazily loaded
 * parent App Module. The getters index the row with literal positions rather than factory
 * constants, so those positions must agree with the column layout the groups factory uses.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/**
 * Security groups which objects can be assigned to.
 *
 */
public class TsyGroupsBase extends BaseMetaObject {
	/**
	 * Group ID
	 *
	 * group_id
	 *
	*/
	public String getID() {
		return (String) row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * Returns the parent App Module (app_module_id is column 3).
	 *
	*/
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
		// Position 3 holds app_module_id; null there means no parent and no lookup.
		if (row[3] == null) {
			return null;
		}
		// Slot 0 of parentObjs caches the parent, possibly as a WeakReference, which is unwrapped
		// next.
		Object retValue = parentObjs[0];
		if (retValue instanceof java.lang.ref.WeakReference) {
			retValue = ((java.lang.ref.WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().
				getById((String) row[3]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * Group description
	 *
	 * group_description
	 *
	*/
	public String getGroupDescription() {
		return (String) row[2];
	}

	/**
	 * Group ID
	 *
	 * group_id
	 *
	*/
	public String getGroupId() {
		return (String) row[0];
	}

	/**
	 * Group name
	 *
	 * group_name
	 *
	*/
	public String getGroupName() {
		return (String) row[1];
	}

	public void init() {
	}

}
