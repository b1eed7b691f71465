package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the asu_nav_step_destination table: row layout, key columns, parent links and lookups
 * through the storage manager.
 */
public class AsuNavStepDestinationFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "asu_nav_step_destination";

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
	public static final int ASU_NAV_STEP_DESTINATION_KEY = 0;
	/**
	 * Row indexes; they must agree with the colNameToIndex entries and with convert.
	 */
	public static final int ASU_NAV_STEP_KEY = 1;
	public static final int ASU_NODE_KEY = 2;
	public static final int APP_MODULE_ID = 3;
	//
	// static constants for each parent.
	// The value represents the offset into the array stored in parentObjs.
	public static final int ASU_NODE_KEY_OBJ = 0;
    /**
     * Parent slot indexes, each below the parentObjs length of 2 set in AsuNavStepDestinationBase.
     */
    public static final int ASU_NAV_STEP_KEY_OBJ = 1;
    //
	// Defining the primary and alternate keys and non-unique keys.
	// first index is the named alternate key, inner arrays are column arrays
	public static final String[] PRIMARY_KEY;

	public static final String[][] aks;

	public static final String[][] nonUniqueKeys;

	public static final String SORT_COLUMN;

	static {
		colNameToIndex.put("asu_nav_step_destination_key", new Integer(0));
		colNameToIndex.put("asu_nav_step_key", new Integer(1));
		colNameToIndex.put("asu_node_key", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		parentNameToIndex = new HashMap();
		// Each entry is {parent slot, row column, parent table}; for example, asu_node_key uses
		// slot 0 and column 2.
		parentNameToIndex.put("asu_node_key", new Object[]{new Integer(0), new Integer(2), "asu_node"});
		parentNameToIndex.put("asu_nav_step_key", new Object[]{new Integer(1), new Integer(1), "asu_nav_step"});
		childNameToIndex = new HashMap();
		PRIMARY_KEY = new String[]{"asu_nav_step_destination_key"};
		// There are no alternate keys, so getByAK throws ArrayIndexOutOfBoundsException for any
		// akID.
		aks = new String[][]{};
		// Order matters: index 0 serves getByAsuNavStepKey and index 1 serves getByAsuNodeKey.
		nonUniqueKeys = new String[][]{{"asu_nav_step_key"}, {"asu_node_key"}};
		SORT_COLUMN = null;
	}

	public AsuNavStepDestinationFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public AsuNavStepDestination getById(String id) {
		return (AsuNavStepDestination) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	public AsuNavStepDestination getByAK(int akID, Object[] values) {
		return (AsuNavStepDestination) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new AsuNavStepDestination();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AsuNavStepDestination[num];
	}

	public AsuNavStepDestination[] getAll() {
		// Passes no key columns or values. Unlike the non-unique lookups, a null result is passed
		// through unchanged.
		return (AsuNavStepDestination[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}

	/**
	 * Get all the AsuNavStepDestination records where the AsuNavStepKey nonunique key matches the input
	 * @param asu_nav_step_key
	 * @throws MetaLoadRuntimeException
	 */
	public AsuNavStepDestination[] getByAsuNavStepKey(String asu_nav_step_key) throws MetaLoadRuntimeException {

		AsuNavStepDestination[] ans = (AsuNavStepDestination[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
						nonUniqueKeys[0], new Object[]{asu_nav_step_key});
		// A null result becomes an empty array so callers can loop without a null check.
		if (ans == null) {
			return new AsuNavStepDestination[0];
		} else {
			return ans;
		}
	}

	/**
	 * Get all the AsuNavStepDestination records where the AsuNodeKey nonunique key matches the input
	 * @param asu_node_key
	 * @throws MetaLoadRuntimeException
	 */
	public AsuNavStepDestination[] getByAsuNodeKey(String asu_node_key) throws MetaLoadRuntimeException {

		AsuNavStepDestination[] ans = (AsuNavStepDestination[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
						nonUniqueKeys[1], new Object[]{asu_node_key});
		if (ans == null) {
			return new AsuNavStepDestination[0];
		} else {
			return ans;
		}
	}
	/**
	 * Normalises raw column values in place. The three keys become GUID strings, which the String
	 * casts in the getters depend on.
	 */
	public void convert(Object[] values) {
		values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
		values[ASU_NAV_STEP_DESTINATION_KEY] = DBConvert.getGUIDasString(values[ASU_NAV_STEP_DESTINATION_KEY]);
		values[ASU_NAV_STEP_KEY] = DBConvert.getGUIDasString(values[ASU_NAV_STEP_KEY]);
		values[ASU_NODE_KEY] = DBConvert.getGUIDasString(values[ASU_NODE_KEY]);
	}
}
