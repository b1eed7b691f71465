/*
 * Describes the sync_error_action_type table to the lazy metadata layer and loads its rows as
 * SyncErrorActionType objects. Static maps and constants give the position of each column in a raw
 * row, the child-link slots and the key column lists. Lookups hand the table name, key column
 * names and values to the storage manager reached through getMetaFactory(). convert normalises a
 * raw row array in place. The mappings are static, so every instance shares them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncErrorActionTypeFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "sync_error_action_type";

    public String getTableName()
    {
        return TABLE_NAME;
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

    /**
     * aks is empty, so any index here, and any akID passed to getByAK, ends in
     * ArrayIndexOutOfBoundsException.
     */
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

    /**
     * Maps each column name to its position in a raw row. The values 0 to 2 must agree with the
     * int constants below, which convert and the object getters use directly.
     */
    protected static Map colNameToIndex = new HashMap();

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;

    public static final int SYNC_ERROR_ACTION_TYPE_ID = 0;
    public static final int SYNC_ERROR_ACTION_TYPE_DESC = 1;
    public static final int APP_MODULE_ID = 2;
    /**
     * These are slot positions in a loaded object's child array, not column positions, so this
     * pair also starts at 0.
     */
    public static final int SYNC_COMPONENT_BY_SYNC_ERROR_ACTION_TYPE_ID = 0;
    public static final int SYNC_COMPONENT_TYPE_BY_SYNC_ERROR_ACTION_TYPE_ID = 1;
    public static final String[] PRIMARY_KEY = new String[]{"sync_error_action_type_id"};
    public static final String[][] aks = new String[][]{};
    public static final String[][] nonUniqueKeys = new String[][]{};
    public static final String SORT_COLUMN = null;

    /**
     * colNameToIndex already exists here because its field initializer comes earlier in the source
     * and static initializers run in text order. The other two maps are created in this block, and
     * parentNameToIndex is left empty.
     */
    static
    {
        colNameToIndex.put("sync_error_action_type_id", new Integer(0));
        colNameToIndex.put("sync_error_action_type_desc", new Integer(1));
        colNameToIndex.put("app_module_id", new Integer(2));
        parentNameToIndex = new HashMap();
        childNameToIndex = new HashMap();
        childNameToIndex.put("sync_component_by_sync_error_action_type_id", new Integer(0));
        childNameToIndex.put("sync_component_type_by_sync_error_action_type_id", new Integer(1));
    }

    public SyncErrorActionTypeFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    public SyncErrorActionType getById(String sync_error_action_type_id) {
        return (SyncErrorActionType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{sync_error_action_type_id});
    }

    public SyncErrorActionType getByAK(int akID, Object[] params) {
        return (SyncErrorActionType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], params);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new SyncErrorActionType();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new SyncErrorActionType[num];
    }

    public SyncErrorActionType[] getAll() {
        // Passing null for both the column list and the value list asks the storage manager for
        // the whole table.
        return (SyncErrorActionType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}

    /**
     * Replaces each of the three raw slots in place: the key goes through getGUIDasString and the
     * other two through getString. rs must already be laid out by the column constants and hold at
     * least three slots.
     */
    public void convert(Object[] rs) {
        rs[APP_MODULE_ID] = DBConvert.getString(rs[APP_MODULE_ID]);
        rs[SYNC_ERROR_ACTION_TYPE_DESC] = DBConvert.getString(rs[SYNC_ERROR_ACTION_TYPE_DESC]);
        rs[SYNC_ERROR_ACTION_TYPE_ID] = DBConvert.getGUIDasString(rs[SYNC_ERROR_ACTION_TYPE_ID]);
    }
}
