/*
 * Describes the tsy_users table to the lazy metadata layer and fetches its rows as TsyUsers
 * objects. Static maps turn column names into fixed row positions and record the single app_module
 * parent link. The key arrays tell the storage manager which columns to match. Every query goes
 * through the parent MetaFactory's storage manager. convert rewrites a raw row array in place,
 * position by position, so the index constants must agree with the order in which row values are
 * laid out.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TsyUsersFactoryBase extends BaseFactory {
	
	public static final String TABLE_NAME = "tsy_users";
	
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
	
	public TsyUsersFactoryBase(MetaFactory parent) {
		super(parent);
	}
	
	/**
	 * Static and shared by every factory instance; it is filled once in the static block below, so
	 * a new column needs both an index constant and an entry there.
	 */
	protected static Map	colNameToIndex	= new HashMap();
	protected static Map	childNameToIndex;
	protected static Map	parentNameToIndex;
	public static final int	USER_ID	= 0;
	public static final int	USER_PW	= 1;
	public static final int	USER_OLDPW	= 2;
	public static final int	FULL_NAME	= 3;
	public static final int	DESCRIPTION	= 4;
	public static final int	LOCK_OLDPW	= 5;
	public static final int	MASK_ATTRS	= 6;
	public static final int	NUM_SYNC_DAYS	= 7;
	public static final int	DT_LASTUSE	= 8;
	public static final int	DT_PWDEXP	= 9;
	public static final int	SEC_ALIAS	= 10;
	public static final int	APP_MODULE_ID	= 11;
	/**
	 * Indexes the object's parent cache, not the row, which is why it can share the value 0 with
	 * USER_ID.
	 */
	public static final int	APP_MODULE_OBJ	= 0;
	public static final String[]	PRIMARY_KEY = {"user_id"};
	/**
	 * No alternate keys are defined, so any akID passed to getAK or getByAK falls outside this
	 * array.
	 */
	public static final String[][]	aks = {};
	/**
	 * Entry 0 is the app_module_id lookup that getByAppModuleId passes to the storage manager.
	 */
	public static final String[][]	nonUniqueKeys = {{"app_module_id"}};
	public static final String 	SORT_COLUMN = null;
	
	static {
		colNameToIndex.put("user_id", new Integer(USER_ID));
		colNameToIndex.put("user_pw", new Integer(USER_PW));
		colNameToIndex.put("user_oldpw", new Integer(USER_OLDPW));
		colNameToIndex.put("full_name", new Integer(FULL_NAME));
		colNameToIndex.put("description", new Integer(DESCRIPTION));
		colNameToIndex.put("lock_oldpw", new Integer(LOCK_OLDPW));
		colNameToIndex.put("mask_attrs", new Integer(MASK_ATTRS));
		colNameToIndex.put("num_sync_days", new Integer(NUM_SYNC_DAYS));
		colNameToIndex.put("dt_lastuse", new Integer(DT_LASTUSE));
		colNameToIndex.put("dt_pwdexp", new Integer(DT_PWDEXP));
		colNameToIndex.put("sec_alias", new Integer(SEC_ALIAS));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		parentNameToIndex = new HashMap();
		// The entry bundles the parent cache slot, the row position holding the foreign key, and
		// the name app_module; here that is {0, 11, "app_module"}.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		// Left empty because this table declares no child collections.
		childNameToIndex = new HashMap();
		
	}
	
	public TsyUsers getById(String USER_ID) {
		// The single id is wrapped in a one-element array whose order matches PRIMARY_KEY's one
		// column.
		return (TsyUsers) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,  new Object[] {USER_ID});
	}
	
	public TsyUsers getByAK(int akID, Object[] values) {
		return (TsyUsers) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID],  values);
	}
	
	
	public boolean useWeakRefs() {
        return true;
  }
  
	public BaseMetaObject allocateEmpty() {
		return new TsyUsers();
	}
	
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TsyUsers[size];
	}
	
	public TsyUsers[] getAll() {
		// Passing null for both key columns and values asks the storage manager for the whole
		// table.
		return (TsyUsers[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);	
	}
	
	/**
	 * override if needed
	 */
	public void init() {
	}
	
	public TsyUsers[] getByAppModuleId(String APP_MODULE_ID) throws MetaLoadRuntimeException {
		TsyUsers[] list = (TsyUsers[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{APP_MODULE_ID});
		// A null result becomes an empty array, so callers can loop without a null check.
		if (list == null) { return new TsyUsers[0]; } 
		return list;
	}

	/**
	 * Each step replaces the raw value at one fixed position with its converted form: the two id
	 * columns go through getGUIDasString, text through getString, counters and flags through
	 * getInteger, timestamps through getDate. The array needs at least 12 entries, since
	 * APP_MODULE_ID is position 11.
	 */
	public void convert(Object[] values) {
		
		
		
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
		
		values[DESCRIPTION] = DBConvert.getString(values[DESCRIPTION]);
		
		
		
		
		
		
		
		
		
		values[DT_LASTUSE] = DBConvert.getDate(values[DT_LASTUSE]);
		
		
		
		
		
		
		
		values[DT_PWDEXP] = DBConvert.getDate(values[DT_PWDEXP]);
		
		
		
		
		
		
		
		values[FULL_NAME] = DBConvert.getString(values[FULL_NAME]);
		
		
		
		
		
		
		
		
		
		
		values[LOCK_OLDPW] = DBConvert.getInteger(values[LOCK_OLDPW]);
		
		
		
		values[MASK_ATTRS] = DBConvert.getInteger(values[MASK_ATTRS]);
		
		
		
		values[NUM_SYNC_DAYS] = DBConvert.getInteger(values[NUM_SYNC_DAYS]);
		
		
		
		values[SEC_ALIAS] = DBConvert.getString(values[SEC_ALIAS]);
		
		
		
		
		
		
		
		
		
		
		values[USER_ID] = DBConvert.getGUIDasString(values[USER_ID]); 
		
		values[USER_OLDPW] = DBConvert.getString(values[USER_OLDPW]);
		
		
		
		
		
		
		
		
		
		
		values[USER_PW] = DBConvert.getString(values[USER_PW]);
		
		
		
		
		
		
		
	}
	
}//EOF
