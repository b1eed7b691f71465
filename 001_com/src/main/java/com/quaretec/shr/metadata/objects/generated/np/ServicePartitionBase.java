/*
 * Row object for service_partition. Its row holds the id at 0, the app module id at 1 and the name
 * at 2. Getters read the row directly, or resolve the parent app module and the child target
 * mappings through the meta factory, keeping them in single-slot arrays that setup allocates.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServicePartitionBase
	extends BaseMetaObject
{

	//  ------------------ Primary Key GETTERs --------------------
	public String getID() { return (String)row[0]; }


  /**
	 * initialize the metadata object's internal data structures
	 */
    public void setup(BaseFactory myFactory, Object [] values)
    {
		super.setup(myFactory, values);
		// One slot each matches the single parent relation and the single child relation this
		// table has.
		parentObjs = new Object[1];
		childObjs = new Object[1];
    }


	//  ------------------ Parent Object GETTERs --------------------

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    { 
        // A null foreign key returns null without any lookup.
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
		// A cached slot may hold a WeakReference. A cleared reference reads as null, which
		// triggers a reload below.
		if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
		// NULL_PARENT marks a parent already known to be absent.
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
			 retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			 parentObjs[0] = wrapIfNeeded(retValue);
        }
        return(AppModule)retValue; 
    }

	//  ------------------ Child Object GETTERs --------------------

	public synchronized ObjectTargetMapping[] getObjectTargetMappingByServicePartitionId() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[0];
		if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
		if (retValue == null) {
			 // A null result is replaced with an empty array, so callers never receive null.
			 retValue = getMetaFactory().getObjectTargetMappingFactory().getByServicePartitionId(getID());
			 if (retValue == null ) {
				retValue = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0); 
				// note: we're storing an array here, not a single object
				childObjs[0] = wrapIfNeeded(retValue);
			}
        }
        return(ObjectTargetMapping[])retValue; 
    }


	//   ------------------ REGULAR GETTERS------------------

	public String getServicePartitionId() { return (String)row[0]; }
	public String getServicePartitionName() { return (String)row[2]; }


	public void init() {};

}
