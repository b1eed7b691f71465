/*
 * Maps rows of the asu_node table to AsuNode objects and answers lookups by primary key, by one
 * alternate key and by three non-unique keys. Every lookup calls queryMeta on the MetaFactory's
 * storage manager with this table name, a column-name array from PRIMARY_KEY, aks or
 * nonUniqueKeys, and the matching values. The static maps and int constants tie column names,
 * parent slots and child relations to fixed positions, which convert and the object getters depend
 * on. The non-unique lookups turn a null result into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuNodeFactoryBase extends BaseFactory{

  public String getTableName() { return TABLE_NAME;}
  public static final String TABLE_NAME="asu_node";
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
   * Shared static state, filled once in the static block below.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  static {
    colNameToIndex.put("asu_node_key",new Integer(0));
    colNameToIndex.put("asu_nav_step_key",new Integer(1));
    colNameToIndex.put("asu_chain_key",new Integer(2));
    colNameToIndex.put("asu_node_name",new Integer(3));
    colNameToIndex.put("asu_node_type_name",new Integer(4));
    colNameToIndex.put("design_posx",new Integer(5));
    colNameToIndex.put("design_posy",new Integer(6));
    colNameToIndex.put("design_width",new Integer(7));
    colNameToIndex.put("design_height",new Integer(8));
    colNameToIndex.put("app_module_id",new Integer(9));
    parentNameToIndex = new HashMap();
    // Each parent entry is {parent slot, column index, parent table}; for example, asu_chain_key
    // maps to slot 1 (ASU_CHAIN_KEY_OBJ), column 2 (ASU_CHAIN_KEY) and table asu_chain.
    parentNameToIndex.put("asu_node_type_name",new Object[]{new Integer(0),new Integer(4),"asu_node_type"});
    parentNameToIndex.put("asu_chain_key",new Object[]{new Integer(1),new Integer(2),"asu_chain"});
    parentNameToIndex.put("asu_nav_step_key",new Object[]{new Integer(2),new Integer(1),"asu_nav_step"});
    childNameToIndex = new HashMap();
    // Child indexes 0 to 9 match the _BY_ constants below; asu_transition appears twice, once
    // through dst_node_key and once through src_node_key, as two separate relations.
    childNameToIndex.put("asu_action_by_asu_node_key",new Integer(0));
    childNameToIndex.put("asu_chain_entrypoint_by_asu_node_key",new Integer(1));
    childNameToIndex.put("asu_function_call_by_asu_node_key",new Integer(2));
    childNameToIndex.put("asu_nav_step_destination_by_asu_node_key",new Integer(3));
    childNameToIndex.put("asu_node_content_by_asu_node_key",new Integer(4));
    childNameToIndex.put("asu_node_handler_by_asu_node_key",new Integer(5));
    childNameToIndex.put("asu_node_var_by_asu_node_key",new Integer(6));
    childNameToIndex.put("asu_question_by_asu_node_key",new Integer(7));
    childNameToIndex.put("asu_transition_by_dst_node_key",new Integer(8));
    childNameToIndex.put("asu_transition_by_src_node_key",new Integer(9));
  }
  public static final int ASU_NODE_KEY = 0;
  public static final int ASU_NAV_STEP_KEY = 1;
  public static final int ASU_CHAIN_KEY = 2;
  public static final int ASU_NODE_NAME = 3;
  public static final int ASU_NODE_TYPE_NAME = 4;
  public static final int DESIGN_POSX = 5;
  public static final int DESIGN_POSY = 6;
  public static final int DESIGN_WIDTH = 7;
  public static final int DESIGN_HEIGHT = 8;
  public static final int APP_MODULE_ID = 9;
  /**
   * Parent slot numbers use their own numbering, separate from column indexes: ASU_CHAIN_KEY_OBJ
   * is 1 while column ASU_CHAIN_KEY is 2.
   */
  public static final int ASU_NODE_TYPE_NAME_OBJ = 0;
  public static final int ASU_CHAIN_KEY_OBJ = 1;
  public static final int ASU_NAV_STEP_KEY_OBJ = 2;
  public static final int ASU_ACTION_BY_ASU_NODE_KEY=0;
  public static final int ASU_CHAIN_ENTRYPOINT_BY_ASU_NODE_KEY=1;
  public static final int ASU_FUNCTION_CALL_BY_ASU_NODE_KEY=2;
  public static final int ASU_NAV_STEP_DESTINATION_BY_ASU_NODE_KEY=3;
  public static final int ASU_NODE_CONTENT_BY_ASU_NODE_KEY=4;
  public static final int ASU_NODE_HANDLER_BY_ASU_NODE_KEY=5;
  public static final int ASU_NODE_VAR_BY_ASU_NODE_KEY=6;
  public static final int ASU_QUESTION_BY_ASU_NODE_KEY=7;
  public static final int ASU_TRANSITION_BY_DST_NODE_KEY=8;
  public static final int ASU_TRANSITION_BY_SRC_NODE_KEY=9;

  public static final String[] PRIMARY_KEY = new String[] { "asu_node_key" };

  /**
   * One alternate key, chain key plus node name; getByAsuChainKeyAndAsuNodeName uses it as index
   * 0.
   */
  public static final String[][] aks = new String[][] { 
    new String[] { "asu_chain_key","asu_node_name" },
  };

  /**
   * Order matters: getByAsuChainKey reads index 0, getByAsuNavStepKey index 1 and
   * getByAsuNodeTypeName index 2, so reordering these rows silently changes what those methods
   * query.
   */
  public static final String[][] nonUniqueKeys = new String[][] { 
    new String[] {"asu_chain_key"},
    new String[] {"asu_nav_step_key"},
    new String[] {"asu_node_type_name"},
  };

  public static final String SORT_COLUMN=null;
  public AsuNodeFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
  
  public boolean useWeakRefs() { return true; }
    
  public AsuNode getById(java.lang.String asu_node_key) 
  {
      return (AsuNode)
        getMetaFactory().getStorageManager().queryMeta
        (TABLE_NAME,PRIMARY_KEY,
          new Object[]{asu_node_key});
  }

  /**
   * Values go in the same order as the columns of aks[0]: chain key first, then node name.
   */
  public AsuNode getByAsuChainKeyAndAsuNodeName(java.lang.String asu_chain_key, java.lang.String asu_node_name) throws MetaLoadRuntimeException
  {
  return getByAK(0,new Object[]{asu_chain_key, asu_node_name});
  }

  /**
   * akID must be 0 for this table; any other value throws ArrayIndexOutOfBoundsException before
   * any query runs.
   */
  public AsuNode getByAK(int akID, Object[] params)
  {
    return (AsuNode)
      getMetaFactory().getStorageManager().queryMeta
      (TABLE_NAME,aks[akID],params);
  }

  public BaseMetaObject allocateEmpty(){return new AsuNode();}
  public BaseMetaObject[] allocateEmptyArray(int size){ return new AsuNode[size];}
  
  public AsuNode[] getAll() 
  {
    return (AsuNode[])
      getMetaFactory().getStorageManager().queryMeta
        (TABLE_NAME,null,null);
  }

  public void init(){}
  /**
   * A null result becomes a new empty array, so callers can loop over the result without a null
   * check.
   */
  public AsuNode[] getByAsuChainKey(java.lang.String asu_chain_key) throws MetaLoadRuntimeException{
   AsuNode ans[]= (AsuNode[])
   getMetaFactory().getStorageManager()
   .queryMeta(TABLE_NAME,nonUniqueKeys[0],
   new Object[]{asu_chain_key});
   if (ans == null) return new AsuNode[0];
   else return ans ;
  }

    public AsuNode[] getByAsuNavStepKey(java.lang.String asu_nav_step_key) throws MetaLoadRuntimeException{
   AsuNode ans[]= (AsuNode[])
   getMetaFactory().getStorageManager()
   .queryMeta(TABLE_NAME,nonUniqueKeys[1],
   new Object[]{asu_nav_step_key});
   if (ans == null) return new AsuNode[0];
   else return ans ;
  }

    public AsuNode[] getByAsuNodeTypeName(java.lang.String asu_node_type_name) throws MetaLoadRuntimeException{
   AsuNode ans[]= (AsuNode[])
   getMetaFactory().getStorageManager()
   .queryMeta(TABLE_NAME,nonUniqueKeys[2],
   new Object[]{asu_node_type_name});
   if (ans == null) return new AsuNode[0];
   else return ans ;
  }

  /**
   * Each line touches one slot, so their order does not matter. Slots 0, 1, 2 and 4 hold keys and
   * go through getGUIDasString; 3 and 9 become strings; 5 to 8, the design position and size,
   * become Integer. rawObject must have at least ten entries.
   */
  public void convert(Object[] rawObject)
  {
  rawObject[9]=DBConvert.getString(rawObject[9]);
  rawObject[2]=DBConvert.getGUIDasString(rawObject[2]); 
  rawObject[1]=DBConvert.getGUIDasString(rawObject[1]); 
  rawObject[0]=DBConvert.getGUIDasString(rawObject[0]); 
  rawObject[3]=DBConvert.getString(rawObject[3]);
  rawObject[4]=DBConvert.getGUIDasString(rawObject[4]); 
  rawObject[8]=DBConvert.getInteger(rawObject[8]);
  rawObject[5]=DBConvert.getInteger(rawObject[5]);
  rawObject[6]=DBConvert.getInteger(rawObject[6]);
  rawObject[7]=DBConvert.getInteger(rawObject[7]);
  }

}
