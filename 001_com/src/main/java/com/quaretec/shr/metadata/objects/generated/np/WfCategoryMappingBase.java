package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Class representing an object in the wf_category_mapping table.
 */
public class WfCategoryMappingBase extends BaseMetaObject {

/*********************************************************************
  Access methods for the member variable row elements
*********************************************************************/
    /**
     * The member variable "row" contains all fields from the wf_category_mapping table
     * in array form.  Each data record in this array would be a retrieved
     * column from the database.  Data row column ID's are defined in
     * WfCategoryMappingFactoryBase.<column Name>
     */
    public String getID() {
         // Returns the primary key wf_category_mapping_id, the same slot that
         // getWfCategoryMappingId reads.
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
     * @param row contains all fields from the wf_category_mapping table
     *                     in array form.  Each data record in this array would be a retrieved
     *                     column from the database.
     */
    public void setup(BaseFactory myFactory, Object[] row) {
       // The cache arrays are allocated again after the superclass call, so a repeated setup drops
       // any parent resolved before. Two parent slots cover PROCESS_OBJ 0 and CATEGORY_OBJ 1.
       super.setup(myFactory, row);
       
       //Allocate cache space for unresolved parent objects.
       parentObjs = new Object[2];
       
       //Allocate cache space for unresolved child objects.
       childObjs = new Object[1];
    }


/*********************************************************************
  Accessor methods for the wf_category_mapping table columns
*********************************************************************/

   /**
    * Table column getter for app_module_id
    */
    public String getAppModuleId() {
         return (String)row[3];
    }
   /**
    * Table column getter for category_id
    */
    public synchronized Category getCategory()
            throws MetaLoadRuntimeException 
    {

        // Slot 2 is category_id. A null value means there is no category, and no lookup is made.
        if (row[2] == null) {
            return null;
        }
        // Slot 1 is CATEGORY_OBJ. It may hold a WeakReference whose referent was collected; get()
        // then yields null and the category is fetched again.
        Object retVal = parentObjs[1];
        if (retVal instanceof WeakReference) {
            retVal = ((WeakReference)retVal).get();
        }
        // NULL_PARENT is a sentinel compared by identity. It stands for a known missing parent, so
        // null is returned without another query.
        if (retVal == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        if (retVal == null) {
            // The method is synchronized so that two threads cannot both miss and write this slot
            // at the same time.
            retVal = this.getMetaFactory().getCategoryFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retVal);
        }
        return (Category)retVal;

    }
   /**
    * Table column getter for process_id
    */
    public synchronized Process getProcess()
            throws MetaLoadRuntimeException 
    {

        // Slot 1 is process_id. A null value means there is no process.
        if (row[1] == null) {
            return null;
        }
        // Slot 0 is PROCESS_OBJ. The same unwrap, sentinel and refetch rules apply as in
        // getCategory.
        Object retVal = parentObjs[0];
        if (retVal instanceof WeakReference) {
            retVal = ((WeakReference)retVal).get();
        }
        if (retVal == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        if (retVal == null) {
            retVal = this.getMetaFactory().getProcessFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retVal);
        }
        return (Process)retVal;

    }
   /**
    * Table column getter for wf_category_mapping_id
    */
    public String getWfCategoryMappingId() {
         return (String)row[0];
    }

	public void init() {
		//user defined initialization.
	}

}
