/*
 * Wraps one export definition row: position 0 holds its id, 1 its name, 2 its server save path and
 * 3 an app_module_id. setup sizes the one-slot parent and child caches that the two lazy accessors
 * read, so it must run before them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportDefinitionBase extends BaseMetaObject
{
	public String getID() {return (String) row[0];}
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	 * Follows the same steps as the other parent getters: a null key gives null, a cached parent
	 * or one still weakly reachable is reused, NULL_PARENT gives null, and otherwise
	 * AppModuleFactory.getById loads the parent and the slot is refilled.
	 */
	public synchronized AppModule getAppModule()
		throws MetaLoadRuntimeException
	{
		// row[3]: app_module_id, parentObjs[0]: cached app module
		if (row[3] == null) return null;
		Object pRow = parentObjs[0];
		if (pRow instanceof WeakReference)
		{
			pRow = ((WeakReference)pRow).get();
		}

		if (pRow == NULL_PARENT)
			return null;

		if (pRow == null)
		{
			pRow = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(pRow);
		}

		return (AppModule)pRow;
	}


	public String getExportDefinitionId()
	{
		return (String)row[0];
	}

	/**
	 * Reads child slot 0 and unwraps a WeakReference; if the slot is empty, it asks
	 * ExportElementFactory for the elements keyed by this object's id. When that returns null, an
	 * empty array is allocated and cached in the slot, so later calls skip the query.
	 */
	public synchronized ExportElement[] getExportElementByExportDefinitionId()
		throws MetaLoadRuntimeException
	{
		Object rows = childObjs[0];

		if (rows instanceof WeakReference)
		{
			rows = ((WeakReference)rows).get();
		}

		if (rows == null)
		{
			rows = getMetaFactory().getExportElementFactory().getByExportDefinitionId(getID());
			if (rows == null)
			{
				rows = getMetaFactory().getExportElementFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(rows);
			}
		}

		return (ExportElement[])rows;
	}

	public String getName()
	{
		return (String)row[1];
	}

	public String getServerSavePath()
	{
		return (String)row[2];
	}

	public void init() {}
}
