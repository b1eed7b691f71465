package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** 
* An object mapping a profile to a permission for some object type
**/
public class PermissionProfileMappingBase extends BaseMetaObject 


{
	/**
	 * Returns the same value as getPermissionProfileMappingId, since column 0 is the primary key.
	 */
	public String getID()
	{
		return (String)row[0];
	}

	public void setup(BaseFactory myFactory,Object[] row)
	{
		super.setup(myFactory,row);
		// Four parent slots, one per parent getter, numbered by the factory's *_OBJ constants
		// rather than by column order.
		parentObjs=new Object[4];
		childObjs=new Object[1];
	}

	/**
	* Returns the parent app module, loading and caching it on first access
	**/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null app_module_id column means there is no parent, and no lookup is attempted.
		if (row[5] == null)
		{
			return null;
		}
		// The method is synchronized, so checking and filling the slot happen under the object
		// lock.
		Object retValue = parentObjs[1];
		// The cached entry may be a WeakReference. Once it is cleared, get() yields null and the
		// parent is fetched again below.
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		// NULL_PARENT marks a parent cached as absent, so null is returned without another query.
		if (retValue == NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[5]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	
	/**
	 * Column 3 is read as a plain string and has no parent getter.
	 */
	public String getObjectId()
	{
		return (String)row[3];
	}

	/**
	* Returns the parent object type, loading and caching it on first access
	**/
	public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException
	{
		if (row[4] == null)
		{
			return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[4]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (ObjectType)retValue;
	}
	
	/**
	* Unique identifier of the permission profile mapping.
	**/
	public String getPermissionProfileMappingId()
	{
		return (String)row[0];
	}

	/**
	* Returns the parent user permission, loading and caching it on first access
	**/
	public synchronized UserPermission getUserPermission() throws MetaLoadRuntimeException
	{
		if (row[1] == null)
		{
			return null;
		}
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue = getMetaFactory().getUserPermissionFactory().getById((String)row[1]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (UserPermission)retValue;
	}
	

	/**
	* Returns the parent user profile, loading and caching it on first access
	**/
	public synchronized UserProfile getUserProfile() throws MetaLoadRuntimeException
	{
		if (row[2] == null)
		{
			return null;
		}
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT)
		{
			return null;
		}
		if (retValue == null)
		{
			retValue = getMetaFactory().getUserProfileFactory().getById((String)row[2]);
			parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (UserProfile)retValue;
	}
	

    public void init()
    {


    }

}
