/*
 * Wraps one feature status row and resolves its app module from column 1 into slot 0 and its
 * version from column 2 into slot 1. Each result is cached in parentObjs after the first factory
 * lookup. getIsEnabled casts column 3 to Boolean. setup must run before the resolvers to size the
 * slot arrays.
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

public class FeatureStatusBase extends BaseMetaObject
{
	public String getID()
	{
		return (String) row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[2];
		childObjs = new Object[2];
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null key returns null at once, and so does a stored NULL_PARENT marker. A collected
		// WeakReference leaves null, which triggers a reload from the factory.
		if (row[1] == null)
			return null;
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (AppModule)retValue;
	}

	public String getFeatureStatusId()
	{
		return (String) row[0];
	}

	public Boolean getIsEnabled()
	{
		return (Boolean) row[3];
	}

	public synchronized Version getVersionName() throws MetaLoadRuntimeException
	{
		// Follows the same pattern as getAppModule, using the version factory and slot 1.
		if (row[2] == null)
			return null;
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getVersionFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (Version)retValue;
	}

	public void init()
	{

	}

}
