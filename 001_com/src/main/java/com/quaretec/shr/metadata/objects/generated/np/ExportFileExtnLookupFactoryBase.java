/*
 * Describes the export_file_extn_lookup table to the lazy metadata layer and builds
 * ExportFileExtnLookup objects from its rows. Static constants and maps give the column positions,
 * the one parent link to app_module and the one child relation, and the getters hand them to
 * BaseFactory. Each lookup passes the table name, a key column list and matching values to the
 * storage manager's queryMeta, then casts the result. convert rewrites raw row values into strings
 * before rows are cached or turned into objects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportFileExtnLookupFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "export_file_extn_lookup";

    /**
     * Column positions in the row array; they match the integers in colNameToIndex below and the
     * slots that convert rewrites.
     */
    public static final int EXPORT_FILE_EXTN_NAME = 0;

    public static final int APP_MODULE_ID = 1;

    // Parent indices
    public static final int APP_MODULE_OBJ = 0;

    // Child indices
    public static final int EXPORT_FILE_TYPE_EXTN_MAP_BY_EXPORT_FILE_EXTN_NAME = 0;

    // Index arrays
    public static final String[] PRIMARY_KEY = { "export_file_extn_name" };
    /**
     * No alternate keys are declared, so getAK and getByAK have no valid index for this table, and
     * any akID throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = { };
    /**
     * Entry 0 is the column list that getByAppModuleId queries on.
     */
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

    public ExportFileExtnLookupFactoryBase(MetaFactory myFactory) { super(myFactory); }

    public boolean useWeakRefs() {
        return true;
    }

    // Return a concrete object stub given key information
    public ExportFileExtnLookup getById(String p__export_file_extn_name) {
        // The value array has one element, lining up with the single column in PRIMARY_KEY.
        return (ExportFileExtnLookup)getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { p__export_file_extn_name });
    }

    public ExportFileExtnLookup getByAK(int akID, Object[] keyValues) {
        return (ExportFileExtnLookup)getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, aks[akID], keyValues);
    }

    // Allocate an empty stub and storage for the particular object
    public BaseMetaObject allocateEmpty() {
        return new ExportFileExtnLookup();
    }
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new ExportFileExtnLookup[size];
    }
    public ExportFileExtnLookup[] getAll() {
        // Passes null for both the key columns and the key values, where the keyed lookups pass a
        // column list and values.
        return (ExportFileExtnLookup[])getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, null, null);
    }
    public void init() { }

    // FieldName to index in the columns array
    protected static Map colNameToIndex         = new HashMap();
    protected static Map childNameToIndex       = null;
    protected static Map parentNameToIndex      = null;

    static {

        colNameToIndex.put("export_file_extn_name", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        // Parent constants

        parentNameToIndex = new HashMap();

        // The value layout is {parent slot, column index, parent table}, so parent slot 0
        // (APP_MODULE_OBJ) holds the app_module row named by column 1 (APP_MODULE_ID).
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(0) , new Integer(1) , "app_module" });

        // Child constants

        childNameToIndex = new HashMap();

        childNameToIndex.put("export_file_type_extn_map_by_export_file_extn_name", new Integer(0));

    }
    public ExportFileExtnLookup[] getByAppModuleId(java.lang.String p_app_module_id) throws MetaLoadRuntimeException {
        ExportFileExtnLookup[] ans = (ExportFileExtnLookup[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { p_app_module_id });
        // Turns a null query result into an empty array, so callers can loop over the result
        // without a null check.
        if (ans == null)
           return new ExportFileExtnLookup[0];
        return ans;
    }

    // Convert unmanaged data types to Java primitives  before reaching cache
    // or constructing objects
    public void convert(Object[] row) {
        // Both columns go through getGUIDasString, so ids reach callers as strings that match the
        // String parameters of getById and getByAppModuleId.
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
    }

}
