/*
 * Describes the locking_strategy_lookup table to the lazy metadata layer and queries it through
 * the storage manager reached via getMetaFactory(). A static block fills three shared maps once,
 * at class load. The int constants below must agree with those maps: column names map to the row
 * positions that convert uses, and parent and child names map to slot indices. Every query passes
 * TABLE_NAME, a key column list and a matching value array to queryMeta, then casts the result to
 * LockingStrategyLookup or to an array of it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LockingStrategyLookupFactoryBase extends BaseFactory {
    public static final String  TABLE_NAME             = "locking_strategy_lookup";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    @Override
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    @Override
    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    @Override
    public String[] getPK() {
        return PRIMARY_KEY;
    }

    @Override
    public String[] getAK(int i) {
        // aks is empty, so this method and getByAK throw ArrayIndexOutOfBoundsException for any
        // index.
        return aks[i];
    }

    @Override
    public String[][] getAKs() {
        return aks;
    }

    @Override
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    @Override
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * These maps are shared by all instances, and the getters above return the maps themselves
     * rather than copies, so a change made through one getter is seen everywhere.
     */
    protected static Map colNameToIndex;

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;

    static {

        colNameToIndex = new HashMap();
        colNameToIndex.put("locking_strategy", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));

        parentNameToIndex = new HashMap();
        // The value is {parent slot, column index, table name}: here 0 equals APP_MODULE_OBJ and 1
        // equals APP_MODULE_ID.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(1), "app_module"});

        childNameToIndex = new HashMap();
        childNameToIndex.put("data_recordset_by_locking_strategy", new Integer(0));

    }

    //these are the column mappings
    public static final int LOCKING_STRATEGY                    = 0;
    public static final int APP_MODULE_ID                       = 1;


    public static final int APP_MODULE_OBJ                      = 0;

    public static final int DATA_RECORDSET_BY_LOCKING_STRATEGY    = 0;

    public static final String[] PRIMARY_KEY = {"locking_strategy"};
    public static final String[][] aks = {};

    /**
     * Position matters, because getByAppModuleId reads nonUniqueKeys[0].
     */
    public static final String[][] nonUniqueKeys = {{"app_module_id"}};

    public static final String SORT_COLUMN = null;

    public LockingStrategyLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * returns whether or not arrays of this type should use weak refs or not.
     */
    @Override
    public boolean useWeakRefs() {
        return true;
    }

    public LockingStrategyLookup getById(String id) {
        // PRIMARY_KEY has one column, so the value array carries only id.
        return (LockingStrategyLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }

    public LockingStrategyLookup getByAK(int akID, Object[] ak) {
        return (LockingStrategyLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], ak);
    }

    @Override
    public BaseMetaObject allocateEmpty() {
        return new LockingStrategyLookup();
    }

    @Override
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new LockingStrategyLookup[size];
    }

    public LockingStrategyLookup[] getAll() {
        return (LockingStrategyLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    @Override
    public void init() {
    }





    /**
     * Finds the rows that share an app module id; a null query result becomes an empty array, so
     * callers never get null from here.
     */
    public LockingStrategyLookup[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
         { LockingStrategyLookup[] ans = (LockingStrategyLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {appModuleId});
           if (ans == null) return new LockingStrategyLookup[0]; else return ans;}

    /**
     * Converts the raw row values to their column types.
     */
    @Override
    public void convert(Object[] rs) {
        // Rewrites rs in place, one slot per column constant; each call reads and replaces only
        // its own slot, so the order of the calls does not matter.
        rs[APP_MODULE_ID] = DBConvert.getGUIDasString(rs[APP_MODULE_ID]);

        rs[LOCKING_STRATEGY] = DBConvert.getGUIDasString(rs[LOCKING_STRATEGY]);
    }
}
