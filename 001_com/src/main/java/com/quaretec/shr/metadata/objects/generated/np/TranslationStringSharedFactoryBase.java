/*
 * Describes the translation_string_shared table to the shared lazy-loading layer and runs its
 * lookups. Static maps tie column names to row positions, the app_module_id foreign key to the
 * parent cache slot, and the child relation name to its child slot. TranslationStringSharedBase
 * reads rows by the same position constants. Lookups pass the table name, key columns and values
 * to the storage manager reached through MetaFactory, and cast the result. convert rewrites a raw
 * row in place into the String types the getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class TranslationStringSharedFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "translation_string_shared";

	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Static, so one map is shared by every factory instance. It is created at declaration, so it
	 * exists before the static block below fills it.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();

	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;

	/**
	* translation_string_shared_id
	*/
	public static final int	TRANSLATION_STRING_SHARED_ID = 0;
	/**
	* macro_name
	*/
	public static final int	MACRO_NAME = 1;
	/**
	* FK to App Modules
	*/
	public static final int	APP_MODULE_ID = 2;
	/**
	 * This constant and the next index the parentObjs and childObjs arrays, not the row, which is
	 * why both can be 0.
	 */
	public static final int	APP_MODULE_OBJ = 0;
	public static final int	TRANSLATION_ACTUAL_SHARED_BY_TRANSLATION_STRING_SHARED_ID = 0;

	static {
		colNameToIndex.put("translation_string_shared_id", new Integer(TRANSLATION_STRING_SHARED_ID));
		colNameToIndex.put("macro_name", new Integer(MACRO_NAME));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}

	static {
		parentNameToIndex = new java.util.HashMap();
		// Each entry holds the parentObjs slot, the row column of the foreign key and the name
		// "app_module".
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ),
			new Integer(APP_MODULE_ID), "app_module" });
	}

	static {
		childNameToIndex = new java.util.HashMap();
		childNameToIndex.put("translation_actual_shared_by_translation_string_shared_id", new Integer(TRANSLATION_ACTUAL_SHARED_BY_TRANSLATION_STRING_SHARED_ID));
	}

	public java.util.Map getColNameToIndex() {
		return colNameToIndex;
	}

	public java.util.Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public java.util.Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public static final String[] PRIMARY_KEY =
		{ "translation_string_shared_id" };

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public static final String[][] aks = new String[][] {

	};

	/**
	 * aks has no entries, so any index throws ArrayIndexOutOfBoundsException; getByAK fails the
	 * same way.
	 */
	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public static final String[][] nonUniqueKeys = new String[][] {
		{ "app_module_id" },
	};

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public static final String SORT_COLUMN = null;

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	public boolean useWeakRefs() { return true; }

	public TranslationStringSharedFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public TranslationStringShared getById(String pk) {
		return (TranslationStringShared) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
			new Object[] { pk });
	}

	public TranslationStringShared getByAK(int which, Object[] values) {
		return (TranslationStringShared) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[which], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new TranslationStringShared();
	}

	/**
	 * An array made here has the concrete type that the TranslationStringShared[] casts in getAll
	 * and getByAppModuleId accept.
	 */
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new TranslationStringShared[size];
	}

	public TranslationStringShared[] getAll() {
		return (TranslationStringShared []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}


	public TranslationStringShared []  getByAppModuleId(String arg) throws MetaLoadRuntimeException {
		TranslationStringShared [] ans = (TranslationStringShared [])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
				new Object[] { arg });
		// A null result becomes an empty array, so callers can loop without a null check.
		// nonUniqueKeys[0] is the app_module_id column.
		return (ans == null) ? new TranslationStringShared[0] : ans;
	}


	public void convert(Object [] other) {
		// Both id columns are turned from GUID form into Strings, matching the String casts in
		// TranslationStringSharedBase. Each slot is converted on its own, so the order of these
		// steps has no effect.
		other[TranslationStringSharedFactoryBase.APP_MODULE_ID] =
			DBConvert.getGUIDasString(other[TranslationStringSharedFactoryBase.APP_MODULE_ID]);
		other[TranslationStringSharedFactoryBase.MACRO_NAME] =
			DBConvert.getString(other[TranslationStringSharedFactoryBase.MACRO_NAME]);
		other[TranslationStringSharedFactoryBase.TRANSLATION_STRING_SHARED_ID] =
			DBConvert.getGUIDasString(other[TranslationStringSharedFactoryBase.TRANSLATION_STRING_SHARED_ID]);
	}


}
