package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Provides access to the bio_sorting_def table.
 */

public class BioSortingDefBase extends BaseMetaObject
{

	public String getID()
	{
		return (String) row[0];
	}

	/* Overriden to make sure code calls to allocate space for children and parents
	 */

	public void setup(BaseFactory myFactory,Object[] values)
	{
		// let base class do regular setup
		super.setup(myFactory, values) ;
		// allocate space for parents keys
		parentObjs = new Object[3] ;
		// Parent slots are 0 = app module (row[5]), 1 = bio attribute (row[2]) and 2 = bio sorting
		// (row[1]). No getter here reads childObjs.
		childObjs = new Object[5] ;
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{

		// row[5] holds the app module id. A null id returns null without a lookup.
		if (row[5] == null)
			return null ;

		Object retValue = parentObjs[0] ;

		// Do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		// The null parent marker is not set for ones that can not have nulls, but check anyway

		if (retValue == NULL_PARENT)
			return null ;

		if (retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[5]);
			parentObjs[0] = wrapIfNeeded(retValue) ;
		}

		return (AppModule) retValue;
	}

	public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
	{
		// row[2] holds the bio attribute id.
		if (row[2] == null)
			return null ;

		Object retValue = parentObjs[1] ;

		// Do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		// The null parent marker is not set for ones that can not have nulls, but check anyway

		if (retValue == NULL_PARENT)
			return null ;

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(retValue) ;
		}

		return (BioAttribute) retValue;
	}

	public synchronized BioSorting getBioSorting() throws MetaLoadRuntimeException
	{
		// row[1] holds the owning bio sorting id.
		if (row[1] == null)
			return null ;

		Object retValue = parentObjs[2] ;

		// Do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		// The null parent marker is not set for ones that can not have nulls, but check anyway

		if (retValue == NULL_PARENT)
			return null ;

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioSortingFactory().getById((String)row[1]);
			parentObjs[2] = wrapIfNeeded(retValue) ;
		}

		return (BioSorting) retValue;
	}

	public String getBioSortingDefId()
	{
	    return (String) row[0];
	}

	public Integer getBioSortingDefListorder()
	{
	    // row[3] must hold an Integer, or this cast throws ClassCastException.
	    return (Integer) row[3];
	}

	public Boolean getDescFlag()
	{
	    // row[4] must hold a Boolean, or this cast throws ClassCastException.
	    return (Boolean) row[4];
	}

    public void	init()
    {
    }

}
