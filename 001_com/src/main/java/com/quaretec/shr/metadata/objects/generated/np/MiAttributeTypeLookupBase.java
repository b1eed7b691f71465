/*
 * Wraps one row of mi_attribute_type_lookup, reading columns by the position constants of
 * MiAttributeTypeLookupFactory and fetching the owning AppModule only when asked, then caching it
 * in parentObjs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MiAttributeTypeLookupBase extends BaseMetaObject {
	public String getID() {
		return (String) row[MiAttributeTypeLookupFactory.MI_ATTRIBUTE_TYPE];
	}

	public void setup(BaseFactory myFactory, Object[] myRow) {
		super.setup(myFactory, myRow);
		// One parent slot (APP_MODULE_OBJ = 0) and one child slot
		// (MI_OBJECT_PARAM_BY_MI_ATTRIBUTE_TYPE = 0).
		parentObjs = new Object[1];
		childObjs = new Object[1];		
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[MiAttributeTypeLookupFactory.APP_MODULE_ID] == null)
			return null;
		Object retValue = parentObjs[MiAttributeTypeLookupFactory.APP_MODULE_OBJ];
		// A cleared WeakReference yields null here, so the parent is looked up again and
		// re-cached, while NULL_PARENT returns null with no lookup.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById(
					(String) row[MiAttributeTypeLookupFactory.APP_MODULE_ID]);
			parentObjs[MiAttributeTypeLookupFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	public String getMiAttributeType() {
		return (String) row[MiAttributeTypeLookupFactory.MI_ATTRIBUTE_TYPE];
	}

	public void init() {
	}
	

}
