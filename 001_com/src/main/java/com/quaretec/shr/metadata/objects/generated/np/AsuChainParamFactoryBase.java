/*
 * Describes the asu_chain_param table to BaseFactory and fetches AsuChainParam rows through the
 * MetaFactory's storage manager. Static maps link column names to row positions, the AsuChain
 * parent to a cache slot, and three child relations to the childObjs slots that AsuChainParamBase
 * uses. Each query passes TABLE_NAME, a key column set and values to queryMeta. convert normalizes
 * raw rows in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuChainParamFactoryBase extends BaseFactory {

    /**
     * Alternate key 0 expects its values in aks[0] order: chain key, then param name.
     */
    public AsuChainParam getByAsuChainKeyAndAsuChainParamName(String asu_chain_key,String asu_chain_param_name) throws MetaLoadRuntimeException {
            return getByAK(0, new Object[]{asu_chain_key, asu_chain_param_name});
            }

    public static final String TABLE_NAME = "asu_chain_param";
    public String getTableName() {return TABLE_NAME;}
    public Map getColNameToIndex() { return colNameToIndex; }
    public Map getChildNameToIndex() { return childNameToIndex; }
    public Map getParentNameToIndex() { return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    public String[] getAK(int i) { return aks[i];}
    public String[][] getAKs() { return aks; }
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i];}
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() { return SORT_COLUMN; }
    /**
     * Shared by every instance; for example "asu_chain_bio_attr_name" maps to 3, which is
     * ASU_CHAIN_BIO_ATTR_NAME and the row[3] read by getAsuChainBioAttrName.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final int ASU_CHAIN_PARAM_KEY = 0;
    public static final int ASU_CHAIN_KEY = 1;
    public static final int ASU_CHAIN_PARAM_NAME = 2;
    public static final int ASU_CHAIN_BIO_ATTR_NAME = 3;
    public static final int APP_MODULE_ID = 4;
    public static final int ASU_CHAIN_KEY_OBJ = 0;
    /**
     * Child slot numbers, reused as childNameToIndex values and as the childObjs indices
     * hard-coded in AsuChainParamBase.
     */
    public static final int ASU_ACTION_QUERY_PARAM_BY_ASU_CHAIN_PARAM_KEY = 0;
    public static final int ASU_FUNCTION_CALL_ARG_BY_ASU_CHAIN_PARAM_KEY = 1;
    public static final int ASU_QUERY_PARAM_BY_ASU_CHAIN_PARAM_KEY = 2;
    static {
        colNameToIndex.put("asu_chain_param_key", new Integer(0));
        colNameToIndex.put("asu_chain_key", new Integer(1));
        colNameToIndex.put("asu_chain_param_name", new Integer(2));
        colNameToIndex.put("asu_chain_bio_attr_name", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        parentNameToIndex = new HashMap();
        // {parent slot 0, foreign-key column 1, parent table "asu_chain"}; this matches
        // getAsuChainKey reading row[1] into parentObjs[0].
        parentNameToIndex.put("asu_chain_key", new Object[]{new Integer(0),new Integer(1),"asu_chain"});
        childNameToIndex = new HashMap();
        // Keys name the child table plus the column that points back here, and values are the
        // childObjs slots.
        childNameToIndex.put("asu_action_query_param_by_asu_chain_param_key", new Integer(0));
        childNameToIndex.put("asu_function_call_arg_by_asu_chain_param_key", new Integer(1));
        childNameToIndex.put("asu_query_param_by_asu_chain_param_key", new Integer(2));
    }

    public AsuChainParamFactoryBase(MetaFactory value) { super(value); }
    public static final String[] PRIMARY_KEY=new String[]{"asu_chain_param_key"};
    public boolean useWeakRefs() { return true; }
    public AsuChainParam getById(String ID) { return (AsuChainParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { ID });}
    public AsuChainParam getByAK(int num, Object[] values) { return (AsuChainParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[num], values); }
    public BaseMetaObject allocateEmpty() { return new AsuChainParam(); }
    public BaseMetaObject[] allocateEmptyArray(int n) { return new AsuChainParam[n]; }

    /**
     * The only alternate key, chain key plus param name, used by
     * getByAsuChainKeyAndAsuChainParamName through index 0.
     */
    public static final String[][] aks = new String[][]{{"asu_chain_key","asu_chain_param_name"},};

    /**
     * The only non-unique key, read at index 0 by getByAsuChainKey.
     */
    public static final String[][] nonUniqueKeys = new String[][]{{"asu_chain_key"},};

    public static final String SORT_COLUMN = null;
    public AsuChainParam[] getAll() { return (AsuChainParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
    public void init() {}
    public AsuChainParam[] getByAsuChainKey(String asu_chain_key) throws MetaLoadRuntimeException {
        AsuChainParam[] ans =  (AsuChainParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{asu_chain_key});
        // An empty array replaces a null result, so callers never see null.
        if (ans == null) return new AsuChainParam[0];
        else return ans;
    }

    /**
     * Converts in place: positions 0 and 1 go through getGUIDasString, and positions 2 to 4 go
     * through getString. Each line writes only its own slot.
     */
    public void convert(Object[] values) {
        values[4] = DBConvert.getString(values[4]);
        values[3] = DBConvert.getString(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getString(values[2]);
    }
}
