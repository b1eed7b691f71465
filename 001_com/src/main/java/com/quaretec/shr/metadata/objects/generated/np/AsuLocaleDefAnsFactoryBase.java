/*
 * Describes the asu_locale_def_ans table to the lazy metadata layer and loads its rows as
 * AsuLocaleDefAns objects. Static maps and int constants give each column, the parent link and
 * each key a fixed slot in the row array. Lookups pass the table name, key columns and values to
 * the storage manager's queryMeta and cast what comes back. convert is applied to a raw row array
 * to turn the two key columns into GUID strings and the other columns into Strings, in the slots
 * the constants name.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuLocaleDefAnsFactoryBase extends BaseFactory {
	
	/**
	* Database Table Name
	*/
	public static final String TABLE_NAME = "asu_locale_def_ans";   // setup table name
	public String getTableName() { return TABLE_NAME; }

	public AsuLocaleDefAnsFactoryBase(MetaFactory metaFactory) { super(metaFactory); }

	/**
	 * Maps each column name to its row slot; each value equals the int constant of the same column
	 * below, so the two must be changed together when columns change.
	 */
	protected static Map colNameToIndex = new HashMap(); static {
		colNameToIndex.put("asu_locale_def_ans_key", new Integer(0));
		colNameToIndex.put("asu_default_answer_key", new Integer(1));
		colNameToIndex.put("locale", new Integer(2));
		colNameToIndex.put("def_answer_value", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
	}

	public Map getColNameToIndex() { return colNameToIndex; }
	protected static Map childNameToIndex; 
	static {
		childNameToIndex = new HashMap();
	}

	public Map getChildNameToIndex() { return childNameToIndex; }
	protected static Map parentNameToIndex; 
	static {
		// The one parent link: slot 0 is ASU_DEFAULT_ANSWER_KEY_OBJ, column 1 is
		// ASU_DEFAULT_ANSWER_KEY, and the parent rows come from asu_default_answer.
		parentNameToIndex = new HashMap();
		// parent slot index, column index, parent table
		parentNameToIndex.put("asu_default_answer_key", new Object[]{new Integer(0),new Integer(1),"asu_default_answer"});
	}

	public Map getParentNameToIndex() { return parentNameToIndex; }
	public static final int ASU_LOCALE_DEF_ANS_KEY = 0;
	public static final int ASU_DEFAULT_ANSWER_KEY = 1;
	public static final int LOCALE = 2;
	public static final int DEF_ANSWER_VALUE = 3;
	public static final int APP_MODULE_ID = 4;
	/**
	 * Index into the loaded object's parent cache, not into the row; it shares the value 0 with
	 * ASU_LOCALE_DEF_ANS_KEY but addresses a different array.
	 */
	public static final int ASU_DEFAULT_ANSWER_KEY_OBJ = 0;
	///////////////////////////////////////////////
	// primary key setup
	///////////////////////////////////////////////
	public static final String[] PRIMARY_KEY = new String[] {"asu_locale_def_ans_key"}; 
	public String[] getPK() { return PRIMARY_KEY; }

	/**
	 * There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
	 * any index, including 0.
	 */
	public static final String[][] aks = new String[][] {};
	public String[] getAK(int which) { return aks[which]; }
	public String[][] getAKs() { return aks; }

	public boolean useWeakRefs() { return true; } 

	/**
	 * The single non-unique key; entry 0 is the one getByAsuDefaultAnswerKey queries with.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {{"asu_default_answer_key"}};
	public String[] getNonUniqueKey(int idx) { return nonUniqueKeys[idx]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public static final String SORT_COLUMN = null;
	public String getSortColumn() { return SORT_COLUMN; }

	/**
	 * Wraps the one ID in a one-element array to pair with the single PRIMARY_KEY column; the
	 * result is only cast, so a null from queryMeta comes back as null.
	 */
	public AsuLocaleDefAns getById(String ID) { 
		Object bmo = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ID});
		return (AsuLocaleDefAns) bmo;
	}

	public AsuLocaleDefAns getByAK(int AKID, Object[] params) { 
		Object bmo = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[AKID], params);
		return (AsuLocaleDefAns) bmo;
	}

	public BaseMetaObject allocateEmpty() { return new AsuLocaleDefAns(); }
	public BaseMetaObject[] allocateEmptyArray(int size) { return new AsuLocaleDefAns[size]; }

	/**
	 * Passes null for both the key columns and the values; the result is cast straight to the
	 * array type, so no empty array is substituted here, unlike in getByAsuDefaultAnswerKey.
	 */
	public AsuLocaleDefAns[] getAll() { 
		Object bmos = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null, null);
		return (AsuLocaleDefAns[]) bmos;
	}

	public void init() {}

	///////////////////////////////////
	// for non-unique key retrieval
	///////////////////////////////////

	///////////////////////////////////
	// asu_default_answer_key
	///////////////////////////////////
	public AsuLocaleDefAns[] getByAsuDefaultAnswerKey(String in)throws MetaLoadRuntimeException {
		AsuLocaleDefAns[] retVals = (AsuLocaleDefAns[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{in});
		// Turns a null result into a zero-length array, so callers can loop over the answer
		// without a null check.
		if (retVals == null)
			retVals = new AsuLocaleDefAns[0];
		return retVals;
	}

	/**
	 * Rewrites the row array in place, slot by slot; the order of the five calls does not matter
	 * because each call reads and writes only its own slot.
	 */
	public void convert(Object[] tmpArray) {
		tmpArray[APP_MODULE_ID] = DBConvert.getString(tmpArray[APP_MODULE_ID]);
		tmpArray[ASU_DEFAULT_ANSWER_KEY] = DBConvert.getGUIDasString(tmpArray[ASU_DEFAULT_ANSWER_KEY]);
		tmpArray[ASU_LOCALE_DEF_ANS_KEY] = DBConvert.getGUIDasString(tmpArray[ASU_LOCALE_DEF_ANS_KEY]);
		tmpArray[DEF_ANSWER_VALUE] = DBConvert.getString(tmpArray[DEF_ANSWER_VALUE]);
		tmpArray[LOCALE] = DBConvert.getString(tmpArray[LOCALE]);
	}
}
