package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuTransitionHandlerFactoryBase
    extends BaseFactory {
	/**
	 * Table name for this meta object
	 */
	public static final String TABLE_NAME = "asu_transition_handler";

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
  public static final int ASU_TRANSITION_HANDLER_KEY = 0;
  public static final int ASU_TRANSITION_KEY = 1;
  public static final int ASU_TRANSITION_EVENT_NAME = 2;
  public static final int HANDLER_SOURCE = 3;
  public static final int APP_MODULE_ID = 4;

  /** Index values for parent objects **/
  public static final int ASU_TRANSITION_EVENT_NAME_OBJ = 0;
  public static final int ASU_TRANSITION_KEY_OBJ = 1;

  public static final String[] PRIMARY_KEY = new String[]{"asu_transition_handler_key"};
  /**
   * The single alternate key pairs the transition key with the event name;
   * getByAsuTransitionKeyAndAsuTransitionEventName passes its values in that order.
   */
  public static final String[][] aks = new String[][]{
  	{"asu_transition_key","asu_transition_event_name",},
  };
  /**
   * Index 0 is the event name and index 1 is the transition key, matching the two non-unique
   * getters below.
   */
  public static final String[][] nonUniqueKeys = new String[][]{
  	{"asu_transition_event_name",},
  	{"asu_transition_key",},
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
    colNameToIndex.put("asu_transition_handler_key", new Integer(ASU_TRANSITION_HANDLER_KEY));
    colNameToIndex.put("asu_transition_key", new Integer(ASU_TRANSITION_KEY));
    colNameToIndex.put("asu_transition_event_name", new Integer(ASU_TRANSITION_EVENT_NAME));
    colNameToIndex.put("handler_source", new Integer(HANDLER_SOURCE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    parentNameToIndex = new HashMap();
    // Each entry is {parent slot, row column, parent table}; for asu_transition_event_name that is
    // {0, 2, "asu_transition_event"}.
    parentNameToIndex.put("asu_transition_event_name", new Object[]{new Integer(ASU_TRANSITION_EVENT_NAME_OBJ), new Integer(ASU_TRANSITION_EVENT_NAME), "asu_transition_event"});
    parentNameToIndex.put("asu_transition_key", new Object[]{new Integer(ASU_TRANSITION_KEY_OBJ), new Integer(ASU_TRANSITION_KEY), "asu_transition"});
    // Left empty because handlers have no child collections.
    childNameToIndex = new HashMap();
  }

  public AsuTransitionHandlerFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

	/**
	 * Gets the object based on it's ID
	 */
  public AsuTransitionHandler getById(String id) {
    return (AsuTransitionHandler)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

	/**
	 * Gets the object based on it's alternate key (AK) index
	 */
  public AsuTransitionHandler getByAK(int akID, Object[] values) {
    // Only akID 0 is valid, and the values must follow the column order of aks[0].
    return (AsuTransitionHandler)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

	public BaseMetaObject allocateEmpty() {
		return new AsuTransitionHandler();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AsuTransitionHandler[num];
	}

	public AsuTransitionHandler[] getAll(){
		return (AsuTransitionHandler[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#init()
	 */
	public void init() {
		// Nothing to do here
	}

  public AsuTransitionHandler getByAsuTransitionKeyAndAsuTransitionEventName(String asu_transition_key,String asu_transition_event_name) throws MetaLoadRuntimeException {

  	   return getByAK(0,new Object[]{asu_transition_key,asu_transition_event_name});
  }
  /** Getter for column 'asu_transition_event_name' **/
  public AsuTransitionHandler[] getByAsuTransitionEventName(String asu_transition_event_name) throws MetaLoadRuntimeException {

    // Never returns null; no match yields an empty array.
    AsuTransitionHandler[] ans = (AsuTransitionHandler[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{asu_transition_event_name});
    if(ans == null){
      ans = new AsuTransitionHandler[0];
    }
    return ans;
}
  /** Getter for column 'asu_transition_key' **/
  public AsuTransitionHandler[] getByAsuTransitionKey(String asu_transition_key) throws MetaLoadRuntimeException {

    AsuTransitionHandler[] ans = (AsuTransitionHandler[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{asu_transition_key});
    if(ans == null){
      ans = new AsuTransitionHandler[0];
    }
    return ans;
}
  /**
   * Converts the values from the storage layer into the java types we want them as.
   */
  public void convert(Object[] values){
    values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
    // Both key columns become GUID strings and the event name a plain string, matching the String casts in
    // AsuTransitionHandlerBase.
    values[ASU_TRANSITION_EVENT_NAME] = DBConvert.getString(values[ASU_TRANSITION_EVENT_NAME]);
    values[ASU_TRANSITION_HANDLER_KEY] = DBConvert.getGUIDasString(values[ASU_TRANSITION_HANDLER_KEY]);
    values[ASU_TRANSITION_KEY] = DBConvert.getGUIDasString(values[ASU_TRANSITION_KEY]);
    values[HANDLER_SOURCE] = DBConvert.getString(values[HANDLER_SOURCE]);
  }

}
