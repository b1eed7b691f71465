package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Meta object for one asu_nav_step_destination row. Column values come from row, and resolved
 * parents are cached in parentObjs.
 */
public class AsuNavStepDestinationBase extends BaseMetaObject {
	public String getID() {
		return (String) row[AsuNavStepDestinationFactory.ASU_NAV_STEP_DESTINATION_KEY];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// parentObjs must have a slot for every *_KEY_OBJ index in the factory, here 0 and 1.
		parentObjs = new Object[2];
		childObjs = new Object[3];
	}

	public String getAppModuleId() {
		return (String) row[AsuNavStepDestinationFactory.APP_MODULE_ID];
	}

	public String getAsuNavStepDestinationKey() {
		return (String) row[AsuNavStepDestinationFactory.ASU_NAV_STEP_DESTINATION_KEY];
	}

	/**
	 * May return null if foreign key is null.
	 */
	public synchronized AsuNavStep getAsuNavStepKey() throws MetaLoadRuntimeException {

		// A null foreign key returns null without reading or filling the cache.
		if (row[AsuNavStepDestinationFactory.ASU_NAV_STEP_KEY] == null) {
			// FK is null
			return null;
		} else {
			Object retValue = parentObjs[AsuNavStepDestinationFactory.ASU_NAV_STEP_KEY_OBJ];
			if (retValue instanceof WeakReference) {
				// A cleared weak reference yields null, which sends the code down the reload path.
				retValue = ((WeakReference) retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) {
				// parent is known to be absent
				return null;
			} else {
				// Not cached yet: look up the parent by its unique ID and cache it
				if (retValue == null) {
					// Check, load and store all run under the object lock, so concurrent callers
					// do not load and store the parent twice.
					retValue = getMetaFactory().getAsuNavStepFactory().getById((String) row[AsuNavStepDestinationFactory.ASU_NAV_STEP_KEY]);
					parentObjs[AsuNavStepDestinationFactory.ASU_NAV_STEP_KEY_OBJ] = wrapIfNeeded(retValue);
				}
			}
			return (AsuNavStep) retValue;
		}
	}

	/**
	 * May return null if foreign key is null.
	 */
	public synchronized AsuNode getAsuNodeKey() throws MetaLoadRuntimeException {

		if (row[AsuNavStepDestinationFactory.ASU_NODE_KEY] == null) {
			// FK is null
			return null;
		} else {
			Object retValue = parentObjs[AsuNavStepDestinationFactory.ASU_NODE_KEY_OBJ];
			if (retValue instanceof WeakReference) {
				// As above, a cleared reference leads to a fresh lookup by ID.
				retValue = ((WeakReference) retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) {
				// parent is known to be absent
				return null;
			} else {
				// Not cached yet: look up the parent by its unique ID and cache it
				if (retValue == null) {
					retValue = getMetaFactory().getAsuNodeFactory().getById((String) row[AsuNavStepDestinationFactory.ASU_NODE_KEY]);
					parentObjs[AsuNavStepDestinationFactory.ASU_NODE_KEY_OBJ] = wrapIfNeeded(retValue);
				}
			}
			return (AsuNode) retValue;
		}
	}

	public void init() {

	}
}
