/*
 * Describes the form_type table to the lazy metadata layer: four columns, one parent (app_module),
 * two child relations (form and parameter), primary key form_type_id, alternate key form_type_name
 * and non-unique key app_module_id. The static block builds the maps and key arrays once, and the
 * getters expose them. Lookups go through the meta factory's storage manager, and convert
 * normalises a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormTypeFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "form_type";
	/**
	 * Alternate key 0 has only form_type_name, so the values array holds one element.
	 */
	public FormType getByFormTypeName(String form_type_name) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] { form_type_name });
	}
	public String getTableName() {
		return TABLE_NAME;
	}
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	public Map getChildNameToIndex() {
		return FormTypeFactoryBase.childNameToIndex;
	}
	public Map getParentNameToIndex() {
		return FormTypeFactoryBase.parentNameToIndex;
	}
	public String[] getPK() {
		return FormTypeFactoryBase.PRIMARY_KEY;
	}
	public String[] getAK(int i) {
		return FormTypeFactoryBase.aks[i];
	}
	public String[][] getAKs() {
		return FormTypeFactoryBase.aks;
	}
	public String[] getNonUniqueKey(int i) {
		return FormTypeFactoryBase.nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys() {
		return FormTypeFactoryBase.nonUniqueKeys;
	}
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	/**
	 * Filled once in the static block: column name to row index, child relation to childObjs slot,
	 * and foreign key to {parentObjs slot, row index, parent table}.
	 */
	protected static Map colNameToIndex;
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Row indices shared with colNameToIndex, convert and the FormTypeBase getters.
	 */
	public static final int FORM_TYPE_ID = 0;
	public static final int FORM_TYPE_NAME = 1;
	public static final int FORM_TYPE_JAVA_CLASS = 2;
	public static final int APP_MODULE_ID = 3;
	public static final int APP_MODULE_OBJ = 0;
	/**
	 * childObjs slots: 0 holds forms and 1 holds parameters, which is why FormTypeBase allocates
	 * two.
	 */
	public static final int FORM_BY_FORM_TYPE_ID = 0;
	public static final int PARAMETER_BY_OBJECT_ID = 1;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	public FormTypeFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}
	/**
	 * The cast result is returned as is, so a missing id comes back as whatever the storage
	 * manager gives.
	 */
	public FormType getById(String id) {
		return (FormType) this.getMetaFactory().getStorageManager().queryMeta("form_type", FormTypeFactoryBase.PRIMARY_KEY, new Object[] { id });
	}
	public FormType getByAK(int akID, Object[] values) {
		return (FormType) this.getMetaFactory().getStorageManager().queryMeta("form_type", FormTypeFactoryBase.aks[akID], values);
	}
	public BaseMetaObject allocateEmpty() {
		return new FormType();
	}
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new FormType[num];
	}
	/**
	 * No key columns or values are passed, and the result is cast to an array with no null check.
	 */
	public FormType[] getAll() {
		return (FormType[]) this.getMetaFactory().getStorageManager().queryMeta("form_type", null, null);
	}
	public void init() {
	}

	/**
	 * nonUniqueKeys[0] is {app_module_id}; a null result becomes an empty array.
	 */
	public FormType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		FormType[] ans = (FormType[]) this.getMetaFactory().getStorageManager().queryMeta("form_type", FormTypeFactoryBase.nonUniqueKeys[0], new Object[] { app_module_id });
		if (ans == null) {
			return new FormType[0];
		}
		return ans;
	}

	/**
	 * Converts in place: ids at 0 and 3 through getGUIDasString, and the name at 1 and Java class
	 * at 2 through getString; values needs at least four entries.
	 */
	public void convert(Object[] values) {
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getString(values[2]);
		values[1] = DBConvert.getString(values[1]);
	}
	static {
		FormTypeFactoryBase.colNameToIndex = new HashMap();
		FormTypeFactoryBase.colNameToIndex.put("form_type_id", new Integer(0));
		FormTypeFactoryBase.colNameToIndex.put("form_type_name", new Integer(1));
		FormTypeFactoryBase.colNameToIndex.put("form_type_java_class", new Integer(2));
		FormTypeFactoryBase.colNameToIndex.put("app_module_id", new Integer(3));
		FormTypeFactoryBase.parentNameToIndex = new HashMap();
		// {0, 3, "app_module"} means parentObjs slot 0, key in row column 3, parent table
		// app_module.
		FormTypeFactoryBase.parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(3), "app_module" });
		FormTypeFactoryBase.childNameToIndex = new HashMap();
		FormTypeFactoryBase.childNameToIndex.put("form_by_form_type_id", FormTypeFactoryBase.FORM_BY_FORM_TYPE_ID);
		FormTypeFactoryBase.childNameToIndex.put("parameter_by_object_id", FormTypeFactoryBase.PARAMETER_BY_OBJECT_ID);
		PRIMARY_KEY = new String[] { "form_type_id" };
		aks = new String[][] { { "form_type_name" } };
		nonUniqueKeys = new String[][] { { "app_module_id" } };
		// No sort column, so getSortColumn returns null.
		SORT_COLUMN = null;
	}
}
