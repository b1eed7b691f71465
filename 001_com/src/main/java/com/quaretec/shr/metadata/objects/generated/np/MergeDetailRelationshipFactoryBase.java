/*
 * Describes the merge_detail_relationship table to the lazy metadata layer: column positions, two
 * parent links into merge_detail (parent and child), the primary key and two non-unique keys.
 * BaseFactory reads these through the getter methods. Every lookup calls the storage manager's
 * queryMeta with this table name, key columns and values, and casts the answer to
 * MergeDetailRelationship or its array. convert normalizes a raw row in place so that the casts in
 * MergeDetailRelationshipBase hold.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MergeDetailRelationshipFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "merge_detail_relationship";
	public String getTableName() { return TABLE_NAME; }
	public Map getColNameToIndex() { return MergeDetailRelationshipFactoryBase.colNameToIndex; }
	public Map getChildNameToIndex() { return MergeDetailRelationshipFactoryBase.childNameToIndex; }
	public Map getParentNameToIndex() { return MergeDetailRelationshipFactoryBase.parentNameToIndex; }
	public String[] getPK() { return MergeDetailRelationshipFactoryBase.PRIMARY_KEY; }
	/**
	 * aks is built empty below, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
	 * index.
	 */
	public String[] getAK(int i) { return MergeDetailRelationshipFactoryBase.aks[i]; }
	public String[][] getAKs() { return MergeDetailRelationshipFactoryBase.aks; }
	public String[] getNonUniqueKey(int i) { return MergeDetailRelationshipFactoryBase.nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return MergeDetailRelationshipFactoryBase.nonUniqueKeys; }
	public String getSortColumn() { return MergeDetailRelationshipFactoryBase.SORT_COLUMN; }

		
	/**
	 * Created at its declaration, which runs before the static block that fills it because static
	 * initializers run in textual order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
		/**
		 * Row slot positions. They must match colNameToIndex; for example, displayable is 3 in
		 * both.
		 */
		public static final int MERGE_DETAIL_RELATIONSHIP_ID = 0;
	public static final int CHILD_MERGE_DETAIL_ID = 1;
	public static final int PARENT_MERGE_DETAIL_ID = 2;
	public static final int DISPLAYABLE = 3;
	public static final int APP_MODULE_ID = 4;
	
	/**
	 * Parent slots are numbered in the opposite order to their columns. PARENT_MERGE_DETAIL_OBJ is
	 * slot 0 for column 2, and CHILD_MERGE_DETAIL_OBJ is slot 1 for column 1.
	 */
	public static final int PARENT_MERGE_DETAIL_OBJ = 0; // parent object
	public static final int CHILD_MERGE_DETAIL_OBJ = 1; // parent object
	

	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	
	static {
		MergeDetailRelationshipFactoryBase.colNameToIndex.put("merge_detail_relationship_id", new Integer(0));
		MergeDetailRelationshipFactoryBase.colNameToIndex.put("child_merge_detail_id", new Integer(1));
		MergeDetailRelationshipFactoryBase.colNameToIndex.put("parent_merge_detail_id", new Integer(2));
		MergeDetailRelationshipFactoryBase.colNameToIndex.put("displayable", new Integer(3));
		MergeDetailRelationshipFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));

		MergeDetailRelationshipFactoryBase.parentNameToIndex = new HashMap();
		// The entry layout is {parent slot, foreign-key column, parent table}, which gives {0, 2,
		// merge_detail} here.
		MergeDetailRelationshipFactoryBase.parentNameToIndex.put("parent_merge_detail_id", new Object[]{new Integer(MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_OBJ), new Integer(MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_ID), "merge_detail"});
		// {1, 1, merge_detail}: slot 1 holds the child end, read from column 1.
		MergeDetailRelationshipFactoryBase.parentNameToIndex.put("child_merge_detail_id", new Object[]{new Integer(MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_OBJ), new Integer(MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_ID), "merge_detail"});

		MergeDetailRelationshipFactoryBase.childNameToIndex = new HashMap();

		
		PRIMARY_KEY = new String[]{"merge_detail_relationship_id"};

		aks = new String[][] {
		};

		// Entry 0 (child id) serves getByChildMergeDetailId and entry 1 (parent id) serves
		// getByParentMergeDetailId, so swapping the entries would swap what those methods return.
		nonUniqueKeys = new String[][] {
			new String[]{"child_merge_detail_id"},
			new String[]{"parent_merge_detail_id"},
		};
		
		// null gives no sort column for this table.
		SORT_COLUMN = null;
	}

	public MergeDetailRelationshipFactoryBase(MetaFactory metaFactory_) {
		super(metaFactory_);
	}

	public boolean useWeakRefs() { return true; }

	public MergeDetailRelationship getById(String mergeDetailRelationshipId) {
	    // Queries on the one-column primary key with a one-element value array and casts the
	    // answer to a single MergeDetailRelationship.
	    return ((MergeDetailRelationship) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailRelationshipFactoryBase.TABLE_NAME, MergeDetailRelationshipFactoryBase.PRIMARY_KEY, new Object[]{mergeDetailRelationshipId}));
	}

	public MergeDetailRelationship getByAK(int akID, Object[] values) {
	    return ((MergeDetailRelationship) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailRelationshipFactoryBase.TABLE_NAME, MergeDetailRelationshipFactoryBase.aks[akID], values));
	}

	public BaseMetaObject allocateEmpty() {
	    return new MergeDetailRelationship();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
	    // The array's runtime type is MergeDetailRelationship[], which is the type the array casts
	    // in getAll and the getBy methods need.
	    return (new MergeDetailRelationship[size]);
	}

	public MergeDetailRelationship[] getAll() {
    	// Passes null for both the key columns and the values, and returns a null answer
    	// unchanged.
    	return (MergeDetailRelationship[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailRelationshipFactoryBase.TABLE_NAME, null, null);
	}

	public void init() {
        ;
    }

    	public MergeDetailRelationship[] getByChildMergeDetailId(String childMergeDetailId)  throws MetaLoadRuntimeException {
    	Object[] nonUniqueVals = new Object[]{childMergeDetailId};
	    MergeDetailRelationship[] ans = (MergeDetailRelationship[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailRelationshipFactoryBase.TABLE_NAME, MergeDetailRelationshipFactoryBase.nonUniqueKeys[0], nonUniqueVals);
        // A null answer becomes an empty array, so callers can loop over the result without a null
        // check.
        if( ans == null ) { ans = new MergeDetailRelationship[0]; }
        return ans;
	}

    	public MergeDetailRelationship[] getByParentMergeDetailId(String parentMergeDetailId)  throws MetaLoadRuntimeException {
    	Object[] nonUniqueVals = new Object[]{parentMergeDetailId};
	    // Same as getByChildMergeDetailId, but queries on nonUniqueKeys[1]
	    // (parent_merge_detail_id).
	    MergeDetailRelationship[] ans = (MergeDetailRelationship[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailRelationshipFactoryBase.TABLE_NAME, MergeDetailRelationshipFactoryBase.nonUniqueKeys[1], nonUniqueVals);
        if( ans == null ) { ans = new MergeDetailRelationship[0]; }
        return ans;
	}

	    	/**
	    	 * Each statement touches only its own slot, so order does not matter. displayable goes
	    	 * through getBoolean for getDisplayable's cast, the three id columns go through
	    	 * getGUIDasString for the String casts, and app_module_id goes through getString.
	    	 */
	    	public void convert(Object[] row) {
	    	
	        row[MergeDetailRelationshipFactoryBase.APP_MODULE_ID] = DBConvert.getString(row[MergeDetailRelationshipFactoryBase.APP_MODULE_ID]);
	        row[MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_ID] = DBConvert.getGUIDasString(row[MergeDetailRelationshipFactoryBase.CHILD_MERGE_DETAIL_ID]);
	        row[MergeDetailRelationshipFactoryBase.DISPLAYABLE] = DBConvert.getBoolean(row[MergeDetailRelationshipFactoryBase.DISPLAYABLE]);
	        
	        row[MergeDetailRelationshipFactoryBase.MERGE_DETAIL_RELATIONSHIP_ID] = DBConvert.getGUIDasString(row[MergeDetailRelationshipFactoryBase.MERGE_DETAIL_RELATIONSHIP_ID]);
	        row[MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_ID] = DBConvert.getGUIDasString(row[MergeDetailRelationshipFactoryBase.PARENT_MERGE_DETAIL_ID]);
	        
        
    }
    
	}
