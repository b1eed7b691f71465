/*
 * Describes the asu_nav_step_label table to the lazy-loading layer and runs lookups on it through
 * the storage manager's queryMeta. Static tables fix the five row indexes, the single parent link
 * to asu_nav_step and the key definitions. Each label row points to its step through
 * asu_nav_step_key, which is also the table's only non-unique key, so getByAsuNavStepKey returns
 * every label of one step.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuNavStepLabelFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "asu_nav_step_label";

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
	public static final int ASU_NAV_STEP_LABEL_KEY = 0;
	public static final int ASU_NAV_STEP_KEY = 1;
	public static final int LOCALE = 2;
	public static final int ASU_NAV_STEP_LABEL = 3;
	public static final int APP_MODULE_ID = 4;
	//
	// static constants for each parent.
	// The value represents the offset into the array stored in parentObjs.
	public static final int ASU_NAV_STEP_KEY_OBJ = 0;
	//
	// Defining the primary and alternate keys and non-unique keys.
	// first index is the named alternate key, inner arrays are column arrays
	public static final String[] PRIMARY_KEY;

	public static final String[][] aks;

	public static final String[][] nonUniqueKeys;

	public static final String SORT_COLUMN;

	static {
		// colNameToIndex is already filled here because its field initializer runs before this
		// block; the parent and child maps are made inside the block before they are used.
		colNameToIndex.put("asu_nav_step_label_key", new Integer(0));
		colNameToIndex.put("asu_nav_step_key", new Integer(1));
		colNameToIndex.put("locale", new Integer(2));
		colNameToIndex.put("asu_nav_step_label", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		parentNameToIndex = new HashMap();
		// The entry gives the parentObjs slot (ASU_NAV_STEP_KEY_OBJ = 0), the row index of the
		// link column (ASU_NAV_STEP_KEY = 1) and the parent table; AsuNavStepLabelBase reads that
		// same slot and column.
		parentNameToIndex.put("asu_nav_step_key", new Object[]{new Integer(0), new Integer(1), "asu_nav_step"});
		// Labels have no child lists, so this map stays empty.
		childNameToIndex = new HashMap();
		PRIMARY_KEY = new String[]{"asu_nav_step_label_key"};
		// No alternate keys are defined, so getAK and getByAK have no valid index for this table.
		aks = new String[][]{};
		nonUniqueKeys = new String[][]{{"asu_nav_step_key"}};
		SORT_COLUMN = null;
	}

	public AsuNavStepLabelFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public AsuNavStepLabel getById(String id) {
		return (AsuNavStepLabel) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	public AsuNavStepLabel getByAK(int akID, Object[] values) {
		return (AsuNavStepLabel) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new AsuNavStepLabel();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AsuNavStepLabel[num];
	}

	public AsuNavStepLabel[] getAll() {
		return (AsuNavStepLabel[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}

	/**
	 * Get all the AsuNavStepLabel records where the AsuNavStepKey nonunique key matches the input
	 * @param asu_nav_step_key
	 * @throws MetaLoadRuntimeException
	 */
	public AsuNavStepLabel[] getByAsuNavStepKey(String asu_nav_step_key) throws MetaLoadRuntimeException {

		AsuNavStepLabel[] ans = (AsuNavStepLabel[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
						nonUniqueKeys[0], new Object[]{asu_nav_step_key});
		// A null result from queryMeta becomes an empty array, so a step with no labels yields an
		// array of length 0 rather than null.
		if (ans == null) {
			return new AsuNavStepLabel[0];
		} else {
			return ans;
		}
	}
	/**
	 * Normalizes a raw row in place: the two GUID columns become strings and the text columns pass
	 * through getString, which matches the String casts in AsuNavStepLabelBase.
	 */
	public void convert(Object[] values) {
		values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
		values[ASU_NAV_STEP_KEY] = DBConvert.getGUIDasString(values[ASU_NAV_STEP_KEY]);
		values[ASU_NAV_STEP_LABEL] = DBConvert.getString(values[ASU_NAV_STEP_LABEL]);
		values[ASU_NAV_STEP_LABEL_KEY] = DBConvert.getGUIDasString(values[ASU_NAV_STEP_LABEL_KEY]);
		values[LOCALE] = DBConvert.getString(values[LOCALE]);
	}
}
