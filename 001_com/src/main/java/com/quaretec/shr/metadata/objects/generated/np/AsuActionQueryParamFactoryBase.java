/*
 * Describes the asu_action_query_param table to the BaseFactory machinery and answers lookups for
 * it. Static maps translate column names to row positions, and parent key columns to a parent
 * slot, a key column and a parent table. The int constants repeat those positions for code. Every
 * query goes through getMetaFactory().getStorageManager().queryMeta with the table name, a list of
 * key columns and matching values. Each non-unique lookup turns a null answer into an empty array,
 * and convert normalises a raw row's values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuActionQueryParamFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "asu_action_query_param";

    public AsuActionQueryParamFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Shared by every instance. It is initialised at its declaration so that it already exists
     * when the static block below fills it; the other two maps are created inside the block.
     * Positions 0 to 7 match the int constants further down and the row indexes read by
     * AsuActionQueryParamBase.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
        colNameToIndex.put("asu_action_query_param_key", new Integer(0));
        colNameToIndex.put("asu_session_var_key", new Integer(1));
        colNameToIndex.put("asu_chain_param_key", new Integer(2));
        colNameToIndex.put("asu_node_var_key", new Integer(3));
        colNameToIndex.put("asu_action_query_key", new Integer(4));
        colNameToIndex.put("listorder", new Integer(5));
        colNameToIndex.put("the_constant", new Integer(6));
        colNameToIndex.put("app_module_id", new Integer(7));

        parentNameToIndex = new HashMap();
        // Each entry is {parentObjs slot, key column index, parent table}. For example,
        // asu_node_var_key uses slot 0 and row column 3, exactly as getAsuNodeVarKey in
        // AsuActionQueryParamBase does.
        parentNameToIndex.put("asu_node_var_key", new Object[] { new Integer(0), new Integer(3), "asu_node_var" });
        parentNameToIndex.put("asu_chain_param_key", new Object[] { new Integer(1), new Integer(2), "asu_chain_param" });
        parentNameToIndex.put("asu_session_var_key", new Object[] { new Integer(2), new Integer(1), "asu_session_var" });
        parentNameToIndex.put("asu_action_query_key", new Object[] { new Integer(3), new Integer(4), "asu_action_query" });

        // There are no child relations, so this map stays empty.
        childNameToIndex = new HashMap();    }

    public Map getColNameToIndex() { return colNameToIndex; }
		public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }

    public AsuActionQueryParam getById(String asu_action_query_param_key) {
        // Looks up one row by its single primary key column; the value array must line up with
        // PRIMARY_KEY.
        return (AsuActionQueryParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {asu_action_query_param_key });
    }

    /**
     * aks is empty, so any akID indexes past its end and throws ArrayIndexOutOfBoundsException
     * before a query runs.
     */
    public AsuActionQueryParam getByAK(int akID, Object[] values) {
        return (AsuActionQueryParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        // Returns the concrete AsuActionQueryParam rather than the base class, so the subclass's
        // members are what the factory hands out.
        return new AsuActionQueryParam();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Builds a typed array, so callers can cast it to AsuActionQueryParam[].
        return new AsuActionQueryParam[num];
    }

    public AsuActionQueryParam[] getAll() {
        // Passes null for both the key columns and the values, so there is no key to filter on.
        return (AsuActionQueryParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public static final int ASU_ACTION_QUERY_PARAM_KEY = 0;
    public static final int ASU_SESSION_VAR_KEY = 1;
    public static final int ASU_CHAIN_PARAM_KEY = 2;
    public static final int ASU_NODE_VAR_KEY = 3;
    public static final int ASU_ACTION_QUERY_KEY = 4;
    public static final int LISTORDER = 5;
    public static final int THE_CONSTANT = 6;
    public static final int APP_MODULE_ID = 7;

    /**
     * Positions in each loaded row's parentObjs array; they match the first element of each
     * parentNameToIndex entry.
     */
    public static final int ASU_NODE_VAR_KEY_OBJ = 0;
    public static final int ASU_CHAIN_PARAM_KEY_OBJ = 1;
    public static final int ASU_SESSION_VAR_KEY_OBJ = 2;
    public static final int ASU_ACTION_QUERY_KEY_OBJ = 3;

    public void init() {
      // Provided for subclass access
    }

    public static final String[] PRIMARY_KEY = { "asu_action_query_param_key" };
    public static final String[][] aks = new String[][] { };
    /**
     * Holds one single-column key per foreign key. The getBy methods below pick them by position
     * (0 action query, 1 chain param, 2 node var, 3 session var), so reordering this array changes
     * which column each method searches.
     */
    public static final String[][] nonUniqueKeys = new String[][] { { "asu_action_query_key" }, { "asu_chain_param_key" }, { "asu_node_var_key" }, { "asu_session_var_key" } };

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
        // SORT_COLUMN is null, so no sort column is reported.
        return SORT_COLUMN;
    }

    /**
     * Example: getByAsuActionQueryKey(k) queries TABLE_NAME with columns {"asu_action_query_key"}
     * and values {k}. A null result becomes a zero-length array, so callers never get null.
     */
    public AsuActionQueryParam[] getByAsuActionQueryKey(String asu_action_query_key)
            throws MetaLoadRuntimeException {

        AsuActionQueryParam[] ans = (AsuActionQueryParam[]) getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME, nonUniqueKeys[0],
            new Object[] { asu_action_query_key });
        if (ans == null)
            return new AsuActionQueryParam[0];
        return ans;
    }



    /**
     * Same steps as getByAsuActionQueryKey, using nonUniqueKeys[1].
     */
    public AsuActionQueryParam[] getByAsuChainParamKey(String asu_chain_param_key)
            throws MetaLoadRuntimeException {

        AsuActionQueryParam[] ans = (AsuActionQueryParam[]) getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME, nonUniqueKeys[1],
            new Object[] { asu_chain_param_key });
        if (ans == null)
            return new AsuActionQueryParam[0];
        return ans;
    }



    /**
     * Uses nonUniqueKeys[2], the asu_node_var_key column.
     */
    public AsuActionQueryParam[] getByAsuNodeVarKey(String asu_node_var_key)
            throws MetaLoadRuntimeException {

        AsuActionQueryParam[] ans = (AsuActionQueryParam[]) getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME, nonUniqueKeys[2],
            new Object[] { asu_node_var_key });
        if (ans == null)
            return new AsuActionQueryParam[0];
        return ans;
    }



    /**
     * Uses nonUniqueKeys[3], the asu_session_var_key column.
     */
    public AsuActionQueryParam[] getByAsuSessionVarKey(String asu_session_var_key)
            throws MetaLoadRuntimeException {

        AsuActionQueryParam[] ans = (AsuActionQueryParam[]) getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME, nonUniqueKeys[3],
            new Object[] { asu_session_var_key });
        if (ans == null)
            return new AsuActionQueryParam[0];
        return ans;
    }




    /**
     * Rewrites each of the eight positions of values in place through DBConvert. The five key
     * columns go through getGUIDasString, app_module_id and the_constant through getString, and
     * listorder through getInteger. The array needs at least eight entries; statement order does
     * not matter, since each statement touches its own slot.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
        values[ASU_ACTION_QUERY_KEY] = DBConvert.getGUIDasString(values[ASU_ACTION_QUERY_KEY]);
        values[ASU_ACTION_QUERY_PARAM_KEY] = DBConvert.getGUIDasString(values[ASU_ACTION_QUERY_PARAM_KEY]);
        values[ASU_CHAIN_PARAM_KEY] = DBConvert.getGUIDasString(values[ASU_CHAIN_PARAM_KEY]);
        values[ASU_NODE_VAR_KEY] = DBConvert.getGUIDasString(values[ASU_NODE_VAR_KEY]);
        values[ASU_SESSION_VAR_KEY] = DBConvert.getGUIDasString(values[ASU_SESSION_VAR_KEY]);
        values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]);
        values[THE_CONSTANT] = DBConvert.getString(values[THE_CONSTANT]);
    }

    /**
    * @attribute SORT_COLUMN
    * @type String
    **/
    public static final String SORT_COLUMN = null;

}
