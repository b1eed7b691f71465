/*
 * Describes the export_file_type_extn_map table, whose rows tie an export file type to an
 * extension name and an app module, and builds ExportFileTypeExtnMap objects for it. Static
 * constants and maps fix the column positions and the three parent links, and
 * ExportFileTypeExtnMapBase uses these to resolve its parents. Every lookup sends the table name,
 * a column list and matching values to the storage manager's queryMeta and casts the result. The
 * three non-unique-key finders return an empty array in place of a null result. convert turns all
 * four columns into strings before rows are cached or built into objects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportFileTypeExtnMapFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "export_file_type_extn_map";

    /**
     * Row positions 0 to 3; they match colNameToIndex and the raw indexes that
     * ExportFileTypeExtnMapBase reads.
     */
    public static final int EXPORT_FILE_TYPE_EXTN_MAP_ID = 0;

    public static final int EXPORT_FILE_TYPE_ID = 1;

    public static final int EXPORT_FILE_EXTN_NAME = 2;

    public static final int APP_MODULE_ID = 3;

    // Parent indices
    public static final int EXPORT_FILE_TYPE_OBJ = 0;

    /**
     * These are the parent slot positions in parentObjs, and each one is the first entry of its
     * parentNameToIndex value.
     */
    public static final int EXPORT_FILE_EXTN_NAME_OBJ = 1;

    public static final int APP_MODULE_OBJ = 2;

    // Index arrays
    public static final String[] PRIMARY_KEY = { "export_file_type_extn_map_id" };
    /**
     * No alternate keys are declared, so any akID given to getAK or getByAK throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = { };
    /**
     * Order matters: getByAppModuleId, getByExportFileExtnName and getByExportFileTypeId pick
     * entries 0, 1 and 2 by position.
     */
    public static final String[][] nonUniqueKeys = { { "app_module_id" }, { "export_file_extn_name" }, { "export_file_type_id" } };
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

    public ExportFileTypeExtnMapFactoryBase(MetaFactory myFactory) { super(myFactory); }

    public boolean useWeakRefs() {
        return true;
    }

    // Return a concrete object stub given key information
    public ExportFileTypeExtnMap getById(String p__export_file_type_extn_map_id) {
        // The one-element value array lines up with the single column in PRIMARY_KEY.
        return (ExportFileTypeExtnMap)getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { p__export_file_type_extn_map_id });
    }

    public ExportFileTypeExtnMap getByAK(int akID, Object[] keyValues) {
        return (ExportFileTypeExtnMap)getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, aks[akID], keyValues);
    }

    // Allocate an empty stub and storage for the particular object
    public BaseMetaObject allocateEmpty() {
        return new ExportFileTypeExtnMap();
    }
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new ExportFileTypeExtnMap[size];
    }
    public ExportFileTypeExtnMap[] getAll() {
        // Passes null key columns and values in place of a key, unlike the keyed lookups.
        return (ExportFileTypeExtnMap[])getMetaFactory().getStorageManager().
            queryMeta(TABLE_NAME, null, null);
    }
    public void init() { }

    // FieldName to index in the columns array
    protected static Map colNameToIndex         = new HashMap();
    protected static Map childNameToIndex       = null;
    protected static Map parentNameToIndex      = null;

    static {

        colNameToIndex.put("export_file_type_extn_map_id", new Integer(0));
        colNameToIndex.put("export_file_type_id", new Integer(1));
        colNameToIndex.put("export_file_extn_name", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        // Parent constants

        parentNameToIndex = new HashMap();

        // Each value is {parent slot, column, parent table}. Here export_file_type_id maps to slot
        // 0, column 1 and table export_file_type, and the next two lines give slot 1 with column
        // 2, and slot 2 with column 3.
        parentNameToIndex.put("export_file_type_id", new Object[]{ new Integer(0) , new Integer(1) , "export_file_type" });
        parentNameToIndex.put("export_file_extn_name", new Object[]{ new Integer(1) , new Integer(2) , "export_file_extn_lookup" });
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(2) , new Integer(3) , "app_module" });

        // Child constants

        childNameToIndex = new HashMap();

    }
    public ExportFileTypeExtnMap[] getByAppModuleId(java.lang.String p_app_module_id) throws MetaLoadRuntimeException {
        ExportFileTypeExtnMap[] ans = (ExportFileTypeExtnMap[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { p_app_module_id });
        if (ans == null)
           return new ExportFileTypeExtnMap[0];
        return ans;
    }
    /**
     * Returns every mapping row for one extension name, or an empty array when the query gives
     * null.
     */
    public ExportFileTypeExtnMap[] getByExportFileExtnName(java.lang.String p_export_file_extn_name) throws MetaLoadRuntimeException {
        ExportFileTypeExtnMap[] ans = (ExportFileTypeExtnMap[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { p_export_file_extn_name });
        if (ans == null)
           return new ExportFileTypeExtnMap[0];
        return ans;
    }
    /**
     * ExportFileTypeBase calls this with its own id to fill its extension-map child slot.
     */
    public ExportFileTypeExtnMap[] getByExportFileTypeId(java.lang.String p_export_file_type_id) throws MetaLoadRuntimeException {
        ExportFileTypeExtnMap[] ans = (ExportFileTypeExtnMap[])getMetaFactory().getStorageManager().
                queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { p_export_file_type_id });
        if (ans == null)
           return new ExportFileTypeExtnMap[0];
        return ans;
    }

    // Convert unmanaged data types to Java primitives  before reaching cache
    // or constructing objects
    public void convert(Object[] row) {
        // All four columns go through getGUIDasString, which matches the String casts in
        // ExportFileTypeExtnMapBase and the getById parameters. Each slot is rewritten on its own,
        // so the order of these lines does not matter.
        row[3] = DBConvert.getGUIDasString(row[3]);
        row[2] = DBConvert.getGUIDasString(row[2]);
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
    }

}
