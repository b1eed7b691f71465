/*
 * Describes the asu_chain_keyword table to BaseFactory and fetches AsuChainKeyword rows through
 * the MetaFactory's storage manager. Static maps give column positions and the single AsuChain
 * parent relation. Lookups hand TABLE_NAME, a column set and values to queryMeta and cast the
 * answer. convert normalizes raw rows in place before they become keyword objects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuChainKeywordFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "asu_chain_keyword";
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
     * Shared across instances; the values match the column constants below, e.g. "the_keyword"
     * maps to 2, which is THE_KEYWORD.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final int ASU_CHAIN_KEYWORD_KEY = 0;
    public static final int ASU_CHAIN_KEY = 1;
    public static final int THE_KEYWORD = 2;
    public static final int APP_MODULE_ID = 3;
    /**
     * A slot in a keyword's parentObjs cache, not a column position.
     */
    public static final int ASU_CHAIN_KEY_OBJ = 0;
    static {
        colNameToIndex.put("asu_chain_keyword_key", new Integer(0));
        colNameToIndex.put("asu_chain_key", new Integer(1));
        colNameToIndex.put("the_keyword", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
        parentNameToIndex = new HashMap();
        // {parent cache slot 0, foreign-key column 1 (ASU_CHAIN_KEY), parent table "asu_chain"};
        // AsuChainKeywordBase reads row[1] and fills parentObjs[0] to match.
        parentNameToIndex.put("asu_chain_key", new Object[]{new Integer(0),new Integer(1),"asu_chain"});
        // Left empty because keywords have no child collections.
        childNameToIndex = new HashMap();
    }

    public AsuChainKeywordFactoryBase(MetaFactory value) { super(value); }
    public static final String[] PRIMARY_KEY=new String[]{"asu_chain_keyword_key"};
    public boolean useWeakRefs() { return true; }
    public AsuChainKeyword getById(String ID) { return (AsuChainKeyword) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { ID });}
    public AsuChainKeyword getByAK(int num, Object[] values) { return (AsuChainKeyword) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[num], values); }
    public BaseMetaObject allocateEmpty() { return new AsuChainKeyword(); }
    public BaseMetaObject[] allocateEmptyArray(int n) { return new AsuChainKeyword[n]; }

    /**
     * There are no alternate keys, so getAK and getByAK have no valid index and getAKs returns a
     * zero-length array.
     */
    public static final String[][] aks = new String[][]{};

    /**
     * The only non-unique key; getByAsuChainKey depends on it being at index 0.
     */
    public static final String[][] nonUniqueKeys = new String[][]{{"asu_chain_key"},};

    public static final String SORT_COLUMN = null;
    public AsuChainKeyword[] getAll() { return (AsuChainKeyword[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
    public void init() {}
    public AsuChainKeyword[] getByAsuChainKey(String asu_chain_key) throws MetaLoadRuntimeException {
        AsuChainKeyword[] ans =  (AsuChainKeyword[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{asu_chain_key});
        // A null query result is turned into an empty array, so callers always receive an array.
        if (ans == null) return new AsuChainKeyword[0];
        else return ans;
    }

    /**
     * Mutates the passed row: positions 0 and 1 go through getGUIDasString, and positions 2 and 3
     * go through getString.
     */
    public void convert(Object[] values) {
        values[3] = DBConvert.getString(values[3]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[2] = DBConvert.getString(values[2]);
    }
}
