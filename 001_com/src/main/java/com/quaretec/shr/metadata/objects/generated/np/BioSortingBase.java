package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Provides access to the bio_sorting table.
 */

public class BioSortingBase extends BaseMetaObject
{

	public String getID()
	{
		// Column 0 is bio_sorting_id, the key the child lookups below pass to their factories.
		return (String) row[0];
	}

	/* Overriden to make sure code calls to allocate space for children and parents
	 */

	public void setup(BaseFactory myFactory,Object[] values)
	{
		// let base class do regular setup
		super.setup(myFactory, values) ;
		// allocate space for parents keys
		parentObjs = new Object[2] ;
		// Parent slots are 0 = app module (row[3]) and 1 = bio class (row[1]). The five child
		// slots map one to one to the child getters, 0 through 4.
		childObjs = new Object[5] ;
	}

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{

		// row[3] holds the app module id.
		if (row[3] == null)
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
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(retValue) ;
		}

		return (AppModule) retValue;
	}

	/**
	 * There is no null-key check because child lookups use this row's own id.
	 */
	public synchronized BioAttributeDomainDef[] getBioAttributeDomainDefByBioSortingId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[0] ;

		// Do we have a weak ref?

		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioAttributeDomainDefFactory().getByBioSortingId(getID());
			// A null lookup result is replaced by an empty array, so callers always get an array.
			if (retValue == null)
			{
				retValue = getMetaFactory().getBioAttributeDomainDefFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		return (BioAttributeDomainDef[] ) retValue ;
	}

	public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
	{
		// row[1] holds the bio class id, cached in parent slot 1.
		if (row[1] == null)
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
			retValue = getMetaFactory().getBioClassFactory().getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(retValue) ;
		}

		return (BioClass) retValue;
	}

	/**
	 * Child slot 1 is the cache for this getter.
	 */
	public synchronized BioCollectionReference[] getBioCollectionReferenceByBioSortingId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[1] ;

		// Do we have a weak ref?

		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioCollectionReferenceFactory().getByBioSortingId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getBioCollectionReferenceFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}

		return (BioCollectionReference[] ) retValue ;
	}

	/**
	 * Child slot 2 is the cache for this getter.
	 */
	public synchronized BioReferencePath[] getBioReferencePathByBioSortingId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[2] ;

		// Do we have a weak ref?

		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioReferencePathFactory().getByBioSortingId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getBioReferencePathFactory().allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(retValue);
			}
		}

		return (BioReferencePath[] ) retValue ;
	}

	/**
	 * Child slot 3 is the cache for this getter.
	 */
	public synchronized BioSortingDef[] getBioSortingDefByBioSortingId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[3] ;

		// Do we have a weak ref?

		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioSortingDefFactory().getByBioSortingId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getBioSortingDefFactory().allocateEmptyArray(0);
				childObjs[3] = wrapIfNeeded(retValue);
			}
		}

		return (BioSortingDef[] ) retValue ;
	}

	public String getBioSortingId()
	{
	    return (String) row[0];
	}

	public String getBioSortingName()
	{
	    // row[2] holds the sorting name.
	    return (String) row[2];
	}

	/**
	 * Child slot 4 is the cache for this getter.
	 */
	public synchronized QueryMappedAttribute[] getQueryMappedAttributeByBioSortingId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[4] ;

		// Do we have a weak ref?

		if (retValue instanceof WeakReference)
		{
			// Remove weak ref for a while
			retValue = ((WeakReference) retValue).get() ;
		}

		if (retValue == null)
		{
			retValue = getMetaFactory().getQueryMappedAttributeFactory().getByBioSortingId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getQueryMappedAttributeFactory().allocateEmptyArray(0);
				childObjs[4] = wrapIfNeeded(retValue);
			}
		}

		return (QueryMappedAttribute[] ) retValue ;
	}

    public void	init()
    {
    }

}
