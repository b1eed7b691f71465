/*
 * Describes the export_file_type table to the lazy metadata layer and builds ExportFileType
 * objects from its rows. Static constants and maps give the five column positions, the app_module
 * parent link and three child relations, which ExportFileTypeBase reads through its slot arrays.
 * Lookups go to the storage manager's queryMeta by primary key, by the name alternate key, or by
 * app_module_id. convert normalises ids to strings and flags to Booleans before rows are cached or
 * turned into objects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportFileTypeFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "export_file_type";

    // Look up by the unique name (alternate key 0)
    public ExportFileType getByName(String name) throws MetaLoadRuntimeException {
        // The one-element value array lines up with aks[0], whose only column is name.
        return getByAK(0, new Object[] { name });
    }

    /**
     * Row positions 0 to 4; ExportFileTypeBase reads its columns through these and uses the raw
     * index 4 for the app module link.
     */
    public static final int EXPORT_FILE_TYPE_ID = 0;

    public static final int NAME = 1;

    public static final int SERVER_STOP_REQUIRED = 2;

    public static final int IS_SHARED = 3;

    public static final int APP_MODULE_ID = 4;

    // Parent indices
    public static final int APP_MODULE_OBJ = 0;

    // Child indices
    public static final int EXPORT_FILE_ACTION_BY_EXPORT_FILE_TYPE_ID = 0;

    /**
     * Child slot positions in childObjs, matching the integers in childNameToIndex; setup in
     * ExportFileTypeBase makes childObjs three slots long for them.
     */
    public static final int EXPORT_FILE_ELEMENT_BY_EXPORT_FILE_TYPE_ID = 1;

    public static final int EXPORT_FILE_TYPE_EXTN_MAP_BY_EXPORT_FILE_TYPE_ID = 2;

    // Index arrays
    public static final String[] PRIMARY_KEY = { "export_file_type_id" };
    /**
     * Holds exactly one alternate key, so getByAK accepts only akID 0, which is the key getByName
     * uses.
     */
    public static final String[][] aks = { { "name" } };
    public static final String[][] nonUniqueKeys = { { "app_module_id" } };
    public static final String   SORT_COLUMN = null;

    // Return basic table information
    public String             getTableName() { return TABLE_NAME; }
    public Map                getColNameToIndex() { return colNameToIndex; }
    public Map                getChildNameToIndex() { return childNameToIndex; }
    public Map                getParentNameToIndex() { return parentNameToIndex; }
    public String[]           getPK() { return PRIMARY_KEY; }
    public String[]           getAK(int i) { return aks[i]; }
    public String[][]         getAKs() { return aks; }
    public String[]           getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    public String[][]         getNonUniqueKeys() { return nonUniqueKeys; }
    public String             getSortColumn() { return SORT_COLUMN; }

    public ExportFileTypeFactoryBase(MetaFactory myFactory) { super(myFactory); }

    public boolean useWeakRefs() {
        return true;
    }

    // Return a concrete object stub given key information
    public ExportFileType getById(String p__export_file_type_id) {
        return (ExportFileType)getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { p__export_file_type_id });
    }

    public ExportFileType getByAK(int akID, Object[] keyValues) {
        // keyValues must match the column count of aks[akID], and any akID other than 0 throws
        // ArrayIndexOutOfBoundsException.
        return (ExportFileType)getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, aks[akID], keyValues);
    }

    // Allocate an empty stub and storage for the particular object
    public BaseMetaObject allocateEmpty() {
        return new ExportFileType();
    }
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new ExportFileType[size];
    }
    public ExportFileType[] getAll() {
        // Passes null key columns and values in place of a key, unlike the keyed lookups.
        return (ExportFileType[])getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, null, null);
    }
    public void init() { }

    // FieldName to index in the columns array
    protected static Map colNameToIndex         = new HashMap();
    protected static Map childNameToIndex       = null;
    protected static Map parentNameToIndex      = null;

    static {

        colNameToIndex.put("export_file_type_id", new Integer(0));
        colNameToIndex.put("name", new Integer(1));
        colNameToIndex.put("server_stop_required", new Integer(2));
        colNameToIndex.put("is_shared", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        // Parent constants

        parentNameToIndex = new HashMap();

        // The value {parent slot 0, column 4, table app_module} names the same slot and column
        // that ExportFileTypeBase.getAppModule uses.
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(0) , new Integer(4) , "app_module" });

        // Child constants

        childNameToIndex = new HashMap();

        childNameToIndex.put("export_file_action_by_export_file_type_id", new Integer(0));
        childNameToIndex.put("export_file_element_by_export_file_type_id", new Integer(1));
        childNameToIndex.put("export_file_type_extn_map_by_export_file_type_id", new Integer(2));

    }
    public ExportFileType[] getByAppModuleId(java.lang.String p_app_module_id) throws MetaLoadRuntimeException {
        ExportFileType[] ans = (ExportFileType[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { p_app_module_id });
        // Returns an empty array in place of a null query result, so callers need no null check.
        if (ans == null)
           return new ExportFileType[0];
        return ans;
    }

    // Convert unmanaged data types to Java primitives  before reaching cache
    // or constructing objects
    public void convert(Object[] row) {
        // Ids become strings and the two flag columns become Booleans, matching the casts in
        // ExportFileTypeBase; the name column goes through getString.
        row[4] = DBConvert.getGUIDasString(row[4]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[3] = DBConvert.getBoolean(row[3]);
        row[1] = DBConvert.getString(row[1]);
        row[2] = DBConvert.getBoolean(row[2]);
    }

}
