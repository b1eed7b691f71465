/*
 * Describes the extension_type_lookup table and runs its queries through the meta factory's
 * storage manager. Static maps translate column names to row positions, and foreign-key or child
 * relation names to the cache slots that ExtensionTypeLookupBase fills. Key arrays name the
 * columns each query filters on. convert normalizes raw values in a row in place. allocateEmpty
 * and allocateEmptyArray supply the concrete types that query results are cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaClass for base class ExtensionTypeLookupFactoryBase domain null table extension_type_lookup
 *
 */

public class ExtensionTypeLookupFactoryBase extends BaseFactory {
	
	public static final String TABLE_NAME = "extension_type_lookup";
	
	public String getTableName() {
		return TABLE_NAME;
	}
	
    /**
     * Keyed by column name with Integer row positions. The map is static, so every instance of
     * this factory shares it, and it is filled once by the static block below.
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
	 * Row positions used by convert and by the getters in ExtensionTypeLookupBase. They must match
	 * the order of values in a loaded row.
	 */
	public static final int EXTENSION_TYPE = 0;
	public static final int APP_MODULE_ID = 1;
	

	/**
	 * Slot in the parentObjs cache, numbered apart from APP_MODULE_ID, which is the row position
	 * of the foreign key.
	 */
	public static final int APP_MODULE_OBJ = 0;
	
	
	public static final int EXTENSION_BY_EXTENSION_TYPE = 0;
	
	
	static {
		colNameToIndex.put("extension_type", new Integer(EXTENSION_TYPE));	
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));		
		parentNameToIndex = new HashMap();
		// Each entry reads {parent cache slot, row position of the foreign key, parent table
		// name}; here that is {0, 1, "app_module"}.
		parentNameToIndex.put("app_module_id", new Object[] {
				new Integer(APP_MODULE_OBJ), new Integer(
						APP_MODULE_ID), "app_module" });
	
		childNameToIndex =  new HashMap();
		// The relation name maps to child slot 0, which getExtensionByExtensionType reads and
		// fills.
		childNameToIndex.put("extension_by_extension_type", new Integer(EXTENSION_BY_EXTENSION_TYPE));
		
	}
	
	
    public static final String[] PRIMARY_KEY = new String[] {"extension_type"};
    /**
     * There are no alternate keys: aks has length 0, so getAK and getByAK throw
     * ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[0][];
    /**
     * getByAppModuleId passes nonUniqueKeys[0], so the order of this array is tied to that method.
     */
    public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}};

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


	public ExtensionTypeLookupFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
	public ExtensionTypeLookup getById(String id) {
		// Queries on the single primary-key column with one value. The cast expects the concrete
		// ExtensionTypeLookup that allocateEmpty creates.
		return (ExtensionTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	
	public ExtensionTypeLookup getByAK(int akID, Object[] values) {
	    return (ExtensionTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	
	public BaseMetaObject allocateEmpty() {
        return new ExtensionTypeLookup();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new ExtensionTypeLookup[num];
    }
	
    public ExtensionTypeLookup[] getAll() {
		// Passes null for both the key columns and the values instead of a key.
		return (ExtensionTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  null, null);
    }
    
	public void init() {
	}
	
	public ExtensionTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		ExtensionTypeLookup[] ans = (ExtensionTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[0], new Object[] {app_module_id});
			    		// A null result from the storage manager becomes a zero-length array, so
			    		// this method never returns null.
			    		if (ans == null) {
			    			return new ExtensionTypeLookup[0];
			    		}
			    		return ans;
	}
	
	
	/**
	 * Replaces both values in place with their GUID string form, since both columns are
	 * identifiers, extension_type included.
	 */
	public void convert(Object[] values) {
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
	}
	
}
