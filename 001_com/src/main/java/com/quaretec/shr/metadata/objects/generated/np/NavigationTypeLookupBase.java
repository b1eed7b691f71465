package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class represents a row in the navigation_type_lookup table.
 */
public class NavigationTypeLookupBase extends BaseMetaObject
{
	/**
	 * Overridden to provide with primary key
	 */
	public String getID()
	{
		// Column 0 is navigation_type_lookup_id, the primary key.
		return (String)row[0];
	}

	/**
	 * Lazy load mechanism custom fit for this class type
	 */
	public void setup(BaseFactory myFactory,Object[] values)
	{
		super.setup(myFactory,values);
		// One parent slot (app module) and one child slot (navigation rows), matching the
		// factory's APP_MODULE_OBJ and child index 0.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/** 
	 * Get the parent appModule associated with this object (null if none)
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		//Lookup row[]
		if (row[2]==null) return null;

		// Retrieve value from array
		Object retValue = parentObjs[0];

		// Unwrap objects from WeakRef if needed
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		// Return null if no such parent
		if (retValue == NULL_PARENT) 
			return null;

		// All parent objects present?  Return.
		if (retValue != null) return (AppModule)retValue;

		// Instantiate correct parent object
		retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
		// The fetched parent is stored through wrapIfNeeded. When weak references are used it may
		// be collected and fetched again on a later call.
		parentObjs[0] = wrapIfNeeded(retValue);
		return (AppModule)retValue;
	}

	/** 
	 * Return list of children, of type navigation, that have this object as their parent 
	 * (ie: that refer to this object by their navigationTypeLookupId).
	 */
	public synchronized Navigation[] getNavigationByNavigationTypeLookupId() throws MetaLoadRuntimeException
	{
		// Retrieve child value from array
		Object retValue = childObjs[0];

		// Unwrap objects from WeakRef if needed
		if (retValue instanceof WeakReference) 
			retValue = ((WeakReference)retValue).get();

		// Query all such children objects
		if (retValue == null)
		{
			// Children are found by this row's own primary key.
			retValue = getMetaFactory().getNavigationFactory().getByNavigationTypeLookupId(getID());
			if (retValue==null)
			{
				retValue = getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		// Return such children (unwrapped)
		return (Navigation[])retValue;
	}
	
	//**Standard property accessor methods
	public String getNavigationTypeLookupId() { return (String)row[0]; }
	public String getNavigationTypeLookupName() { return (String)row[1]; }

	/**
	 * Allow hooks to override default parent/child load/create semantics
	 */
	public void init()
	{
	}
}
