package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Base object used for db table: web_page_resource
 */
public class WebPageResourceBase extends BaseMetaObject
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
		// There is one parent slot per many-to-one link (app_module, web_page_resource_type) and
		// one child slot per list (form, screen), matching the factory maps.
		parentObjs = new Object[2];
		childObjs = new Object[2];
	}

	/**
	 * method used to access PARENT object via: app_module_id
	 *
	 * @return AppModule metaobject.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// Column 3 is app_module_id. A null key means there is no parent, so no lookup is made.
		if (row[3] == null)
		{
			return(null);
		}
		Object ret = parentObjs[0];
		if (ret instanceof WeakReference)
		{
			// If the referent has been collected, this yields null and falls through to a fresh
			// factory lookup.
			ret = ((WeakReference)ret).get();
		}
		// NULL_PARENT is a cached marker that is also reported to callers as null.
		if (ret == NULL_PARENT)
		{
			return (null);
		}
		if (ret == null)
		{
			//pull me from my factory and update local array
			ret = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(ret);
		}
		return ((AppModule) ret);
	}

	/**
	 * method used to access CHILD object list via: web_page_resource_id
	 *
	 * @return a list of Form metaobject.
	 */
	public synchronized Form[] getFormByWebPageResourceId() throws MetaLoadRuntimeException
	{
		// The form list is keyed by this object's own primary key, web_page_resource_id in column
		// 0.
		Object ret = childObjs[0];
		if (ret instanceof WeakReference)
		{
			ret = ((WeakReference)ret).get();
		}
		if (ret == null)
		{
			//pull from factory and update child array
			ret = getMetaFactory().getFormFactory().getByWebPageResourceId(getID());
			if (ret == null)
			{
				//was null, we will be an empty array
				ret = getMetaFactory().getFormFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(ret);
			}
		}
		return ((Form[]) ret);
	}

	/**
	 * method used to access CHILD object list via: web_page_resource_id
	 *
	 * @return a list of Screen metaobject.
	 */
	public synchronized Screen[] getScreenByWebPageResourceId() throws MetaLoadRuntimeException
	{
		Object ret = childObjs[1];
		if (ret instanceof WeakReference)
		{
			ret = ((WeakReference)ret).get();
		}
		if (ret == null)
		{
			//pull from factory and update child array
			ret = getMetaFactory().getScreenFactory().getByWebPageResourceId(getID());
			if (ret == null)
			{
				//was null, we will be an empty array
				ret = getMetaFactory().getScreenFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(ret);
			}
		}
		return ((Screen[]) ret);
	}

	/**
	 * @return System generated UUID
	 */
	public String getWebPageResourceId()
	{
		return ((String) row[0]);
	}

	/**
	 * Name of the web page resource
	 * @return desired object value
	 */
	public String getWebPageResourceName()
	{
		return ((String) row[1]);
	}

	/**
	 * method used to access PARENT object via: web_page_resource_type
	 *
	 * @return WebPageResourceType metaobject.
	 */
	public synchronized WebPageResourceType getWebPageResourceType() throws MetaLoadRuntimeException
	{
		// Column 2 holds the web_page_resource_type key, which is cached in parent slot 1; a null
		// key skips the lookup.
		if (row[2] == null)
		{
			return(null);
		}
		Object ret = parentObjs[1];
		if (ret instanceof WeakReference)
		{
			ret = ((WeakReference)ret).get();
		}
		if (ret == NULL_PARENT)
		{
			return (null);
		}
		if (ret == null)
		{
			//pull me from my factory and update local array
			ret = getMetaFactory().getWebPageResourceTypeFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(ret);
		}
		return ((WebPageResourceType) ret);
	}

	/**
	 * Override this method to provide custom init behavior.
	 */
	public void init()
	{
		//Add any special/custom logic here.		
	};
}
