/*
 * Describes the lookup_ad_input_set table to the lazy metadata layer and loads its rows as
 * LookupAdInputSet objects through the storage manager's queryMeta. Static tables give the three
 * column slots, two parent links, one child link and the key column lists that the lookups and
 * convert rely on. All of it is static and shared by every instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LookupAdInputSetFactoryBase extends BaseFactory {
        public LookupAdInputSetFactoryBase(MetaFactory metaFactory) {
                super(metaFactory);
        }

	public static final String TABLE_NAME="lookup_ad_input_set";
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
	 * Filled by the static block below, which runs after this initializer because static
	 * initializers run in text order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	// colNameToIndex
	
	public final static    int LOOKUP_AD_INPUT_SET_ID                  = 0;
	/**
	 * For example "lookup_ad_output_set_id" maps to 2. Both convert and the parent entry numbered
	 * LOOKUP_AD_OUTPUT_SET_OBJ therefore use row slot 2.
	 */
	public final static    int APP_MODULE_ID                           = 1;
	public final static    int LOOKUP_AD_OUTPUT_SET_ID                 = 2;
	
	static {
		colNameToIndex.put("lookup_ad_input_set_id", new Integer(LOOKUP_AD_INPUT_SET_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		colNameToIndex.put("lookup_ad_output_set_id", new Integer(LOOKUP_AD_OUTPUT_SET_ID));
    }
	
	public final static int APP_MODULE_OBJ = 0;
	public final static int LOOKUP_AD_OUTPUT_SET_OBJ = 1;
	// Each parent entry holds the parent object index, the column index and the parent table name.
	static {
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("lookup_ad_output_set_id", new Object[] { new Integer(LOOKUP_AD_OUTPUT_SET_OBJ), new Integer(LOOKUP_AD_OUTPUT_SET_ID), "lookup_ad_output_set" });
	}
	
	/**
	 * The single child link, numbered 0: lookup_ad_input_set_def rows whose lookup_ad_input_set_id
	 * holds this row's id.
	 */
	public final static int LOOKUP_AD_INPUT_SET_DEF_BY_LOOKUP_AD_INPUT_SET_ID = 0;
	static {
		childNameToIndex = new HashMap();
		childNameToIndex.put("lookup_ad_input_set_def_by_lookup_ad_input_set_id", new Integer(LOOKUP_AD_INPUT_SET_DEF_BY_LOOKUP_AD_INPUT_SET_ID));
	}
    
    
    public static final String[] PRIMARY_KEY = { 
        
        "lookup_ad_input_set_id",
        }
        ;
    
    
    /**
     * No alternate keys are declared, so this array has no entries.
     */
    public static final String[][] aks = {
        
        }
        ;

    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;
    
    // NonUnique keys on this table
    static {
		// getByAppModuleId uses entry 0 and getByLookupAdOutputSetId uses entry 1, so this order
		// must be kept.
		nonUniqueKeys = new String[][] {
        
        {"app_module_id"},
        {"lookup_ad_output_set_id"},
        }
        ;
	}
 
    static {
    	SORT_COLUMN = null;
    }
    
    public boolean useWeakRefs() {
    	return true;
    }
    
    
    public LookupAdInputSet getById(String id) {
    	// Passes the single primary key column with the id as its one value, and casts the single
    	// result.
    	return (LookupAdInputSet)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }
    
    
    public LookupAdInputSet getByAK(int akID, Object[] values) {
    	return (LookupAdInputSet)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
	
	public BaseMetaObject allocateEmpty() { 
        
        return new LookupAdInputSet();
	}
	
	/**
	 * Must be a typed array, because LookupAdOutputSetBase casts allocateEmptyArray(0) from this
	 * factory to LookupAdInputSet[]. A plain BaseMetaObject[] would fail that cast.
	 */
	public BaseMetaObject[] allocateEmptyArray(int num) { return new LookupAdInputSet[num]; }
	
      
    public LookupAdInputSet[] getAll() {
    	return (LookupAdInputSet[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() { }

    
    // getByAppModuleId
    
    public LookupAdInputSet[] getByAppModuleId(String app_module_id)
      throws MetaLoadRuntimeException {
        LookupAdInputSet[] ans;
        ans = (LookupAdInputSet[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {  app_module_id });
        if (ans == null) { ans =  new LookupAdInputSet[0]; }
        return ans;
    }
    
    // getByLookupAdOutputSetId
    
    public LookupAdInputSet[] getByLookupAdOutputSetId(String lookup_ad_output_set_id)
      throws MetaLoadRuntimeException {
        LookupAdInputSet[] ans;
        // LookupAdOutputSetBase calls this with its own id to list its input sets. A null answer
        // becomes a zero-length array here.
        ans = (LookupAdInputSet[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {  lookup_ad_output_set_id });
        if (ans == null) { ans =  new LookupAdInputSet[0]; }
        return ans;
    }
    
    /**
     * All three columns are ids. Each passes through DBConvert.getGUIDasString and is written back
     * to its own slot in place.
     */
    public void convert(Object[] row) {
        (row)[APP_MODULE_ID] =  DBConvert.getGUIDasString((row)[APP_MODULE_ID]);
        (row)[LOOKUP_AD_INPUT_SET_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_INPUT_SET_ID]);
        (row)[LOOKUP_AD_OUTPUT_SET_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_OUTPUT_SET_ID]);
    }
}
