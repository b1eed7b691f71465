/*
 * Describes the lookup_ad_output_set_def table to the lazy metadata layer and fetches its rows as
 * LookupAdOutputSetDef objects through the storage manager's queryMeta. The slot constants here
 * are also read by LookupAdOutputSetDefBase's column getters, so they index the same row array
 * that convert rewrites. The parent map, key lists and table name are static and shared by every
 * instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LookupAdOutputSetDefFactoryBase extends BaseFactory {
        public LookupAdOutputSetDefFactoryBase(MetaFactory metaFactory) {
                super(metaFactory);
        }

	public static final String TABLE_NAME="lookup_ad_output_set_def";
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
	 * Filled by the later static block, which relies on this initializer running first in text
	 * order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	// colNameToIndex
	
	public final static    int LOOKUP_AD_OUTPUT_SET_DEF_ID             = 0;
	/**
	 * These constants are slot positions in a row. LookupAdOutputSetDefBase.getLookupId reads
	 * row[LOOKUP_ID], which is row[3], so changing a number here moves what those getters return.
	 */
	public final static    int APP_MODULE_ID                           = 1;
	public final static    int LOOKUP_AD_OUTPUT_SET_ID                 = 2;
	public final static    int LOOKUP_ID                               = 3;
	
	static {
		colNameToIndex.put("lookup_ad_output_set_def_id", new Integer(LOOKUP_AD_OUTPUT_SET_DEF_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		colNameToIndex.put("lookup_ad_output_set_id", new Integer(LOOKUP_AD_OUTPUT_SET_ID));
		colNameToIndex.put("lookup_id", new Integer(LOOKUP_ID));
    }
	
	/**
	 * These numbers match the parentObjs slots in LookupAdOutputSetDefBase: slot 0 caches the app
	 * module and slot 1 the output set.
	 */
	public final static int APP_MODULE_OBJ = 0;
	public final static int LOOKUP_AD_OUTPUT_SET_OBJ = 1;
	// Each parent entry holds the parent object index, the column index and the parent table name.
	static {
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("lookup_ad_output_set_id", new Object[] { new Integer(LOOKUP_AD_OUTPUT_SET_OBJ), new Integer(LOOKUP_AD_OUTPUT_SET_ID), "lookup_ad_output_set" });
	}
	
	static {
		// No child tables are recorded, so the map stays empty.
		childNameToIndex = new HashMap();
	}
    
    
    public static final String[] PRIMARY_KEY = { 
        
        "lookup_ad_output_set_def_id",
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
		// Entry 0 backs getByAppModuleId and entry 1 backs getByLookupAdOutputSetId, so the order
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
    
    /**
     * LookupAdOutputSetDefBase's parent getters unwrap a WeakReference from their cache and look
     * the parent up again when the reference reads null.
     */
    public boolean useWeakRefs() {
    	return true;
    }
    
    
    public LookupAdOutputSetDef getById(String id) {
    	// Uses the single primary key column with the id as its only value, and casts the single
    	// result.
    	return (LookupAdOutputSetDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }
    
    
    public LookupAdOutputSetDef getByAK(int akID, Object[] values) {
    	return (LookupAdOutputSetDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
	
	public BaseMetaObject allocateEmpty() { 
        
        return new LookupAdOutputSetDef();
	}
	
	/**
	 * A typed array is needed because LookupAdOutputSetBase casts allocateEmptyArray(0) from this
	 * factory to LookupAdOutputSetDef[].
	 */
	public BaseMetaObject[] allocateEmptyArray(int num) { return new LookupAdOutputSetDef[num]; }
	
      
    public LookupAdOutputSetDef[] getAll() {
    	return (LookupAdOutputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() { }

    
    // getByAppModuleId
    
    public LookupAdOutputSetDef[] getByAppModuleId(String app_module_id)
      throws MetaLoadRuntimeException {
        LookupAdOutputSetDef[] ans;
        ans = (LookupAdOutputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {  app_module_id });
        if (ans == null) { ans =  new LookupAdOutputSetDef[0]; }
        return ans;
    }
    
    // getByLookupAdOutputSetId
    
    public LookupAdOutputSetDef[] getByLookupAdOutputSetId(String lookup_ad_output_set_id)
      throws MetaLoadRuntimeException {
        LookupAdOutputSetDef[] ans;
        // Backs LookupAdOutputSetBase.getLookupAdOutputSetDefByLookupAdOutputSetId, which passes
        // its own id. A null answer becomes a zero-length array.
        ans = (LookupAdOutputSetDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {  lookup_ad_output_set_id });
        if (ans == null) { ans =  new LookupAdOutputSetDef[0]; }
        return ans;
    }
    
    /**
     * Rewrites the row in place: the three id columns go through DBConvert.getGUIDasString and
     * lookup_id through DBConvert.getString. Each slot is touched once, so statement order does
     * not matter.
     */
    public void convert(Object[] row) {
        (row)[APP_MODULE_ID] =  DBConvert.getGUIDasString((row)[APP_MODULE_ID]);
        (row)[LOOKUP_AD_OUTPUT_SET_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_OUTPUT_SET_ID]);
        (row)[LOOKUP_AD_OUTPUT_SET_DEF_ID] =  DBConvert.getGUIDasString((row)[LOOKUP_AD_OUTPUT_SET_DEF_ID]);
        (row)[LOOKUP_ID] =  DBConvert.getString((row)[LOOKUP_ID]);
    }
}
