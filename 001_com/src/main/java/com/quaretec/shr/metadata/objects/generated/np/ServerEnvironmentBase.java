/*
 * Wraps one server environment row: column 0 is the id, 1 the app module id and 2 the name. setup
 * allocates one parent and one child cache slot. The app module parent and the object target
 * mappings are looked up through the MetaFactory when first requested.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServerEnvironmentBase extends BaseMetaObject
{
	public String getID()
	{
		return (String)row[0];
	}




	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		// Only slot 0 of each array is used: the app module parent and the mapping list child.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		//null checks
		if (row[1] == null) return null;
		Object retValue = parentObjs[0];

		//pull ref out and check nulls
		if (retValue instanceof WeakReference) retValue  = ((WeakReference)retValue).get();
		// A cached NULL_PARENT marker yields null without querying again.
		if (retValue == NULL_PARENT) return null;


		//not in mem
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}

	public synchronized ObjectTargetMapping[] getObjectTargetMappingByServerEnvironmentId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[0];

		if (retValue instanceof WeakReference) retValue  = ((WeakReference)retValue).get();

		if (retValue == null)
		{
			// The lookup key is this row's id from column 0.
			retValue = this.getMetaFactory().getObjectTargetMappingFactory().getByServerEnvironmentId(getID());
			// When the storage lookup gives null, an empty array is built and cached, so callers
			// get an empty array instead of null.
			if (retValue == null)
			{
				retValue = this.getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (ObjectTargetMapping[])retValue;
	}
	public String getServerEnvironmentId()
	{
		return (String)row[0];
	}

	public String getServerEnvironmentName()
	{
		return (String)row[2];
	}

	public void init()
	{
	}
}
