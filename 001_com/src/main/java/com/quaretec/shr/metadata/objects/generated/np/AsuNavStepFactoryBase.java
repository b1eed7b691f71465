/*
 * Describes the asu_nav_step table to the generic lazy-loading layer and answers queries on it.
 * Static tables fix the column order of each row array, the single parent link, three child lists
 * and the key definitions, and BaseFactory reads them through the accessor methods. Every lookup
 * goes through the storage manager's queryMeta with the table name, a column list and matching
 * values. convert then normalizes raw database values into the types the row getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuNavStepFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "asu_nav_step";

	public String getTableName() {
		return TABLE_NAME;
	}

	public Map getColNameToIndex() {return colNameToIndex;}

	public Map getChildNameToIndex() {return childNameToIndex;}

	public Map getParentNameToIndex() {return parentNameToIndex;}

	public String[] getPK() {return PRIMARY_KEY;}

	public String[] getAK(int i) {return aks[i];}

	public String[][] getAKs() {return aks;}

	public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];}

	public String[][] getNonUniqueKeys() {return nonUniqueKeys;}

	public String getSortColumn() {return SORT_COLUMN;}

	//
	// Indexes into colNameToIndex, parentNameToIndex, childNameToIndex
	protected static Map colNameToIndex = new HashMap();

	protected static Map childNameToIndex;

	protected static Map parentNameToIndex;
	//
	// Static constants for each value in the row. These are actually indexes
	// into the arrays stored in the row.
	public static final int ASU_NAV_STEP_KEY = 0;
	/**
	 * Row indexes must agree with the numbers put in colNameToIndex below; the section link at 1
	 * and listorder at 2 are also the two columns of alternate key 0.
	 */
	public static final int ASU_NAV_SECTION_KEY = 1;
	public static final int LISTORDER = 2;
	public static final int ASU_NAV_STEP_NAME = 3;
	public static final int APP_MODULE_ID = 4;
	//
	// static constants for each parent.
	// The value represents the offset into the array stored in parentObjs.
	public static final int ASU_NAV_SECTION_KEY_OBJ = 0;
	//
	// static constants for each list of children. It represents
	// the offset into the children array stored in the meta object.
	public static final int ASU_NAV_STEP_DESTINATION_BY_ASU_NAV_STEP_KEY = 0;
	/**
	 * Child list slots 0 to 2 match the values put in childNameToIndex below, so the two must be
	 * changed together.
	 */
	public static final int ASU_NAV_STEP_LABEL_BY_ASU_NAV_STEP_KEY = 1;
	public static final int ASU_NODE_BY_ASU_NAV_STEP_KEY = 2;
	//
	// Defining the primary and alternate keys and non-unique keys.
	// first index is the named alternate key, inner arrays are column arrays
	public static final String[] PRIMARY_KEY;

	/**
	 * There is one alternate key, made of the section key plus listorder; getByAK indexes
	 * aks[akID], so 0 is the only valid akID here.
	 */
	public static final String[][] aks;

	public static final String[][] nonUniqueKeys;

	public static final String SORT_COLUMN;

	static {
		// colNameToIndex already exists at this point because its field initializer sits above
		// this static block and runs first; the parent and child maps are created inside the
		// block, before their put calls.
		colNameToIndex.put("asu_nav_step_key", new Integer(0));
		colNameToIndex.put("asu_nav_section_key", new Integer(1));
		colNameToIndex.put("listorder", new Integer(2));
		colNameToIndex.put("asu_nav_step_name", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		parentNameToIndex = new HashMap();
		// The array holds the parentObjs slot (ASU_NAV_SECTION_KEY_OBJ = 0), the row index of the
		// foreign key column (ASU_NAV_SECTION_KEY = 1) and the parent table name.
		parentNameToIndex.put("asu_nav_section_key", new Object[]{new Integer(0), new Integer(1), "asu_nav_section"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("asu_nav_step_destination_by_asu_nav_step_key", new Integer(0));
		childNameToIndex.put("asu_nav_step_label_by_asu_nav_step_key", new Integer(1));
		childNameToIndex.put("asu_node_by_asu_nav_step_key", new Integer(2));
		PRIMARY_KEY = new String[]{"asu_nav_step_key"};
		aks = new String[][]{{"asu_nav_section_key", "listorder"}};
		nonUniqueKeys = new String[][]{{"asu_nav_section_key"}};
		SORT_COLUMN = null;
	}

	public AsuNavStepFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public AsuNavStep getById(String id) {
		return (AsuNavStep) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	public AsuNavStep getByAK(int akID, Object[] values) {
		return (AsuNavStep) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new AsuNavStep();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AsuNavStep[num];
	}

	public AsuNavStep[] getAll() {
		return (AsuNavStep[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}

	public AsuNavStep[] getByAsuNavSectionKey(String asu_nav_section_key) throws MetaLoadRuntimeException {

		AsuNavStep[] ans = (AsuNavStep[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
						nonUniqueKeys[0], new Object[]{asu_nav_section_key});
		// A null result from queryMeta is replaced by an empty array, so callers can iterate over
		// the steps of a section without a null check.
		if (ans == null) {
			return new AsuNavStep[0];
		} else {
			return ans;
		}
	}
	/**
	 * Runs on a raw row before the typed getters read it: GUID columns become strings, text
	 * columns go through getString and listorder becomes an Integer, so later casts on these
	 * indexes hold.
	 */
	public void convert(Object[] values) {
		values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
		values[ASU_NAV_SECTION_KEY] = DBConvert.getGUIDasString(values[ASU_NAV_SECTION_KEY]);
		values[ASU_NAV_STEP_KEY] = DBConvert.getGUIDasString(values[ASU_NAV_STEP_KEY]);
		values[ASU_NAV_STEP_NAME] = DBConvert.getString(values[ASU_NAV_STEP_NAME]);
		values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]);
	}
	/**
	 * Finds the step at a given position within a section through alternate key 0. The values are
	 * passed in the key's column order, and listorder is passed as an Integer, the type convert
	 * stores in that column.
	 */
	public AsuNavStep getByAsuNavSectionKeyAndListorder(String asuNavSectionKey, Integer listorder) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[]{asuNavSectionKey, listorder});
	}
}
