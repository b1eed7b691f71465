/*
 * Describes the "category" table to the lazy metadata layer and builds Category objects from its
 * rows. Static maps translate column names to row positions, child-relation names to child slots,
 * and parent columns to a parent slot, a column and a parent table. Each lookup passes TABLE_NAME,
 * a list of key columns and matching values to the storage manager's queryMeta and casts the
 * result. convert turns a row's raw database values into the types the accessors read.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class CategoryFactoryBase extends BaseFactory {
    /**
     * Static, so every factory instance shares this one map, and getColNameToIndex hands it out
     * as-is. Its positions match the CATEGORY_ID through MASKED_ATTRIBUTES constants below.
     */
    protected static Map colNameToIndex = new HashMap();
    static {
        colNameToIndex.put("category_id",new Integer(0));
        colNameToIndex.put("category_name",new Integer(1));
        colNameToIndex.put("parent_category_id",new Integer(2));
        colNameToIndex.put("app_module_id",new Integer(3));
        colNameToIndex.put("masked_attributes",new Integer(4));
    }

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

    /**
     * Slots match the *_BY_CATEGORY_ID constants at the end of the class; for example
     * "parameter_by_category_id" maps to 6, as PARAMETER_BY_CATEGORY_ID does.
     */
    protected static Map childNameToIndex;
	public Map getChildNameToIndex() {
	    return childNameToIndex;
	}
    static {
        childNameToIndex = new HashMap();
        childNameToIndex.put("acp_activity_by_category_id", new Integer(0));
        childNameToIndex.put("acp_nugget_by_category_id", new Integer(1));
        childNameToIndex.put("category_by_parent_category_id", new Integer(2));
        childNameToIndex.put("dbl_expression_by_category_id", new Integer(3));
        childNameToIndex.put("dbl_statement_by_category_id", new Integer(4));
        childNameToIndex.put("global_constant_by_category_id", new Integer(5));
        childNameToIndex.put("parameter_by_category_id", new Integer(6));
        childNameToIndex.put("wf_category_mapping_by_category_id", new Integer(7));
    }

    protected static Map parentNameToIndex;
	public Map getParentNameToIndex() {
	    return parentNameToIndex;
	}
    static {
        parentNameToIndex = new HashMap();
        // Each value is {parent slot, row column, parent table}. app_module_id uses slot 0
        // (APP_MODULE_OBJ) and column 3 (APP_MODULE_ID), while parent_category_id uses slot 1
        // (PARENT_CATEGORY_OBJ) and column 2, and points back at this same "category" table.
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(3), "app_module" } );
        parentNameToIndex.put("parent_category_id", new Object[] { new Integer(1), new Integer(2), "category" } );
    }

    public static final String[] PRIMARY_KEY =
        { "category_id" };
    public String[] getPK() {
        return PRIMARY_KEY;
    }

    /**
     * There is one alternate key, at index 0, so getAK accepts only 0 and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = {
        {"category_name","parent_category_id"}
    };

    public String[] getAK(int i) {
        return aks[i];
    }
    public String[][] getAKs() {
        return aks;
    }
    /**
     * Index 0 serves getByAppModuleId and index 1 serves getByParentCategoryId, so reordering
     * these rows changes which column those methods query.
     */
    public static final String[][] nonUniqueKeys = {
        {"app_module_id"}
        , {"parent_category_id"}
    };

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    public static final String SORT_COLUMN =
        null;
    public String getSortColumn() {
        return SORT_COLUMN;
    }
    public CategoryFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Unlike the non-unique lookups, this returns the cast result unchanged, with no empty
     * fallback.
     */
    public Category getById(String category_id)
         {
        return (Category) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, PRIMARY_KEY, new Object[]{category_id} );
    }

    public static final String TABLE_NAME =
        "category";
    /**
     * Values must follow the column order of aks[0]. For example, ("Sales", pid) pairs "Sales"
     * with category_name and pid with parent_category_id.
     */
    public Category getByCategoryNameAndParentCategoryId(String category_name, String parent_category_id)
          throws MetaLoadRuntimeException {
        return getByAK( 0, new Object[]{ category_name, parent_category_id } );
    }

    public Category getByAK(int akID, Object[] cols) {
        return (Category) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public BaseMetaObject allocateEmpty() {
        return new Category();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new Category[size];
    }

    /**
     * Passes null for both the key columns and the values, and casts the result straight to
     * Category[] without the empty-array fallback used below.
     */
    public Category[] getAll() {
        return (Category[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    public static final int CATEGORY_ID =
        0;
    public static final int CATEGORY_NAME =
        1;
    public static final int PARENT_CATEGORY_ID =
        2;
    public static final int APP_MODULE_ID =
        3;
    public static final int MASKED_ATTRIBUTES =
        4;
    /**
     * A null from queryMeta becomes a zero-length array, so callers can loop over the result
     * without a null check.
     */
    public Category[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        Category[] ans = (Category[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id} );
        if (ans == null) return new Category[0];
        return ans;
    }

    public static final int APP_MODULE_OBJ =
         0;
    public Category[] getByParentCategoryId(String parent_category_id) throws MetaLoadRuntimeException {
        Category[] ans = (Category[]) getMetaFactory().getStorageManager().queryMeta(
            TABLE_NAME, nonUniqueKeys[1], new Object[]{parent_category_id} );
        if (ans == null) return new Category[0];
        return ans;
    }

    public static final int PARENT_CATEGORY_OBJ =
         1;
    /**
     * Each slot is rewritten in place and touches only its own position, so the order of the
     * statements does not matter.
     */
    public void convert(Object[] row) {
        row[3] = DBConvert.getGUIDasString(row[3]); // app_module_id
        row[0] = DBConvert.getGUIDasString(row[0]); // category_id
        row[1] = DBConvert.getString(row[1]); // category_name
        row[4] = DBConvert.getInteger(row[4]); // masked_attributes
        row[2] = DBConvert.getGUIDasString(row[2]); // parent_category_id
    }

    public static final int ACP_ACTIVITY_BY_CATEGORY_ID =
         0;
    public static final int ACP_NUGGET_BY_CATEGORY_ID =
         1;
    public static final int CATEGORY_BY_PARENT_CATEGORY_ID =
         2;
    public static final int DBL_EXPRESSION_BY_CATEGORY_ID =
         3;
    public static final int DBL_STATEMENT_BY_CATEGORY_ID =
         4;
    public static final int GLOBAL_CONSTANT_BY_CATEGORY_ID =
         5;
    public static final int PARAMETER_BY_CATEGORY_ID =
         6;
    public static final int WF_CATEGORY_MAPPING_BY_CATEGORY_ID =
         7;
}
