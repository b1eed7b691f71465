/*
 * Describes the asu_transition table to the storage layer and answers queries on it. Static maps
 * link column names to row positions, and relation names to parent and child slots. Fixed column
 * lists define the primary, alternate and non-unique keys. Each finder passes one of those lists,
 * with matching values, to the storage manager's queryMeta. convert turns raw storage values into
 * the String and Integer types that AsuTransitionBase casts to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuTransitionFactoryBase
    extends BaseFactory {
	/**
	 * Table name for this meta object
	 */
	public static final String TABLE_NAME = "asu_transition";

	public String getTableName() {
		return TABLE_NAME;
	}

  /**
   * Map of columns names to ingeter positions in the rows.  Used to get values from
   * rows when supplied with a name.
   */
  public Map getColNameToIndex(){
    return colNameToIndex;
  }
  /**
   * Static initialisers run in text order, so this field must stay above the static block that
   * fills it, or the first put there would hit null.
   */
  protected static Map colNameToIndex = new HashMap();

  /**
   * Map of column names to child object indexes
   */
  public Map getChildNameToIndex(){
    return childNameToIndex;
  }
  protected static Map childNameToIndex;

  /**
   * Map of column names to parent object indexes
   */
  public Map getParentNameToIndex(){
    return parentNameToIndex;
  }

  protected static Map parentNameToIndex;

  /** The indexes of each column **/
  public static final int ASU_TRANSITION_KEY = 0;
  /**
   * These row positions 0 to 6 are shared by colNameToIndex, convert and the row getters of
   * AsuTransitionBase, so they must stay distinct.
   */
  public static final int SRC_NODE_KEY = 1;
  public static final int DST_NODE_KEY = 2;
  public static final int LISTORDER = 3;
  public static final int DBL_EXPRESSION_ID = 4;
  public static final int LOCALE = 5;
  public static final int APP_MODULE_ID = 6;
  /** The indexes for child objects **/
  public static final int ASU_TRANSITION_ARC_POINT_BY_ASU_TRANSITION_KEY = 0;
  public static final int ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_KEY = 1;

  /** Index values for parent objects **/
  public static final int DST_NODE_KEY_OBJ = 0;
  /**
   * Parent slot numbers are separate from column numbers. For example, src_node_key is column 1
   * and parent slot 1, while dst_node_key is column 2 but parent slot 0.
   */
  public static final int SRC_NODE_KEY_OBJ = 1;

  public static final String[] PRIMARY_KEY = new String[]{"asu_transition_key"};
  /**
   * Column order inside each alternate key fixes the order of values for getByAK.
   * getBySrcNodeKeyAndDstNodeKey uses entry 0 and getBySrcNodeKeyAndListorder uses entry 1.
   */
  public static final String[][] aks = new String[][]{
  	{"src_node_key","dst_node_key",},
  	{"src_node_key","listorder",},
  };
  /**
   * Entry 0 backs getByDstNodeKey and entry 1 backs getBySrcNodeKey, so swapping these rows would
   * send each finder's value to the other column.
   */
  public static final String[][] nonUniqueKeys = new String[][]{
  	{"dst_node_key",},
  	{"src_node_key",},
  };

  public String[] getPK(){
    return PRIMARY_KEY;
  }

  public String[] getAK(int i){
    return aks[i];
  }

  public String[][] getAKs(){
    return aks;
  }

  public String[] getNonUniqueKey(int i){
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys(){
    return nonUniqueKeys;
  }

  public String getSortColumn(){
    return SORT_COLUMN;
  }

  public static final String SORT_COLUMN = null;

  public boolean useWeakRefs(){
    return true;
  }

  static {
    colNameToIndex.put("asu_transition_key", new Integer(ASU_TRANSITION_KEY));
    colNameToIndex.put("src_node_key", new Integer(SRC_NODE_KEY));
    colNameToIndex.put("dst_node_key", new Integer(DST_NODE_KEY));
    colNameToIndex.put("listorder", new Integer(LISTORDER));
    colNameToIndex.put("dbl_expression_id", new Integer(DBL_EXPRESSION_ID));
    colNameToIndex.put("locale", new Integer(LOCALE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    parentNameToIndex = new HashMap();
    // Each parent entry holds the parentObjs slot, the row column and the related table name; for
    // example, dst_node_key maps to {0, 2, "asu_node"}.
    parentNameToIndex.put("dst_node_key", new Object[]{new Integer(DST_NODE_KEY_OBJ), new Integer(DST_NODE_KEY), "asu_node"});
    parentNameToIndex.put("src_node_key", new Object[]{new Integer(SRC_NODE_KEY_OBJ), new Integer(SRC_NODE_KEY), "asu_node"});
    childNameToIndex = new HashMap();
    childNameToIndex.put("asu_transition_arc_point_by_asu_transition_key", new Integer(ASU_TRANSITION_ARC_POINT_BY_ASU_TRANSITION_KEY));
    childNameToIndex.put("asu_transition_handler_by_asu_transition_key", new Integer(ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_KEY));
  }

  public AsuTransitionFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

	/**
	 * Gets the object based on it's ID
	 */
  public AsuTransition getById(String id) {
    return (AsuTransition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

	/**
	 * Gets the object based on it's alternate key (AK) index
	 */
  public AsuTransition getByAK(int akID, Object[] values) {
    // An akID outside 0..1 throws ArrayIndexOutOfBoundsException, and values must follow the
    // column order of aks[akID].
    return (AsuTransition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

	public BaseMetaObject allocateEmpty() {
		return new AsuTransition();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AsuTransition[num];
	}

	public AsuTransition[] getAll(){
		return (AsuTransition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#init()
	 */
	public void init() {
		// Nothing to do here
	}

  /** Getter for column 'dst_node_key' **/
  public AsuTransition[] getByDstNodeKey(String dst_node_key) throws MetaLoadRuntimeException {

    AsuTransition[] ans = (AsuTransition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{dst_node_key});
    // A null from queryMeta becomes a zero-length array, so callers can loop over the result
    // without a null check.
    if(ans == null){
      ans = new AsuTransition[0];
    }
    return ans;
}
  /** Getter for column 'src_node_key' **/
  public AsuTransition[] getBySrcNodeKey(String src_node_key) throws MetaLoadRuntimeException {

    AsuTransition[] ans = (AsuTransition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{src_node_key});
    if(ans == null){
      ans = new AsuTransition[0];
    }
    return ans;
}
  public AsuTransition getBySrcNodeKeyAndDstNodeKey(String src_node_key,String dst_node_key) throws MetaLoadRuntimeException {

  	   // Values follow aks[0] with the source first: the call ("a", "b") pairs src_node_key with a
  	   // and dst_node_key with b.
  	   return getByAK(0,new Object[]{src_node_key,dst_node_key});
  }
  public AsuTransition getBySrcNodeKeyAndListorder(String src_node_key,Integer listorder) throws MetaLoadRuntimeException {

  	   // listorder is passed as an Integer because convert stores that column through
  	   // DBConvert.getInteger.
  	   return getByAK(1,new Object[]{src_node_key,listorder});
  }
  /**
   * Converts the values from the storage layer into the java types we want them as.
   */
  public void convert(Object[] values){
    // Each value is overwritten in place. The three key columns go through getGUIDasString and
    // listorder goes through getInteger, matching the String and Integer casts in
    // AsuTransitionBase.
    values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
    values[ASU_TRANSITION_KEY] = DBConvert.getGUIDasString(values[ASU_TRANSITION_KEY]);
    values[DBL_EXPRESSION_ID] = DBConvert.getString(values[DBL_EXPRESSION_ID]);
    values[DST_NODE_KEY] = DBConvert.getGUIDasString(values[DST_NODE_KEY]);
    values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]);
    values[LOCALE] = DBConvert.getString(values[LOCALE]);
    values[SRC_NODE_KEY] = DBConvert.getGUIDasString(values[SRC_NODE_KEY]);
  }

}
