/*
 * Describes the merge_detail_for_update table to the lazy metadata layer, and BaseFactory reads
 * that description through the getter methods. Static maps and arrays give each column's position
 * in a row, the single parent link, the primary key and one non-unique lookup key. Every lookup
 * goes through the storage manager's queryMeta with this table name, a list of key columns and
 * matching values, and casts the answer to MergeDetailForUpdate or its array. convert rewrites a
 * raw database row in place with DBConvert, so each slot holds a normalized value.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MergeDetailForUpdateFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "merge_detail_for_update";
	public String getTableName() { return TABLE_NAME; }
	public Map getColNameToIndex() { return MergeDetailForUpdateFactoryBase.colNameToIndex; }
	public Map getChildNameToIndex() { return MergeDetailForUpdateFactoryBase.childNameToIndex; }
	public Map getParentNameToIndex() { return MergeDetailForUpdateFactoryBase.parentNameToIndex; }
	public String[] getPK() { return MergeDetailForUpdateFactoryBase.PRIMARY_KEY; }
	/**
	 * aks is built empty in the static block, so getAK, and getByAK below, throw
	 * ArrayIndexOutOfBoundsException for any index.
	 */
	public String[] getAK(int i) { return MergeDetailForUpdateFactoryBase.aks[i]; }
	public String[][] getAKs() { return MergeDetailForUpdateFactoryBase.aks; }
	public String[] getNonUniqueKey(int i) { return MergeDetailForUpdateFactoryBase.nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return MergeDetailForUpdateFactoryBase.nonUniqueKeys; }
	public String getSortColumn() { return MergeDetailForUpdateFactoryBase.SORT_COLUMN; }

		
	/**
	 * Maps a column name to its position in a row. It is created at its declaration because static
	 * initializers run in textual order, and that puts its creation ahead of the static block that
	 * fills it.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
		/**
		 * Row slot positions. They must match the integers put into colNameToIndex and the slots
		 * convert rewrites; for example, updated_by is 3 in both places.
		 */
		public static final int MERGE_DETAIL_FOR_UPDATE_ID = 0;
	public static final int MERGE_DETAIL_ID = 1;
	public static final int UPDATED_COLUMN_NAME = 2;
	public static final int UPDATED_BY = 3;
	public static final int OLD_VALUE = 4;
	public static final int NEW_VALUE = 5;
	public static final int APP_MODULE_ID = 6;
	
	/**
	 * Indexes the object's parentObjs array, not the row, so it can share a value with a column
	 * constant (0 here, like MERGE_DETAIL_FOR_UPDATE_ID).
	 */
	public static final int MERGE_DETAIL_OBJ = 0; // parent object

	

	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	
	static {
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("merge_detail_for_update_id", new Integer(0));
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("merge_detail_id", new Integer(1));
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("updated_column_name", new Integer(2));
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("updated_by", new Integer(3));
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("old_value", new Integer(4));
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("new_value", new Integer(5));
		MergeDetailForUpdateFactoryBase.colNameToIndex.put("app_module_id", new Integer(6));

		MergeDetailForUpdateFactoryBase.parentNameToIndex = new HashMap();
		// Each parent entry is {parent slot, foreign-key column, parent table}. Here that is slot
		// 0, column 1 (merge_detail_id) and table merge_detail.
		MergeDetailForUpdateFactoryBase.parentNameToIndex.put("merge_detail_id", new Object[]{new Integer(MergeDetailForUpdateFactoryBase.MERGE_DETAIL_OBJ), new Integer(MergeDetailForUpdateFactoryBase.MERGE_DETAIL_ID), "merge_detail"});

		// No child collections are registered, so this map stays empty.
		MergeDetailForUpdateFactoryBase.childNameToIndex = new HashMap();

		
		PRIMARY_KEY = new String[]{"merge_detail_for_update_id"};

		aks = new String[][] {
		};

		// Entry 0 is the key getByMergeDetailId passes to queryMeta, so reordering this array
		// changes what that method queries.
		nonUniqueKeys = new String[][] {
			new String[]{"merge_detail_id"},
		};
		
		// null gives no sort column for this table.
		SORT_COLUMN = null;
	}

	public MergeDetailForUpdateFactoryBase(MetaFactory metaFactory_) {
		super(metaFactory_);
	}

	public boolean useWeakRefs() { return true; }

	public MergeDetailForUpdate getById(String mergeDetailForUpdateId) {
	    // Queries on the one-column primary key with a one-element value array and casts the
	    // answer to a single MergeDetailForUpdate.
	    return ((MergeDetailForUpdate) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailForUpdateFactoryBase.TABLE_NAME, MergeDetailForUpdateFactoryBase.PRIMARY_KEY, new Object[]{mergeDetailForUpdateId}));
	}

	public MergeDetailForUpdate getByAK(int akID, Object[] values) {
	    return ((MergeDetailForUpdate) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailForUpdateFactoryBase.TABLE_NAME, MergeDetailForUpdateFactoryBase.aks[akID], values));
	}

	public BaseMetaObject allocateEmpty() {
	    return new MergeDetailForUpdate();
	}

	/**
	 * The array's runtime type is MergeDetailForUpdate[], which is the type the array casts in
	 * getAll and getByMergeDetailId need.
	 */
	public BaseMetaObject[] allocateEmptyArray(int size) {
	    return (new MergeDetailForUpdate[size]);
	}

	public MergeDetailForUpdate[] getAll() {
    	// Passes null for both the key columns and the values. Unlike getByMergeDetailId, it
    	// returns a null answer unchanged.
    	return (MergeDetailForUpdate[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailForUpdateFactoryBase.TABLE_NAME, null, null);
	}

	public void init() {
        ;
    }

    	public MergeDetailForUpdate[] getByMergeDetailId(String mergeDetailId)  throws MetaLoadRuntimeException {
    	Object[] nonUniqueVals = new Object[]{mergeDetailId};
	    MergeDetailForUpdate[] ans = (MergeDetailForUpdate[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailForUpdateFactoryBase.TABLE_NAME, MergeDetailForUpdateFactoryBase.nonUniqueKeys[0], nonUniqueVals);
        // A null answer becomes an empty array, so callers can loop over the result without a null
        // check.
        if( ans == null ) { ans = new MergeDetailForUpdate[0]; }
        return ans;
	}

	    	/**
	    	 * Each statement reads and overwrites its own slot, so their order does not matter.
	    	 * The two id columns go through getGUIDasString, and the other five columns go through
	    	 * getString.
	    	 */
	    	public void convert(Object[] row) {
	    	
	        row[MergeDetailForUpdateFactoryBase.APP_MODULE_ID] = DBConvert.getString(row[MergeDetailForUpdateFactoryBase.APP_MODULE_ID]);
	        row[MergeDetailForUpdateFactoryBase.MERGE_DETAIL_ID] = DBConvert.getGUIDasString(row[MergeDetailForUpdateFactoryBase.MERGE_DETAIL_ID]);
	        
	        row[MergeDetailForUpdateFactoryBase.MERGE_DETAIL_FOR_UPDATE_ID] = DBConvert.getGUIDasString(row[MergeDetailForUpdateFactoryBase.MERGE_DETAIL_FOR_UPDATE_ID]);
	        
	        row[MergeDetailForUpdateFactoryBase.NEW_VALUE] = DBConvert.getString(row[MergeDetailForUpdateFactoryBase.NEW_VALUE]);
	        row[MergeDetailForUpdateFactoryBase.OLD_VALUE] = DBConvert.getString(row[MergeDetailForUpdateFactoryBase.OLD_VALUE]);
	        row[MergeDetailForUpdateFactoryBase.UPDATED_BY] = DBConvert.getString(row[MergeDetailForUpdateFactoryBase.UPDATED_BY]);
	        row[MergeDetailForUpdateFactoryBase.UPDATED_COLUMN_NAME] = DBConvert.getString(row[MergeDetailForUpdateFactoryBase.UPDATED_COLUMN_NAME]);
	        
        
    }
    
	}
