/*
 * Wraps one row of the qbe_operator_type_lookup table and reads its cells by the column indexes
 * that QbeOperatorTypeLookupFactoryBase defines. getID and getQbeOperatorType both read column 0.
 * getAppModule resolves the row's app_module_id to an AppModule on first use and caches it in the
 * single parent slot that setup allocates.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class QbeOperatorTypeLookupBase extends BaseMetaObject
{
	// Stubs for generated accessors

	public String getID()
	{
		return (String) row[QbeOperatorTypeLookupFactoryBase.QBE_OPERATOR_TYPE];
	}

	// Metadata pointer setup stuff
	@Override
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);

		// Include space for all parents
		parentObjs = new Object[1];
		// Include space for all children
		childObjs = new Object[1];
	}

	/**
	 * Synchronized so that two callers on the same object do not both load and store the parent. A
	 * null app_module_id returns null without any lookup.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		Object retValue;
		if (row[QbeOperatorTypeLookupFactoryBase.APP_MODULE_ID] == null) return null;

		retValue = parentObjs[QbeOperatorTypeLookupFactoryBase.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT) return null;

		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String) row[QbeOperatorTypeLookupFactoryBase.APP_MODULE_ID]);
			parentObjs[QbeOperatorTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}

		return (AppModule) retValue;
	}

	public String getQbeOperatorType()
	{
		return (String) row[QbeOperatorTypeLookupFactoryBase.QBE_OPERATOR_TYPE];
	}

	public void init()
	{

	}
}
