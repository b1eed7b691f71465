/*
 * Row object for one asu_nav_step_label record. Its getters read the converted row array by the
 * label factory's column indexes, and the parent step is resolved lazily and cached in the
 * object's single parentObjs slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNavStepLabelBase extends BaseMetaObject {
	public String getID() {
		return (String) row[AsuNavStepLabelFactory.ASU_NAV_STEP_LABEL_KEY];
	}

	/**
	 * setup must run before any getter, because it fills row through the superclass and sizes the
	 * parent cache to the one parent link.
	 */
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		parentObjs = new Object[1];
		childObjs = new Object[3];
	}

	public String getAppModuleId() {
		return (String) row[AsuNavStepLabelFactory.APP_MODULE_ID];
	}

	/**
	 * May return null if foreign key is null.
	 */
	public synchronized AsuNavStep getAsuNavStepKey() throws MetaLoadRuntimeException {

		if (row[AsuNavStepLabelFactory.ASU_NAV_STEP_KEY] == null) {
			// FK is null
			return null;
		} else {
			// The slot may hold the step, a WeakReference to it, NULL_PARENT or nothing; a cleared
			// reference reads back as null and falls through to a fresh getById.
			Object retValue = parentObjs[AsuNavStepLabelFactory.ASU_NAV_STEP_KEY_OBJ];
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference) retValue).get();
			}
			if (retValue == BaseMetaObject.NULL_PARENT) {
				// parent is known to be absent
				return null;
			} else {
				// Not cached yet: look up the parent by its unique ID and cache it
				if (retValue == null) {
					retValue = getMetaFactory().getAsuNavStepFactory().getById((String) row[AsuNavStepLabelFactory.ASU_NAV_STEP_KEY]);
					parentObjs[AsuNavStepLabelFactory.ASU_NAV_STEP_KEY_OBJ] = wrapIfNeeded(retValue);
				}
			}
			return (AsuNavStep) retValue;
		}
	}


	public String getAsuNavStepLabel() {
		return (String) row[AsuNavStepLabelFactory.ASU_NAV_STEP_LABEL];
	}

	public String getAsuNavStepLabelKey() {
		return (String) row[AsuNavStepLabelFactory.ASU_NAV_STEP_LABEL_KEY];
	}

	public String getLocale() {
		return (String) row[AsuNavStepLabelFactory.LOCALE];
	}

	public void init() {

	}
}
