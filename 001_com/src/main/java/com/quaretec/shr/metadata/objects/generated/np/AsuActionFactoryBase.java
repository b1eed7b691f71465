package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Base implementation class for AsuAction.  Do not edit directly.
 * Based on database table 'asu_action'
 *
 */

public class AsuActionFactoryBase extends BaseFactory {
    public final static String TABLE_NAME = "asu_action";
    //setup metadata
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    static {
        AsuActionFactoryBase.colNameToIndex.put("asu_action_key", new Integer(0));
        AsuActionFactoryBase.colNameToIndex.put("asu_node_key", new Integer(1));
        AsuActionFactoryBase.colNameToIndex.put("asu_action_type_name", new Integer(2));
        AsuActionFactoryBase.colNameToIndex.put("app_module_id", new Integer(3));

        AsuActionFactoryBase.parentNameToIndex = new HashMap();
        AsuActionFactoryBase.parentNameToIndex.put("asu_node_key", new Object[]{new Integer(0), new Integer(1), "asu_node"});
        AsuActionFactoryBase.parentNameToIndex.put("asu_action_type_name", new Object[]{new Integer(1), new Integer(2), "asu_action_type"});
        AsuActionFactoryBase.childNameToIndex = new HashMap();
        AsuActionFactoryBase.childNameToIndex.put("asu_action_query_by_asu_action_key", new Integer(0));
        AsuActionFactoryBase.childNameToIndex.put("asu_chain_exit_action_by_asu_action_key", new Integer(1));
    }

    public static final int ASU_ACTION_KEY = 0;
    public static final int ASU_NODE_KEY = 1;
    public static final int ASU_ACTION_TYPE_NAME = 2;
    public static final int APP_MODULE_ID = 3;
    public final static int ASU_NODE_KEY_OBJ = 0;
    public final static int ASU_ACTION_TYPE_NAME_OBJ = 1;
    public final static int ASU_ACTION_QUERY_BY_ASU_ACTION_KEY = 0;
    public final static int ASU_CHAIN_EXIT_ACTION_BY_ASU_ACTION_KEY = 1;

    public final static String[] PRIMARY_KEY = {"asu_action_key"};
    public final static String[][] aks = {};
    public final static String[][] nonUniqueKeys = {{"asu_action_type_name"}, {"asu_node_key"}};
    public final static String SORT_COLUMN = null;

    public AsuActionFactoryBase(MetaFactory parent) {
        super(parent);
    }

    public String getTableName() {
        return "asu_action";
    }

    public Map getColNameToIndex() {
        return AsuActionFactoryBase.colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return AsuActionFactoryBase.childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return AsuActionFactoryBase.parentNameToIndex;
    }

    public String[] getPK() {
        return AsuActionFactoryBase.PRIMARY_KEY;
    }

    public String[] getAK(int aks) {
        return AsuActionFactoryBase.aks[aks];
    }

    public String[][] getAKs() {
        return AsuActionFactoryBase.aks;
    }

    public String[] getNonUniqueKey(int nUniqueKey) {
        return AsuActionFactoryBase.nonUniqueKeys[nUniqueKey];
    }

    public String[][] getNonUniqueKeys() {
        return AsuActionFactoryBase.nonUniqueKeys;
    }

    public String getSortColumn() {
        return AsuActionFactoryBase.SORT_COLUMN;
    }

    public boolean useWeakRefs() {
        return true;
    }

    public AsuAction getById(String id) {
        return (AsuAction) this.getMetaFactory().getStorageManager().queryMeta("asu_action", AsuActionFactoryBase.PRIMARY_KEY, new Object[]{id});
    }

    public AsuAction getByAK(int aks, Object[] sValues) {
        return (AsuAction) this.getMetaFactory().getStorageManager().queryMeta("asu_action", AsuActionFactoryBase.aks[aks], sValues);
    }

    public BaseMetaObject allocateEmpty() {
        return new AsuAction();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new AsuAction[size];
    }

    public AsuAction[] getAll() {
        return (AsuAction[]) this.getMetaFactory().getStorageManager().queryMeta("asu_action", null, null);
    }

    public void init() {
    }

    public AsuAction[] getByAsuActionTypeName(String asu_action_type_name) throws MetaLoadRuntimeException {
        AsuAction[] ans = (AsuAction[]) this.getMetaFactory().getStorageManager().queryMeta("asu_action", AsuActionFactoryBase.nonUniqueKeys[0], new Object[]{asu_action_type_name});
        if(ans == null) {
            return new AsuAction[0];
        }
        return ans;
    }

    public AsuAction[] getByAsuNodeKey(String asu_node_key) throws MetaLoadRuntimeException {
        AsuAction[] ans = (AsuAction[]) this.getMetaFactory().getStorageManager().queryMeta("asu_action", AsuActionFactoryBase.nonUniqueKeys[1], new Object[]{asu_node_key});
        if(ans == null) {
            return new AsuAction[0];
        }
        return ans;
    }

    public void convert(Object[] row) {
        row[3] = DBConvert.getString(row[3]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[2] = DBConvert.getGUIDasString(row[2]);
        row[1] = DBConvert.getGUIDasString(row[1]);
    }
}
