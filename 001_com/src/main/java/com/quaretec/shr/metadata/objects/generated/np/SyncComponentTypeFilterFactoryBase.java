/*
 * Describes the sync_component_type_filter table to the lazy metadata layer and loads its rows as
 * SyncComponentTypeFilter objects. The static maps fix four column positions and the two foreign
 * keys to sync_component_type and sync_filter, while the child map is left empty. Lookups by
 * primary key, by either foreign key or for the whole table go through the storage manager's
 * queryMeta, and convert normalizes a raw four-cell row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SyncComponentTypeFilterFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "sync_component_type_filter";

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

	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	/**
	 * Built at declaration because the static block below fills it directly and static
	 * initializers run in source order.
	 */
	protected static Map colNameToIndex = new HashMap();

	protected static Map childNameToIndex; // FKs on other tables pointing at

	// this one

	protected static Map parentNameToIndex; // FKs on this table pointing at

	// other ones

	public final static int SYNC_COMPONENT_TYPE_FILTER_ID = 0;

	/**
	 * Row positions; SyncComponentTypeFilterBase reads the foreign keys from row[1] and row[2] by
	 * these numbers.
	 */
	public final static int SYNC_COMPONENT_TYPE_ID = 1;

	public final static int SYNC_FILTER_ID = 2;

	public final static int APP_MODULE_ID = 3;

	/**
	 * parentObjs slots used by SyncComponentTypeFilterBase: 0 for the sync component type, 1 for
	 * the sync filter.
	 */
	public final static int SYNC_COMPONENT_TYPE_OBJ = 0;

	public final static int SYNC_FILTER_OBJ = 1;

	static {
		colNameToIndex.put("sync_component_type_filter_id", new Integer(0));
		colNameToIndex.put("sync_component_type_id", new Integer(1));
		colNameToIndex.put("sync_filter_id", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));

		parentNameToIndex = new HashMap();
		// Entry layout is {parent slot, foreign key column, parent table}, so sync_filter_id gives
		// slot 1, column 2 and table sync_filter.
		parentNameToIndex.put("sync_component_type_id", new Object[] {
				new Integer(0), new Integer(1), "sync_component_type" });
		parentNameToIndex.put("sync_filter_id", new Object[] { new Integer(1),
				new Integer(2), "sync_filter" });

		// Left empty: no child relation is recorded for this table.
		childNameToIndex = new HashMap();

	}

	public final static String[] PRIMARY_KEY = new String[] { "sync_component_type_filter_id" };

	/**
	 * No alternate keys, so any akID passed to getAK or getByAK throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static String[][] aks = new String[0][];

	/**
	 * getBySyncComponentTypeId queries with entry 0 and getBySyncFilterId with entry 1, so the
	 * order must stay.
	 */
	public final static String[][] nonUniqueKeys = new String[][] {
			new String[] { "sync_component_type_id" },
			new String[] { "sync_filter_id" } };

	public final static String SORT_COLUMN = null;

	public SyncComponentTypeFilterFactoryBase(MetaFactory metaFactoryIn) {
		super(metaFactoryIn);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public SyncComponentTypeFilter getById(String through_column_0) {
		return (SyncComponentTypeFilter) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, PRIMARY_KEY,
						new Object[] { through_column_0 });
	}

	public SyncComponentTypeFilter getByAK(int akID, Object[] values) {
		return (SyncComponentTypeFilter) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new SyncComponentTypeFilter();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new SyncComponentTypeFilter[size];
	}

	public SyncComponentTypeFilter[] getAll() {
		return (SyncComponentTypeFilter[]) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
		// do nothing for now
	}

	public SyncComponentTypeFilter[] getBySyncComponentTypeId(
			String sync_component_type_id) throws MetaLoadRuntimeException {
		SyncComponentTypeFilter[] ans = (SyncComponentTypeFilter[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
						new Object[] { sync_component_type_id });
		// A null answer becomes an empty array.
		if (ans == null) {
			return new SyncComponentTypeFilter[0];
		}
		return ans;
	}

	public SyncComponentTypeFilter[] getBySyncFilterId(String sync_filter_id)
			throws MetaLoadRuntimeException {
		SyncComponentTypeFilter[] ans = (SyncComponentTypeFilter[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
						new Object[] { sync_filter_id });
		if (ans == null) {
			return new SyncComponentTypeFilter[0];
		}
		return ans;
	}

	/**
	 * Cell 3 becomes a string and cells 0 to 2 GUID strings; each cell is written once, so order
	 * does not matter.
	 */
	public void convert(Object[] values) {
		values[3] = DBConvert.getString(values[3]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[2] = DBConvert.getGUIDasString(values[2]);

	}

}
