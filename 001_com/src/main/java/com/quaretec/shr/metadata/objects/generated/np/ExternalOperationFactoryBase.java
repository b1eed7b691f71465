/*
 * Describes the external_operation table and runs its queries through the meta factory's storage
 * manager. Static maps built in the static initializer link column names to row positions, foreign
 * keys to parent cache slots, and the params relation to its child slot. ExternalOperationBase
 * reads rows and caches related objects using these same constants. Key arrays choose the filter
 * columns for getById and the getBy…Id methods. convert normalizes a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaClass for base class ExternalOperationFactoryBase domain null table external_operation
 *
 */

public class ExternalOperationFactoryBase extends BaseFactory {
	
	public static final String TABLE_NAME = "external_operation";
	
	public String getTableName() {
		return TABLE_NAME;
	}
	
    /**
     * Static, so all instances of this factory share the maps; the static block fills them once,
     * when the class is initialized.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex; 
    protected static Map parentNameToIndex;
    
    public Map getColNameToIndex() {
    	return colNameToIndex;
    }
    
    public Map getChildNameToIndex() {
    	return childNameToIndex;
    }
    
    public Map getParentNameToIndex() {
    	return parentNameToIndex;
    }
    
	
    
	/**
	 * Row positions: identifiers are at 0, 1 and 3 and text is at 2 and 4, which is the split that
	 * convert applies.
	 */
	public static final int EXTERNAL_OPERATION_ID = 0;
	public static final int EAI_MIPROVIDER_ID = 1;
	public static final int EXTERNAL_OPERATION_NAME = 2;
	public static final int APP_MODULE_ID = 3;
	public static final int OUTPUT_COLLECTION_CONVERTER = 4;
	

	/**
	 * Parent slots: the EAI provider takes slot 0 though its key is at row 1, and the app module
	 * takes slot 1 though its key is at row 3.
	 */
	public static final int EAI_MIPROVIDER_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	
	
	/**
	 * Child slot for the params that point at this operation.
	 */
	public static final int EXTERNAL_OPERATION_PARAM_BY_EXTERNAL_OPERATION_ID = 0;
	
	
	static {
		colNameToIndex.put("external_operation_id", new Integer(EXTERNAL_OPERATION_ID));	
		colNameToIndex.put("eai_miprovider_id", new Integer(EAI_MIPROVIDER_ID));		
		colNameToIndex.put("external_operation_name", new Integer(EXTERNAL_OPERATION_NAME));		
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));		
		colNameToIndex.put("output_collection_converter", new Integer(OUTPUT_COLLECTION_CONVERTER));		
		parentNameToIndex = new HashMap();
		// Entries read {parent slot, row position, parent table}: eai_miprovider_id gives {0, 1,
		// "eai_miprovider"} and app_module_id gives {1, 3, "app_module"}.
		parentNameToIndex.put("eai_miprovider_id", new Object[] {
				new Integer(EAI_MIPROVIDER_OBJ), new Integer(
						EAI_MIPROVIDER_ID), "eai_miprovider" });
		parentNameToIndex.put("app_module_id", new Object[] {
				new Integer(APP_MODULE_OBJ), new Integer(
						APP_MODULE_ID), "app_module" });
	
		childNameToIndex =  new HashMap();
		// The relation name maps to child slot 0, which
		// getExternalOperationParamByExternalOperationId reads.
		childNameToIndex.put("external_operation_param_by_external_operation_id", new Integer(EXTERNAL_OPERATION_PARAM_BY_EXTERNAL_OPERATION_ID));
		
	}
	
	
    public static final String[] PRIMARY_KEY = new String[] {"external_operation_id"};
    /**
     * Has length 0, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[0][];
    /**
     * Index 0 backs getByAppModuleId and index 1 backs getByEaiMiproviderId, so reordering this
     * array changes what those methods filter on.
     */
    public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"eai_miprovider_id"}};

	public String[] getPK() { return PRIMARY_KEY; }
	
	public String[] getAK(int i) {
		return aks[i];
	}
	
	public String[][] getAKs() {
		return aks;
	}

	    
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public boolean useWeakRefs() {
		return true;
	}
	
	/**
	 * Null means no sort column is defined for this table.
	 */
	public static final String SORT_COLUMN = null;
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}


	public ExternalOperationFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
	public ExternalOperation getById(String id) {
		// Queries on the single primary-key column with one value. The cast expects the concrete
		// ExternalOperation that allocateEmpty creates.
		return (ExternalOperation)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	
	public ExternalOperation getByAK(int akID, Object[] values) {
	    return (ExternalOperation)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	
	public BaseMetaObject allocateEmpty() {
        return new ExternalOperation();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new ExternalOperation[num];
    }
	
    /**
     * Passes null for both the key columns and the values instead of a key.
     */
    public ExternalOperation[] getAll() {
		return (ExternalOperation[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  null, null);
    }
    
	public void init() {
	}
	
	/**
	 * A null result from the storage manager becomes a zero-length array, so this method never
	 * returns null.
	 */
	public ExternalOperation[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		ExternalOperation[] ans = (ExternalOperation[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[0], new Object[] {app_module_id});
			    		if (ans == null) {
			    			return new ExternalOperation[0];
			    		}
			    		return ans;
	}
	
	/**
	 * Filters on nonUniqueKeys[1], eai_miprovider_id, and turns a null result into an empty array.
	 */
	public ExternalOperation[] getByEaiMiproviderId(String eai_miprovider_id) throws MetaLoadRuntimeException {
		ExternalOperation[] ans = (ExternalOperation[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[1], new Object[] {eai_miprovider_id});
			    		if (ans == null) {
			    			return new ExternalOperation[0];
			    		}
			    		return ans;
	}
	
	
	/**
	 * Converts each position in place, so the order of the statements has no effect. Positions 0,
	 * 1 and 3 become GUID strings; the name at 2 and the converter at 4 become plain strings.
	 */
	public void convert(Object[] values) {
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getString(values[2]);
		values[4] = DBConvert.getString(values[4]);
	}
	
}
