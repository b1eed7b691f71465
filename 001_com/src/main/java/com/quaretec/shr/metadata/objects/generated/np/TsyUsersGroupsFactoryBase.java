/*
 * Describes the tsy_users_groups table, keyed by dbsyncid, and loads its rows as TsyUsersGroups
 * objects through the parent MetaFactory's storage manager. The static maps give column positions
 * 0 to 3 and a single app_module parent link, and they are shared by all instances. getById and
 * getByAppModuleId pass key column arrays with matching value arrays. convert normalizes a raw row
 * in place before it is used.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TsyUsersGroupsFactoryBase extends BaseFactory {
	
	public static final String TABLE_NAME = "tsy_users_groups";
	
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
	
	public String[] getNonUniqueKey(int nukID) {
		return nonUniqueKeys[nukID];
	}
	
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	
	public TsyUsersGroupsFactoryBase(MetaFactory parent) {
		super(parent);
	}
	
	/**
	 * Static maps shared by every instance; they are populated once in the static block.
	 */
	protected static Map	colNameToIndex	= new HashMap();
	protected static Map	childNameToIndex;
	protected static Map	parentNameToIndex;
	public static final int	DBSYNCID	= 0;
	public static final int	USER_ID	= 1;
	public static final int	GROUP_ID	= 2;
	public static final int	APP_MODULE_ID	= 3;
	/**
	 * Slot in the object's parent cache, separate from row positions, so it may equal DBSYNCID.
	 */
	public static final int	APP_MODULE_OBJ	= 0;
	public static final String[]	PRIMARY_KEY = {"dbsyncid"};
	/**
	 * Empty, so no akID is valid for getAK or getByAK.
	 */
	public static final String[][]	aks = {};
	public static final String[][]	nonUniqueKeys = {{"app_module_id"}};
	public static final String 	SORT_COLUMN = null;
	
	static {
		colNameToIndex.put("dbsyncid", new Integer(DBSYNCID));
		colNameToIndex.put("user_id", new Integer(USER_ID));
		colNameToIndex.put("group_id", new Integer(GROUP_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		parentNameToIndex = new HashMap();
		// Entry layout is parent cache slot, foreign key row position, then name: {0, 3,
		// "app_module"}.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		// No child collections exist for this table, so the map stays empty.
		childNameToIndex = new HashMap();
		
	}
	
	public TsyUsersGroups getById(String DBSYNCID) {
		// The primary key has one column, so the id goes into a one-element value array.
		return (TsyUsersGroups) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,  new Object[] {DBSYNCID});
	}
	
	public TsyUsersGroups getByAK(int akID, Object[] values) {
		return (TsyUsersGroups) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID],  values);
	}
	
	
	public boolean useWeakRefs() {
        return true;
  }
  
	public BaseMetaObject allocateEmpty() {
		return new TsyUsersGroups();
	}
	
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TsyUsersGroups[size];
	}
	
	public TsyUsersGroups[] getAll() {
		// Null key columns and values request every row.
		return (TsyUsersGroups[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);	
	}
	
	/**
	 * override if needed
	 */
	public void init() {
	}
	
	public TsyUsersGroups[] getByAppModuleId(String APP_MODULE_ID) throws MetaLoadRuntimeException {
		TsyUsersGroups[] list = (TsyUsersGroups[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{APP_MODULE_ID});
		// An empty array stands in for a null result, so callers always get something to iterate.
		if (list == null) { return new TsyUsersGroups[0]; } 
		return list;
	}

	/**
	 * Positions 0 and 3 are turned from GUID values into strings, and positions 1 and 2 into plain
	 * strings; the array must hold at least 4 entries.
	 */
	public void convert(Object[] values) {
		
		
		
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
		
		
		
		
		
		
		
		
		
		
		values[DBSYNCID] = DBConvert.getGUIDasString(values[DBSYNCID]); 
		
		values[GROUP_ID] = DBConvert.getString(values[GROUP_ID]);
		
		
		
		
		
		
		
		
		
		
		values[USER_ID] = DBConvert.getString(values[USER_ID]);
		
		
		
		
		
		
		
	}
	
}//EOF
