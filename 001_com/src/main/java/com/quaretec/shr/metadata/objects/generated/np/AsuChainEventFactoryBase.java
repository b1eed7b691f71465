/*
 * Describes the asu_chain_event table, keyed by event name, to the lazy metadata layer and builds
 * AsuChainEvent objects from storage manager queries. The static block maps the two columns to row
 * positions and registers one child relation, handlers by event name. No parent relations,
 * alternate keys or non-unique keys are defined.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuChainEventFactoryBase extends BaseFactory {

    public static final String TABLE_NAME="asu_chain_event";

    public String getTableName() { return TABLE_NAME;}
    public  Map getColNameToIndex() { return colNameToIndex;}
    public  Map getChildNameToIndex() { return childNameToIndex;}
    public  Map getParentNameToIndex() { return parentNameToIndex;}
    public  String[] getPK()              { return PRIMARY_KEY;    }
    /**
     * aks and nonUniqueKeys are empty arrays, so getAK, getNonUniqueKey and getByAK throw
     * ArrayIndexOutOfBoundsException for any index.
     */
    public  String[] getAK(int index)     { return aks[index];     }
    public  String[][] getAKs()           { return aks;            }
    public  String[] getNonUniqueKey(int index)     { return nonUniqueKeys[index];     }
    public  String[][] getNonUniqueKeys() { return nonUniqueKeys;  }
    public  String getSortColumn()        { return SORT_COLUMN;    }

    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final int ASU_CHAIN_EVENT_NAME=0;
    public static final int APP_MODULE_ID=1;
    /**
     * A child slot number, not a row position. It matches childObjs[0] in AsuChainEventBase.
     */
    public static final int ASU_CHAIN_HANDLER_BY_ASU_CHAIN_EVENT_NAME=0;

    static {
        colNameToIndex.put("asu_chain_event_name",
            new Integer(ASU_CHAIN_EVENT_NAME));
        colNameToIndex.put("app_module_id",
            new Integer(APP_MODULE_ID));
        parentNameToIndex = new HashMap();
        childNameToIndex = new HashMap();
        // The child relation name maps to slot 0, which is the slot
        // getAsuChainHandlerByAsuChainEventName reads.
        childNameToIndex.put("asu_chain_handler_by_asu_chain_event_name", new Integer(ASU_CHAIN_HANDLER_BY_ASU_CHAIN_EVENT_NAME));
    }

    /**
     * The primary key.
     */
    public static final String[] PRIMARY_KEY = new String[] {"asu_chain_event_name"};

    /**
     * Each of the alternate keys also expressed as arrays.
     */
    public static final String[][] aks = new String[][] {
        
    };

    /**
     * Each of the non unique keys also expressed as arrays.
     */
    public static final String[][] nonUniqueKeys = new String[][] {
        
    };

    /**
     * The sort column name, if any. null means no sorting.
     */
    public static final String SORT_COLUMN= null;

    public AsuChainEventFactoryBase(MetaFactory f) {
        super(f);
    }

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Queries with the event name as the one-column primary key.
     */
    public AsuChainEvent getById(String id){
        return (AsuChainEvent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[]{id});
    }
    public AsuChainEvent getByAK(int akID,Object[] objs){
        return (AsuChainEvent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], objs);
    }
    public BaseMetaObject allocateEmpty(){
        return new AsuChainEvent();
    }
    public BaseMetaObject[] allocateEmptyArray(int count){
        return new AsuChainEvent[count];
    }
    public AsuChainEvent[] getAll(){
        return (AsuChainEvent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null , null);
    }
    public void init(){
    }
    /**
     * Rewrites the row in place: the app module id goes through getString and the event name
     * through getGUIDasString, so both getters in AsuChainEventBase can cast their values to
     * String.
     */
    public void convert(Object[] row){
        // 1
        row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
        // 0
        row[ASU_CHAIN_EVENT_NAME] = DBConvert.getGUIDasString(row[ASU_CHAIN_EVENT_NAME]);
    }
}
