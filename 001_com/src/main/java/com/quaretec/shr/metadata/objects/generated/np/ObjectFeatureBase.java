package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class represents a row in the object_feature table.
 */
public class ObjectFeatureBase extends BaseMetaObject
{
	/**
	 * Overridden to provide with primary key
	 */
	public String getID()
	{
		// Column 0 is object_feature_id, the primary key.
		return (String)row[0];
	}

	/**
	 * Lazy load mechanism custom fit for this class type
	 */
	public void setup(BaseFactory myFactory,Object[] values)
	{
		super.setup(myFactory,values);
		// Two parent slots: slot 0 for the object type and slot 1 for the app module, matching
		// OBJECT_TYPE_OBJ and APP_MODULE_OBJ.
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

	/** 
	 * Get the parent appModule associated with this object (null if none)
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		//Lookup row[]
		if (row[1]==null) return null;

		// Retrieve value from array
		Object retValue = parentObjs[1];

		// Unwrap objects from WeakRef if needed
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		// Return null if no such parent
		if (retValue == NULL_PARENT) 
			return null;

		// All parent objects present?  Return.
		if (retValue != null) return (AppModule)retValue;

		// Instantiate correct parent object
		retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
		// The app module id is read from column 1 and cached in parent slot 1.
		parentObjs[1] = wrapIfNeeded(retValue);
		return (AppModule)retValue;
	}
	
	//**Standard property accessor methods
	public Integer getMaxVersion() { return (Integer)row[4]; }
	/**
	 * Versions arrive as Integer from convert. object_id comes from column 5, converted as a plain
	 * String rather than a GUID string.
	 */
	public Integer getMinVersion() { return (Integer)row[3]; }
	public String getObjectFeatureId() { return (String)row[0]; }
	public String getObjectId() { return (String)row[5]; }

	/** 
	 * Get the parent objectType associated with this object (null if none)
	 */
	public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException
	{
		//Lookup row[]
		if (row[6]==null) return null;

		// Retrieve value from array
		Object retValue = parentObjs[0];

		// Unwrap objects from WeakRef if needed
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		// Return null if no such parent
		if (retValue == NULL_PARENT) 
			return null;

		// All parent objects present?  Return.
		if (retValue != null) return (ObjectType)retValue;

		// Instantiate correct parent object
		retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[6]);
		// The object type id is read from column 6 and cached in parent slot 0.
		parentObjs[0] = wrapIfNeeded(retValue);
		return (ObjectType)retValue;
	}
	
	//**Standard property accessor methods
	public String getVersionName() { return (String)row[2]; }

	/**
	 * Allow hooks to override default parent/child load/create semantics
	 */
	public void init()
	{
	}
}
