/*
 * Describes the asu_chain_entrypoint table to the lazy metadata layer and turns queries into
 * AsuChainEntrypoint objects. Static maps, filled once in the static block, tie column names to
 * row positions and key columns to parent slots. The key arrays name the primary, alternate and
 * non-unique key columns. Each lookup passes the table name, one of those key arrays and the
 * values to the storage manager's queryMeta, then casts the answer. convert normalises raw row
 * values before the record getters cast them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuChainEntrypointFactoryBase extends BaseFactory {

    public static final String TABLE_NAME="asu_chain_entrypoint";

    /**
     * Looks up by the single alternate key aks[0]. The values must follow that array's column
     * order: chain key first, then entrypoint name.
     */
    public AsuChainEntrypoint getByAsuChainKeyAndAsuChainEntrypointName(java.lang.String asu_chain_key, java.lang.String asu_chain_entrypoint_name
    ) throws MetaLoadRuntimeException {
        return getByAK(0,new Object[] {
            asu_chain_key, asu_chain_entrypoint_name
        });

    }
    public String getTableName() { return TABLE_NAME;}
    public  Map getColNameToIndex() { return colNameToIndex;}
    public  Map getChildNameToIndex() { return childNameToIndex;}
    public  Map getParentNameToIndex() { return parentNameToIndex;}
    public  String[] getPK()              { return PRIMARY_KEY;    }
    public  String[] getAK(int index)     { return aks[index];     }
    public  String[][] getAKs()           { return aks;            }
    public  String[] getNonUniqueKey(int index)     { return nonUniqueKeys[index];     }
    public  String[][] getNonUniqueKeys() { return nonUniqueKeys;  }
    public  String getSortColumn()        { return SORT_COLUMN;    }

    /**
     * Shared by all instances. Keys are lowercase column names, and values are boxed row positions
     * taken from the constants below.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    /**
     * Row positions of the five columns. The _OBJ constants further down are parent slot numbers
     * used by AsuChainEntrypointBase, not row positions.
     */
    public static final int ASU_CHAIN_ENTRYPOINT_KEY=0;
    public static final int ASU_CHAIN_KEY=1;
    public static final int ASU_CHAIN_ENTRYPOINT_NAME=2;
    public static final int ASU_NODE_KEY=3;
    public static final int APP_MODULE_ID=4;
    public static final int ASU_CHAIN_KEY_OBJ=0;
    public static final int ASU_NODE_KEY_OBJ=1;

    static {
        colNameToIndex.put("asu_chain_entrypoint_key",
            new Integer(ASU_CHAIN_ENTRYPOINT_KEY));
        colNameToIndex.put("asu_chain_key",
            new Integer(ASU_CHAIN_KEY));
        colNameToIndex.put("asu_chain_entrypoint_name",
            new Integer(ASU_CHAIN_ENTRYPOINT_NAME));
        colNameToIndex.put("asu_node_key",
            new Integer(ASU_NODE_KEY));
        colNameToIndex.put("app_module_id",
            new Integer(APP_MODULE_ID));
        parentNameToIndex = new HashMap();
        // Each parent entry is {parent slot, row position of the key column, parent table name};
        // for example, asu_node_key maps to {1, 3, asu_node}.
        parentNameToIndex.put("asu_chain_key", new Object[] {
            new Integer(ASU_CHAIN_KEY_OBJ), new Integer(ASU_CHAIN_KEY), "asu_chain"
        });
        parentNameToIndex.put("asu_node_key", new Object[] {
            new Integer(ASU_NODE_KEY_OBJ), new Integer(ASU_NODE_KEY), "asu_node"
        });
        // No child relations are registered for this table, so the map stays empty.
        childNameToIndex = new HashMap();
    }

    /**
     * The primary key.
     */
    public static final String[] PRIMARY_KEY = new String[] {"asu_chain_entrypoint_key"};

    /**
     * Each of the alternate keys also expressed as arrays.
     */
    public static final String[][] aks = new String[][] {
        new String[] {"asu_chain_key","asu_chain_entrypoint_name"}
    };

    /**
     * Each of the non unique keys also expressed as arrays.
     */
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] {"asu_chain_key"},
        new String[] {"asu_node_key"}
    };

    /**
     * The sort column name, if any. null means no sorting.
     */
    public static final String SORT_COLUMN= null;

    public AsuChainEntrypointFactoryBase(MetaFactory f) {
        super(f);
    }

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Queries with the one-column primary key and id as its only value.
     */
    public AsuChainEntrypoint getById(String id){
        return (AsuChainEntrypoint) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[]{id});
    }
    /**
     * akID indexes aks, and only index 0 exists, so any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public AsuChainEntrypoint getByAK(int akID,Object[] objs){
        return (AsuChainEntrypoint) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], objs);
    }
    public BaseMetaObject allocateEmpty(){
        return new AsuChainEntrypoint();
    }
    public BaseMetaObject[] allocateEmptyArray(int count){
        return new AsuChainEntrypoint[count];
    }
    public AsuChainEntrypoint[] getAll(){
        return (AsuChainEntrypoint[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null , null);
    }
    public void init(){
    }
    /**
     * Queries by nonUniqueKeys[0], the asu_chain_key column. A null answer from queryMeta becomes
     * a new zero-length array, so AsuChainBase's entrypoint getter receives an empty array when
     * nothing matches.
     */
    public AsuChainEntrypoint[] getByAsuChainKey(java.lang.String key) throws MetaLoadRuntimeException {
        AsuChainEntrypoint[] ans = (AsuChainEntrypoint[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0] , new Object[] {key});
        if (ans==null) { return new AsuChainEntrypoint[0]; }
        return ans;
    }
    /**
     * Same as the chain key lookup, but uses nonUniqueKeys[1], the asu_node_key column.
     */
    public AsuChainEntrypoint[] getByAsuNodeKey(java.lang.String key) throws MetaLoadRuntimeException {
        AsuChainEntrypoint[] ans = (AsuChainEntrypoint[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1] , new Object[] {key});
        if (ans==null) { return new AsuChainEntrypoint[0]; }
        return ans;
    }
    /**
     * Rewrites a fetched row in place. The three key columns go through getGUIDasString and the
     * two text columns through getString, which yields the values that the String casts in
     * AsuChainEntrypointBase expect. The statement order does not matter because each one touches
     * its own position.
     */
    public void convert(Object[] row){
        // 4
        row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
        // 0
        row[ASU_CHAIN_ENTRYPOINT_KEY] = DBConvert.getGUIDasString(row[ASU_CHAIN_ENTRYPOINT_KEY]);
        // 2
        row[ASU_CHAIN_ENTRYPOINT_NAME] = DBConvert.getString(row[ASU_CHAIN_ENTRYPOINT_NAME]);
        // 1
        row[ASU_CHAIN_KEY] = DBConvert.getGUIDasString(row[ASU_CHAIN_KEY]);
        // 3
        row[ASU_NODE_KEY] = DBConvert.getGUIDasString(row[ASU_NODE_KEY]);
    }
}
