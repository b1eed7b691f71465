/*
 * Holds one navigation row and resolves its links on demand. Six parent getters each read a
 * foreign-key column and look in their own slot of parentObjs, unwrapping a WeakReference. Only on
 * a miss do they fetch the parent by id through the metafactory. Three child getters ask a child
 * factory for rows whose key equals this row's id. Columns and cache slots are literal numbers, so
 * changing the row layout means updating each index here, and setup must run before any getter.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class NavigationBase extends BaseMetaObject
{

	public NavigationBase()
	{
		// Do nothing here.
	}


	/**
	 * Column 0 is the navigation id; getNavigationId reads the same column.
	 */
	public String getID()
	{
		return (String)row[0];
	}

	public void setup(BaseFactory myFactory, Object [] dbValues)
	{
		super.setup(myFactory, dbValues);
		// Six parent slots for the six parent getters and three child slots for the three child
		// getters.
		parentObjs = new Object[6];
		childObjs = new Object[3];
	}

	/**
	 * Reads the key from column 1 and caches the Menu in parent slot 0.
	 */
	public synchronized Menu getObject() throws MetaLoadRuntimeException
	{
		// A null key means no parent and no query.
		if(row[1]==null) return null;
		Object parentObj = parentObjs[0];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getMenuFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(parentObj);
		}
		return (Menu)parentObj;
	}
	public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException
	{
		if(row[2]==null) return null;
		Object parentObj = parentObjs[1];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getObjectTypeFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(parentObj);
		}
		return (ObjectType)parentObj;
	}
	public synchronized EventType getEventType() throws MetaLoadRuntimeException
	{
		if(row[3]==null) return null;
		Object parentObj = parentObjs[2];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getEventTypeFactory().getById((String)row[3]);
			parentObjs[2] = wrapIfNeeded(parentObj);
		}
		return (EventType)parentObj;
	}
	public synchronized FormPlacement getFormPlacement() throws MetaLoadRuntimeException
	{
		if(row[4]==null) return null;
		Object parentObj = parentObjs[3];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getFormPlacementFactory().getById((String)row[4]);
			parentObjs[3] = wrapIfNeeded(parentObj);
		}
		return (FormPlacement)parentObj;
	}
	/**
	 * Key column 6 but cache slot 5: slots do not follow column order, so each getter keeps its
	 * own pairing.
	 */
	public synchronized NavigationTypeLookup getNavigationTypeLookup() throws MetaLoadRuntimeException
	{
		if(row[6]==null) return null;
		Object parentObj = parentObjs[5];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getNavigationTypeLookupFactory().getById((String)row[6]);
			parentObjs[5] = wrapIfNeeded(parentObj);
		}
		return (NavigationTypeLookup)parentObj;
	}
	/**
	 * Key column 8, cache slot 4.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		if(row[8]==null) return null;
		Object parentObj = parentObjs[4];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getAppModuleFactory().getById((String)row[8]);
			parentObjs[4] = wrapIfNeeded(parentObj);
		}
		return (AppModule)parentObj;
	}
	public String getNavigationId()
	{
		return (String)row[0];
	}
	/**
	 * Column 5 holds the name and column 7 the list order; the casts throw ClassCastException if
	 * the stored value has another type.
	 */
	public String getNavigationName()
	{
		return (String)row[5];
	}
	public Integer getNavigationListorder()
	{
		return (Integer)row[7];
	}
	
	/**
	 * Looks up ScreenflowLink rows whose navigation id equals this row's getID(), using child slot
	 * 2.
	 */
	public synchronized ScreenflowLink [] getScreenflowLinkByNavigationId()throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[2];
		if(retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue==null)
		{
			// A non-null result goes straight back to the caller without touching childObjs[2], so
			// it is fetched again on the next call.
			retValue = getMetaFactory().getScreenflowLinkFactory().getByNavigationId(getID());
	
			// only an empty result is cached
			if(retValue==null)
			{
				retValue = getMetaFactory().getScreenflowLinkFactory().allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(retValue);
			}

		}
		return (ScreenflowLink [])retValue;
	}
	
	/**
	 * Uses child slot 0, and the factory lookup uses this row's id as the navigation id.
	 */
	public synchronized NavigationDef [] getNavigationDefByNavigationId()throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[0];
		if(retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue==null)
		{
			retValue = getMetaFactory().getNavigationDefFactory().getByNavigationId(getID());
	
			// only an empty result is cached
			if(retValue==null)
			{
				retValue = getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}

		}
		return (NavigationDef [])retValue;
	}
	
	/**
	 * Uses child slot 1; PropertyValue rows are matched by object id against this navigation's id.
	 */
	public synchronized PropertyValue [] getPropertyValueByObjectId()throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[1];
		if(retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue==null)
		{
			retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
	
			// only an empty result is cached
			if(retValue==null)
			{
				retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}

		}
		return (PropertyValue [])retValue;
	}
	
	 /**
     * Performs basic initialization after this instance is created.
     *
     * Override with customization if needed.
     *
     */
    public void init()
    {
    }

}
