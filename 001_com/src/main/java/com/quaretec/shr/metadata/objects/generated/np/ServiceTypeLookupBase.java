/*
 * Row object for service_type_lookup. row[0] is the service type, which also serves as the id, and
 * row[1] is the app module id. The parent app module and the service definitions of this type are
 * resolved lazily through the meta factory and held in single-slot arrays allocated by setup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServiceTypeLookupBase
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
		// One slot each matches the single parent relation and the single child relation.
		parentObjs = new Object[1];
		childObjs = new Object[1];
    }


	//  ------------------ Parent Object GETTERs --------------------

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    { 
        // A null app module id returns null without any lookup.
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
		// A WeakReference in the slot is unwrapped first; once cleared it reads as null and
		// triggers a reload.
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

	public synchronized ServiceDefinition[] getServiceDefinitionByServiceType() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[0];
		if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
		if (retValue == null) {
			 // Definitions are found by this row's service type value, and a null result becomes
			 // an empty array.
			 retValue = getMetaFactory().getServiceDefinitionFactory().getByServiceType(getID());
			 if (retValue == null ) {
				retValue = getMetaFactory().getServiceDefinitionFactory().allocateEmptyArray(0); 
				// note: we're storing an array here, not a single object
				childObjs[0] = wrapIfNeeded(retValue);
			}
        }
        return(ServiceDefinition[])retValue; 
    }


	//   ------------------ REGULAR GETTERS------------------

	public String getServiceType() { return (String)row[0]; }


	public void init() {};

}
