/*
 * Describes the version table to the lazy metadata loader. Static maps record where each column,
 * parent and child collection sits, and key arrays list the primary, alternate and non-unique key
 * columns. The query methods hand a key column list and its matching values to the storage
 * manager, then cast the answer to Version or Version[]. convert normalizes a freshly read row in
 * place, and the Version getters cast its slots afterwards. The static tables are built once at
 * class load and shared by every instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class VersionFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "version";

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

    public String[] getAK(int akNum) {
        return aks[akNum];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int keyNum) {
        return nonUniqueKeys[keyNum];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    protected static Map colNameToIndex;
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    //the 0->3 is just first use, then after that it is just the index in the objects data array of the data

    public static final int VERSION_NAME = 0;
    public static final int VERSION_NUMBER = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int SYSTEM_FLAG = 3;

    //the 0->0 is just first use, then after that it is just the index in the objects data array of the data

    public static final int APP_MODULE_OBJ = 0;

    //The index into the child object array: each type of child gets its own slot.

    public static final int APPLICATION_FEATURE_BY_VERSION_NAME = 0;
    public static final int FEATURE_MODULE_BY_VERSION_NAME = 1;
    public static final int FEATURE_STATUS_BY_VERSION_NAME = 2;

    static {
        colNameToIndex = new HashMap();
        colNameToIndex.put("version_name", new Integer(0));
        colNameToIndex.put("version_number", new Integer(1));
        colNameToIndex.put("app_module_id", new Integer(2));
        colNameToIndex.put("system_flag", new Integer(3));
        parentNameToIndex = new HashMap();
        // The parent entry layout is {parent slot, row column, table name}: here slot
        // APP_MODULE_OBJ (0) and column APP_MODULE_ID (2).
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(2), "app_module"});
        childNameToIndex = new HashMap();
        // Child names map to the childObjs slots 0 to 2 that VersionBase reads through the
        // APPLICATION_FEATURE_BY_VERSION_NAME, FEATURE_MODULE_BY_VERSION_NAME and
        // FEATURE_STATUS_BY_VERSION_NAME constants. VersionBase.setup sizes childObjs to 3 to
        // match.
        childNameToIndex.put("application_feature_by_version_name", new Integer(0));
        childNameToIndex.put("feature_module_by_version_name", new Integer(1));
        childNameToIndex.put("feature_status_by_version_name", new Integer(2));
    }

    public static final String[] PRIMARY_KEY = new String[]{"version_name"};
    /**
     * No alternate keys exist for this table, so getAK and getByAK throw
     * ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[][]{
                                                       };
    /**
     * getByAppModuleId reads entry 0 directly, so its position must not change.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
            {"app_module_id"},
                                                                 };
    public static final String SORT_COLUMN = null;

    public VersionFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public Version getById(String id) {
        return (Version) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    public Version getByAK(int akID, Object[] values) {
        return (Version) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new Version();
    }

    public BaseMetaObject[] allocateEmptyArray(int length) {
        // Returns a real Version[], so casts to Version[] by callers succeed.
        return new Version[length];
    }

    public Version[] getAll() {
        // Every row is requested with null keys, and a null answer is returned unchanged.
        return (Version[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public Version[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        Version[] ans = (Version[]) (getMetaFactory()).getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{(app_module_id)});
        // A null result from the storage manager is turned into an empty array.
        if (ans == null)
            return new Version[0];
        return ans;
    }

    public void init() {
    }

    /**
     * Rewrites the raw row in place. VersionBase casts the SYSTEM_FLAG and VERSION_NUMBER slots to
     * Integer and the VERSION_NAME slot to String, so those slots depend on this conversion. Each
     * statement writes a different slot, so their order does not matter.
     */
    public void convert(Object[] data) {
        //fix up the GUIDs:
        data[APP_MODULE_ID] = DBConvert.getGUIDasString(data[APP_MODULE_ID]);
        data[SYSTEM_FLAG] = DBConvert.getInteger(data[SYSTEM_FLAG]);
        //fix up the primary key
        data[VERSION_NAME] = DBConvert.getGUIDasString(data[VERSION_NAME]);
        //fix any automatic numbers
        data[VERSION_NUMBER] = DBConvert.getInteger(data[VERSION_NUMBER]);
    }

}
