/*
 * Holds one row of transition handler values and loads its two parents on demand: the owning
 * AsuTransition and the AsuTransitionEvent it handles. Plain getters cast row slots positioned by
 * the AsuTransitionHandlerFactoryBase constants. The synchronized parent getters cache their
 * lookups in parentObjs, which setup must allocate first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuTransitionHandlerBase extends BaseMetaObject {

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Two parent slots: ASU_TRANSITION_EVENT_NAME_OBJ (0) and ASU_TRANSITION_KEY_OBJ (1).
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

	public String getID() {
		return (String) row[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_HANDLER_KEY];
	}

	public String getAsuTransitionHandlerKey() {
		return (String) row[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_HANDLER_KEY];
	}

	/**
	 * A null asu_transition_key returns null with no lookup. Otherwise a cached or
	 * still-referenced parent is reused and NULL_PARENT yields null. A miss loads the transition
	 * by ID and stores it via wrapIfNeeded.
	 */
	public synchronized AsuTransition getAsuTransitionKey() throws MetaLoadRuntimeException {
		if (row[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_KEY] == null) {
			return null;
		}
		Object retValue = parentObjs[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_KEY_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuTransitionFactory().getById((String) row[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_KEY]);
			parentObjs[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_KEY_OBJ] = wrapIfNeeded(retValue);
		}
		return (AsuTransition) retValue;
	}

	/**
	 * Same steps for the event parent, where the stored event name is the event's ID passed to
	 * getById.
	 */
	public synchronized AsuTransitionEvent getAsuTransitionEventName() throws MetaLoadRuntimeException {
		if (row[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_EVENT_NAME] == null) {
			return null;
		}
		Object retValue = parentObjs[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_EVENT_NAME_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuTransitionEventFactory().getById((String) row[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_EVENT_NAME]);
			parentObjs[AsuTransitionHandlerFactoryBase.ASU_TRANSITION_EVENT_NAME_OBJ] = wrapIfNeeded(retValue);
		}
		return (AsuTransitionEvent) retValue;
	}

	public String getHandlerSource() {
		return (String) row[AsuTransitionHandlerFactoryBase.HANDLER_SOURCE];
	}

	public String getAppModuleId() {
		return (String) row[AsuTransitionHandlerFactoryBase.APP_MODULE_ID];
	}
	public void init(){}
}
