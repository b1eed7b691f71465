/*
 * Holds one form-slot row as an Object array and lazily resolves the records it points to, or that
 * point to it, caching them on the instance. Parent getters read a foreign key from row and check
 * the matching parentObjs slot; only on a miss do they ask that type's factory, from
 * getMetaFactory(), for the record by id. Child getters do the same with childObjs and a lookup
 * keyed on getID(). setup must run before any getter because it allocates both caches, and every
 * getter that touches a cache is synchronized on the instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormSlotBase extends BaseMetaObject {

public String getID() {
	return (String)row[0];
}

/**
 * Calls super first so row is filled before the caches are made. The sizes must cover the highest
 * slot any getter uses, parentObjs 0 to 3 and childObjs 0 to 4, or that getter throws
 * ArrayIndexOutOfBoundsException.
 */
public void setup(BaseFactory myFactory, Object[] values) {
	super.setup(myFactory, values);
	this.parentObjs = new Object[4];
	this.childObjs = new Object[5];
}


public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	// A null foreign key means there is no parent, so both the cache and the factory are skipped.
	if (row[5] == null) return null;

	Object retValue = parentObjs[1];
	// A slot may hold the object directly or inside a WeakReference; once the referent has been
	// collected, get() yields null and the code falls through to reload it.
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	// NULL_PARENT in the slot is returned as null without any lookup, unlike a plain null, which
	// triggers one.
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);

		// save the retValue for later use
		parentObjs[1] = wrapIfNeeded(retValue);
	}

	return (AppModule) retValue;
}


public synchronized Form getForm() throws MetaLoadRuntimeException {
	if (row[2] == null) return null;

	Object retValue = parentObjs[3];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getFormFactory().getById((String) row[2]);

		// save the retValue for later use
		parentObjs[3] = wrapIfNeeded(retValue);
	}

	return (Form) retValue;
}


public synchronized FormPlacement[] getFormPlacementByFormSlotId() throws MetaLoadRuntimeException {
	Object retValue = childObjs[0];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	// On a miss the child rows are fetched by this slot's own id. A null result is replaced by an
	// empty array of the right element type, so the cast below holds and callers never receive
	// null.
	if (retValue == null) {
		retValue = getMetaFactory().getFormPlacementFactory().getByFormSlotId(getID());
		if (retValue == null) {
			retValue = getMetaFactory().getFormPlacementFactory().allocateEmptyArray(0);
			childObjs[0] = wrapIfNeeded(retValue);
		}
	}

	return (FormPlacement[]) retValue;
}


public synchronized FormSlotDef[] getFormSlotDefByFormSlotId() throws MetaLoadRuntimeException {
	Object retValue = childObjs[1];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == null) {
		retValue = getMetaFactory().getFormSlotDefFactory().getByFormSlotId(getID());
		if (retValue == null) {
			retValue = getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
			childObjs[1] = wrapIfNeeded(retValue);
		}
	}

	return (FormSlotDef[]) retValue;
}


/**
 * Reads the same column as getID, so the two always return the same value.
 */
public String getFormSlotId() {
	return (String)row[0];
}


public String getFormSlotName() {
	return (String)row[3];
}


public synchronized FormSlotUsage getFormSlotUsage() throws MetaLoadRuntimeException {
	if (row[4] == null) return null;

	Object retValue = parentObjs[2];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getFormSlotUsageFactory().getById((String) row[4]);

		// save the retValue for later use
		parentObjs[2] = wrapIfNeeded(retValue);
	}

	return (FormSlotUsage) retValue;
}


public synchronized NavigationDef[] getNavigationDefByFormSlotId() throws MetaLoadRuntimeException {
	Object retValue = childObjs[2];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == null) {
		retValue = getMetaFactory().getNavigationDefFactory().getByFormSlotId(getID());
		if (retValue == null) {
			retValue = getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
			childObjs[2] = wrapIfNeeded(retValue);
		}
	}

	return (NavigationDef[]) retValue;
}


public synchronized Pane getPane() throws MetaLoadRuntimeException {
	if (row[1] == null) return null;

	Object retValue = parentObjs[0];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}

	if (retValue == null) {
		retValue = getMetaFactory().getPaneFactory().getById((String) row[1]);

		// save the retValue for later use
		parentObjs[0] = wrapIfNeeded(retValue);
	}

	return (Pane) retValue;
}


/**
 * These children are found through getByObjectId rather than a form-slot lookup, but they are
 * still keyed on getID().
 */
public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException {
	Object retValue = childObjs[3];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == null) {
		retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
		if (retValue == null) {
			retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
			childObjs[3] = wrapIfNeeded(retValue);
		}
	}

	return (PropertyValue[]) retValue;
}


public synchronized TabIdentifier[] getTabIdentifierByFormSlotId() throws MetaLoadRuntimeException {
	Object retValue = childObjs[4];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == null) {
		retValue = getMetaFactory().getTabIdentifierFactory().getByFormSlotId(getID());
		if (retValue == null) {
			retValue = getMetaFactory().getTabIdentifierFactory().allocateEmptyArray(0);
			childObjs[4] = wrapIfNeeded(retValue);
		}
	}

	return (TabIdentifier[]) retValue;
}

public void init() {
}

}
