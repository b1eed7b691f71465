/*
 * Maps rows of the asu_node_event table to AsuNodeEvent objects. Static maps give each column's
 * row position and the index of the one child relation; getById and getAll cast what the
 * MetaFactory's storage manager returns from queryMeta for this table. convert rewrites a raw row
 * in place, slot by slot, before it is used as object data. allocateEmpty and allocateEmptyArray
 * supply blank AsuNodeEvent instances and typed arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuNodeEventFactoryBase extends BaseFactory{

  public String getTableName() { return TABLE_NAME;}
  public static final String TABLE_NAME="asu_node_event";
  public Map getColNameToIndex() {return colNameToIndex;}
  public Map getChildNameToIndex(){ return childNameToIndex;}
  public Map getParentNameToIndex(){ return parentNameToIndex;}
  public String[] getPK() {return PRIMARY_KEY;}
  public String[] getAK(int index) {return aks[index];}
  public String[][] getAKs(){return aks;}
  public String[] getNonUniqueKey(int index) {return nonUniqueKeys[index];}
  public String[][] getNonUniqueKeys() {return nonUniqueKeys;}
  public String getSortColumn(){ return SORT_COLUMN; }

  /**
   * These maps are static, so every instance of this factory shares them; the static block fills
   * them once, when the class loads.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  static {
    colNameToIndex.put("asu_node_event_name",new Integer(0));
    colNameToIndex.put("app_module_id",new Integer(1));
    parentNameToIndex = new HashMap();
    childNameToIndex = new HashMap();
    // Child index 0 here equals ASU_NODE_HANDLER_BY_ASU_NODE_EVENT_NAME below; the map entry and
    // the constant must change together.
    childNameToIndex.put("asu_node_handler_by_asu_node_event_name",new Integer(0));
  }
  public static final int ASU_NODE_EVENT_NAME = 0;
  public static final int APP_MODULE_ID = 1;
  public static final int ASU_NODE_HANDLER_BY_ASU_NODE_EVENT_NAME=0;

  public static final String[] PRIMARY_KEY = new String[] { "asu_node_event_name" };

  /**
   * No alternate keys exist for this table, so getAK or getByAK with any index throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final String[][] aks = new String[][] { 
  };

  /**
   * Also empty, so getNonUniqueKey throws for any index.
   */
  public static final String[][] nonUniqueKeys = new String[][] { 
    
  };

  public static final String SORT_COLUMN=null;
  public AsuNodeEventFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
  
  public boolean useWeakRefs() { return true; }
    
  /**
   * A null result from queryMeta casts to null, so a missing event comes back as null, not as an
   * exception.
   */
  public AsuNodeEvent getById(java.lang.String asu_node_event_name) 
  {
      return (AsuNodeEvent)
        getMetaFactory().getStorageManager().queryMeta
        (TABLE_NAME,PRIMARY_KEY,
          new Object[]{asu_node_event_name});
  }

  public AsuNodeEvent getByAK(int akID, Object[] params)
  {
    return (AsuNodeEvent)
      getMetaFactory().getStorageManager().queryMeta
      (TABLE_NAME,aks[akID],params);
  }

  public BaseMetaObject allocateEmpty(){return new AsuNodeEvent();}
  public BaseMetaObject[] allocateEmptyArray(int size){ return new AsuNodeEvent[size];}
  
  /**
   * Passes null key columns and values, unlike the keyed lookups; the cast needs queryMeta to
   * return an AsuNodeEvent[] at runtime, or it throws ClassCastException.
   */
  public AsuNodeEvent[] getAll() 
  {
    return (AsuNodeEvent[])
      getMetaFactory().getStorageManager().queryMeta
        (TABLE_NAME,null,null);
  }

  public void init(){}
  public void convert(Object[] rawObject)
  {
  // Slot indexes match colNameToIndex: 1 is app_module_id as a string, 0 is the event name
  // converted as a GUID string; rawObject needs at least two entries.
  rawObject[1]=DBConvert.getString(rawObject[1]);
  rawObject[0]=DBConvert.getGUIDasString(rawObject[0]); 
  }

}
