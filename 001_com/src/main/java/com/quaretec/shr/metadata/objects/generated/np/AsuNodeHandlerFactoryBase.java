/*
 * Maps rows of the asu_node_handler table to AsuNodeHandler objects and answers lookups by primary
 * key, by node key plus event name, and by each of those columns alone. Every lookup passes this
 * table name, a column-name array and matching values to queryMeta on the MetaFactory's storage
 * manager, then casts the result. The static maps give positions for the five columns and the two
 * parent relations; AsuNodeHandlerBase reads the same positions. convert rewrites a raw row in
 * place before it is used as object data.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuNodeHandlerFactoryBase extends BaseFactory{

  public String getTableName() { return TABLE_NAME;}
  public static final String TABLE_NAME="asu_node_handler";
  public Map getColNameToIndex() {return colNameToIndex;}
  public Map getChildNameToIndex(){ return childNameToIndex;}
  public Map getParentNameToIndex(){ return parentNameToIndex;}
  public String[] getPK() {return PRIMARY_KEY;}
  public String[] getAK(int index) {return aks[index];}
  public String[][] getAKs(){return aks;}
  public String[] getNonUniqueKey(int index) {return nonUniqueKeys[index];}
  public String[][] getNonUniqueKeys() {return nonUniqueKeys;}
  public String getSortColumn(){ return SORT_COLUMN; }

  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  static {
    colNameToIndex.put("asu_node_handler_key",new Integer(0));
    colNameToIndex.put("asu_node_key",new Integer(1));
    colNameToIndex.put("asu_node_event_name",new Integer(2));
    colNameToIndex.put("handler_source",new Integer(3));
    colNameToIndex.put("app_module_id",new Integer(4));
    parentNameToIndex = new HashMap();
    // The event parent is slot 0 through column 2 and the node parent is slot 1 through column 1;
    // AsuNodeHandlerBase reads row[2] into parentObjs[0] and row[1] into parentObjs[1], so both
    // places must change together.
    parentNameToIndex.put("asu_node_event_name",new Object[]{new Integer(0),new Integer(2),"asu_node_event"});
    parentNameToIndex.put("asu_node_key",new Object[]{new Integer(1),new Integer(1),"asu_node"});
    // Left empty: this table declares no child relations.
    childNameToIndex = new HashMap();
  }
  public static final int ASU_NODE_HANDLER_KEY = 0;
  public static final int ASU_NODE_KEY = 1;
  public static final int ASU_NODE_EVENT_NAME = 2;
  public static final int HANDLER_SOURCE = 3;
  public static final int APP_MODULE_ID = 4;
  public static final int ASU_NODE_EVENT_NAME_OBJ = 0;
  public static final int ASU_NODE_KEY_OBJ = 1;

  public static final String[] PRIMARY_KEY = new String[] { "asu_node_handler_key" };

  /**
   * The alternate key is node key plus event name, and getByAK returns a single AsuNodeHandler for
   * it.
   */
  public static final String[][] aks = new String[][] { 
    new String[] { "asu_node_key","asu_node_event_name" },
  };

  /**
   * Index 0 (event name) serves getByAsuNodeEventName and index 1 (node key) serves
   * getByAsuNodeKey; keep the order.
   */
  public static final String[][] nonUniqueKeys = new String[][] { 
    new String[] {"asu_node_event_name"},
    new String[] {"asu_node_key"},
  };

  public static final String SORT_COLUMN=null;
  public AsuNodeHandlerFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
  
  public boolean useWeakRefs() { return true; }
    
  public AsuNodeHandler getById(java.lang.String asu_node_handler_key) 
  {
      return (AsuNodeHandler)
        getMetaFactory().getStorageManager().queryMeta
        (TABLE_NAME,PRIMARY_KEY,
          new Object[]{asu_node_handler_key});
  }

  /**
   * Arguments follow the column order of aks[0]: node key, then event name.
   */
  public AsuNodeHandler getByAsuNodeKeyAndAsuNodeEventName(java.lang.String asu_node_key, java.lang.String asu_node_event_name) throws MetaLoadRuntimeException
  {
  return getByAK(0,new Object[]{asu_node_key, asu_node_event_name});
  }

  /**
   * Only akID 0 exists; any other value throws ArrayIndexOutOfBoundsException.
   */
  public AsuNodeHandler getByAK(int akID, Object[] params)
  {
    return (AsuNodeHandler)
      getMetaFactory().getStorageManager().queryMeta
      (TABLE_NAME,aks[akID],params);
  }

  public BaseMetaObject allocateEmpty(){return new AsuNodeHandler();}
  public BaseMetaObject[] allocateEmptyArray(int size){ return new AsuNodeHandler[size];}
  
  /**
   * Passes null columns and values; the cast throws ClassCastException unless queryMeta returns an
   * AsuNodeHandler[].
   */
  public AsuNodeHandler[] getAll() 
  {
    return (AsuNodeHandler[])
      getMetaFactory().getStorageManager().queryMeta
        (TABLE_NAME,null,null);
  }

  public void init(){}
  public AsuNodeHandler[] getByAsuNodeEventName(java.lang.String asu_node_event_name) throws MetaLoadRuntimeException{
   AsuNodeHandler ans[]= (AsuNodeHandler[])
   getMetaFactory().getStorageManager()
   .queryMeta(TABLE_NAME,nonUniqueKeys[0],
   new Object[]{asu_node_event_name});
   // A null result becomes an empty array here and at the node-key lookup below.
   if (ans == null) return new AsuNodeHandler[0];
   else return ans ;
  }

    public AsuNodeHandler[] getByAsuNodeKey(java.lang.String asu_node_key) throws MetaLoadRuntimeException{
   AsuNodeHandler ans[]= (AsuNodeHandler[])
   getMetaFactory().getStorageManager()
   .queryMeta(TABLE_NAME,nonUniqueKeys[1],
   new Object[]{asu_node_key});
   if (ans == null) return new AsuNodeHandler[0];
   else return ans ;
  }

  public void convert(Object[] rawObject)
  {
  // Slots 0, 1 and 2 are keys converted with getGUIDasString; the event name in slot 2 goes
  // through the same conversion as the key slot in AsuNodeEventFactoryBase.convert, so the two are
  // stored in the same form. Slots 3 and 4 become strings.
  rawObject[4]=DBConvert.getString(rawObject[4]);
  rawObject[2]=DBConvert.getGUIDasString(rawObject[2]); 
  rawObject[0]=DBConvert.getGUIDasString(rawObject[0]); 
  rawObject[1]=DBConvert.getGUIDasString(rawObject[1]); 
  rawObject[3]=DBConvert.getString(rawObject[3]);
  }

}
