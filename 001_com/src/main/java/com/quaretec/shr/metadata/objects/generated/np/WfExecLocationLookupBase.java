package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Class representing an object in the wf_exec_location_lookup table.
 */
public class WfExecLocationLookupBase extends BaseMetaObject {

/*********************************************************************
  Access methods for the member variable row elements
*********************************************************************/
    /**
     * The member variable "row" contains all fields from the wf_exec_location_lookup table
     * in array form.  Each data record in this array would be a retrieved
     * column from the database.  Data row column ID's are defined in
     * WfExecLocationLookupFactoryBase.<column Name>
     */
    public String getID() {
         // Returns row[0], which is exec_location, the primary key. getProcessByExecLocation uses
         // it as the child lookup key.
         return (String)row[0];
    }


/*********************************************************************
  Universal object initialization and pseudo constructor method.
*********************************************************************/
    /**
     * This method is called when metadata objects are made in the factory
     * layer.  It is also called when the cache is flushed.
     *
     * main member variables used in this metadata object:
     * 
     * @param myFactory is the factory for this object
     * @param row contains all fields from the wf_exec_location_lookup table
     *                     in array form.  Each data record in this array would be a retrieved
     *                     column from the database.
     */
    public void setup(BaseFactory myFactory, Object[] row) {
       // The caches are reset after the superclass call. Parent slot APP_MODULE_OBJ 0 and child
       // slot PROCESS_BY_EXEC_LOCATION 0 each need one entry.
       super.setup(myFactory, row);
       
       //Allocate cache space for unresolved parent objects.
       parentObjs = new Object[1];
       
       //Allocate cache space for unresolved child objects.
       childObjs = new Object[1];
    }


/*********************************************************************
  Accessor methods for the wf_exec_location_lookup table columns
*********************************************************************/

   /**
    * Table column getter for app_module_id
    */
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException 
    {

        // Slot 1 is app_module_id. A null value means there is no app module, and no lookup is
        // made.
        if (row[1] == null) {
            return null;
        }
        // The slot may hold a WeakReference whose referent was collected; get() then gives null
        // and the module is fetched again.
        Object retVal = parentObjs[0];
        if (retVal instanceof WeakReference) {
            retVal = ((WeakReference)retVal).get();
        }
        // The NULL_PARENT sentinel, compared by identity, returns null without querying again.
        if (retVal == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        if (retVal == null) {
            retVal = this.getMetaFactory().getAppModuleFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retVal);
        }
        return (AppModule)retVal;

    }
   /**
    * Table column getter for exec_location
    */
    public String getExecLocation() {
         // The same slot as getID, the primary key.
         return (String)row[0];
    }

/*********************************************************************
  Navigation methods.  Only objects with child relationships as defined
  in this database or customer defined overlay space are defined.
*********************************************************************/

    public synchronized Process[] getProcessByExecLocation()
    throws MetaLoadRuntimeException
    {
        // Child slot 0 is PROCESS_BY_EXEC_LOCATION. A cleared WeakReference gives null here, which
        // triggers a fresh query.
        Object tmp = childObjs[0];
        if (tmp instanceof WeakReference) {
            tmp = ((WeakReference)tmp).get();
        }
        Process[] ans = (Process[])tmp;
        if (ans == null) {
            // The query is keyed by this row's primary key, exec_location.
            ans = this.getMetaFactory().getProcessFactory().getByExecLocation(getID());
            if (ans == null) {
                // A null result becomes a zero-length Process array, so callers can iterate
                // without a null check.
                ans = (Process[])this.getMetaFactory().getProcessFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(ans);
            }
        }
        return ans;
    }

	public void init() {
		//user defined initialization.
	}

}
