/*
 * Describes the dbl_action_type_lookup table and fetches its rows through the meta factory's
 * storage manager. The static block builds maps and key arrays that tell which row position holds
 * each column, which cache slots exist and which columns identify rows. Each query passes
 * TABLE_NAME, a column list and matching values to queryMeta, then casts the result to the
 * concrete types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblActionTypeLookupFactoryBase extends BaseFactory {

    /**
     * Static, so one map serves every instance. It must exist before the static block fills it,
     * which holds because static initialisers run in text order.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final String TABLE_NAME = "dbl_action_type_lookup";
    public static final int DBL_ACTION_TYPE = 0;
    public static final int APP_MODULE_ID = 1;

    public static final int APP_MODULE_OBJ = 0;

    public static final int DBL_ACTION_BY_DBL_ACTION_TYPE = 0;

    public static final String [] PRIMARY_KEY;
    public static final String [][] aks;
    public static final String [][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("dbl_action_type", new Integer(DBL_ACTION_TYPE));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

        parentNameToIndex = new HashMap();
        // Each parent entry is {slot in parentObjs, position in row, parent table}. For example,
        // app_module_id gives {0, 1, "app_module"}, so the AppModule named by row[1] is cached in
        // parentObjs[0].
        parentNameToIndex.put("app_module_id", new Object [] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

        childNameToIndex = new HashMap();
        childNameToIndex.put("dbl_action_by_dbl_action_type", new Integer(DBL_ACTION_BY_DBL_ACTION_TYPE));

        PRIMARY_KEY = new String [] {"dbl_action_type"};
        // No alternate keys are declared, so getAK and getByAK raise
        // ArrayIndexOutOfBoundsException for any index.
        aks = new String [][] {
        };
        // Position matters here: getByAppModuleId reads entry 0 of this array.
        nonUniqueKeys = new String [][] {
            {"app_module_id"}
        };
        SORT_COLUMN = null;
    }

    public DblActionTypeLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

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

    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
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

    public DblActionTypeLookup getById(String id) {
        return (DblActionTypeLookup) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                PRIMARY_KEY,
                new Object[]
                        {id});
    }

    public DblActionTypeLookup getByAK(int akID, Object[] values) {
        return (DblActionTypeLookup) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[akID],
                values);
    }

    public BaseMetaObject allocateEmpty() {
        return new DblActionTypeLookup();
    }

    /**
     * The array's runtime type is DblActionTypeLookup[], so callers can cast it to that type. For
     * example, allocateEmptyArray(0) gives an empty array that survives such a cast.
     */
    public BaseMetaObject[] allocateEmptyArray(int num) {
         return new DblActionTypeLookup[num];
    }


    public DblActionTypeLookup [] getAll() {
        return (DblActionTypeLookup [])  getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                null,
                null);
    }

    public void init() {
    }

    public DblActionTypeLookup [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        DblActionTypeLookup [] ans =  (DblActionTypeLookup []) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[0],
                new Object[] {app_module_id});
        // A null result becomes an empty array, so callers can loop over the return value without
        // a null check.
        if (ans == null) {
            return new DblActionTypeLookup[]{};
        }
        else {
            return ans;
        }
    }

    public void convert(Object[] values) {
        // Rewrites the id columns of the raw row in place. The getters cast these slots to String,
        // so the converted values must be Strings or null.
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[DBL_ACTION_TYPE] = DBConvert.getGUIDasString(values[DBL_ACTION_TYPE]);
    }


}
