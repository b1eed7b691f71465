/*
 * Describes the asu_node_type table to the lazy metadata layer. Static constants and maps give its
 * column positions, primary key and one child relation slot, and the alternate and non-unique key
 * lists are empty. The lookup methods pass these to the storage manager's queryMeta and cast the
 * answer to AsuNodeType. The maps are static, so every factory instance shares them, and they are
 * filled once when the class initializes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuNodeTypeFactoryBase extends BaseFactory {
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
	
	public static final String TABLE_NAME = "asu_node_type";
	/**
	 * Created at its declaration, which comes before the static block in textual order, so the
	 * block can fill it. The two maps below are created inside that block.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Row positions used by convert; they must equal the numbers registered in colNameToIndex.
	 */
	public static final int ASU_NODE_TYPE_NAME = 0;
	public static final int APP_MODULE_ID = 1;
	/**
	 * Index into an object's child slot array, equal to the 0 registered in childNameToIndex.
	 */
	public static final int ASU_NODE_BY_ASU_NODE_TYPE_NAME = 0;
	public static final String[] PRIMARY_KEY = {
			"asu_node_type_name"
		
	};
	/**
	 * No alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any akID,
	 * while getAKs returns a zero-length array.
	 */
	public static final String[][] aks = {
		
	};
	/**
	 * Also empty, so getNonUniqueKey throws ArrayIndexOutOfBoundsException for any index.
	 */
	public static final String[][] nonUniqueKeys = {
		
	};
	public static final String SORT_COLUMN = null;
	
	
	static {
		colNameToIndex.put("asu_node_type_name", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));
		parentNameToIndex = new HashMap();
				
		childNameToIndex = new HashMap();		
		childNameToIndex.put("asu_node_by_asu_node_type_name", new Integer(0));
		
	};
	
	
	public boolean useWeakRefs() {
		return true;
	}
	
	public AsuNodeType getById(String pk_0) {
		// Wraps the single value in an array whose order matches PRIMARY_KEY. The cast throws
		// ClassCastException if queryMeta answers with anything but an AsuNodeType or null.
		return (AsuNodeType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { pk_0 } );
	}
				    	
	public AsuNodeType getByAK(int akID, Object[] keys) {
		return (AsuNodeType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], keys);
	}
	
	public AsuNodeTypeFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public BaseMetaObject allocateEmpty() {
		return new AsuNodeType();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new AsuNodeType[size];
	}
	
	public AsuNodeType[] getAll() {
		return (AsuNodeType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null );
	}
	
	public void init() {
		
	}
	
	/**
	 * Converts an array of values.
	 * @param row
	 */
	public void convert(Object[] row) {
    	// Rewrites the row in place, so it needs at least two entries. The module id goes through
    	// getString and the name column through getGUIDasString.
    	row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
    	row[ASU_NODE_TYPE_NAME] = DBConvert.getGUIDasString(row[ASU_NODE_TYPE_NAME]);
	}
	
	
}
