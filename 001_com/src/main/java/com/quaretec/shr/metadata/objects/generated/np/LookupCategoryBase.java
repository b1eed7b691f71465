/*
 * Wraps one lookup_category row and resolves its parent category and its children lazily,
 * addressing the row and caches by literal positions rather than named constants. setup stores the
 * row through the base class and makes one parent slot and two child slots, so it must run before
 * any link getter. The parent getter follows position 4 to another LookupCategory, so categories
 * can nest. One child getter walks the other way and lists the categories whose parent is this
 * one.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupCategoryBase extends BaseMetaObject
{

	public LookupCategoryBase()
	{

	}

	//-------------------------------------------------------------------------
	public String getID()
	{
		// Position 0 is the primary key, also returned by getLookupCategoryId.
		return (String)row[0];
	}
	public void setup(final BaseFactory myFactory, final Object[] values)
	{
		super.setup(myFactory, values);
		// The single parent slot holds the parent category; child slot 0 holds attribute domains
		// and child slot 1 holds subcategories.
		parentObjs = new Object[1];
		childObjs = new Object[2];
	}
	// app_module key column
	public String getAppModuleId()
	{
		return (String)row[3];
	}
	// data_source key column
	public String getDataSourceId()
	{
		return (String)row[2];
	}

	//-------------------------------------------------------------------------
	// Child array object
	public synchronized LookupAttributeDomain[] getLookupAttributeDomainByLookupCategoryId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[0];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == null)
		{

			// LookupAttributeDomainFactoryBase.getByLookupCategoryId returns a zero-length array
			// rather than null when nothing matches.
			retValue = getMetaFactory().getLookupAttributeDomainFactory().getByLookupCategoryId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getLookupAttributeDomainFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}		

		return (LookupAttributeDomain[])retValue;
	}			
	//-------------------------------------------------------------------------
	// Child array object
	public synchronized LookupCategory[] getLookupCategoryByParentLookupCategoryId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[1];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == null)
		{

			// Queries the same category factory for rows whose parent id equals this row's id.
			retValue = getMetaFactory().getLookupCategoryFactory().getByParentLookupCategoryId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getLookupCategoryFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}		

		return (LookupCategory[])retValue;
	}			


	//-------------------------------------------------------------------------
	// primary key
	public String getLookupCategoryId()
	{
		return (String)row[0];
	}

	//-------------------------------------------------------------------------
	// category name column
	public String getLookupCategoryName()
	{
		return (String)row[1];
	}

	//-------------------------------------------------------------------------
	// Parent object
	public synchronized LookupCategory getParentLookupCategory() throws MetaLoadRuntimeException
	{
		// Position 4 holds the parent category id; a null value means no parent, so the cache is
		// never read.
		if (row[4] == null)
		{
			return null;
		}

		Object retValue = parentObjs[0];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		// The NULL_PARENT marker makes the getter return null without a query.
		if (retValue == NULL_PARENT)
			return null;

		if (retValue == null)
		{

			// Loads through the same category factory by the id in position 4, then stores the
			// result through wrapIfNeeded in slot 0.
			retValue = getMetaFactory().getLookupCategoryFactory().getById((String)row[4]);
			parentObjs[0] = wrapIfNeeded(retValue);

		}

		return (LookupCategory)retValue;
	}
	public void init()
	{
	}
}
