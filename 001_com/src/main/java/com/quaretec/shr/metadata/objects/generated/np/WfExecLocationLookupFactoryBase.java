package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Object factory base class for the wf_exec_location_lookup
 */
public class WfExecLocationLookupFactoryBase extends BaseFactory {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfExecLocationLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /** 
     * @return The name of the database table which meta data objects produced
     * by this object factory are derived from.
     */
    public String getTableName() {
        return TABLE_NAME;
    }
    public static final String TABLE_NAME = "wf_exec_location_lookup";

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
    /** array indicies for each "wf_exec_location_lookup" table database column.
    
    When BaseMetaObject subclasses wrap an array of objects in a "row" member 
    variable these indicies are meant to be used to retreive their data.
    @param EXEC_LOCATION The index into the object row array for the wf_exec_location_lookup.exec_location column.
    @param APP_MODULE_ID The index into the object row array for the wf_exec_location_lookup.app_module_id column.

    */
    public static final int EXEC_LOCATION = 0;
    /**
     * Row positions 0 and 1. convert, the getters and parentNameToIndex all read these numbers.
     */
    public static final int APP_MODULE_ID = 1;
    static {
            colNameToIndex.put("exec_location", new Integer(EXEC_LOCATION));
            colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data child index entries for each child
     * relationship of the wf_exec_location_lookup table.
     */
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }
    protected static Map childNameToIndex;
    /**
     Indices for the child objects held in the childObjs array.  When BaseMetaObject
     subclasses wrap an array of objects in a "childObjs" member variable these
     indicies are meant to be used to retreive data from that array.
    @param PROCESS_BY_EXEC_LOCATION index for the ProcessFactory.getByExecLocation().
    */
    public static final int PROCESS_BY_EXEC_LOCATION = 0;
    static {
        childNameToIndex = new HashMap();
        // Child slot 0 must stay below the childObjs size allocated in
        // WfExecLocationLookupBase.setup.
        childNameToIndex.put("process_by_exec_location", new Integer(PROCESS_BY_EXEC_LOCATION));
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data parent index entries for each parent
     * relationship of the wf_exec_location_lookup table.
     */

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    protected static Map parentNameToIndex;
    /**
    Parent objects belonging to wf_exec_location_lookup held in the parentObjs array.  When BaseMetaObject
    subclasses wrap an array of objects in a "parentObjs" member variable these
    indicies are meant to be used to retreive data from that array.
    @param 0 APP_MODULE_OBJ index for the AppModuleFactory.getById().    */
    public static final int APP_MODULE_OBJ = 0;
    static {
        parentNameToIndex = new HashMap();
            // The value is {parent slot, row column, parent table}: {0, 1, "app_module"}, not an
            // Integer.
            parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    }
    /**
     * The primary key of the underlying database table for this metadata object.
     */
    public String[] getPK() {
        return PRIMARY_KEY;
    }
    /**
     * The primary key is exec_location, row slot 0, which getID and getExecLocation both return.
     */
    public static final String[] PRIMARY_KEY = { "exec_location"};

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
     * Index 0 is app_module_id, which getByAppModuleId relies on.
     */
    public static final String[][] nonUniqueKeys = {
            {"app_module_id"},
		};


    /**
     * The name of the sort column for the wf_exec_location_lookup database table.
     */ 
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * No sort column is defined for this table.
     */
    public static final String SORT_COLUMN = null;
    /**
     * @return A newly allocated empty WfExecLocationLookup object
     */
    public BaseMetaObject allocateEmpty() {
        return new WfExecLocationLookup();
    }
    /**
     * @return A newly allocated empty array of WfExecLocationLookup objects
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new WfExecLocationLookup[size];
    }

    /**
     * @return A single WfExecLocationLookup object if one is found based on the
     * input primary key.  Returns a "null" object if one is not found.
     */
    public WfExecLocationLookup getById(String pk) {
        // The column array and the value array pair up one to one, giving one column and one
        // value.
        return (WfExecLocationLookup)getMetaFactory().getStorageManager().queryMeta("wf_exec_location_lookup", PRIMARY_KEY,  new Object[] {pk }  );
    }

    /**
     * @param akID one of the AK columnID's above.
     * @param ak a row of objects which maps to the appropriate alternate unique key.
     * @return A single WfExecLocationLookup object if one is found based on the
     * input key.  Returns a "null" object if one is not found
     */
    public WfExecLocationLookup getByAK(int akID, Object[] ak) {
        return (WfExecLocationLookup)getMetaFactory().getStorageManager().queryMeta("wf_exec_location_lookup", aks[akID], ak);
    }


    /**
     * Preforms a SELECT * from the database table for wf_exec_location_lookup.
     * @return all wf_exec_location_lookup objects.
     */
    public WfExecLocationLookup[] getAll() {
        // Null columns and null values are passed to ask for every row. The result comes back as
        // Object.
        Object a = getMetaFactory().getStorageManager().queryMeta("wf_exec_location_lookup", null, null);
        // A null result passes through the cast. Any other array type throws ClassCastException.
        return (WfExecLocationLookup[])a;
    }

    /**
     * Performs any necessary initialization for the object factory.
     */
    public void init() {
    }



    /**
     * @return an array of "WfExecLocationLookup" meta data object elements
     * which match the nukIndex key
     */
    public WfExecLocationLookup[] getByAppModuleId(String key)
    throws MetaLoadRuntimeException
    {


        // Index 0 is app_module_id. A null result becomes a zero-length array, so this method
        // never returns null.
        WfExecLocationLookup[] ans = (WfExecLocationLookup[])getMetaFactory().getStorageManager().queryMeta("wf_exec_location_lookup", nonUniqueKeys [0], new Object[]{key});
        if (ans ==  null) {
            return new WfExecLocationLookup[0];
        }
        return ans;
    }

    /**
     * Performs any necessary conversion on a newly created object.
     * @param row The row of objects that belong to this object.
     */
    public void convert(Object[] row) {
        // Both slots are rewritten in place through getGUIDasString, including the exec_location
        // key, so both end up as the Strings the getters cast to.
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
    }

    /**
     * @return true to indicate that parent / child relations should
     * use week refs to cache lookup objects between calls.
     */
    public boolean useWeakRefs() {
	    // True asks for cached lookups to be held through weak references. The getters refetch
	    // when a reference has been cleared.
	    return true;
    }
}
