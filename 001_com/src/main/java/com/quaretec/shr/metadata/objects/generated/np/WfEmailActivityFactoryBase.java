package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Object factory base class for the wf_email_activity
 */
public class WfEmailActivityFactoryBase extends BaseFactory {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfEmailActivityFactoryBase(MetaFactory metaFactory) {
        // All behaviour comes from WfEmailActivityFactoryBase. This constructor only passes the
        // owning MetaFactory up.
        super(metaFactory);
    }

    /** 
     * @return The name of the database table which meta data objects produced
     * by this object factory are derived from.
     */
    public String getTableName() {
        return TABLE_NAME;
    }
    public static final String TABLE_NAME = "wf_email_activity";

    /**
     * @return a Map of String names to Integers that represents
     * the meta data column index entries for each column
     * name in the database table that maps to this object.
     */
    public Map getColNameToIndex() {
        return colNameToIndex;
    }
    /**
     * Filled by the static block below. Static initializers run in textual order, so the map must
     * exist before those puts.
     */
    protected static Map colNameToIndex = new HashMap();
    /** array indicies for each "wf_email_activity" table database column.
    
    When BaseMetaObject subclasses wrap an array of objects in a "row" member 
    variable these indicies are meant to be used to retreive their data.
    @param WF_EMAIL_ACTIVITY_ID The index into the object row array for the wf_email_activity.wf_email_activity_id column.
    @param ACTIVITY_ID The index into the object row array for the wf_email_activity.activity_id column.
    @param EMAIL_TEMPL_REFCODE The index into the object row array for the wf_email_activity.email_templ_refcode column.
    @param APP_MODULE_ID The index into the object row array for the wf_email_activity.app_module_id column.

    */
    public static final int WF_EMAIL_ACTIVITY_ID = 0;
    public static final int ACTIVITY_ID = 1;
    public static final int EMAIL_TEMPL_REFCODE = 2;
    /**
     * Row positions 0 to 3. convert, the getters in WfEmailActivityBase and parentNameToIndex all
     * depend on these numbers.
     */
    public static final int APP_MODULE_ID = 3;
    static {
            colNameToIndex.put("wf_email_activity_id", new Integer(WF_EMAIL_ACTIVITY_ID));
            colNameToIndex.put("activity_id", new Integer(ACTIVITY_ID));
            colNameToIndex.put("email_templ_refcode", new Integer(EMAIL_TEMPL_REFCODE));
            colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data child index entries for each child
     * relationship of the wf_email_activity table.
     */
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }
    protected static Map childNameToIndex;
    static {
        // Left empty: this table declares no child relationships.
        childNameToIndex = new HashMap();
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data parent index entries for each parent
     * relationship of the wf_email_activity table.
     */

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    protected static Map parentNameToIndex;
    /**
    Parent objects belonging to wf_email_activity held in the parentObjs array.  When BaseMetaObject
    subclasses wrap an array of objects in a "parentObjs" member variable these
    indicies are meant to be used to retreive data from that array.
    @param 0 ACTIVITY_OBJ index for the ActivityFactory.getById().    */
    public static final int ACTIVITY_OBJ = 0;
    static {
        parentNameToIndex = new HashMap();
            // The value is {parent slot, row column, parent table}: {0, 1, "activity"}. The parent
            // slot must stay below the parentObjs size set in WfEmailActivityBase.setup.
            parentNameToIndex.put("activity_id", new Object[]{new Integer(ACTIVITY_OBJ), new Integer(ACTIVITY_ID), "activity"});
    }
    /**
     * The primary key of the underlying database table for this metadata object.
     */
    public String[] getPK() {
        return PRIMARY_KEY;
    }
    /**
     * Single-column key. getById supplies exactly one value to line up with it.
     */
    public static final String[] PRIMARY_KEY = { "wf_email_activity_id"};

    /**
     * @param akID index into the alternate keys of this object.  
     * @return the name of an alternate key for the underlying database table for this metadata object.
     */
    public String[] getAK(int akID) {
        // aks has no entries, so every akID throws ArrayIndexOutOfBoundsException.
        return aks[akID];
    }    
    /**
     * An array of all alternate keys associated with this object.
     */
    public String[][] getAKs() {
        return aks;
    }
    public static final String[][] aks = {
		};


    /**
     * @param nukID index into the non-unique keys of this object.  
     * @return the name of an non-unique key for the underlying database table for this metadata object.
     */    
    public String[] getNonUniqueKey(int nukID) {
        return nonUniqueKeys[nukID];
    }
    /**
     * An array of all non-unique keys associated with this object.
     */    
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    /**
     * Index 0 is activity_id, which getByActivityId relies on.
     */
    public static final String[][] nonUniqueKeys = {
            {"activity_id"},
		};


    /**
     * The name of the sort column for the wf_email_activity database table.
     */ 
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * No sort column is defined for this table.
     */
    public static final String SORT_COLUMN = null;
    /**
     * @return A newly allocated empty WfEmailActivity object
     */
    public BaseMetaObject allocateEmpty() {
        return new WfEmailActivity();
    }
    /**
     * @return A newly allocated empty array of WfEmailActivity objects
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new WfEmailActivity[size];
    }

    /**
     * @return A single WfEmailActivity object if one is found based on the
     * input primary key.  Returns a "null" object if one is not found.
     */
    public WfEmailActivity getById(String pk) {
        // The column array and the value array pair up one to one, giving one column and one
        // value.
        return (WfEmailActivity)getMetaFactory().getStorageManager().queryMeta("wf_email_activity", PRIMARY_KEY,  new Object[] {pk }  );
    }

    /**
     * @param akID one of the AK columnID's above.
     * @param ak a row of objects which maps to the appropriate alternate unique key.
     * @return A single WfEmailActivity object if one is found based on the
     * input key.  Returns a "null" object if one is not found
     */
    public WfEmailActivity getByAK(int akID, Object[] ak) {
        return (WfEmailActivity)getMetaFactory().getStorageManager().queryMeta("wf_email_activity", aks[akID], ak);
    }


    /**
     * Preforms a SELECT * from the database table for wf_email_activity.
     * @return all wf_email_activity objects.
     */
    public WfEmailActivity[] getAll() {
        // Null columns and null values are passed to ask for every row. The result comes back as
        // Object.
        Object a = getMetaFactory().getStorageManager().queryMeta("wf_email_activity", null, null);
        // A null result passes through the cast. Any other array type throws ClassCastException.
        return (WfEmailActivity[])a;
    }

    /**
     * Performs any necessary initialization for the object factory.
     */
    public void init() {
    }



    /**
     * @return an array of "WfEmailActivity" meta data object elements
     * which match the nukIndex key
     */
    public WfEmailActivity[] getByActivityId(String key)
    throws MetaLoadRuntimeException
    {


        // Index 0 is activity_id. A null result becomes a zero-length array, so this method never
        // returns null.
        WfEmailActivity[] ans = (WfEmailActivity[])getMetaFactory().getStorageManager().queryMeta("wf_email_activity", nonUniqueKeys [0], new Object[]{key});
        if (ans ==  null) {
            return new WfEmailActivity[0];
        }
        return ans;
    }

    /**
     * Performs any necessary conversion on a newly created object.
     * @param row The row of objects that belong to this object.
     */
    public void convert(Object[] row) {
        // Each slot is rewritten in place, reading only itself, so the order of these four steps
        // does not matter. The id columns go through getGUIDasString, the others through
        // getString.
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[3] = DBConvert.getString(row[3]);
        row[2] = DBConvert.getString(row[2]);
        row[0] = DBConvert.getGUIDasString(row[0]);
    }

    /**
     * @return true to indicate that parent / child relations should
     * use week refs to cache lookup objects between calls.
     */
    public boolean useWeakRefs() {
	    // True asks for the cached activity lookup to be held through a weak reference, which the
	    // getter handles when it is cleared.
	    return true;
    }
}
