/*
 * Describes the lookup_ad_input_set_def table to the lazy metadata layer and fetches its rows as
 * LookupAdInputSetDef objects. Static maps and arrays fix each column's slot in a row, the three
 * parent links and the key column lists. The getBy methods pass those column lists, with the
 * caller's values, to the storage manager's queryMeta. convert rewrites a raw row in place. All
 * column and key data is static, so every instance of the factory shares it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LookupAdInputSetDefFactoryBase extends BaseFactory {
        public LookupAdInputSetDefFactoryBase(MetaFactory metaFactory) {
                super(metaFactory);
        }

	public static final String TABLE_NAME="lookup_ad_input_set_def";
	public String getTableName() { return TABLE_NAME; }
	public Map getColNameToIndex() { return colNameToIndex; }
	public Map getChildNameToIndex() { return childNameToIndex; }
	public Map getParentNameToIndex() { return parentNameToIndex; }
	public String[] getPK() { return PRIMARY_KEY; }
	public String[] getAK(int num) { return aks[num]; }
	public String[][] getAKs() { return aks; }
	public String[] getNonUniqueKey(int num) { return nonUniqueKeys[num]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
	public String getSortColumn() { return SORT_COLUMN; }

	/**
	 * Filled by the static block below. This initializer runs first because Java runs static
	 * initializers in text order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	// colNameToIndex
	
	public final static    int LOOKUP_AD_INPUT_SET_DEF_ID              = 0;
	/**
	 * These are slot positions in a row array. For example "app_module_id" maps to 1, so convert
	 * reads and writes row[1] for it. The constants, the map and convert must stay in step.
	 */
	public final static    int APP_MODULE_ID                           = 1;
	public final static    int LOOKUP_AD_INPUT_ID                      = 2;
	public final static    int LOOKUP_AD_INPUT_SET_ID                  = 3;
	public final static    int INPUT_VALUE                             = 4;
	public final static    int LOOKUP_ID                               = 5;
	
	static {
		colNameToIndex.put("lookup_ad_input_set_def_id", new Integer(LOOKUP_AD_INPUT_SET_DEF_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		colNameToIndex.put("lookup_ad_input_id", new Integer(LOOKUP_AD_INPUT_ID));
		colNameToIndex.put("lookup_ad_input_set_id", new Integer(LOOKUP_AD_INPUT_SET_ID));
		colNameToIndex.put("input_value", new Integer(INPUT_VALUE));
		colNameToIndex.put("lookup_id", new Integer(LOOKUP_ID));
    }
	
	/**
	 * Parents are numbered 0 to 2, one per foreign key column. The number is the first element of
	 * each parentNameToIndex entry.
	 */
	public final static int APP_MODULE_OBJ = 0;
	public final static int LOOKUP_AD_INPUT_OBJ = 1;
	public final static int LOOKUP_AD_INPUT_SET_OBJ = 2;
	// Each parent entry holds the parent object index, the column index and the parent table name.
	static {
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("lookup_ad_input_id", new Object[] { new Integer(LOOKUP_AD_INPUT_OBJ), new Integer(LOOKUP_AD_INPUT_ID), "lookup_ad_input" });
		parentNameToIndex.put("lookup_ad_input_set_id", new Object[] { new Integer(LOOKUP_AD_INPUT_SET_OBJ), new Integer(LOOKUP_AD_INPUT_SET_ID), "lookup_ad_input_set" });
	}
	
	static {
		// No child tables are recorded for this table, so the map stays empty.
		childNameToIndex = new HashMap();
	}
    
    
    public static final String[] PRIMARY_KEY = { 
        
        "lookup_ad_input_set_def_id",
        }
        ;
    
    
    /**
     * The table declares no alternate keys, so this array has no entries.
     */
    public static final String[][] aks = {
        
        }
        ;

    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;
    
    // NonUnique keys on this table
    static {
		// Order matters: getByAppModuleId uses entry 0, getByLookupAdInputId entry 1 and
		// getByLookupAdInputSetId entry 2. Reordering would make each method query the wrong
		// column.
		nonUniqueKeys = new String[][] {
        
        {"app_module_id"},
        {"lookup_ad_input_id"},
        {"lookup_ad_input_set_id"},
        }
        ;
	}
 
    static {
    	SORT_COLUMN = null;
    }
    
    public boolean useWeakRefs() {
    	return true;
    }
    
    
    public LookupAdInputSetDef getById(String id) {
    	// Sends the one primary key column with the id as its single value, and casts the single
    	// object queryMeta returns.
    	return (LookupAdInputSetDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }
    
    
    public LookupAdInputSetDef getByAK(int akID, Object[] values) {
    	return (LookupAdInputSetDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
	
	public BaseMetaObject allocateEmpty() { 
        
        return new LookupAdInputSetDef();
	}
	
	/**
	 * Returns a typed LookupAdInputSetDef array, so a caller can cast the result to
	 * LookupAdInputSetDef[] without a ClassCastException.
	 */
	public BaseMetaObject[] allocateEmptyArray(int num) { return new LookupAdInputSetDef[num]; }
	
      
    public LookupAdInputSetDef[] getAll() {
    	return (LookupAdInputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() { }

    
    // getByAppModuleId
    
    public LookupAdInputSetDef[] getByAppModuleId(String app_module_id)
      throws MetaLoadRuntimeException {
        LookupAdInputSetDef[] ans;
        ans = (LookupAdInputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {  app_module_id });
        // A null result becomes a zero-length array, so callers can loop over the answer without a
        // null check.
        if (ans == null) { ans =  new LookupAdInputSetDef[0]; }
        return ans;
    }
    
    // getByLookupAdInputId
    
    public LookupAdInputSetDef[] getByLookupAdInputId(String lookup_ad_input_id)
      throws MetaLoadRuntimeException {
        LookupAdInputSetDef[] ans;
        ans = (LookupAdInputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {  lookup_ad_input_id });
        if (ans == null) { ans =  new LookupAdInputSetDef[0]; }
        return ans;
    }
    
    // getByLookupAdInputSetId
    
    public LookupAdInputSetDef[] getByLookupAdInputSetId(String lookup_ad_input_set_id)
      throws MetaLoadRuntimeException {
        LookupAdInputSetDef[] ans;
        // Matches on lookup_ad_input_set_id, the column named in the lookup_ad_input_set factory's
        // child link to this table.
        ans = (LookupAdInputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {  lookup_ad_input_set_id });
        if (ans == null) { ans =  new LookupAdInputSetDef[0]; }
        return ans;
    }
    
    /**
     * Rewrites the raw row in place, slot by slot. The four id columns go through
     * DBConvert.getGUIDasString, and input_value and lookup_id go through DBConvert.getString.
     * Each slot is read and written once, so statement order does not matter, but the row needs
     * slots 0 to 5.
     */
    public void convert(Object[] row) {
        (row)[APP_MODULE_ID] =  DBConvert.getGUIDasString((row)[APP_MODULE_ID]);
        (row)[INPUT_VALUE] =  DBConvert.getString((row)[INPUT_VALUE]);
        (row)[LOOKUP_AD_INPUT_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_INPUT_ID]);
        (row)[LOOKUP_AD_INPUT_SET_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_INPUT_SET_ID]);
        (row)[LOOKUP_AD_INPUT_SET_DEF_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_INPUT_SET_DEF_ID]);
        (row)[LOOKUP_ID] =  DBConvert.getString((row)[LOOKUP_ID]);
    }
}
