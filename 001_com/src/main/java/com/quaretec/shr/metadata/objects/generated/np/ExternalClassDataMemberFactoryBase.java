/*
 * Holds the table description for external_class_data_member and the queries that load its rows
 * through the meta factory's storage manager. Static maps, filled once in the static initializer,
 * give each column's row position and, for each foreign key, its parent cache slot, row position
 * and parent table. ExternalClassDataMemberBase uses the same constants to read rows and cache
 * parents. The primary key drives getById, and each non-unique key drives one getBy…Id method that
 * never returns null.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaClass for base class ExternalClassDataMemberFactoryBase domain null table external_class_data_member
 *
 */

public class ExternalClassDataMemberFactoryBase extends BaseFactory {
	
	public static final String TABLE_NAME = "external_class_data_member";
	
	public String getTableName() {
		return TABLE_NAME;
	}
	
    /**
     * Static and keyed by column name; each of the five columns maps to its row position as an
     * Integer.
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
	 * Row positions 0 to 4. A row array needs at least five entries for convert and the getters in
	 * ExternalClassDataMemberBase to work.
	 */
	public static final int EXTERNAL_CLASS_DATA_MEMBER_ID = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int METHOD_PARAM_ID = 2;
	public static final int JAVA_CLASS_MAPPED_PARAM_ID = 3;
	public static final int MEMBER_METHOD_NAME = 4;
	

	/**
	 * Parent cache slots, numbered apart from row positions: method_param is at row 2 but slot 1,
	 * and java_class_mapped_param is at row 3 but slot 2.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int METHOD_PARAM_OBJ = 1;
	public static final int JAVA_CLASS_MAPPED_PARAM_OBJ = 2;
	
	
	
	static {
		colNameToIndex.put("external_class_data_member_id", new Integer(EXTERNAL_CLASS_DATA_MEMBER_ID));	
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));		
		colNameToIndex.put("method_param_id", new Integer(METHOD_PARAM_ID));		
		colNameToIndex.put("java_class_mapped_param_id", new Integer(JAVA_CLASS_MAPPED_PARAM_ID));		
		colNameToIndex.put("member_method_name", new Integer(MEMBER_METHOD_NAME));		
		parentNameToIndex = new HashMap();
		// Each entry reads {parent slot, foreign key row position, parent table}; for example,
		// method_param_id maps to {1, 2, "method_param"}.
		parentNameToIndex.put("app_module_id", new Object[] {
				new Integer(APP_MODULE_OBJ), new Integer(
						APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("method_param_id", new Object[] {
				new Integer(METHOD_PARAM_OBJ), new Integer(
						METHOD_PARAM_ID), "method_param" });
		parentNameToIndex.put("java_class_mapped_param_id", new Object[] {
				new Integer(JAVA_CLASS_MAPPED_PARAM_OBJ), new Integer(
						JAVA_CLASS_MAPPED_PARAM_ID), "java_class_mapped_param" });
	
		// Left empty because no child relation is declared for this table.
		childNameToIndex =  new HashMap();
		
	}
	
	
    public static final String[] PRIMARY_KEY = new String[] {"external_class_data_member_id"};
    /**
     * Has length 0, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[0][];
    /**
     * The order fixes the lookups: index 0 is app_module_id, 1 is java_class_mapped_param_id and 2
     * is method_param_id. They are used by getByAppModuleId, getByJavaClassMappedParamId and
     * getByMethodParamId in that order.
     */
    public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"java_class_mapped_param_id"}, {"method_param_id"}};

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
	
	public static final String SORT_COLUMN = null;
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}


	public ExternalClassDataMemberFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
	/**
	 * Queries on the single primary-key column with one value. The cast expects the concrete
	 * ExternalClassDataMember that allocateEmpty creates.
	 */
	public ExternalClassDataMember getById(String id) {
		return (ExternalClassDataMember)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}
	
	public ExternalClassDataMember getByAK(int akID, Object[] values) {
	    return (ExternalClassDataMember)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}
	
	public BaseMetaObject allocateEmpty() {
        return new ExternalClassDataMember();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new ExternalClassDataMember[num];
    }
	
    /**
     * Passes null for both the key columns and the values instead of a key.
     */
    public ExternalClassDataMember[] getAll() {
		return (ExternalClassDataMember[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  null, null);
    }
    
	public void init() {
	}
	
	/**
	 * A null result from the storage manager becomes a zero-length array, so callers can loop over
	 * the result without a null check.
	 */
	public ExternalClassDataMember[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		ExternalClassDataMember[] ans = (ExternalClassDataMember[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[0], new Object[] {app_module_id});
			    		if (ans == null) {
			    			return new ExternalClassDataMember[0];
			    		}
			    		return ans;
	}
	
	/**
	 * Uses nonUniqueKeys[1]. Reordering that array would make this query filter on a different
	 * column.
	 */
	public ExternalClassDataMember[] getByJavaClassMappedParamId(String java_class_mapped_param_id) throws MetaLoadRuntimeException {
		ExternalClassDataMember[] ans = (ExternalClassDataMember[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[1], new Object[] {java_class_mapped_param_id});
			    		if (ans == null) {
			    			return new ExternalClassDataMember[0];
			    		}
			    		return ans;
	}
	
	/**
	 * Uses nonUniqueKeys[2], the method_param_id column, and turns a null result into an empty
	 * array.
	 */
	public ExternalClassDataMember[] getByMethodParamId(String method_param_id) throws MetaLoadRuntimeException {
		ExternalClassDataMember[] ans = (ExternalClassDataMember[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,  nonUniqueKeys[2], new Object[] {method_param_id});
			    		if (ans == null) {
			    			return new ExternalClassDataMember[0];
			    		}
			    		return ans;
	}
	
	
	/**
	 * Works in place on each position separately, so the order of the statements has no effect.
	 * Positions 0 to 3 are identifiers converted to GUID strings; position 4, the member method
	 * name, becomes a plain string.
	 */
	public void convert(Object[] values) {
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[4] = DBConvert.getString(values[4]);
		values[2] = DBConvert.getGUIDasString(values[2]);
	}
	
}
