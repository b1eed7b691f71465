/*
 * Describes the streammap_tag table to the lazy metadata loader and runs its lookups. Static maps
 * and int constants fix where each column sits in a row array and which slot each related parent
 * or child object takes. The lookups hand the table name, key columns and values to the storage
 * manager reached through getMetaFactory(). Raw rows pass through convert, which rewrites their
 * cells into Java types, and the list lookups replace a null result with an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class StreammapTagFactoryBase extends BaseFactory {

    public String getTableName() {
        return TABLE_NAME;
    }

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

    public String[] getAK(int keyID) {
        return aks[keyID];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int keyID) {
        return nonUniqueKeys[keyID];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * Column name to row position; these positions must match the int constants below and the
     * cells that convert rewrites.
     */
    protected static Map colNameToIndex = new HashMap();

    static { // init index for column
        colNameToIndex.put("streammap_tag_id", new Integer(0));
        colNameToIndex.put("streammap_xmlns_id", new Integer(1));
        colNameToIndex.put("tag_field_name", new Integer(2));
        colNameToIndex.put("parent_tag_id", new Integer(3));
        colNameToIndex.put("is_attribute_flag", new Integer(4));
        colNameToIndex.put("tag_order", new Integer(5));
        colNameToIndex.put("app_module_id", new Integer(6));

    }

    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        // Each value is {parent slot, column index, related table}: parent_tag_id gives slot 2
        // (PARENT_TAG_OBJ), column 3 (PARENT_TAG_ID) and this same table, so a tag's parent is
        // another streammap_tag row.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id",
                new Object[] { new Integer(0), new Integer(6), "app_module" });
        parentNameToIndex.put("streammap_xmlns_id", new Object[] {
                new Integer(1), new Integer(1), "streammap_xmlns" });
        parentNameToIndex.put("parent_tag_id", new Object[] { new Integer(2),
                new Integer(3), "streammap_tag" });
        childNameToIndex = new HashMap();
        childNameToIndex.put("import_map_by_root_streammap_tag_id",
                new Integer(0));
        childNameToIndex.put("import_map_detail_by_streammap_tag_id",
                new Integer(1));
        childNameToIndex.put("streammap_tag_by_parent_tag_id", new Integer(2));
    }

    public static final String TABLE_NAME = "streammap_tag";

    public static final int STREAMMAP_TAG_ID = 0;
    public static final int STREAMMAP_XMLNS_ID = 1;
    public static final int TAG_FIELD_NAME = 2;
    public static final int PARENT_TAG_ID = 3;
    public static final int IS_ATTRIBUTE_FLAG = 4;
    public static final int TAG_ORDER = 5;
    public static final int APP_MODULE_ID = 6;

    /**
     * Slots in the parent-object array, not column positions: APP_MODULE_OBJ is 0 while
     * app_module_id sits in column 6.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int STREAMMAP_XMLNS_OBJ = 1;
    public static final int PARENT_TAG_OBJ = 2;
    public static final int IMPORT_MAP_BY_ROOT_STREAMMAP_TAG_ID = 0;
    public static final int IMPORT_MAP_DETAIL_BY_STREAMMAP_TAG_ID = 1;
    public static final int STREAMMAP_TAG_BY_PARENT_TAG_ID = 2;
    public static final String[] PRIMARY_KEY = { "streammap_tag_id" };
    /**
     * No alternate keys are declared, so getAK and getByAK have no valid index for this table.
     */
    public static final String[][] aks = {};
    /**
     * The getBy methods below pick these by position (0 app module, 1 parent tag, 2 xmlns), so
     * reordering the entries changes which column each method queries.
     */
    public static final String[][] nonUniqueKeys = { { "app_module_id" },
            { "parent_tag_id" }, { "streammap_xmlns_id" } };
    public static final String SORT_COLUMN = "tag_order";

    public StreammapTagFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Reports true; the lazy getters in the object classes unwrap WeakReference cache entries and
     * query again when one has been cleared.
     */
    public boolean useWeakRefs() {
        return true;
    }

    public StreammapTag getById(String streammap_tag_id) {
        return (StreammapTag) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, PRIMARY_KEY, new Object[] { streammap_tag_id });
    }

    public StreammapTag getByAK(int index, Object[] values) {
        return (StreammapTag) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, aks[index], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new StreammapTag();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new StreammapTag[num];
    }

    /**
     * Passes null key columns and values instead of a key, and casts the result to an array rather
     * than a single object.
     */
    public StreammapTag[] getAll() {
        return (StreammapTag[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, null, null);
    }

    public void init() {
    }

    public StreammapTag[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {

        StreammapTag[] ans = (StreammapTag[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
                        new Object[] { app_module_id });

        // A null query result becomes an empty array, so callers can loop without a null check;
        // the two methods below follow the same rule.
        if (ans == null) {
            return new StreammapTag[0];
        }

        return ans;

    }

    /**
     * Finds the tags whose parent_tag_id equals the given id, that is, the direct children of that
     * tag.
     */
    public StreammapTag[] getByParentTagId(String parent_tag_id)
            throws MetaLoadRuntimeException {

        StreammapTag[] ans = (StreammapTag[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
                        new Object[] { parent_tag_id });

        if (ans == null) {
            return new StreammapTag[0];
        }

        return ans;

    }

    public StreammapTag[] getByStreammapXmlnsId(String streammap_xmlns_id)
            throws MetaLoadRuntimeException {

        StreammapTag[] ans = (StreammapTag[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],
                        new Object[] { streammap_xmlns_id });

        if (ans == null) {
            return new StreammapTag[0];
        }

        return ans;

    }

    /**
     * Rewrites one row's raw cells in place: GUID columns 0, 1, 3 and 6 become strings, the
     * attribute flag goes through getBoolean, tag_order through getInteger and tag_field_name
     * through getString; each cell is touched once, so statement order does not matter.
     */
    public void convert(Object row[]) {
        row[6] = DBConvert.getGUIDasString(row[6]);
        row[4] = DBConvert.getBoolean(row[4]);
        row[3] = DBConvert.getGUIDasString(row[3]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[2] = DBConvert.getString(row[2]);
        row[5] = DBConvert.getInteger(row[5]);
    }
}
