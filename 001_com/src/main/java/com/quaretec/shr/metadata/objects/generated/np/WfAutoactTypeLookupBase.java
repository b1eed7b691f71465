package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Base object used for db table: wf_autoact_type_lookup
 */
public class WfAutoactTypeLookupBase extends BaseMetaObject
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
		// childObjs slot 0 holds the Activity list. No getter in this class reads parentObjs.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * method used to access CHILD object list via: wf_autoact_type
	 *
	 * @return a list of Activity metaobject.
	 */
	public synchronized Activity[] getActivityByWfAutoactType() throws MetaLoadRuntimeException
	{
		// Activities are found by this row's own key, wf_autoact_type in column 0.
		Object ret = childObjs[0];
		if (ret instanceof WeakReference)
		{
			// A cleared weak reference reads as null and triggers a fresh factory lookup.
			ret = ((WeakReference)ret).get();
		}
		if (ret == null)
		{
			//pull from factory and update child array
			ret = getMetaFactory().getActivityFactory().getByWfAutoactType(getID());
			if (ret == null)
			{
				//was null, we will be an empty array
				ret = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(ret);
			}
		}
		return ((Activity[]) ret);
	}

	/**
	 * @return System generated UUID
	 */
	public String getAppModuleId()
	{
		return ((String) row[1]);
	}

	/**
	 * unique name used to designate an auto-activity 
	 * @return desired object value
	 */
	public String getWfAutoactType()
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
