package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Object factory base class for the wf_category_mapping
 */
public class WfCategoryMappingFactoryBase extends BaseFactory {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfCategoryMappingFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /** 
     * @return The name of the database table which meta data objects produced
     * by this object factory are derived from.
     */
    public String getTableName() {
        return TABLE_NAME;
    }
    public static final String TABLE_NAME = "wf_category_mapping";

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
    /** array indicies for each "wf_category_mapping" table database column.
    
    When BaseMetaObject subclasses wrap an array of objects in a "row" member 
    variable these indicies are meant to be used to retreive their data.
    @param WF_CATEGORY_MAPPING_ID The index into the object row array for the wf_category_mapping.wf_category_mapping_id column.
    @param PROCESS_ID The index into the object row array for the wf_category_mapping.process_id column.
    @param CATEGORY_ID The index into the object row array for the wf_category_mapping.category_id column.
    @param APP_MODULE_ID The index into the object row array for the wf_category_mapping.app_module_id column.

    */
    public static final int WF_CATEGORY_MAPPING_ID = 0;
    public static final int PROCESS_ID = 1;
    public static final int CATEGORY_ID = 2;
    /**
     * Row positions 0 to 3. convert, the getters in WfCategoryMappingBase and parentNameToIndex
     * all read these same numbers.
     */
    public static final int APP_MODULE_ID = 3;
    static {
            colNameToIndex.put("wf_category_mapping_id", new Integer(WF_CATEGORY_MAPPING_ID));
            colNameToIndex.put("process_id", new Integer(PROCESS_ID));
            colNameToIndex.put("category_id", new Integer(CATEGORY_ID));
            colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    /**
     * @return a Map of String names to Integers that represents
     * the meta data child index entries for each child
     * relationship of the wf_category_mapping table.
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
     * relationship of the wf_category_mapping table.
     */

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    protected static Map parentNameToIndex;
    /**
    Parent objects belonging to wf_category_mapping held in the parentObjs array.  When BaseMetaObject
    subclasses wrap an array of objects in a "parentObjs" member variable these
    indicies are meant to be used to retreive data from that array.
    @param 0 PROCESS_OBJ index for the ProcessFactory.getById().
    @param 1 CATEGORY_OBJ index for the CategoryFactory.getById().    */
    public static final int PROCESS_OBJ = 0;
    /**
     * Slots in parentObjs. WfCategoryMappingBase.setup allocates two entries to cover slots 0 and
     * 1.
     */
    public static final int CATEGORY_OBJ = 1;
    static {
        parentNameToIndex = new HashMap();
            // Each value is a three-element array: the parent cache slot, the row column index and
            // the parent table name. For example, process_id maps to {0, 1, "process"}.
            parentNameToIndex.put("process_id", new Object[]{new Integer(PROCESS_OBJ), new Integer(PROCESS_ID), "process"});
            parentNameToIndex.put("category_id", new Object[]{new Integer(CATEGORY_OBJ), new Integer(CATEGORY_ID), "category"});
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
    public static final String[] PRIMARY_KEY = { "wf_category_mapping_id"};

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
     * This order fixes the indices used below. Index 0 is category_id, for getByCategoryId, and
     * index 1 is process_id, for getByProcessId.
     */
    public static final String[][] nonUniqueKeys = {
            {"category_id"},
            {"process_id"},
		};


    /**
     * The name of the sort column for the wf_category_mapping database table.
     */ 
    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * No sort column is defined for this table.
     */
    public static final String SORT_COLUMN = null;
    /**
     * @return A newly allocated empty WfCategoryMapping object
     */
    public BaseMetaObject allocateEmpty() {
        return new WfCategoryMapping();
    }
    /**
     * @return A newly allocated empty array of WfCategoryMapping objects
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new WfCategoryMapping[size];
    }

    /**
     * @return A single WfCategoryMapping object if one is found based on the
     * input primary key.  Returns a "null" object if one is not found.
     */
    public WfCategoryMapping getById(String pk) {
        // The column array and the value array pair up one to one, giving one column and one
        // value.
        return (WfCategoryMapping)getMetaFactory().getStorageManager().queryMeta("wf_category_mapping", PRIMARY_KEY,  new Object[] {pk }  );
    }

    /**
     * @param akID one of the AK columnID's above.
     * @param ak a row of objects which maps to the appropriate alternate unique key.
     * @return A single WfCategoryMapping object if one is found based on the
     * input key.  Returns a "null" object if one is not found
     */
    public WfCategoryMapping getByAK(int akID, Object[] ak) {
        return (WfCategoryMapping)getMetaFactory().getStorageManager().queryMeta("wf_category_mapping", aks[akID], ak);
    }


    /**
     * Preforms a SELECT * from the database table for wf_category_mapping.
     * @return all wf_category_mapping objects.
     */
    public WfCategoryMapping[] getAll() {
        // Null columns and null values are passed to ask for every row. The result comes back as
        // Object.
        Object a = getMetaFactory().getStorageManager().queryMeta("wf_category_mapping", null, null);
        // A null result passes through the cast. Any other array type throws ClassCastException.
        return (WfCategoryMapping[])a;
    }

    /**
     * Performs any necessary initialization for the object factory.
     */
    public void init() {
    }



    /**
     * @return an array of "WfCategoryMapping" meta data object elements
     * which match the nukIndex key
     */
    public WfCategoryMapping[] getByCategoryId(String key)
    throws MetaLoadRuntimeException
    {


        // Index 0 is category_id. A null result becomes a zero-length array, so this method never
        // returns null.
        WfCategoryMapping[] ans = (WfCategoryMapping[])getMetaFactory().getStorageManager().queryMeta("wf_category_mapping", nonUniqueKeys [0], new Object[]{key});
        if (ans ==  null) {
            return new WfCategoryMapping[0];
        }
        return ans;
    }


    /**
     * @return an array of "WfCategoryMapping" meta data object elements
     * which match the nukIndex key
     */
    public WfCategoryMapping[] getByProcessId(String key)
    throws MetaLoadRuntimeException
    {


        // Index 1 is process_id. A null result becomes a zero-length array, as in getByCategoryId.
        WfCategoryMapping[] ans = (WfCategoryMapping[])getMetaFactory().getStorageManager().queryMeta("wf_category_mapping", nonUniqueKeys [1], new Object[]{key});
        if (ans ==  null) {
            return new WfCategoryMapping[0];
        }
        return ans;
    }

    /**
     * Performs any necessary conversion on a newly created object.
     * @param row The row of objects that belong to this object.
     */
    public void convert(Object[] row) {
        // All four slots are rewritten in place, and each step reads only its own slot, so their
        // order does not matter. The three id columns become Strings, the type the getters and
        // getById casts expect.
        row[3] = DBConvert.getString(row[3]);
        row[2] = DBConvert.getGUIDasString(row[2]);
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
    }

    /**
     * @return true to indicate that parent / child relations should
     * use week refs to cache lookup objects between calls.
     */
    public boolean useWeakRefs() {
	    // True asks for cached parent lookups to be held through weak references. A cleared
	    // reference makes the getters fetch again.
	    return true;
    }
}
