/*
 * Describes the asu_chain_handler table to the BaseFactory machinery and fetches AsuChainHandler
 * rows through the MetaFactory's storage manager. Static tables map column names to row positions
 * and parent relations to cache slots, and they list the alternate and non-unique key column sets.
 * Each lookup passes TABLE_NAME, one of these column sets and matching values to queryMeta, then
 * casts the result to a handler or a handler array. convert normalizes a raw row in place, and
 * allocateEmpty and allocateEmptyArray give the loader typed instances.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuChainHandlerFactoryBase extends BaseFactory {

    /**
     * Uses alternate key 0, so the values must follow the order in aks[0]: chain key first, then
     * event name.
     */
    public AsuChainHandler getByAsuChainKeyAndAsuChainEventName(String asu_chain_key,String asu_chain_event_name) throws MetaLoadRuntimeException {
            return getByAK(0, new Object[]{asu_chain_key, asu_chain_event_name});
            }

    public static final String TABLE_NAME = "asu_chain_handler";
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
     * Static, so it is shared by every factory instance; each value equals the column constant
     * below, e.g. "handler_source" maps to 3, which is HANDLER_SOURCE.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final int ASU_CHAIN_HANDLER_KEY = 0;
    public static final int ASU_CHAIN_KEY = 1;
    public static final int ASU_CHAIN_EVENT_NAME = 2;
    public static final int HANDLER_SOURCE = 3;
    public static final int APP_MODULE_ID = 4;
    /**
     * These are slots in a handler's parentObjs cache, numbered apart from the column positions
     * above.
     */
    public static final int ASU_CHAIN_EVENT_NAME_OBJ = 0;
    public static final int ASU_CHAIN_KEY_OBJ = 1;
    static {
        colNameToIndex.put("asu_chain_handler_key", new Integer(0));
        colNameToIndex.put("asu_chain_key", new Integer(1));
        colNameToIndex.put("asu_chain_event_name", new Integer(2));
        colNameToIndex.put("handler_source", new Integer(3));
        colNameToIndex.put("app_module_id", new Integer(4));
        parentNameToIndex = new HashMap();
        // Each parent entry is {parent cache slot, column holding the foreign key, parent table};
        // slot 0 with column 2 pairs ASU_CHAIN_EVENT_NAME_OBJ with ASU_CHAIN_EVENT_NAME.
        parentNameToIndex.put("asu_chain_event_name", new Object[]{new Integer(0),new Integer(2),"asu_chain_event"});
        parentNameToIndex.put("asu_chain_key", new Object[]{new Integer(1),new Integer(1),"asu_chain"});
        // Stays empty because handlers have no child collections.
        childNameToIndex = new HashMap();
    }

    public AsuChainHandlerFactoryBase(MetaFactory value) { super(value); }
    public static final String[] PRIMARY_KEY=new String[]{"asu_chain_handler_key"};
    public boolean useWeakRefs() { return true; }
    /**
     * The one-column PRIMARY_KEY set is paired with a one-element value array holding ID.
     */
    public AsuChainHandler getById(String ID) { return (AsuChainHandler) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { ID });}
    public AsuChainHandler getByAK(int num, Object[] values) { return (AsuChainHandler) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[num], values); }
    public BaseMetaObject allocateEmpty() { return new AsuChainHandler(); }
    public BaseMetaObject[] allocateEmptyArray(int n) { return new AsuChainHandler[n]; }

    /**
     * Index 0 is the only alternate key, so getByAK with any other num throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = new String[][]{{"asu_chain_key","asu_chain_event_name"},};

    /**
     * getByAsuChainEventName reads index 0 and getByAsuChainKey reads index 1, so reordering these
     * sets would swap their queries.
     */
    public static final String[][] nonUniqueKeys = new String[][]{{"asu_chain_event_name"},{"asu_chain_key"},};

    public static final String SORT_COLUMN = null;
    /**
     * A null column set with null values asks queryMeta for the whole table.
     */
    public AsuChainHandler[] getAll() { return (AsuChainHandler[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
    public void init() {}
    public AsuChainHandler[] getByAsuChainEventName(String asu_chain_event_name) throws MetaLoadRuntimeException {
        AsuChainHandler[] ans =  (AsuChainHandler[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{asu_chain_event_name});
        // A null query result becomes an empty array, so callers can iterate without a null check.
        if (ans == null) return new AsuChainHandler[0];
        else return ans;
    }

    public AsuChainHandler[] getByAsuChainKey(String asu_chain_key) throws MetaLoadRuntimeException {
        AsuChainHandler[] ans =  (AsuChainHandler[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{asu_chain_key});
        if (ans == null) return new AsuChainHandler[0];
        else return ans;
    }


    /**
     * Rewrites the array in place: positions 0 to 2 go through getGUIDasString, and positions 3
     * and 4 go through getString. Each line touches only its own slot, so the line order does not
     * matter.
     */
    public void convert(Object[] values) {
        values[4] = DBConvert.getString(values[4]);
        values[2] = DBConvert.getGUIDasString(values[2]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[1] = DBConvert.getGUIDasString(values[1]);
        values[3] = DBConvert.getString(values[3]);
    }
}
