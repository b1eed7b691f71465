/*
 * Wraps one acp_table row, reading its id from row[0], its name from row[1] and its app module key
 * from row[2]. The app module parent is fetched by id on first use and kept in parentObjs[0]. The
 * two child getters query rows keyed on this table's id and substitute an empty array when the
 * lookup returns null. Cached entries may be WeakReferences and are unwrapped on read, with a
 * cleared one triggering a new lookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpTableBase extends BaseMetaObject
{
	public AcpTableBase()
	{
		super();
	}

	public String getID() {
		return (String) row[0];
	}	

	public void setup(BaseFactory myFactory, Object[] vals) 
	{ 
		super.setup(myFactory, vals); 
		// One parent slot for AppModule and two child slots: 0 for attribute table relations, 1
		// for table data.
		parentObjs = new Object[1];
		childObjs = new Object[2]; 
	} 


    public synchronized AcpBioAttrTableRel[] getAcpBioAttrTableRelByAcpTableId() throws MetaLoadRuntimeException
   	{
   		Object retValue = childObjs[0];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == null)
   		{
			// Keyed on getID(), i.e. row[0], so setup must have supplied the row first.
			retValue = getMetaFactory().getAcpBioAttrTableRelFactory().getByAcpTableId(getID());
			if (retValue == null)
			{
				// Assign to an empty array
				retValue = getMetaFactory().getAcpBioAttrTableRelFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		
		return (AcpBioAttrTableRel[]) retValue; 
   	} 


    public synchronized AcpTableData[] getAcpTableDataByAcpTableId() throws MetaLoadRuntimeException
   	{
   		Object retValue = childObjs[1];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == null)
   		{
			retValue = getMetaFactory().getAcpTableDataFactory().getByAcpTableId(getID());
			if (retValue == null)
			{
				// Assign to an empty array
				retValue = getMetaFactory().getAcpTableDataFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		
		return (AcpTableData[]) retValue; 
   	} 


	public String getAcpTableId()
	{
		return (String) row[0];
	}

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   	{
   		// First check if null is stored as fk
   		if (row[2] == null) return null;

   		// now check the cache
   		Object retValue = parentObjs[0];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		// A cached NULL_PARENT sentinel returns null without querying the factory.
   		if (retValue == NULL_PARENT)
   		{
   			return null;
   		} 

   		if (retValue == null)
   		{
			// Now try to get the parent
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
			// Stored through wrapIfNeeded so a later call can reuse it from slot 0.
			parentObjs[0] = wrapIfNeeded(retValue);
		}
   		
   		return (AppModule) retValue; 
   	} 


	public String getName()
	{
		return (String) row[1];
	}


	public void init() {}
}
