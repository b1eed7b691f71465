/*
 * Maps the extension_reference table onto ExtensionReference objects through the storage manager
 * reached via getMetaFactory(). Static tables give nine columns, two parent links (app_module and
 * object_type), no children, a one-column primary key, no alternate keys and two non-unique keys.
 * Lookups pass TABLE_NAME, a key column array and values to queryMeta and cast the result. The
 * array lookups return an empty array in place of null. convert types the raw row so that
 * ExtensionReferenceBase can cast each column directly.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExtensionReferenceFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "extension_reference";

    public String getTableName() { return TABLE_NAME; }

    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    public String[] getPK() {
        return PRIMARY_KEY;
    }

    /**
     * aks has no entries here, so every index throws ArrayIndexOutOfBoundsException, and getByAK
     * fails the same way.
     */
    public String[] getAK(int in) {
        return aks[in];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int in) {
        return nonUniqueKeys[in];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Queries by extension_reference_id and returns the cast result unchanged, null included.
     */
    public ExtensionReference getById(String value) {
        return (ExtensionReference)getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{value});
    }

    public ExtensionReference getByAK(int inxAK, Object[] values) {
        return (ExtensionReference)getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, aks[inxAK], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new ExtensionReference();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new ExtensionReference[num];
    }

    /**
     * Passes null key columns and values and, unlike getByAppModuleId and getByObjectTypeId, does
     * not replace a null result.
     */
    public ExtensionReference[] getAll() {
        return (ExtensionReference[])getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    /**
     * Created before the static block, which comes later in the text, so the puts there find a
     * map.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Row columns 0 to 8, read by the getters in ExtensionReferenceBase; APP_MODULE_OBJ and
     * OBJECT_TYPE_OBJ below index parentObjs instead of the row.
     */
    public static final int EXTENSION_REFERENCE_ID = 0;
    public static final int APP_MODULE_ID = 1;
    public static final int OBJECT_TYPE_ID = 2;
    public static final int EXTENSION_NAME = 3;
    public static final int REFERENCE_NAME = 4;
    public static final int FILE_NAME = 5;
    public static final int COMMENT_TEXT = 6;
    public static final int MASKED_ATTRIBUTES = 7;
    public static final int PACKAGE_NAME = 8;
    public static final int APP_MODULE_OBJ = 0;
    public static final int OBJECT_TYPE_OBJ = 1;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("extension_reference_id", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        colNameToIndex.put("object_type_id", new Integer(2));
        colNameToIndex.put("extension_name", new Integer(3));
        colNameToIndex.put("reference_name", new Integer(4));
        colNameToIndex.put("file_name", new Integer(5));
        colNameToIndex.put("comment_text", new Integer(6));
        colNameToIndex.put("masked_attributes", new Integer(7));
        colNameToIndex.put("package_name", new Integer(8));

        parentNameToIndex = new HashMap();
        // Entries read slot, column, table: app_module_id uses slot 0 (APP_MODULE_OBJ) and column
        // 1 (APP_MODULE_ID), and object_type_id uses slot 1 and column 2.
        parentNameToIndex.put("app_module_id",
                new Object[] { new Integer(0), new Integer(1), "app_module" });
        parentNameToIndex.put("object_type_id",
                new Object[] { new Integer(1), new Integer(2), "object_type" });

        childNameToIndex = new HashMap();

        PRIMARY_KEY = new String[] {"extension_reference_id"};

        aks = new String[][] { };

        // getByAppModuleId reads position 0 and getByObjectTypeId position 1, so this order must
        // stay in step with those methods.
        nonUniqueKeys = new String[][] { { "app_module_id" },
                { "object_type_id" } };

        SORT_COLUMN = null;
    }

    public ExtensionReferenceFactoryBase(MetaFactory mf) {
        super(mf);
    }

    /**
     * Queries on app_module_id; a null from queryMeta becomes a zero-length array.
     */
    public ExtensionReference[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {
        ExtensionReference[] ans = (ExtensionReference[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });

        if (ans == null)

            ans = new ExtensionReference[0];

        return ans;

    }

    /**
     * Same pattern on object_type_id, nonUniqueKeys[1].
     */
    public ExtensionReference[] getByObjectTypeId(String object_type_id)
            throws MetaLoadRuntimeException {
        ExtensionReference[] ans = (ExtensionReference[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { object_type_id });

        if (ans == null)

            ans = new ExtensionReference[0];

        return ans;

    }



    /**
     * Types the row in place: three id columns become GUID strings, the five text columns become
     * Strings and masked_attributes becomes an Integer. The getters in ExtensionReferenceBase then
     * cast these entries without further checks.
     */
    public void convert(Object[] row) {
                    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
                    row[COMMENT_TEXT] = DBConvert.getString(row[COMMENT_TEXT]);
                    row[EXTENSION_NAME] = DBConvert.getString(row[EXTENSION_NAME]);
                    row[EXTENSION_REFERENCE_ID] = DBConvert.getGUIDasString(row[EXTENSION_REFERENCE_ID]);
                    row[FILE_NAME] = DBConvert.getString(row[FILE_NAME]);
                    row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
                    row[OBJECT_TYPE_ID] = DBConvert.getGUIDasString(row[OBJECT_TYPE_ID]);
                    row[PACKAGE_NAME] = DBConvert.getString(row[PACKAGE_NAME]);
                    row[REFERENCE_NAME] = DBConvert.getString(row[REFERENCE_NAME]);

    }

}
