/*
 * Wraps one mi_default_factory_lookup row, exposing its name column and two lazily loaded parents:
 * the AppModule and the MiMethodParamTypeLookup. Each parent getter checks its foreign-key column,
 * then its parentObjs slot, and loads through the matching factory only on a miss.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MiDefaultFactoryLookupBase extends BaseMetaObject {
	public String getID() {
		return (String) row[MiDefaultFactoryLookupFactory.MI_DEFAULT_FACTORY_NAME];
	}

	public void setup(BaseFactory myFactory, Object[] myRow) {
		super.setup(myFactory, myRow);
		// Two parent slots: MI_METHOD_PARAM_TYPE_OBJ is 0 and APP_MODULE_OBJ is 1.
		parentObjs = new Object[2];
		childObjs = new Object[1];		
	}

	/**
	 * synchronized so that, on one object, the check of the cached slot, the load and the store
	 * run as one step.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[MiDefaultFactoryLookupFactory.APP_MODULE_ID] == null)
			return null;
		Object retValue = parentObjs[MiDefaultFactoryLookupFactory.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById(
					(String) row[MiDefaultFactoryLookupFactory.APP_MODULE_ID]);
			parentObjs[MiDefaultFactoryLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	public String getMiDefaultFactoryName() {
		return (String) row[MiDefaultFactoryLookupFactory.MI_DEFAULT_FACTORY_NAME];
	}

	public synchronized MiMethodParamTypeLookup getMiMethodParamType() throws MetaLoadRuntimeException {
		// A null foreign key returns null before the cache is touched, so no lookup is made with a
		// null id.
		if (row[MiDefaultFactoryLookupFactory.MI_METHOD_PARAM_TYPE] == null)
			return null;
		Object retValue = parentObjs[MiDefaultFactoryLookupFactory.MI_METHOD_PARAM_TYPE_OBJ];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null) {
			// Keyed by row column 1; the value is stored through wrapIfNeeded, so later calls may
			// find either the object or a WeakReference in slot 0, and both cases are handled
			// above.
			retValue = getMetaFactory().getMiMethodParamTypeLookupFactory().getById(
					(String) row[MiDefaultFactoryLookupFactory.MI_METHOD_PARAM_TYPE]);
			parentObjs[MiDefaultFactoryLookupFactory.MI_METHOD_PARAM_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (MiMethodParamTypeLookup) retValue;
	}

	public void init() {
	}
	

}
