/*
 * Wraps one key_type_lookup row and exposes its key type, its owning app module and the field sets
 * that use that key type. The app module and the field sets are loaded on demand through the
 * MetaFactory and cached in parentObjs and childObjs, using slot numbers from
 * KeyTypeLookupFactoryBase. setup must run first, because it creates those caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class KeyTypeLookupBase extends BaseMetaObject {

	
	public String getID()
	{
		// The key_type column is the primary key, so getID and getKeyType return the same value.
		return (String)row[KeyTypeLookupFactoryBase.KEY_TYPE];
	}
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory,values);
		// One parent slot (app module) and one child slot (field sets).
		parentObjs=new Object[1];
		childObjs=new Object[1];
	}
	
	 
	 
	/** A getter function to retrieve the parent object */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// No app module id means no parent; null is returned without a lookup.
		if (row[KeyTypeLookupFactoryBase.APP_MODULE_ID]==null)
			return null;
		Object retValue=parentObjs[KeyTypeLookupFactoryBase.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();
		// NULL_PARENT marks a parent already found to be missing.
		if (retValue== BaseMetaObject.NULL_PARENT)
			return null;		
		if (retValue==null)
		{
			retValue=getMetaFactory().getAppModuleFactory().getById((String)row[KeyTypeLookupFactoryBase.APP_MODULE_ID]);
			parentObjs[KeyTypeLookupFactoryBase.APP_MODULE_OBJ]=wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	
	/** A getter function to retrieve a childs objects */
	public synchronized FieldSet[] getFieldSetByKeyType() throws MetaLoadRuntimeException
	{
	
	   Object retValue=childObjs[KeyTypeLookupFactoryBase.FIELD_SET_BY_KEY_TYPE];
	   if (retValue instanceof WeakReference)
		   retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			// Field sets are looked up by this row's key type.
			retValue=getMetaFactory().getFieldSetFactory().getByKeyType(getID());
			if (retValue==null)
			{
				// The stored empty array comes from the field set factory, so the FieldSet[] cast
				// on return holds.
				retValue=getMetaFactory().getFieldSetFactory().allocateEmptyArray(0);
				childObjs[KeyTypeLookupFactoryBase.FIELD_SET_BY_KEY_TYPE]=wrapIfNeeded(retValue);
			}
			
		}
			return (FieldSet[])retValue;
	}

	
	public String getKeyType()
	{
		return (String)row[KeyTypeLookupFactoryBase.KEY_TYPE];
	}
	
	
	public void init()
	{
	
	}
}
