/*
 * Holds the table description of dbl_event_arg and runs its queries through the meta factory's
 * storage manager. The static block builds the column-position map, the parent map for the four
 * referenced objects, and four single-column non-unique keys, one per foreign key. Each lookup
 * passes TABLE_NAME, a column list and matching values to queryMeta and casts the result to
 * DblEventArg types. The by-foreign-key lookups turn a null result into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblEventArgFactoryBase extends BaseFactory {

    /**
     * Static, so one map serves every instance. It is created by its initialiser, so it exists
     * before the static block below adds to it.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final String TABLE_NAME = "dbl_event_arg";
    /**
     * Row positions: DBL_EVENT_ARG_ID is the primary key and the other four hold foreign keys. The
     * getters in DblEventArgBase read row at these positions.
     */
    public static final int DBL_EVENT_ARG_ID = 0;
    public static final int DBL_EVENT_INVOCATION_ID = 1;
    public static final int PARAMETER_ID = 2;
    public static final int DBL_EXPRESSION_ID = 3;
    public static final int APP_MODULE_ID = 4;

    /**
     * Parent cache slots are numbered separately from the row positions above. For example,
     * DBL_EXPRESSION_OBJ is 1 while DBL_EXPRESSION_ID is 3.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int DBL_EXPRESSION_OBJ = 1;
    public static final int PARAMETER_OBJ = 2;
    public static final int DBL_EVENT_INVOCATION_OBJ = 3;

    public static final String [] PRIMARY_KEY;
    public static final String [][] aks;
    public static final String [][] nonUniqueKeys;
    public static final String SORT_COLUMN;

    static {
        colNameToIndex.put("dbl_event_arg_id", new Integer(DBL_EVENT_ARG_ID));
        colNameToIndex.put("dbl_event_invocation_id", new Integer(DBL_EVENT_INVOCATION_ID));
        colNameToIndex.put("parameter_id", new Integer(PARAMETER_ID));
        colNameToIndex.put("dbl_expression_id", new Integer(DBL_EXPRESSION_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object [] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        // Entry layout is {parent slot, row position, parent table}. Here dbl_expression_id maps
        // to {1, 3, "dbl_expression"}, so the DblExpression named by row[3] is cached in
        // parentObjs[1].
        parentNameToIndex.put("dbl_expression_id", new Object [] {new Integer(DBL_EXPRESSION_OBJ), new Integer(DBL_EXPRESSION_ID), "dbl_expression"});
        parentNameToIndex.put("parameter_id", new Object [] {new Integer(PARAMETER_OBJ), new Integer(PARAMETER_ID), "parameter"});
        parentNameToIndex.put("dbl_event_invocation_id", new Object [] {new Integer(DBL_EVENT_INVOCATION_OBJ), new Integer(DBL_EVENT_INVOCATION_ID), "dbl_event_invocation"});

        // Left empty: this table declares no child relations.
        childNameToIndex = new HashMap();


        PRIMARY_KEY = new String [] {"dbl_event_arg_id"};
        aks = new String [][] {
        };
        // The order fixes the lookup methods' indexes: 0 app_module_id, 1 dbl_event_invocation_id,
        // 2 dbl_expression_id, 3 parameter_id. Reordering these rows changes which column each
        // getBy method queries.
        nonUniqueKeys = new String [][] {
            {"app_module_id"},
            {"dbl_event_invocation_id"},
            {"dbl_expression_id"},
            {"parameter_id"}
        };
        SORT_COLUMN = null;
    }

    public DblEventArgFactoryBase(MetaFactory metaFactory) {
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

    /**
     * aks is empty, so any index here throws ArrayIndexOutOfBoundsException.
     */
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

    /**
     * Queries with the one-column primary key and the id as its single value, then casts the
     * result to DblEventArg.
     */
    public DblEventArg getById(String id) {
        return (DblEventArg) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                PRIMARY_KEY,
                new Object[]
                        {id});
    }

    public DblEventArg getByAK(int akID, Object[] values) {
        return (DblEventArg) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[akID],
                values);
    }

    public BaseMetaObject allocateEmpty() {
        return new DblEventArg();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
         return new DblEventArg[num];
    }


    /**
     * Passes null for both the key columns and the values, unlike the keyed lookups.
     */
    public DblEventArg [] getAll() {
        return (DblEventArg [])  getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                null,
                null);
    }

    public void init() {
    }

    public DblEventArg [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        DblEventArg [] ans =  (DblEventArg []) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[0],
                new Object[] {app_module_id});
        if (ans == null) {
            return new DblEventArg[]{};
        }
        else {
            return ans;
        }
    }

    /**
     * Queries non-unique key 1, the dbl_event_invocation_id column, with the given id. A null
     * result becomes an empty array, so this method never returns null.
     */
    public DblEventArg [] getByDblEventInvocationId(String dbl_event_invocation_id) throws MetaLoadRuntimeException {
        DblEventArg [] ans =  (DblEventArg []) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[1],
                new Object[] {dbl_event_invocation_id});
        if (ans == null) {
            return new DblEventArg[]{};
        }
        else {
            return ans;
        }
    }

    public DblEventArg [] getByDblExpressionId(String dbl_expression_id) throws MetaLoadRuntimeException {
        DblEventArg [] ans =  (DblEventArg []) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[2],
                new Object[] {dbl_expression_id});
        if (ans == null) {
            return new DblEventArg[]{};
        }
        else {
            return ans;
        }
    }

    public DblEventArg [] getByParameterId(String parameter_id) throws MetaLoadRuntimeException {
        DblEventArg [] ans =  (DblEventArg []) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                nonUniqueKeys[3],
                new Object[] {parameter_id});
        if (ans == null) {
            return new DblEventArg[]{};
        }
        else {
            return ans;
        }
    }

    /**
     * Runs every id column of the raw row through DBConvert.getGUIDasString in place. The String
     * casts in DblEventArgBase need these five slots to hold Strings or null afterwards.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[DBL_EVENT_ARG_ID] = DBConvert.getGUIDasString(values[DBL_EVENT_ARG_ID]);
        values[DBL_EVENT_INVOCATION_ID] = DBConvert.getGUIDasString(values[DBL_EVENT_INVOCATION_ID]);
        values[DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(values[DBL_EXPRESSION_ID]);
        values[PARAMETER_ID] = DBConvert.getGUIDasString(values[PARAMETER_ID]);
    }


}
