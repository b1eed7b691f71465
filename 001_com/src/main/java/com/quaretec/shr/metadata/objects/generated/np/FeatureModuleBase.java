/*
 * Wraps one feature_module row and lazily resolves its three foreign keys: the owning app module
 * from column 3, a second app module from column 1 and a version from column 2. Each resolver
 * checks its parentObjs slot and unwraps a WeakReference if one is stored. It returns null for a
 * null key or the NULL_PARENT marker; otherwise it loads through the matching factory and stores
 * the result. setup must run first to size the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This is a generated class and should not be modified.
 *
 */

public class FeatureModuleBase extends BaseMetaObject
{
	public String getID()
	{
		return (String) row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// app_module_id is column 3, not column 1. Column 1 is contained_module_name, which
		// getContainedModuleName reads into slot 1.
		if (row[3] == null)
			return null;
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (AppModule)retValue;
	}

	public synchronized AppModule getContainedModuleName() throws MetaLoadRuntimeException
	{
		if (row[1] == null)
			return null;
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			// Both app module getters use the same factory but separate slots, so each caches its
			// own parent.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (AppModule)retValue;
	}

	public String getFeatureModuleId()
	{
		return (String) row[0];
	}

	public Boolean getIsRequiredFlag()
	{
		return (Boolean) row[4];
	}

	public synchronized Version getVersionName() throws MetaLoadRuntimeException
	{
		if (row[2] == null)
			return null;
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getVersionFactory().getById((String)row[2]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}

		return (Version)retValue;
	}

	public void init()
	{

	}

}
