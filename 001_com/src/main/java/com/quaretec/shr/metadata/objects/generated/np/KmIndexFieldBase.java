/*
 * Wraps one km index field row and exposes its id and name, its parent app module and data type,
 * and its child km mappings. Row positions and cache slots are written as literal numbers here:
 * the getters read column 0 as the id, 1 as the data type id, 2 as the name and 3 as the app
 * module id. Parents and children are loaded on demand through the MetaFactory and cached, and
 * setup must run first to create the caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class KmIndexFieldBase extends BaseMetaObject {

	
	public String getID()
	{
		// Column 0 holds the km index field id and is used as the key for km mapping lookups.
		return (String)row[0];
	}
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory,values);
		// Parent slot 0 holds the app module and slot 1 the data type; child slot 0 holds the km
		// mappings.
		parentObjs=new Object[2];
		childObjs=new Object[1];
	}
	
	 
	 
	/** A getter function to retrieve the parent object */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// Column 3 is the app module id; if it is null there is no parent and no lookup is made.
		if (row[3]==null)
			return null;
		Object retValue=parentObjs[0];
		if (retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();
		if (retValue== BaseMetaObject.NULL_PARENT)
			return null;		
		if (retValue==null)
		{
			retValue=getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0]=wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	
	/** A getter function to retrieve the parent object */
	public synchronized DataType getKmDataType() throws MetaLoadRuntimeException
	{
		// Column 1 is the data type id; if it is null, null is returned without a query.
		if (row[1]==null)
			return null;
		Object retValue=parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();
		if (retValue== BaseMetaObject.NULL_PARENT)
			return null;		
		if (retValue==null)
		{
			// The data type is fetched by that id and cached in parent slot 1, so later calls can
			// skip the factory.
			retValue=getMetaFactory().getDataTypeFactory().getById((String)row[1]);
			parentObjs[1]=wrapIfNeeded(retValue);
		}
		return (DataType)retValue;
	}
	
	public String getKmIndexFieldId()
	{
		return (String)row[0];
	}

	public String getKmIndexFieldName()
	{
		return (String)row[2];
	}
	
	
	
	/** A getter function to retrieve a childs objects */
	public synchronized KmMapping[] getKmMappingByKmIndexFieldId() throws MetaLoadRuntimeException
	{
	
	   Object retValue=childObjs[0];
	   if (retValue instanceof WeakReference)
		   retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			// Km mappings are looked up by this row's id.
			retValue=getMetaFactory().getKmMappingFactory().getByKmIndexFieldId(getID());
			if (retValue==null)
			{
				// The empty array comes from the km mapping factory, so the KmMapping[] cast on
				// return holds.
				retValue=getMetaFactory().getKmMappingFactory().allocateEmptyArray(0);
				childObjs[0]=wrapIfNeeded(retValue);
			}
			
		}
			return (KmMapping[])retValue;
	}

	
	public void init()
	{
	
	}
}
