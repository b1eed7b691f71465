/*
 * Wraps one store_type_lookup row, whose primary key store_type also serves as its ID. The app
 * module parent and the translation children are fetched lazily through their factories and kept
 * in the single parent slot and the single child slot, unwrapping a WeakReference when one is
 * stored.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class StoreTypeLookupBase extends BaseMetaObject
{


public StoreTypeLookupBase()
{
	super();
}

public void setup(BaseFactory factory, Object[] row)
{
	super.setup(factory,row);
	parentObjs = new Object[1];
	childObjs = new Object[1];
}

public String getStoreType()
{
	return (String) row[StoreTypeLookupFactoryBase.STORE_TYPE];
}

public synchronized AppModule getAppModule()
			throws MetaLoadRuntimeException
	{

		// row[1] is APP_MODULE_ID; a null id means no parent, and the lookup is skipped.
		if (row[1] == null) return null;
		Object ans = parentObjs[StoreTypeLookupFactoryBase.APP_MODULE_OBJ];
		if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
		if(ans == NULL_PARENT) return null;
		if (ans == null)
		{
			ans = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[StoreTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(ans);
		}
		return (AppModule) ans;

}

public synchronized TranslationActualShared[] getTranslationActualSharedByStoreType()
			throws MetaLoadRuntimeException
{
	Object ans = childObjs[StoreTypeLookupFactoryBase.TRANSLATION_ACTUAL_SHARED_BY_STORE_TYPE];
	if(ans instanceof WeakReference) ans = ((WeakReference)ans).get();
	if (ans == null)
	{
		// Children are found by this lookup's store_type; a null answer is replaced by an empty
		// array, which is stored in the slot and returned.
		ans = getMetaFactory().getTranslationActualSharedFactory().getByStoreType(getID());
		if (ans == null)
		{
			ans = getMetaFactory().getTranslationActualSharedFactory().allocateEmptyArray(0);
			childObjs[StoreTypeLookupFactoryBase.TRANSLATION_ACTUAL_SHARED_BY_STORE_TYPE] =  wrapIfNeeded(ans);
		}
	}
	return (TranslationActualShared[]) ans;
}

public String getID()
{
	return (String) row[StoreTypeLookupFactoryBase.STORE_TYPE];
}

public void init(){}

}
