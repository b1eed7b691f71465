/*
 * Describes the sync_filter table to the lazy metadata layer and loads its rows as SyncFilter
 * objects. Static constants and maps fix the position of each column in a raw row and the parent
 * and child link slots. They also define one alternate key on the name and two non-unique keys, on
 * the operator ID and the type ID. Each finder passes the table name, a key's column names and
 * matching values to the storage manager. convert normalises a raw row in place before
 * SyncFilterBase reads it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SyncFilterFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "sync_filter";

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
     * Maps each column name to its raw-row position. The values must match the int constants
     * below; for example, sync_filter_type_id maps to 3, which is SYNC_FILTER_TYPE_ID.
     */
    protected static Map colNameToIndex = new HashMap();

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;

    public static final int SYNC_FILTER_ID = 0;
    public static final int SYNC_FILTER_NAME = 1;
    public static final int SYNC_FILTER_DESC = 2;
    public static final int SYNC_FILTER_TYPE_ID = 3;
    public static final int SYNC_FILTER_OPERATOR_ID = 4;
    public static final int SYNC_FILTER_VALUE = 5;
    public static final int APP_MODULE_ID = 6;
    /**
     * These two are slot positions in the object's parentObjs array. The two after them index
     * childObjs, so each pair restarts at 0.
     */
    public static final int SYNC_FILTER_OPERATOR_OBJ = 0;
    public static final int SYNC_FILTER_TYPE_OBJ = 1;
    public static final int SYNC_COMPONENT_FILTER_BY_SYNC_FILTER_ID = 0;
    public static final int SYNC_COMPONENT_TYPE_FILTER_BY_SYNC_FILTER_ID = 1;
    public static final String[] PRIMARY_KEY = new String[]{"sync_filter_id"};
    /**
     * The single alternate key, at index 0, is used by getBySyncFilterName.
     */
    public static final String[][] aks = new String[][]
                                          {  new String[]{"sync_filter_name"} };
    /**
     * The trailing comma adds no element. Index 0 is the operator ID key and index 1 the type ID
     * key, matching the finders below.
     */
    public static final String[][] nonUniqueKeys = new String[][]
                                          {  new String[]{"sync_filter_operator_id"},
                                             new String[]{"sync_filter_type_id"}, };
    public static final String SORT_COLUMN = null;

    static
    {
        colNameToIndex.put("sync_filter_id", new Integer(0));
        colNameToIndex.put("sync_filter_name", new Integer(1));
        colNameToIndex.put("sync_filter_desc", new Integer(2));
        colNameToIndex.put("sync_filter_type_id", new Integer(3));
        colNameToIndex.put("sync_filter_operator_id", new Integer(4));
        colNameToIndex.put("sync_filter_value", new Integer(5));
        colNameToIndex.put("app_module_id", new Integer(6));
        parentNameToIndex = new HashMap();
        // Each parent entry holds the parentObjs slot, the row column holding the foreign key, and
        // the parent table. Here that is slot 0 (SYNC_FILTER_OPERATOR_OBJ), column 4
        // (SYNC_FILTER_OPERATOR_ID) and the table sync_filter_operator_lookup.
        parentNameToIndex.put("sync_filter_operator_id", new Object[]{new Integer(0), new Integer(4),"sync_filter_operator_lookup"});
        parentNameToIndex.put("sync_filter_type_id", new Object[]{new Integer(1), new Integer(3),"sync_filter_type"});
        childNameToIndex = new HashMap();
        // Maps child list names to childObjs slots 0 and 1, the same values as the two
        // *_BY_SYNC_FILTER_ID constants.
        childNameToIndex.put("sync_component_filter_by_sync_filter_id", new Integer(0));
        childNameToIndex.put("sync_component_type_filter_by_sync_filter_id", new Integer(1));
    }

    public SyncFilterFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    public SyncFilter getById(String sync_filter_id) {
        return (SyncFilter)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{sync_filter_id});
    }

    public SyncFilter getByAK(int akID, Object[] params) {
        return (SyncFilter)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], params);
    }

    /**
     * Alternate key 0 is the name column alone, so a one-element value array is the full key.
     */
    public SyncFilter getBySyncFilterName(String sync_filter_name) throws MetaLoadRuntimeException
    {
        return getByAK(0, new Object[]{sync_filter_name});
    }


    public BaseMetaObject allocateEmpty()
    {
        return new SyncFilter();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new SyncFilter[num];
    }

    public SyncFilter[] getAll() {
        return (SyncFilter[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}


    public SyncFilter[] getBySyncFilterOperatorId(String sync_filter_operator_id) throws MetaLoadRuntimeException
    {
        SyncFilter[] ans = (SyncFilter[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{sync_filter_operator_id});
        // A null result becomes an empty array, so this finder never returns null.
        if (ans == null)
        {
            return new SyncFilter[0];
        }
        else
        {
            return ans;
        }
    }

    public SyncFilter[] getBySyncFilterTypeId(String sync_filter_type_id) throws MetaLoadRuntimeException
    {
        SyncFilter[] ans = (SyncFilter[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{sync_filter_type_id});
        if (ans == null)
        {
            return new SyncFilter[0];
        }
        else
        {
            return ans;
        }
    }

    /**
     * Replaces all seven slots in place. The ID columns, including the two foreign keys, go
     * through getGUIDasString, and the text columns go through getString, so the String casts in
     * SyncFilterBase see converted values.
     */
    public void convert(Object[] rs) {
        rs[APP_MODULE_ID] = DBConvert.getString(rs[APP_MODULE_ID]);
        rs[SYNC_FILTER_DESC] = DBConvert.getString(rs[SYNC_FILTER_DESC]);
        rs[SYNC_FILTER_ID] = DBConvert.getGUIDasString(rs[SYNC_FILTER_ID]);
        rs[SYNC_FILTER_NAME] = DBConvert.getString(rs[SYNC_FILTER_NAME]);
        rs[SYNC_FILTER_OPERATOR_ID] = DBConvert.getGUIDasString(rs[SYNC_FILTER_OPERATOR_ID]);
        rs[SYNC_FILTER_TYPE_ID] = DBConvert.getGUIDasString(rs[SYNC_FILTER_TYPE_ID]);
        rs[SYNC_FILTER_VALUE] = DBConvert.getString(rs[SYNC_FILTER_VALUE]);
    }
}
