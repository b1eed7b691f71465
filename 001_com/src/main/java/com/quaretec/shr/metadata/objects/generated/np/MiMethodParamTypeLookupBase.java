/*
 * Row-backed object for one mi_method_param_type_lookup record. Its id is the mi_method_param_type
 * column, and its one parent, the app module, is loaded on demand and cached.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Customize the implementation in the MiMethodParamTypeLookup class.
 */

public class MiMethodParamTypeLookupBase extends BaseMetaObject {

	public String getID() { return (String) row[MiMethodParamTypeLookupFactory.MI_METHOD_PARAM_TYPE]; }


	@Override
	public void setup(BaseFactory myFactory, Object[] row) {  
		super.setup(myFactory, row); // must be essentially first line;
		// One parent slot for APP_MODULE_OBJ, and two child slots to match the two child constants
		// in the lookup factory.
		parentObjs = new Object[1];

		childObjs = new Object[2];

	}

	// returns parent object specified by AppModuleId
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// A null foreign key means there is no parent. A cached NULL_PARENT marker also yields
		// null. An empty or cleared slot triggers a getById load, whose result is stored back
		// through wrapIfNeeded.
		if (row[MiMethodParamTypeLookupFactory.APP_MODULE_ID] == null) return null;
		Object retValue = parentObjs[MiMethodParamTypeLookupFactory.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[MiMethodParamTypeLookupFactory.APP_MODULE_ID]);
			parentObjs[MiMethodParamTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	public String getMiMethodParamType() { return (String) row[MiMethodParamTypeLookupFactory.MI_METHOD_PARAM_TYPE]; }




	public void init() {

		// initialize this object.  Called after all setup methods are called
	}

}
