package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Base implementation class for AsuActionQuery.  Do not edit directly.
 * Based on database table 'asu_action_query'
 *
 */

public class AsuActionQueryFactoryBase extends BaseFactory {
    public final static String TABLE_NAME = "asu_action_query";
    //setup metadata
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    static {
        AsuActionQueryFactoryBase.colNameToIndex.put("asu_action_query_key", new Integer(0));
        AsuActionQueryFactoryBase.colNameToIndex.put("asu_action_key", new Integer(1));
        AsuActionQueryFactoryBase.colNameToIndex.put("locale", new Integer(2));
        AsuActionQueryFactoryBase.colNameToIndex.put("xdp_name", new Integer(3));
        AsuActionQueryFactoryBase.colNameToIndex.put("query_string", new Integer(4));
        AsuActionQueryFactoryBase.colNameToIndex.put("render_class", new Integer(5));
        AsuActionQueryFactoryBase.colNameToIndex.put("render_template", new Integer(6));
        AsuActionQueryFactoryBase.colNameToIndex.put("app_module_id", new Integer(7));

        AsuActionQueryFactoryBase.parentNameToIndex = new HashMap();
        AsuActionQueryFactoryBase.parentNameToIndex.put("asu_action_key", new Object[]{new Integer(0), new Integer(1), "asu_action"});
        AsuActionQueryFactoryBase.childNameToIndex = new HashMap();
        AsuActionQueryFactoryBase.childNameToIndex.put("asu_action_query_param_by_asu_action_query_key", new Integer(0));
    }

    public static final int ASU_ACTION_QUERY_KEY = 0;
    public static final int ASU_ACTION_KEY = 1;
    public static final int LOCALE = 2;
    public static final int XDP_NAME = 3;
    public static final int QUERY_STRING = 4;
    public static final int RENDER_CLASS = 5;
    public static final int RENDER_TEMPLATE = 6;
    public static final int APP_MODULE_ID = 7;
    public final static int ASU_ACTION_KEY_OBJ = 0;
    public final static int ASU_ACTION_QUERY_PARAM_BY_ASU_ACTION_QUERY_KEY = 0;

    public final static String[] PRIMARY_KEY = {"asu_action_query_key"};
    public final static String[][] aks = {};
    public final static String[][] nonUniqueKeys = {{"asu_action_key"}};
    public final static String SORT_COLUMN = null;

    public AsuActionQueryFactoryBase(MetaFactory parent) {
        super(parent);
    }

    public String getTableName() {
        return "asu_action_query";
    }

    public Map getColNameToIndex() {
        return AsuActionQueryFactoryBase.colNameToIndex;
    }

    public Map getChildNameToIndex() {
        return AsuActionQueryFactoryBase.childNameToIndex;
    }

    public Map getParentNameToIndex() {
        return AsuActionQueryFactoryBase.parentNameToIndex;
    }

    public String[] getPK() {
        return AsuActionQueryFactoryBase.PRIMARY_KEY;
    }

    public String[] getAK(int aks) {
        return AsuActionQueryFactoryBase.aks[aks];
    }

    public String[][] getAKs() {
        return AsuActionQueryFactoryBase.aks;
    }

    public String[] getNonUniqueKey(int nUniqueKey) {
        return AsuActionQueryFactoryBase.nonUniqueKeys[nUniqueKey];
    }

    public String[][] getNonUniqueKeys() {
        return AsuActionQueryFactoryBase.nonUniqueKeys;
    }

    public String getSortColumn() {
        return AsuActionQueryFactoryBase.SORT_COLUMN;
    }

    public boolean useWeakRefs() {
        return true;
    }

    public AsuActionQuery getById(String id) {
        return (AsuActionQuery) this.getMetaFactory().getStorageManager().queryMeta("asu_action_query", AsuActionQueryFactoryBase.PRIMARY_KEY, new Object[]{id});
    }

    public AsuActionQuery getByAK(int aks, Object[] sValues) {
        return (AsuActionQuery) this.getMetaFactory().getStorageManager().queryMeta("asu_action_query", AsuActionQueryFactoryBase.aks[aks], sValues);
    }

    public BaseMetaObject allocateEmpty() {
        return new AsuActionQuery();
    }

    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new AsuActionQuery[size];
    }

    public AsuActionQuery[] getAll() {
        return (AsuActionQuery[]) this.getMetaFactory().getStorageManager().queryMeta("asu_action_query", null, null);
    }

    public void init() {
    }

    public AsuActionQuery[] getByAsuActionKey(String asu_action_key) throws MetaLoadRuntimeException {
        AsuActionQuery[] ans = (AsuActionQuery[]) this.getMetaFactory().getStorageManager().queryMeta("asu_action_query", AsuActionQueryFactoryBase.nonUniqueKeys[0], new Object[]{asu_action_key});
        if(ans == null) {
            return new AsuActionQuery[0];
        }
        return ans;
    }

    public void convert(Object[] row) {
        row[7] = DBConvert.getString(row[7]);
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[2] = DBConvert.getString(row[2]);
        row[4] = DBConvert.getString(row[4]);
        row[5] = DBConvert.getString(row[5]);
        row[6] = DBConvert.getString(row[6]);
        row[3] = DBConvert.getString(row[3]);
    }
}
