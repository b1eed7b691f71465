/*
 * Describes the sync_filter_operator_lookup table to the lazy metadata layer and loads its rows as
 * SyncFilterOperatorLookup objects. Its static maps give two column positions and one child slot,
 * and it has no parents, alternate keys or non-unique keys. Finders pass the table name, key
 * columns and values to the storage manager. convert normalises a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncFilterOperatorLookupFactoryBase extends BaseFactory
{
    public static final String TABLE_NAME = "sync_filter_operator_lookup";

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
     * aks is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index.
     */
    public String[] getAK(int i)
    {
        return aks[i];
    }

    public String[][] getAKs()
    {
        return aks;
    }

    /**
     * nonUniqueKeys is empty too, so every index here is out of range.
     */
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
     * Maps each column name to its raw-row position: sync_filter_operator_id at 0 and
     * app_module_id at 1, the same values as the int constants below.
     */
    protected static Map colNameToIndex = new HashMap();

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;

    public static final int SYNC_FILTER_OPERATOR_ID = 0;
    public static final int APP_MODULE_ID = 1;
    /**
     * Index into a loaded object's childObjs, where the filters using this operator are kept.
     */
    public static final int SYNC_FILTER_BY_SYNC_FILTER_OPERATOR_ID = 0;
    public static final String[] PRIMARY_KEY = new String[]{"sync_filter_operator_id"};
    public static final String[][] aks = new String[][]{};
    public static final String[][] nonUniqueKeys = new String[][]{};
    public static final String SORT_COLUMN = null;

    /**
     * The field initializer above has already created colNameToIndex, since static initializers
     * run in source order. parentNameToIndex stays empty because this table has no parent links.
     */
    static
    {
        colNameToIndex.put("sync_filter_operator_id", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        parentNameToIndex = new HashMap();
        childNameToIndex = new HashMap();
        childNameToIndex.put("sync_filter_by_sync_filter_operator_id", new Integer(0));
    }

    public SyncFilterOperatorLookupFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    public boolean useWeakRefs()
    {
        return true;
    }

    public SyncFilterOperatorLookup getById(String sync_filter_operator_id) {
        return (SyncFilterOperatorLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{sync_filter_operator_id});
    }

    public SyncFilterOperatorLookup getByAK(int akID, Object[] params) {
        return (SyncFilterOperatorLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], params);
    }

    public BaseMetaObject allocateEmpty()
    {
        return new SyncFilterOperatorLookup();
    }

    public BaseMetaObject[] allocateEmptyArray(int num)
    {
        return new SyncFilterOperatorLookup[num];
    }

    public SyncFilterOperatorLookup[] getAll() {
        // Null key columns and null values request every row of the table.
        return (SyncFilterOperatorLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {}

    /**
     * Rewrites both slots in place: the ID through getGUIDasString and the module ID through
     * getString.
     */
    public void convert(Object[] rs) {
        rs[APP_MODULE_ID] = DBConvert.getString(rs[APP_MODULE_ID]);
        rs[SYNC_FILTER_OPERATOR_ID] = DBConvert.getGUIDasString(rs[SYNC_FILTER_OPERATOR_ID]);
    }
}
