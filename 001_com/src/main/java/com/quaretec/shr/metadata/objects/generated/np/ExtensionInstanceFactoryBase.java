/*
 * Maps the extension_instance table onto ExtensionInstance objects, querying through the storage
 * manager obtained from getMetaFactory(). Static tables describe the row: six columns, four parent
 * links, two child collections, a one-column primary key, no alternate keys and four single-column
 * non-unique keys. Each lookup hands TABLE_NAME, a key column array and values to queryMeta and
 * casts what comes back. The array lookups replace a null result with an empty array. convert
 * turns raw column values into the String and Integer forms that the index constants address.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExtensionInstanceFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "extension_instance";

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
     * aks is empty for this table, so any index passed here throws ArrayIndexOutOfBoundsException.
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
     * Queries by extension_instance_id, the only primary key column, and returns the cast result
     * unchanged, null included.
     */
    public ExtensionInstance getById(String value) {
        return (ExtensionInstance)getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{value});
    }

    /**
     * Every call fails with ArrayIndexOutOfBoundsException at aks[inxAK] before it reaches the
     * storage manager, since aks has no entries.
     */
    public ExtensionInstance getByAK(int inxAK, Object[] values) {
        return (ExtensionInstance)getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, aks[inxAK], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new ExtensionInstance();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new ExtensionInstance[num];
    }

    /**
     * Gives queryMeta null key columns and values and, unlike the getBy... array methods, leaves a
     * null result as it is.
     */
    public ExtensionInstance[] getAll() {
        return (ExtensionInstance[])getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    /**
     * Initialised before the static block, which comes later in the text, so the puts there find a
     * map.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Three independent numberings follow: row columns 0 to 5, parent slots (*_OBJ) 0 to 3, and
     * child collections 0 to 1, which match the values put into childNameToIndex.
     */
    public static final int EXTENSION_INSTANCE_ID = 0;
    public static final int OBJECT_ID = 1;
    public static final int OBJECT_TYPE_ID = 2;
    public static final int EXTENSION_ID = 3;
    public static final int APP_MODULE_ID = 4;
    public static final int MASKED_ATTRIBUTES = 5;
    public static final int OBJECT_OBJ = 0;
    public static final int APP_MODULE_OBJ = 1;
    public static final int OBJECT_TYPE_OBJ = 2;
    public static final int EXTENSION_OBJ = 3;
    public static final int EXTENSION_INSTANCE_EVENT_BY_EXTENSION_INSTANCE_ID = 0;
    public static final int PROPERTY_VALUE_BY_OBJECT_ID = 1;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("extension_instance_id", new Integer(0));
        colNameToIndex.put("object_id", new Integer(1));
        colNameToIndex.put("object_type_id", new Integer(2));
        colNameToIndex.put("extension_id", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        colNameToIndex.put("masked_attributes", new Integer(5));

        parentNameToIndex = new HashMap();
        // Entries read slot, column, table: object_id links to the dbl_expression table through
        // slot 0 (OBJECT_OBJ) and column 1 (OBJECT_ID).
        parentNameToIndex.put("object_id",
                new Object[] { new Integer(0), new Integer(1), "dbl_expression" });
        parentNameToIndex.put("app_module_id",
                new Object[] { new Integer(1), new Integer(4), "app_module" });
        parentNameToIndex.put("object_type_id",
                new Object[] { new Integer(2), new Integer(2), "object_type" });
        parentNameToIndex.put("extension_id",
                new Object[] { new Integer(3), new Integer(3), "extension" });

        childNameToIndex = new HashMap();
        // Child names map to the same numbers as the *_BY_* constants above.
        childNameToIndex.put("extension_instance_event_by_extension_instance_id", new Integer(0));
        childNameToIndex.put("property_value_by_object_id", new Integer(1));

        PRIMARY_KEY = new String[] {"extension_instance_id"};

        // Empty because this table declares no alternate key, so there is no getBy... method for
        // one.
        aks = new String[][] { };

        // Positions here are tied to getByAppModuleId (0), getByExtensionId (1), getByObjectId (2)
        // and getByObjectTypeId (3); reordering the arrays changes which column each method
        // queries.
        nonUniqueKeys = new String[][] { { "app_module_id" },
                { "extension_id" },
                { "object_id" },
                { "object_type_id" } };

        SORT_COLUMN = null;
    }

    public ExtensionInstanceFactoryBase(MetaFactory mf) {
        super(mf);
    }

    /**
     * Queries on app_module_id and returns a zero-length array instead of null when queryMeta
     * returns null.
     */
    public ExtensionInstance[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {
        ExtensionInstance[] ans = (ExtensionInstance[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });

        if (ans == null)

            ans = new ExtensionInstance[0];

        return ans;

    }

    /**
     * Same pattern on nonUniqueKeys[1], extension_id.
     */
    public ExtensionInstance[] getByExtensionId(String extension_id)
            throws MetaLoadRuntimeException {
        ExtensionInstance[] ans = (ExtensionInstance[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { extension_id });

        if (ans == null)

            ans = new ExtensionInstance[0];

        return ans;

    }

    /**
     * Same pattern on nonUniqueKeys[2], object_id.
     */
    public ExtensionInstance[] getByObjectId(String object_id)
            throws MetaLoadRuntimeException {
        ExtensionInstance[] ans = (ExtensionInstance[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { object_id });

        if (ans == null)

            ans = new ExtensionInstance[0];

        return ans;

    }

    /**
     * Same pattern on nonUniqueKeys[3], object_type_id.
     */
    public ExtensionInstance[] getByObjectTypeId(String object_type_id)
            throws MetaLoadRuntimeException {
        ExtensionInstance[] ans = (ExtensionInstance[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { object_type_id });

        if (ans == null)

            ans = new ExtensionInstance[0];

        return ans;

    }



    /**
     * Rewrites the row in place: the five id columns become GUID strings and masked_attributes
     * becomes an Integer. The row must be at least six long, because the highest index used is
     * MASKED_ATTRIBUTES, 5.
     */
    public void convert(Object[] row) {
                    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
                    row[EXTENSION_ID] = DBConvert.getGUIDasString(row[EXTENSION_ID]);
                    row[EXTENSION_INSTANCE_ID] = DBConvert.getGUIDasString(row[EXTENSION_INSTANCE_ID]);
                    row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
                    row[OBJECT_ID] = DBConvert.getGUIDasString(row[OBJECT_ID]);
                    row[OBJECT_TYPE_ID] = DBConvert.getGUIDasString(row[OBJECT_TYPE_ID]);

    }

}
