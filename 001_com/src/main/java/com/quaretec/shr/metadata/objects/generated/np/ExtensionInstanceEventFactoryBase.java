/*
 * Maps the extension_instance_event table onto ExtensionInstanceEvent objects, using the storage
 * manager reached through getMetaFactory(). Static tables, built once when the class loads,
 * describe the row layout: column names to row indexes, four parent links, a one-column primary
 * key, one three-column alternate key and four single-column non-unique keys. Every lookup passes
 * TABLE_NAME, one of these key column arrays and matching values to queryMeta, then casts the
 * result. The array lookups swap a null result for an empty array. convert rewrites a raw row in
 * place so that values can be read as typed objects through the column index constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ExtensionInstanceEventFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "extension_instance_event";

    /**
     * Looks up by alternate key 0. The three arguments go in the column order of aks[0]
     * (extension_instance_id, event_type_mapping_id, event_category_id), so passing them in
     * another order queries the wrong columns.
     */
    public ExtensionInstanceEvent getByExtensionInstanceIdAndEventTypeMappingIdAndEventCategoryId(String extension_instance_id,String event_type_mapping_id,String event_category_id)
            throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] {extension_instance_id,event_type_mapping_id,event_category_id});
    }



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
     * There is no range check; aks holds one entry here, so only 0 is valid and 1 throws
     * ArrayIndexOutOfBoundsException.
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
     * Queries by extension_instance_event_id, the only primary key column, and returns the cast
     * result unchanged, null included, unlike the array lookups.
     */
    public ExtensionInstanceEvent getById(String value) {
        return (ExtensionInstanceEvent)getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{value});
    }

    public ExtensionInstanceEvent getByAK(int inxAK, Object[] values) {
        return (ExtensionInstanceEvent)getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, aks[inxAK], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new ExtensionInstanceEvent();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new ExtensionInstanceEvent[num];
    }

    /**
     * This is the one query here that gives queryMeta no key columns or values, and it does not
     * replace a null result.
     */
    public ExtensionInstanceEvent[] getAll() {
        return (ExtensionInstanceEvent[])getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    /**
     * Java runs this initialiser before the static block below because it comes first in the text,
     * so the puts there find a map; the other two maps are created inside that block.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * These are column indexes into a row and match colNameToIndex. The *_OBJ values below are a
     * separate numbering for parent-object slots, so EXTENSION_INSTANCE_EVENT_ID and
     * APP_MODULE_OBJ can both be 0 without clashing.
     */
    public static final int EXTENSION_INSTANCE_EVENT_ID = 0;
    public static final int EXTENSION_INSTANCE_ID = 1;
    public static final int EVENT_TYPE_MAPPING_ID = 2;
    public static final int EVENT_CATEGORY_ID = 3;
    public static final int EXTENSION_INSTANCE_PRIORITY = 4;
    public static final int IS_DFLT_VALUE = 5;
    public static final int APP_MODULE_ID = 6;
    public static final int APP_MODULE_OBJ = 0;
    public static final int EXTENSION_INSTANCE_OBJ = 1;
    public static final int EVENT_CATEGORY_OBJ = 2;
    public static final int EVENT_TYPE_MAPPING_OBJ = 3;

    public static final String[] PRIMARY_KEY;
    public static final String[][] aks;
    public static final String[][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("extension_instance_event_id", new Integer(0));
        colNameToIndex.put("extension_instance_id", new Integer(1));
        colNameToIndex.put("event_type_mapping_id", new Integer(2));
        colNameToIndex.put("event_category_id", new Integer(3));
        colNameToIndex.put("extension_instance_priority", new Integer(4));
        colNameToIndex.put("is_dflt_value", new Integer(5));
        colNameToIndex.put("app_module_id", new Integer(6));

        parentNameToIndex = new HashMap();
        // Each parent entry holds the parent slot, the column holding the foreign key and the
        // parent table; app_module_id gives slot 0 (APP_MODULE_OBJ), column 6 (APP_MODULE_ID) and
        // app_module.
        parentNameToIndex.put("app_module_id",
                new Object[] { new Integer(0), new Integer(6), "app_module" });
        parentNameToIndex.put("extension_instance_id",
                new Object[] { new Integer(1), new Integer(1), "extension_instance" });
        parentNameToIndex.put("event_category_id",
                new Object[] { new Integer(2), new Integer(3), "event_category" });
        parentNameToIndex.put("event_type_mapping_id",
                new Object[] { new Integer(3), new Integer(2), "event_type_mapping" });

        childNameToIndex = new HashMap();

        PRIMARY_KEY = new String[] {"extension_instance_event_id"};

        aks = new String[][] { { "extension_instance_id","event_type_mapping_id","event_category_id" } };

        // The order of these four arrays fixes which column each getBy... array method queries,
        // through positions 0 to 3.
        nonUniqueKeys = new String[][] { { "app_module_id" },
                { "event_category_id" },
                { "event_type_mapping_id" },
                { "extension_instance_id" } };

        SORT_COLUMN = null;
    }

    public ExtensionInstanceEventFactoryBase(MetaFactory mf) {
        super(mf);
    }

    /**
     * Queries on nonUniqueKeys[0], app_module_id; a null from the storage manager becomes a
     * zero-length array, so callers can loop over the result without a null check.
     */
    public ExtensionInstanceEvent[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {
        ExtensionInstanceEvent[] ans = (ExtensionInstanceEvent[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });

        if (ans == null)

            ans = new ExtensionInstanceEvent[0];

        return ans;

    }

    /**
     * Same pattern on nonUniqueKeys[1], event_category_id.
     */
    public ExtensionInstanceEvent[] getByEventCategoryId(String event_category_id)
            throws MetaLoadRuntimeException {
        ExtensionInstanceEvent[] ans = (ExtensionInstanceEvent[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { event_category_id });

        if (ans == null)

            ans = new ExtensionInstanceEvent[0];

        return ans;

    }

    /**
     * Same pattern on nonUniqueKeys[2], event_type_mapping_id.
     */
    public ExtensionInstanceEvent[] getByEventTypeMappingId(String event_type_mapping_id)
            throws MetaLoadRuntimeException {
        ExtensionInstanceEvent[] ans = (ExtensionInstanceEvent[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { event_type_mapping_id });

        if (ans == null)

            ans = new ExtensionInstanceEvent[0];

        return ans;

    }

    /**
     * Same pattern on nonUniqueKeys[3], extension_instance_id.
     */
    public ExtensionInstanceEvent[] getByExtensionInstanceId(String extension_instance_id)
            throws MetaLoadRuntimeException {
        ExtensionInstanceEvent[] ans = (ExtensionInstanceEvent[])getMetaFactory().getStorageManager()
                        .queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { extension_instance_id });

        if (ans == null)

            ans = new ExtensionInstanceEvent[0];

        return ans;

    }



    /**
     * Overwrites each raw value in place, using the column constants as indexes: the five id
     * columns become GUID strings, the priority becomes an Integer and the default flag a Boolean.
     * Each step touches only its own index, so their order does not matter.
     */
    public void convert(Object[] row) {
                    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
                    row[EVENT_CATEGORY_ID] = DBConvert.getGUIDasString(row[EVENT_CATEGORY_ID]);
                    row[EVENT_TYPE_MAPPING_ID] = DBConvert.getGUIDasString(row[EVENT_TYPE_MAPPING_ID]);
                    row[EXTENSION_INSTANCE_ID] = DBConvert.getGUIDasString(row[EXTENSION_INSTANCE_ID]);
                    row[EXTENSION_INSTANCE_EVENT_ID] = DBConvert.getGUIDasString(row[EXTENSION_INSTANCE_EVENT_ID]);
                    row[EXTENSION_INSTANCE_PRIORITY] = DBConvert.getInteger(row[EXTENSION_INSTANCE_PRIORITY]);
                    row[IS_DFLT_VALUE] = DBConvert.getBoolean(row[IS_DFLT_VALUE]);

    }

}
