/*
 * Describes the three-column streammap_xmlns table to the lazy metadata loader and runs its
 * lookups through the storage manager of the owning MetaFactory. The column positions and relation
 * slots set here are the ones StreammapXmlnsBase reads, so its getters depend on them staying in
 * step. Each row has one parent, its app module, and one child relation, the tags that name this
 * namespace; convert turns raw cells into Java types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class StreammapXmlnsFactoryBase extends BaseFactory {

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
     * Column positions: streammap_xmlns_id 0, xmlns 1, app_module_id 2, matching the int constants
     * below.
     */
    protected static Map colNameToIndex = new HashMap();

    static { // init index for column
        colNameToIndex.put("streammap_xmlns_id", new Integer(0));
        colNameToIndex.put("xmlns", new Integer(1));
        colNameToIndex.put("app_module_id", new Integer(2));

    }

    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        // app_module_id maps to {parent slot 0, column 2, related table};
        // StreammapXmlnsBase.getAppModule reads column 2 and caches its result in parent slot 0.
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id",
                new Object[] { new Integer(0), new Integer(2), "app_module" });
        childNameToIndex = new HashMap();
        // Child slot 0 caches what StreammapTagFactory.getByStreammapXmlnsId returns for this
        // object's id.
        childNameToIndex.put("streammap_tag_by_streammap_xmlns_id",
                new Integer(0));
    }

    public static final String TABLE_NAME = "streammap_xmlns";

    public static final int STREAMMAP_XMLNS_ID = 0;
    public static final int XMLNS = 1;
    public static final int APP_MODULE_ID = 2;

    public static final int APP_MODULE_OBJ = 0;
    /**
     * Also 0, like APP_MODULE_OBJ, but it indexes childObjs rather than parentObjs, each of which
     * StreammapXmlnsBase.setup sizes to one slot.
     */
    public static final int STREAMMAP_TAG_BY_STREAMMAP_XMLNS_ID = 0;
    public static final String[] PRIMARY_KEY = { "streammap_xmlns_id" };
    public static final String[][] aks = {};
    public static final String[][] nonUniqueKeys = { { "app_module_id" } };
    /**
     * No sort column is declared, so getSortColumn returns null for this table.
     */
    public static final String SORT_COLUMN = null;

    public StreammapXmlnsFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public StreammapXmlns getById(String streammap_xmlns_id) {
        return (StreammapXmlns) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME, PRIMARY_KEY, new Object[] { streammap_xmlns_id });
    }

    public StreammapXmlns getByAK(int index, Object[] values) {
        return (StreammapXmlns) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, aks[index], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new StreammapXmlns();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new StreammapXmlns[num];
    }

    public StreammapXmlns[] getAll() {
        return (StreammapXmlns[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    public StreammapXmlns[] getByAppModuleId(String app_module_id)
            throws MetaLoadRuntimeException {

        StreammapXmlns[] ans = (StreammapXmlns[]) getMetaFactory()
                .getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
                        new Object[] { app_module_id });

        // A null query result becomes an empty array so callers need no null check.
        if (ans == null) {
            return new StreammapXmlns[0];
        }

        return ans;

    }

    /**
     * Rewrites raw cells in place: the GUID columns 0 and 2 become strings and xmlns goes through
     * getString.
     */
    public void convert(Object row[]) {
        row[2] = DBConvert.getGUIDasString(row[2]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[1] = DBConvert.getString(row[1]);
    }
}
