/*
 * Holds one row of transition event values. Getters cast row slots positioned by the
 * AsuTransitionEventFactoryBase constants, and one synchronized getter loads the handlers that
 * name this event, caching them in childObjs. setup must run first because it allocates that
 * single slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuTransitionEventBase extends BaseMetaObject {

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * The event name column doubles as the ID and is the value handlers are looked up by.
	 */
	public String getID() {
		return (String) row[AsuTransitionEventFactoryBase.ASU_TRANSITION_EVENT_NAME];
	}

	public String getAsuTransitionEventName() {
		return (String) row[AsuTransitionEventFactoryBase.ASU_TRANSITION_EVENT_NAME];
	}

	public String getAppModuleId() {
		return (String) row[AsuTransitionEventFactoryBase.APP_MODULE_ID];
	}

	/**
	 * On a miss or a cleared WeakReference, queries handlers by this event's name; a null answer
	 * becomes a zero-length array kept in the slot.
	 */
	public synchronized AsuTransitionHandler[] getAsuTransitionHandlerByAsuTransitionEventName() throws MetaLoadRuntimeException {
		Object retValue = childObjs[AsuTransitionEventFactoryBase.ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_EVENT_NAME];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAsuTransitionHandlerFactory().getByAsuTransitionEventName(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getAsuTransitionHandlerFactory().allocateEmptyArray(0);
				childObjs[AsuTransitionEventFactoryBase.ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_EVENT_NAME] = wrapIfNeeded(retValue);
			}
		}
		return (AsuTransitionHandler[]) retValue;
	}
	public void init(){}
}
