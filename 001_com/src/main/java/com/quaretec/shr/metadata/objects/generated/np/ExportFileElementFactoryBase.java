/*
 * Describes the export_file_element table and answers queries for it. Class loading fills the
 * column map, the four parent links, the two child links and the key arrays. Finders pass key
 * columns and a value to the MetaFactory's storage manager, cast the result, and turn a null
 * result into an empty array. convert reshapes raw values into the String and Date types that the
 * row getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExportFileElementFactoryBase extends BaseFactory
{
    public String getTableName()
    {
        return "export_file_element";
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
     * This map is created in its declaration, which runs before the static block because static
     * initialization follows textual order.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final String TABLE_NAME = "export_file_element";
    /**
     * These row column positions are used with the same numbers by the ExportFileElementBase
     * getters. File name, path and version are the plain columns.
     */
    public static final int EXPORT_FILE_ELEMENT_ID = 0;
    public static final int EXPORT_FILE_TYPE_ID = 1;
    public static final int EXPORT_ELEMENT_ID = 2;
    public static final int FILE_NAME = 3;
    public static final int FILE_PATH = 4;
    public static final int DATE_CREATED = 5;
    public static final int VERSION = 6;
    public static final int APP_MODULE_ID = 7;
    public static final int PARENT_EXPORT_FILE_ELEMENT_ID = 8;
    /**
     * These are slots in parentObjs and differ from the ID columns; for instance, the parent
     * element link is slot 0 but its ID is column 8.
     */
    public static final int PARENT_EXPORT_FILE_ELEMENT_OBJ = 0;
    public static final int EXPORT_FILE_TYPE_OBJ = 1;
    public static final int EXPORT_ELEMENT_OBJ = 2;
    public static final int APP_MODULE_OBJ = 3;
    /**
     * Slots in childObjs: 0 holds the child elements and 1 holds the element's actions.
     */
    public static final int EXPORT_FILE_ELEMENT_BY_PARENT_EXPORT_FILE_ELEMENT_ID = 0;
    public static final int EXPORT_FILE_ELEMENT_ACTION_BY_EXPORT_FILE_ELEMENT_ID = 1;
    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static
    {
        colNameToIndex.put("export_file_element_id", new Integer(0));
        colNameToIndex.put("export_file_type_id", new Integer(1));
        colNameToIndex.put("export_element_id", new Integer(2));
        colNameToIndex.put("file_name", new Integer(3));
        colNameToIndex.put("file_path", new Integer(4));
        colNameToIndex.put("date_created", new Integer(5));
        colNameToIndex.put("version", new Integer(6));
        colNameToIndex.put("app_module_id", new Integer(7));
        colNameToIndex.put("parent_export_file_element_id", new Integer(8));
        parentNameToIndex = new HashMap();
        // Each entry is {parentObjs slot, ID column, parent table}. The parent element entry
        // points back at export_file_element itself, which is what makes the elements a tree.
        parentNameToIndex.put("parent_export_file_element_id", new Object[] {new Integer(0), new Integer(8), "export_file_element"});
        parentNameToIndex.put("export_file_type_id", new Object[] {new Integer(1), new Integer(1), "export_file_type"});
        parentNameToIndex.put("export_element_id", new Object[] {new Integer(2), new Integer(2), "export_element"});
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(3), new Integer(7), "app_module"});
        childNameToIndex = new HashMap();
        // The values are the childObjs slots read by the two child getters of
        // ExportFileElementBase.
        childNameToIndex.put("export_file_element_by_parent_export_file_element_id", new Integer(0));
        childNameToIndex.put("export_file_element_action_by_export_file_element_id", new Integer(1));
        PRIMARY_KEY = new String[] {"export_file_element_id"};
        // This array is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
        // index.
        aks = new String[][] {};
        // The four finders below pick these entries by position 0 to 3, so inserting or reordering
        // an entry redirects their queries.
        nonUniqueKeys = new String[][] {{"app_module_id"}, {"export_element_id"}, {"export_file_type_id"}, {"parent_export_file_element_id"}};
        SORT_COLUMN = null;
    }

    public ExportFileElementFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public ExportFileElement getById(String id)
    {
        // Matches the single primary key column against id and casts the hit to one element.
        return (ExportFileElement) getMetaFactory().getStorageManager().queryMeta("export_file_element", PRIMARY_KEY, new Object[] {id});
    }

    public ExportFileElement getByAK(int akID, Object[] values)
    {
        return (ExportFileElement) getMetaFactory().getStorageManager().queryMeta("export_file_element", aks[akID], values);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new ExportFileElement();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        // The typed array lets ExportFileElementBase cast its zero-length fallback to
        // ExportFileElement[].
        return new ExportFileElement[num];
    }

    public ExportFileElement[] getAll()
    {
        // Passes null key columns and null values and casts the result to an array.
        return (ExportFileElement[]) getMetaFactory().getStorageManager().queryMeta("export_file_element", null, null);
    }

    public void init()
    {
    }

    public ExportFileElement[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        ExportFileElement[] ans = (ExportFileElement[]) getMetaFactory().getStorageManager().queryMeta("export_file_element", nonUniqueKeys[0], new Object[] {app_module_id});
        // An empty array replaces null, so callers can iterate the result without a null check.
        if (ans == null)
            return new ExportFileElement[0];
        return ans;
    }

    public ExportFileElement[] getByExportElementId(String export_element_id) throws MetaLoadRuntimeException
    {
        ExportFileElement[] ans = (ExportFileElement[]) getMetaFactory().getStorageManager().queryMeta("export_file_element", nonUniqueKeys[1], new Object[] {export_element_id});
        if (ans == null)
            return new ExportFileElement[0];
        return ans;
    }

    public ExportFileElement[] getByExportFileTypeId(String export_file_type_id) throws MetaLoadRuntimeException
    {
        ExportFileElement[] ans = (ExportFileElement[]) getMetaFactory().getStorageManager().queryMeta("export_file_element", nonUniqueKeys[2], new Object[] {export_file_type_id});
        if (ans == null)
            return new ExportFileElement[0];
        return ans;
    }

    public ExportFileElement[] getByParentExportFileElementId(String parent_export_file_element_id) throws MetaLoadRuntimeException
    {
        // Called with an element's own ID, this returns only its direct children, not deeper
        // descendants.
        ExportFileElement[] ans = (ExportFileElement[]) getMetaFactory().getStorageManager().queryMeta("export_file_element", nonUniqueKeys[3], new Object[] {parent_export_file_element_id});
        if (ans == null)
            return new ExportFileElement[0];
        return ans;
    }

    public void convert(Object[] values)
    {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        // date_created becomes a Date through DBConvert.getDate, and getDateCreated then casts to
        // that type.
        values[DATE_CREATED] = DBConvert.getDate(values[DATE_CREATED]);
        values[EXPORT_ELEMENT_ID] = DBConvert.getGUIDasString(values[EXPORT_ELEMENT_ID]);
        values[EXPORT_FILE_ELEMENT_ID] = DBConvert.getGUIDasString(values[EXPORT_FILE_ELEMENT_ID]);
        values[EXPORT_FILE_TYPE_ID] = DBConvert.getGUIDasString(values[EXPORT_FILE_TYPE_ID]);
        // Text columns go through DBConvert.getString. Each line touches one index, so the order
        // of the lines is free.
        values[FILE_NAME] = DBConvert.getString(values[FILE_NAME]);
        values[FILE_PATH] = DBConvert.getString(values[FILE_PATH]);
        values[PARENT_EXPORT_FILE_ELEMENT_ID] = DBConvert.getGUIDasString(values[PARENT_EXPORT_FILE_ELEMENT_ID]);
        values[VERSION] = DBConvert.getString(values[VERSION]);
    }
}
