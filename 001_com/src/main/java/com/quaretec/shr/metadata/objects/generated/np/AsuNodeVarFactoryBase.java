/*
 * Describes the asu_node_var table to the lazy metadata layer and runs its lookups. Static
 * constants give four column positions, one parent slot and four child slots. They also give the
 * primary key, one alternate key (node key plus variable name) and one non-unique key (node key).
 * The static block registers the same positions in name-keyed maps shared by all instances. Every
 * lookup hands TABLE_NAME, a key column list and matching values to queryMeta and casts the
 * result, and convert normalizes a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuNodeVarFactoryBase extends BaseFactory {
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}
	
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}
	
	public String[] getPK() {
		return PRIMARY_KEY;
	}
	
	public String[] getAK(int akID) {
		return aks[akID];
	}
	
	public String[][] getAKs() {
		return aks;
	}
	
	public String[] getNonUniqueKey(int nonUniqueID) {
		return nonUniqueKeys[nonUniqueID];
	}
	
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	
	public static final String TABLE_NAME = "asu_node_var";
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	public static final int ASU_NODE_VAR_KEY = 0;
	public static final int ASU_NODE_KEY = 1;
	public static final int ASU_NODE_VAR_NAME = 2;
	public static final int APP_MODULE_ID = 3;
	/**
	 * Index into parentObjs, separate from the row column indexes above.
	 */
	public static final int ASU_NODE_KEY_OBJ = 0;
	/**
	 * Indexes into childObjs; AsuNodeVarBase.setup sizes that array to four to cover 0 through 3.
	 */
	public static final int ASU_ACTION_QUERY_PARAM_BY_ASU_NODE_VAR_KEY = 0;
	public static final int ASU_FUNCTION_CALL_ARG_BY_ASU_NODE_VAR_KEY = 1;
	public static final int ASU_FUNCTION_CALL_RETVAL_BY_ASU_NODE_VAR_KEY = 2;
	public static final int ASU_QUERY_PARAM_BY_ASU_NODE_VAR_KEY = 3;
	public static final String[] PRIMARY_KEY = {
			"asu_node_var_key"
		
	};
	/**
	 * aks[0]: any values passed to getByAK(0, ...) must follow this column order, node key first.
	 */
	public static final String[][] aks = {
		{
			"asu_node_key", "asu_node_var_name"
		}
		 
	};
	public static final String[][] nonUniqueKeys = {
		{
			"asu_node_key"
		}
		 
	};
	public static final String SORT_COLUMN = null;
	
	
	static {
		colNameToIndex.put("asu_node_var_key", new Integer(0));
		colNameToIndex.put("asu_node_key", new Integer(1));
		colNameToIndex.put("asu_node_var_name", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		parentNameToIndex = new HashMap();
		// The value array holds parent slot 0 (ASU_NODE_KEY_OBJ), row column 1 (ASU_NODE_KEY) and
		// the name asu_node, in that order.
		parentNameToIndex.put("asu_node_key", new Object[] { new Integer(0), new Integer(1), "asu_node" } );
				
		childNameToIndex = new HashMap();		
		childNameToIndex.put("asu_action_query_param_by_asu_node_var_key", new Integer(0));
		childNameToIndex.put("asu_function_call_arg_by_asu_node_var_key", new Integer(1));
		childNameToIndex.put("asu_function_call_retval_by_asu_node_var_key", new Integer(2));
		childNameToIndex.put("asu_query_param_by_asu_node_var_key", new Integer(3));
		
	};
	
	
	public boolean useWeakRefs() {
		return true;
	}
	
	public AsuNodeVar getById(String pk_0) {
		return (AsuNodeVar) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { pk_0 } );
	}
				    	
	public AsuNodeVar getByAK(int akID, Object[] keys) {
		return (AsuNodeVar) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], keys);
	}
	
	public AsuNodeVarFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public BaseMetaObject allocateEmpty() {
		return new AsuNodeVar();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		// Runtime type is AsuNodeVar[], so callers can cast the returned BaseMetaObject[] back to
		// AsuNodeVar[].
		return new AsuNodeVar[size];
	}
	
	public AsuNodeVar[] getAll() {
		return (AsuNodeVar[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null );
	}
	
	public void init() {
		
	}
	
	/**
	 * Converts an array of values.
	 * @param row
	 */
	public void convert(Object[] row) {
    	// Both key columns pass through getGUIDasString and the two text columns through
    	// getString. The row needs at least four entries.
    	row[ASU_NODE_VAR_KEY] = DBConvert.getGUIDasString(row[ASU_NODE_VAR_KEY]);
    		row[ASU_NODE_KEY] = DBConvert.getGUIDasString(row[ASU_NODE_KEY]);
    		row[ASU_NODE_VAR_NAME] = DBConvert.getString(row[ASU_NODE_VAR_NAME]);
    			row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
    		
	}
	
	
			
		    	
		    	
				public AsuNodeVar[] getByAsuNodeKey(String asuNodeKey) throws MetaLoadRuntimeException {
			    	// Queries on nonUniqueKeys[0], the node key column alone. A null answer is
			    	// turned into a zero-length array, so callers never get null here.
			    	AsuNodeVar[] ans = (AsuNodeVar[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { asuNodeKey } );
					if (ans == null) {
						return new AsuNodeVar[0];
					}else {
						return ans;
					}
		    	}
			    	
					
					/**
					 * Builds the value array in aks[0] order. For example, arguments (k, "x") pair
					 * k with asu_node_key and "x" with asu_node_var_name.
					 */
					public AsuNodeVar getByAsuNodeKeyAndAsuNodeVarName(String asuNodeKey, String asuNodeVarName) throws MetaLoadRuntimeException {
		    		return getByAK(0, new Object[] { asuNodeKey, asuNodeVarName } );
		    	}
		    	
			    	
		    	
	
}
