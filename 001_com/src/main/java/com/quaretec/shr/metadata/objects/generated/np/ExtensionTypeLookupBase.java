/*
 * Wraps one row of the extension_type_lookup table, read by the column positions in
 * ExtensionTypeLookupFactoryBase, and resolves related objects on demand. The row array holds the
 * column values. parentObjs caches the linked app module and childObjs caches the extensions that
 * point at this type. Each resolver is synchronized and goes to the meta factory only when its
 * slot is empty or holds a cleared weak reference.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * JavaClass for base class ExtensionTypeLookupBase domain null table extension_type_lookup
 *
 */

public class ExtensionTypeLookupBase extends BaseMetaObject {
	
	
	
	public String getID() {
		return (String)row[ExtensionTypeLookupFactoryBase.EXTENSION_TYPE];
	}

	
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Each cache gets one slot because APP_MODULE_OBJ and EXTENSION_BY_EXTENSION_TYPE are both
		// 0; adding a parent or child index in the factory needs a larger array here.
		this.parentObjs = new Object[1];
		this.childObjs = new Object[1];
	}
	
	/**
	 * A null app_module_id returns null at once, and so does a NULL_PARENT marker in the slot.
	 * Otherwise an empty slot is filled from the app module factory's getById and stored through
	 * wrapIfNeeded.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		Object retValue;
		if (this.row[ExtensionTypeLookupFactoryBase.APP_MODULE_ID] == null) {
			return null;
		}
		retValue = this.parentObjs[ExtensionTypeLookupFactoryBase.APP_MODULE_OBJ];
		// useWeakRefs is true for this table, so a slot may hold a WeakReference. Once its
		// referent is collected, get() yields null and the lookup below runs again.
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
		    retValue = getMetaFactory().getAppModuleFactory().getById((String)this.row[ExtensionTypeLookupFactoryBase.APP_MODULE_ID]);
		    parentObjs[ExtensionTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;

	}
	
	
	
	
	public synchronized Extension[] getExtensionByExtensionType() throws MetaLoadRuntimeException {
		Object retValue = this.childObjs[ExtensionTypeLookupFactoryBase.EXTENSION_BY_EXTENSION_TYPE];
		if (retValue instanceof WeakReference) {
		    retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			// Children are found by this row's primary key. If the factory returns null, a
			// zero-length array from allocateEmptyArray(0) is stored in the child slot and
			// returned.
			retValue = getMetaFactory().getExtensionFactory().getByExtensionType(this.getID());
			if (retValue == null) {
				retValue = getMetaFactory().getExtensionFactory().allocateEmptyArray(0);
				this.childObjs[ExtensionTypeLookupFactoryBase.EXTENSION_BY_EXTENSION_TYPE] = wrapIfNeeded(retValue);
			}
		}
		return (Extension[])retValue;
	}
	
	/**
	 * Returns the same value as getID, since extension_type is the primary key column at position
	 * 0.
	 */
	public String getExtensionType() {
		return (String)row[ExtensionTypeLookupFactoryBase.EXTENSION_TYPE];
	}
	
	public void init() {
	}

}
