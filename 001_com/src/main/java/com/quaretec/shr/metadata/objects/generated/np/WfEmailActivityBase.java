package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Class representing an object in the wf_email_activity table.
 */
public class WfEmailActivityBase extends BaseMetaObject {

/*********************************************************************
  Access methods for the member variable row elements
*********************************************************************/
    /**
     * The member variable "row" contains all fields from the wf_email_activity table
     * in array form.  Each data record in this array would be a retrieved
     * column from the database.  Data row column ID's are defined in
     * WfEmailActivityFactoryBase.<column Name>
     */
    public String getID() {
         // Returns the primary key wf_email_activity_id, the same slot that getWfEmailActivityId
         // reads.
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
     * @param row contains all fields from the wf_email_activity table
     *                     in array form.  Each data record in this array would be a retrieved
     *                     column from the database.
     */
    public void setup(BaseFactory myFactory, Object[] row) {
       // The caches are reset after the superclass call, so a repeated setup drops any resolved
       // activity. The one parent slot is ACTIVITY_OBJ 0.
       super.setup(myFactory, row);
       
       //Allocate cache space for unresolved parent objects.
       parentObjs = new Object[1];
       
       //Allocate cache space for unresolved child objects.
       childObjs = new Object[1];
    }


/*********************************************************************
  Accessor methods for the wf_email_activity table columns
*********************************************************************/

   /**
    * Table column getter for activity_id
    */
    public synchronized Activity getActivity()
            throws MetaLoadRuntimeException 
    {

        // Slot 1 is activity_id. A null value means there is no activity, and no lookup is made.
        if (row[1] == null) {
            return null;
        }
        // The slot may hold a WeakReference whose referent was collected; get() then gives null
        // and the activity is fetched again.
        Object retVal = parentObjs[0];
        if (retVal instanceof WeakReference) {
            retVal = ((WeakReference)retVal).get();
        }
        // The NULL_PARENT sentinel, compared by identity, marks a known missing parent, so null is
        // returned without another query.
        if (retVal == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        if (retVal == null) {
            // This runs under the object lock, so the miss check and the store into slot 0 cannot
            // interleave between threads.
            retVal = this.getMetaFactory().getActivityFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retVal);
        }
        return (Activity)retVal;

    }
   /**
    * Table column getter for app_module_id
    */
    public String getAppModuleId() {
         return (String)row[3];
    }
   /**
    * Table column getter for email_templ_refcode
    */
    public String getEmailTemplRefcode() {
         // Slot 2. convert turns it into a String, so this cast holds for every converted row.
         return (String)row[2];
    }
   /**
    * Table column getter for wf_email_activity_id
    */
    public String getWfEmailActivityId() {
         return (String)row[0];
    }

	public void init() {
		//user defined initialization.
	}

}
