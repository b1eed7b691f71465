package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Base object used for db table: web_page_resource_type
 */
public class WebPageResourceTypeBase extends BaseMetaObject
{
	public String getID()
	{
		return ((String) row[0]);
	}

	/**
	 * @param factory the factory that owns this object
	 * @param values row values (in the order defined in schemainfo)
	 */
	public void setup(BaseFactory factory, Object[] values)
	{
		super.setup(factory, values);
		// Sized for the single app_module parent and the single web_page_resource child list.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * method used to access PARENT object via: app_module_id
	 *
	 * @return AppModule metaobject.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// Column 1 is app_module_id. A null key returns null without a factory lookup.
		if (row[1] == null)
		{
			return(null);
		}
		Object ret = parentObjs[0];
		if (ret instanceof WeakReference)
		{
			// A cleared weak reference gives null here, so the parent is fetched again below.
			ret = ((WeakReference)ret).get();
		}
		if (ret == NULL_PARENT)
		{
			return (null);
		}
		if (ret == null)
		{
			//pull me from my factory and update local array
			ret = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(ret);
		}
		return ((AppModule) ret);
	}

	/**
	 * method used to access CHILD object list via: web_page_resource_type
	 *
	 * @return a list of WebPageResource metaobject.
	 */
	public synchronized WebPageResource[] getWebPageResourceByWebPageResourceType() throws MetaLoadRuntimeException
	{
		// Children are found by this row's own key, web_page_resource_type in column 0.
		Object ret = childObjs[0];
		if (ret instanceof WeakReference)
		{
			ret = ((WeakReference)ret).get();
		}
		if (ret == null)
		{
			//pull from factory and update child array
			ret = getMetaFactory().getWebPageResourceFactory().getByWebPageResourceType(getID());
			if (ret == null)
			{
				//was null, we will be an empty array
				ret = getMetaFactory().getWebPageResourceFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(ret);
			}
		}
		return ((WebPageResource[]) ret);
	}

	/**
	 * @return System generated UUID
	 */
	public String getWebPageResourceType()
	{
		return ((String) row[0]);
	}

	/**
	 * Override this method to provide custom init behavior.
	 */
	public void init()
	{
		//Add any special/custom logic here.		
	};
}
