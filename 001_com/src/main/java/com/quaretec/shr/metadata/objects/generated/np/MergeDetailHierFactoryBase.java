/*
 * Describes the merge_detail_hier table to the lazy metadata layer: column positions, two parent
 * links that both point at merge_detail, the primary key and two non-unique lookup keys.
 * BaseFactory reads these through the getter methods. Every query goes through the storage
 * manager's queryMeta with this table name, a key column list and matching values. convert
 * normalizes raw rows in place so that the casts in MergeDetailHierBase succeed.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MergeDetailHierFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "merge_detail_hier";
	public String getTableName() { return TABLE_NAME; }
	public Map getColNameToIndex() { return MergeDetailHierFactoryBase.colNameToIndex; }
	public Map getChildNameToIndex() { return MergeDetailHierFactoryBase.childNameToIndex; }
	public Map getParentNameToIndex() { return MergeDetailHierFactoryBase.parentNameToIndex; }
	public String[] getPK() { return MergeDetailHierFactoryBase.PRIMARY_KEY; }
	/**
	 * aks is built empty below, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
	 * index.
	 */
	public String[] getAK(int i) { return MergeDetailHierFactoryBase.aks[i]; }
	public String[][] getAKs() { return MergeDetailHierFactoryBase.aks; }
	public String[] getNonUniqueKey(int i) { return MergeDetailHierFactoryBase.nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return MergeDetailHierFactoryBase.nonUniqueKeys; }
	public String getSortColumn() { return MergeDetailHierFactoryBase.SORT_COLUMN; }

		
	/**
	 * Created at its declaration, which runs before the static block that fills it because static
	 * initializers run in textual order.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
		/**
		 * Row slot positions. They must equal the integers in colNameToIndex; for example,
		 * hier_level is 1 in both.
		 */
		public static final int MERGE_DETAIL_HIER_ID = 0;
	public static final int HIER_LEVEL = 1;
	public static final int ROW_ORDER = 2;
	public static final int APP_MODULE_ID = 3;
	public static final int TOP_MERGE_DETAIL_ID = 4;
	public static final int MERGE_DETAIL_ID = 5;
	
	/**
	 * Parent slot indexes into parentObjs, numbered apart from columns. MERGE_DETAIL_OBJ is 0
	 * while its column MERGE_DETAIL_ID is 5.
	 */
	public static final int MERGE_DETAIL_OBJ = 0; // parent object
	public static final int TOP_MERGE_DETAIL_OBJ = 1; // parent object
	

	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	
	static {
		MergeDetailHierFactoryBase.colNameToIndex.put("merge_detail_hier_id", new Integer(0));
		MergeDetailHierFactoryBase.colNameToIndex.put("hier_level", new Integer(1));
		MergeDetailHierFactoryBase.colNameToIndex.put("row_order", new Integer(2));
		MergeDetailHierFactoryBase.colNameToIndex.put("app_module_id", new Integer(3));
		MergeDetailHierFactoryBase.colNameToIndex.put("top_merge_detail_id", new Integer(4));
		MergeDetailHierFactoryBase.colNameToIndex.put("merge_detail_id", new Integer(5));

		MergeDetailHierFactoryBase.parentNameToIndex = new HashMap();
		// The entry layout is {parent slot, foreign-key column, parent table}, which gives {0, 5,
		// merge_detail} here.
		MergeDetailHierFactoryBase.parentNameToIndex.put("merge_detail_id", new Object[]{new Integer(MergeDetailHierFactoryBase.MERGE_DETAIL_OBJ), new Integer(MergeDetailHierFactoryBase.MERGE_DETAIL_ID), "merge_detail"});
		// The second parent is {1, 4, merge_detail}: both links lead to the same table, and they
		// differ only in slot and column.
		MergeDetailHierFactoryBase.parentNameToIndex.put("top_merge_detail_id", new Object[]{new Integer(MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_OBJ), new Integer(MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_ID), "merge_detail"});

		MergeDetailHierFactoryBase.childNameToIndex = new HashMap();

		
		PRIMARY_KEY = new String[]{"merge_detail_hier_id"};

		aks = new String[][] {
		};

		// Entry 0 serves getByMergeDetailId and entry 1 serves getByTopMergeDetailId, so the order
		// here is relied on.
		nonUniqueKeys = new String[][] {
			new String[]{"merge_detail_id"},
			new String[]{"top_merge_detail_id"},
		};
		
		// null gives no sort column for this table.
		SORT_COLUMN = null;
	}

	public MergeDetailHierFactoryBase(MetaFactory metaFactory_) {
		super(metaFactory_);
	}

	public boolean useWeakRefs() { return true; }

	public MergeDetailHier getById(String mergeDetailHierId) {
	    // Queries on the one-column primary key with a one-element value array and casts the
	    // answer to a single MergeDetailHier.
	    return ((MergeDetailHier) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailHierFactoryBase.TABLE_NAME, MergeDetailHierFactoryBase.PRIMARY_KEY, new Object[]{mergeDetailHierId}));
	}

	public MergeDetailHier getByAK(int akID, Object[] values) {
	    return ((MergeDetailHier) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailHierFactoryBase.TABLE_NAME, MergeDetailHierFactoryBase.aks[akID], values));
	}

	public BaseMetaObject allocateEmpty() {
	    return new MergeDetailHier();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
	    // The array's runtime type is MergeDetailHier[], which is the type the array casts in
	    // getAll and the two getBy methods need.
	    return (new MergeDetailHier[size]);
	}

	public MergeDetailHier[] getAll() {
    	// Passes null for both the key columns and the values, and returns a null answer
    	// unchanged.
    	return (MergeDetailHier[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailHierFactoryBase.TABLE_NAME, null, null);
	}

	public void init() {
        ;
    }

    	public MergeDetailHier[] getByMergeDetailId(String mergeDetailId)  throws MetaLoadRuntimeException {
    	Object[] nonUniqueVals = new Object[]{mergeDetailId};
	    MergeDetailHier[] ans = (MergeDetailHier[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailHierFactoryBase.TABLE_NAME, MergeDetailHierFactoryBase.nonUniqueKeys[0], nonUniqueVals);
        // A null answer becomes an empty array, so callers can loop over the result without a null
        // check.
        if( ans == null ) { ans = new MergeDetailHier[0]; }
        return ans;
	}

    	public MergeDetailHier[] getByTopMergeDetailId(String topMergeDetailId)  throws MetaLoadRuntimeException {
    	Object[] nonUniqueVals = new Object[]{topMergeDetailId};
	    // Same as getByMergeDetailId, but queries on nonUniqueKeys[1] (top_merge_detail_id).
	    MergeDetailHier[] ans = (MergeDetailHier[]) this.getMetaFactory().getStorageManager().queryMeta(MergeDetailHierFactoryBase.TABLE_NAME, MergeDetailHierFactoryBase.nonUniqueKeys[1], nonUniqueVals);
        if( ans == null ) { ans = new MergeDetailHier[0]; }
        return ans;
	}

	    	/**
	    	 * Each statement touches only its own slot, so order does not matter. hier_level and
	    	 * row_order go through getInteger, which makes the Integer casts in getHierLevel and
	    	 * getRowOrder hold. The three id columns go through getGUIDasString, so the String
	    	 * casts in getID and the parent getters hold.
	    	 */
	    	public void convert(Object[] row) {
	    	
	        row[MergeDetailHierFactoryBase.APP_MODULE_ID] = DBConvert.getString(row[MergeDetailHierFactoryBase.APP_MODULE_ID]);
	        row[MergeDetailHierFactoryBase.HIER_LEVEL] = DBConvert.getInteger(row[MergeDetailHierFactoryBase.HIER_LEVEL]);
	        row[MergeDetailHierFactoryBase.MERGE_DETAIL_ID] = DBConvert.getGUIDasString(row[MergeDetailHierFactoryBase.MERGE_DETAIL_ID]);
	        
	        row[MergeDetailHierFactoryBase.MERGE_DETAIL_HIER_ID] = DBConvert.getGUIDasString(row[MergeDetailHierFactoryBase.MERGE_DETAIL_HIER_ID]);
	        row[MergeDetailHierFactoryBase.ROW_ORDER] = DBConvert.getInteger(row[MergeDetailHierFactoryBase.ROW_ORDER]);
	        row[MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_ID] = DBConvert.getGUIDasString(row[MergeDetailHierFactoryBase.TOP_MERGE_DETAIL_ID]);
	        
        
    }
    
	}
