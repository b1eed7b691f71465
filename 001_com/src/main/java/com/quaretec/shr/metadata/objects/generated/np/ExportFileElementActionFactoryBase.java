/*
 * Describes the export_file_element_action table and answers queries for it. Static maps and key
 * arrays, filled once when the class loads, record column positions, parent links, the child link
 * and the key columns. The finder methods pass those key columns and a value to the MetaFactory's
 * storage manager and cast what comes back. convert turns raw column values into the String and
 * Integer types that the row getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportFileElementActionFactoryBase extends BaseFactory
{
    public String getTableName()
    {
        return "export_file_element_action";
    }

    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }

    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }

    public String[] getPK()
    {
        return PRIMARY_KEY;
    }

    public String[] getAK(int i)
    {
        return aks[i];
    }

    public String[][] getAKs()
    {
        return aks;
    }

    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    public String getSortColumn()
    {
        return SORT_COLUMN;
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    /**
     * This map is created in its declaration. Static initializers run in textual order, so it
     * exists before the static block below fills it; the other maps are created inside that block.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final String TABLE_NAME = "export_file_element_action";
    /**
     * These are column positions in the row array. ExportFileElementActionBase reads row[0] to
     * row[4] with these same numbers, so reordering one side breaks the other.
     */
    public static final int EXPORT_FILE_ELEMENT_ACTION_ID = 0;
    public static final int EXPORT_FILE_ACTION_ID = 1;
    public static final int EXPORT_FILE_ELEMENT_ID = 2;
    public static final int LIST_ORDER = 3;
    public static final int APP_MODULE_ID = 4;
    /**
     * These are slots in parentObjs, separate from the column numbers: the app module link sits in
     * slot 2, while its ID is in column 4.
     */
    public static final int EXPORT_FILE_ACTION_OBJ = 0;
    public static final int EXPORT_FILE_ELEMENT_OBJ = 1;
    public static final int APP_MODULE_OBJ = 2;
    /**
     * This is the childObjs slot for the mappings.
     */
    public static final int OBJECT_TARGET_MAPPING_BY_OBJECT_ID = 0;
    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static
    {
        colNameToIndex.put("export_file_element_action_id", new Integer(0));
        colNameToIndex.put("export_file_action_id", new Integer(1));
        colNameToIndex.put("export_file_element_id", new Integer(2));
        colNameToIndex.put("list_order", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        parentNameToIndex = new HashMap();
        // Each entry is {parentObjs slot, ID column, parent table}. For example, app_module_id
        // maps to slot 2, column 4 and table app_module, which matches getAppModule.
        parentNameToIndex.put("export_file_action_id", new Object[] {new Integer(0), new Integer(1), "export_file_action"});
        parentNameToIndex.put("export_file_element_id", new Object[] {new Integer(1), new Integer(2), "export_file_element"});
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(2), new Integer(4), "app_module"});
        childNameToIndex = new HashMap();
        childNameToIndex.put("object_target_mapping_by_object_id", new Integer(0));
        PRIMARY_KEY = new String[] {"export_file_element_action_id"};
        // There are no alternate keys, so getAK and getByAK have no valid index and throw
        // ArrayIndexOutOfBoundsException for any akID.
        aks = new String[][] {};
        // Order matters here: getByAppModuleId, getByExportFileActionId and
        // getByExportFileElementId pick entries 0, 1 and 2 by position.
        nonUniqueKeys = new String[][] {{"app_module_id"}, {"export_file_action_id"}, {"export_file_element_id"}};
        // No sort column is reported for this table.
        SORT_COLUMN = null;
    }

    public ExportFileElementActionFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public ExportFileElementAction getById(String id)
    {
        // Matches the single primary key column against the given ID and casts the match to one
        // object.
        return (ExportFileElementAction) getMetaFactory().getStorageManager().queryMeta("export_file_element_action", PRIMARY_KEY, new Object[] {id});
    }

    public ExportFileElementAction getByAK(int akID, Object[] values)
    {
        return (ExportFileElementAction) getMetaFactory().getStorageManager().queryMeta("export_file_element_action", aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new ExportFileElementAction();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        // Creating a typed array lets callers cast the result to ExportFileElementAction[] without
        // a ClassCastException.
        return new ExportFileElementAction[num];
    }

    public ExportFileElementAction[] getAll()
    {
        // Passes null key columns and null values to the storage manager and casts the result to
        // an array.
        return (ExportFileElementAction[]) getMetaFactory().getStorageManager().queryMeta("export_file_element_action", null, null);
    }

    public void init()
    {
    }

    public ExportFileElementAction[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        ExportFileElementAction[] ans = (ExportFileElementAction[]) getMetaFactory().getStorageManager().queryMeta("export_file_element_action", nonUniqueKeys[0], new Object[] {app_module_id});
        // A null query result becomes an empty array, so these finders do not return null.
        if (ans == null)
            return new ExportFileElementAction[0];
        return ans;
    }

    public ExportFileElementAction[] getByExportFileActionId(String export_file_action_id) throws MetaLoadRuntimeException
    {
        ExportFileElementAction[] ans = (ExportFileElementAction[]) getMetaFactory().getStorageManager().queryMeta("export_file_element_action", nonUniqueKeys[1], new Object[] {export_file_action_id});
        if (ans == null)
            return new ExportFileElementAction[0];
        return ans;
    }

    public ExportFileElementAction[] getByExportFileElementId(String export_file_element_id) throws MetaLoadRuntimeException
    {
        ExportFileElementAction[] ans = (ExportFileElementAction[]) getMetaFactory().getStorageManager().queryMeta("export_file_element_action", nonUniqueKeys[2], new Object[] {export_file_element_id});
        if (ans == null)
            return new ExportFileElementAction[0];
        return ans;
    }

    public void convert(Object[] values)
    {
        // Each line converts one column on its own, so their order does not matter. The four GUID
        // columns become strings and list_order becomes an Integer.
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[EXPORT_FILE_ACTION_ID] = DBConvert.getGUIDasString(values[EXPORT_FILE_ACTION_ID]);
        values[EXPORT_FILE_ELEMENT_ID] = DBConvert.getGUIDasString(values[EXPORT_FILE_ELEMENT_ID]);
        values[EXPORT_FILE_ELEMENT_ACTION_ID] = DBConvert.getGUIDasString(values[EXPORT_FILE_ELEMENT_ACTION_ID]);
        values[LIST_ORDER] = DBConvert.getInteger(values[LIST_ORDER]);
    }
}
