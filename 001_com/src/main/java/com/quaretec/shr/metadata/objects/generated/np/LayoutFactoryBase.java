/*
 * Factory base for the layout table. It publishes the table's column positions, keys and parent
 * and child link maps for BaseFactory, and it allocates Layout objects and arrays. Lookups hand
 * TABLE_NAME, key column names and values to the MetaFactory's storage manager. LayoutBase reads
 * rows through the index constants declared here, and convert normalises each raw row by the same
 * indices.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LayoutFactoryBase extends BaseFactory {

    public String getTableName() { return TABLE_NAME; }

    public Map getColNameToIndex() { return colNameToIndex; }

    public Map getChildNameToIndex() { return childNameToIndex; }

    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String[] getPK() { return PRIMARY_KEY; }

    public String[] getAK(int i) { return aks[i]; }

    public String[][] getAKs() { return aks; }

    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }

    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

    public String getSortColumn() { return SORT_COLUMN; }

    public static final String TABLE_NAME = "layout";
    
    /**
     * These are the row positions of each column. colNameToIndex, convert and LayoutBase's getters
     * all use these numbers, so they must stay in step.
     */
    public static final int LAYOUT_ID = 0;
    public static final int APP_MODULE_ID = 1;
    public static final int LAYOUT_NAME = 2;
    public static final int JAVA_CLASS_NAME = 3;
    
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
    
        colNameToIndex.put("layout_id", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        colNameToIndex.put("layout_name", new Integer(2));
        colNameToIndex.put("java_class_name", new Integer(3));
    
        parentNameToIndex = new HashMap();
        // The Object[] holds the parent slot 0 (APP_MODULE_OBJ), the foreign key's row index 1
        // (APP_MODULE_ID), and the string "app_module".
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(LayoutFactoryBase.APP_MODULE_ID), "app_module" });
    
        childNameToIndex = new HashMap();
        // PANE_BY_LAYOUT_ID is declared below, but it is a compile-time constant, so using it in
        // this initialiser is legal.
        childNameToIndex.put("pane_by_layout_id", new Integer(LayoutFactoryBase.PANE_BY_LAYOUT_ID));
    }
    
    // Parent names
    public static final int APP_MODULE_OBJ = 0;
    
    // Child names
    public static final int PANE_BY_LAYOUT_ID = 0;
    
    public static final String[] PRIMARY_KEY = new String[]  { "layout_id" };
    /**
     * No alternate keys are declared for this table, so getAK and getByAK have no valid index.
     */
    public static final String[][] aks = new String[0][];
    public static final String[][] nonUniqueKeys = new String[][] { new String[] { "app_module_id" } };
    public static final String SORT_COLUMN = null;
    
    public boolean useWeakRefs() { return true; }

    public LayoutFactoryBase(MetaFactory metaFactory) { super(metaFactory); }
	
    /**
     * The primary key has a single column, so the ID goes into a one-element value array.
     */
    public Layout getById(String id) {
            return (Layout) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
        }
    
    public Layout getByAK(int akID, Object[] values) { return (Layout) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }

    public BaseMetaObject allocateEmpty() {
        return new Layout();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new Layout[num];
    }
    
    public Layout[] getAll() {
    	return (Layout[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    
    public void init() {
        
    }
    
        // Non-unique key (app_module_id) queries 
    public Layout[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        
        // nonUniqueKeys[0] is the app_module_id column, which matches the single value passed.
        Layout[] ans = (Layout[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        // A null result becomes an empty array, so callers can iterate without a null check.
        if (ans == null) ans = new Layout[0];
        return ans;
    }

    /**
     * Normalises a raw row in place: ID columns go through getGUIDasString and name columns
     * through getString. Each step writes a different index, so the order does not matter, but
     * values needs at least four entries.
     */
    public void convert(Object[] values) {
        
        // app_module_id GUID datatype covert from String
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);

        // java_class_name CF datatype convert from String
        values[JAVA_CLASS_NAME] = DBConvert.getString(values[JAVA_CLASS_NAME]);

        // layout_id GUID datatype covert from String
        values[LAYOUT_ID] = DBConvert.getGUIDasString(values[LAYOUT_ID]);

        // layout_name CF datatype convert from String
        values[LAYOUT_NAME] = DBConvert.getString(values[LAYOUT_NAME]);
    }
}
