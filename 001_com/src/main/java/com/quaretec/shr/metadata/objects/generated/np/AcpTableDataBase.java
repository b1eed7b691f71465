/*
 * Wraps one acp_table_data row: row[0] is its id, row[1] the owning acp_table key, row[2] the
 * header string and row[3] the app module key. Parent getters load AppModule into slot 0 and
 * AcpTable into slot 1 on first use. They return null for a null key or a cached NULL_PARENT. The
 * one child getter fetches table paths keyed on this row's id, falling back to an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpTableDataBase extends BaseMetaObject
{
	public AcpTableDataBase()
	{
		super();
	}

	public String getID() {
		return (String) row[0];
	}	

	public void setup(BaseFactory myFactory, Object[] vals) 
	{ 
		super.setup(myFactory, vals); 
		// Two parent slots (AppModule 0, AcpTable 1) and one child slot for table paths.
		parentObjs = new Object[2];
		childObjs = new Object[1]; 
	} 


    public synchronized AcpTable getAcpTable() throws MetaLoadRuntimeException
   	{
   		// First check if null is stored as fk
   		if (row[1] == null) return null;

   		// now check the cache
   		Object retValue = parentObjs[1];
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
			// Now try to get the parent
			retValue = getMetaFactory().getAcpTableFactory().getById((String)row[1]);
			// Slot numbers and column positions differ: the AcpTable key sits in row[1] and its
			// object in slot 1, while the AppModule key is in row[3] but its object in slot 0.
			parentObjs[1] = wrapIfNeeded(retValue);
		}
   		
   		return (AcpTable) retValue; 
   	} 


	public String getAcpTableDataId()
	{
		return (String) row[0];
	}

    public synchronized AcpTablePath[] getAcpTablePathByAcpTableDataId() throws MetaLoadRuntimeException
   	{
   		Object retValue = childObjs[0];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == null)
   		{
			// Keyed on this row's own id, row[0].
			retValue = getMetaFactory().getAcpTablePathFactory().getByAcpTableDataId(getID());
			if (retValue == null)
			{
				// Assign to an empty array
				retValue = getMetaFactory().getAcpTablePathFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		
		return (AcpTablePath[]) retValue; 
   	} 


    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   	{
   		// First check if null is stored as fk
   		if (row[3] == null) return null;

   		// now check the cache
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
			// Now try to get the parent
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
   		
   		return (AppModule) retValue; 
   	} 


	public String getHeaderString()
	{
		return (String) row[2];
	}


	public void init() {}
}
