package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Object factory base class for the wf_autoact_type_lookup
 */
public class WfAutoactTypeLookupFactoryBase extends BaseFactory {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfAutoactTypeLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /** 
     * @return The name of the database table which meta data objects produced
     * by this object factory are derived from.
     */
    public String getTableName() {
        return TABLE_NAME;
    }
    public static final String TABLE_NAME = "wf_autoact_type_lookup";

    /**
     * @return a Map of String names to Integers that represents
     * the meta data column index entries for each column
     * name in the database table that maps to this object.
     */
    public Map getColNameToIndex() {
        return colNameToIndex;
    }
    /**
     * Filled by the static block below. Java runs static initializers in textual order, so this
     * map has to be created here, before those puts run.
     */
    protected static Map colNameToIndex = new HashMap();
    /** array indicies for each "wf_autoact_type_lookup" table database column.
    
    When BaseMetaObject subclasses wrap an array of objects in a "row" member 
    variable these indicies are meant to be used to retreive their data.
    @param WF_AUTOACT_TYPE The index into the object row array for the wf_autoact_type_lookup.wf_autoact_type column.
    @param APP_MODULE_ID The index into the object row array for the wf_autoact_type_lookup.app_module_id column.

    */
    public static final int WF_AUTOACT_TYPE = 0;
    /**
     * These positions must match convert and the row getters in WfAutoactTypeLookup.
     * colNameToIndex maps each column name to the same numbers, so a reorder has to change all of
     * them together.
     */
    public static final int APP_MODULE_ID = 1;
    static {
            colNameToIndex.put("wf_autoact_type", new Integer(WF_AUTOACT_TYPE));
            colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data child index entries for each child
     * relationship of the wf_autoact_type_lookup table.
     */
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }
    protected static Map childNameToIndex;
    /**
     Indices for the child objects held in the childObjs array.  When BaseMetaObject
     subclasses wrap an array of objects in a "childObjs" member variable these
     indicies are meant to be used to retreive data from that array.
    @param ACTIVITY_BY_WF_AUTOACT_TYPE index for the ActivityFactory.getByWfAutoactType().
    */
    public static final int ACTIVITY_BY_WF_AUTOACT_TYPE = 0;
    static {
        // This map is created inside the block, so every reader sees it only after the one entry,
        // child slot 0, has been added.
        childNameToIndex = new HashMap();
        childNameToIndex.put("activity_by_wf_autoact_type", new Integer(ACTIVITY_BY_WF_AUTOACT_TYPE));
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data parent index entries for each parent
     * relationship of the wf_autoact_type_lookup table.
     */

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    protected static Map parentNameToIndex;
    static {
        // Left empty: this table declares no parent relationships, so a name lookup here finds
        // nothing.
        parentNameToIndex = new HashMap();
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
    public static final String[] PRIMARY_KEY = { "wf_autoact_type"};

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
        // nonUniqueKeys has no entries, so every nukID throws ArrayIndexOutOfBoundsException.
        return nonUniqueKeys[nukID];
    }
    /**
     * An array of all non-unique keys associated with this object.
     */    
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public static final String[][] nonUniqueKeys = {
		};


    /**
     * The name of the sort column for the wf_autoact_type_lookup database table.
     */ 
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * No sort column is defined for this table.
     */
    public static final String SORT_COLUMN = null;
    /**
     * @return A newly allocated empty WfAutoactTypeLookup object
     */
    public BaseMetaObject allocateEmpty() {
        return new WfAutoactTypeLookup();
    }
    /**
     * @return A newly allocated empty array of WfAutoactTypeLookup objects
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new WfAutoactTypeLookup[size];
    }

    /**
     * @return A single WfAutoactTypeLookup object if one is found based on the
     * input primary key.  Returns a "null" object if one is not found.
     */
    public WfAutoactTypeLookup getById(String pk) {
        // The column array and the value array pair up one to one. PRIMARY_KEY has one column, so
        // one value is passed.
        return (WfAutoactTypeLookup)getMetaFactory().getStorageManager().queryMeta("wf_autoact_type_lookup", PRIMARY_KEY,  new Object[] {pk }  );
    }

    /**
     * @param akID one of the AK columnID's above.
     * @param ak a row of objects which maps to the appropriate alternate unique key.
     * @return A single WfAutoactTypeLookup object if one is found based on the
     * input key.  Returns a "null" object if one is not found
     */
    public WfAutoactTypeLookup getByAK(int akID, Object[] ak) {
        return (WfAutoactTypeLookup)getMetaFactory().getStorageManager().queryMeta("wf_autoact_type_lookup", aks[akID], ak);
    }


    /**
     * Preforms a SELECT * from the database table for wf_autoact_type_lookup.
     * @return all wf_autoact_type_lookup objects.
     */
    public WfAutoactTypeLookup[] getAll() {
        // Null columns and null values are passed to ask for every row. The result comes back as
        // Object and is cast below.
        Object a = getMetaFactory().getStorageManager().queryMeta("wf_autoact_type_lookup", null, null);
        // A null result passes through the cast. Any type other than WfAutoactTypeLookup[] throws
        // ClassCastException.
        return (WfAutoactTypeLookup[])a;
    }

    /**
     * Performs any necessary initialization for the object factory.
     */
    public void init() {
    }


    /**
     * Performs any necessary conversion on a newly created object.
     * @param row The row of objects that belong to this object.
     */
    public void convert(Object[] row) {
        // Each slot is replaced in place; the two steps do not depend on each other. Slot 1 is
        // APP_MODULE_ID and slot 0 is WF_AUTOACT_TYPE. The key column ends up as a String, the
        // type getById takes.
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getString(row[0]);
    }

    /**
     * @return true to indicate that parent / child relations should
     * use week refs to cache lookup objects between calls.
     */
    public boolean useWeakRefs() {
	    // True asks for cached parent and child lookups to be held through weak references. The
	    // garbage collector may clear these, so readers must be ready to fetch again.
	    return true;
    }
}
