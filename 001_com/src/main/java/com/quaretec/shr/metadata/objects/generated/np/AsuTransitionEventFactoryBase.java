package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuTransitionEventFactoryBase
    extends BaseFactory {
	/**
	 * Table name for this meta object
	 */
	public static final String TABLE_NAME = "asu_transition_event";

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
   * Created at declaration so it exists before the static block below fills it.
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

  /**
   * Assigned in the static block and left empty, since this table has no parent columns.
   */
  protected static Map parentNameToIndex;

  /** The indexes of each column **/
  public static final int ASU_TRANSITION_EVENT_NAME = 0;
  /**
   * Column indexes are positions in each row array and must match the colNameToIndex entries and
   * convert.
   */
  public static final int APP_MODULE_ID = 1;
  /** The indexes for child objects **/
  public static final int ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_EVENT_NAME = 0;

  public static final String[] PRIMARY_KEY = new String[]{"asu_transition_event_name"};
  /**
   * There are no alternate keys, so any index passed to getAK or getByAK is out of range.
   */
  public static final String[][] aks = new String[0][];
  public static final String[][] nonUniqueKeys = new String[0][];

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

  /**
   * Null means no sort column is declared for this table.
   */
  public static final String SORT_COLUMN = null;

  public boolean useWeakRefs(){
    return true;
  }

  static {
    colNameToIndex.put("asu_transition_event_name", new Integer(ASU_TRANSITION_EVENT_NAME));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    parentNameToIndex = new HashMap();
    childNameToIndex = new HashMap();
    childNameToIndex.put("asu_transition_handler_by_asu_transition_event_name", new Integer(ASU_TRANSITION_HANDLER_BY_ASU_TRANSITION_EVENT_NAME));
  }

  public AsuTransitionEventFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

	/**
	 * Gets the object based on it's ID
	 */
  public AsuTransitionEvent getById(String id) {
    // The single value must line up with the one column in PRIMARY_KEY.
    return (AsuTransitionEvent)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

	/**
	 * Gets the object based on it's alternate key (AK) index
	 */
  public AsuTransitionEvent getByAK(int akID, Object[] values) {
    return (AsuTransitionEvent)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

	public BaseMetaObject allocateEmpty() {
		return new AsuTransitionEvent();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AsuTransitionEvent[num];
	}

	public AsuTransitionEvent[] getAll(){
		// Null key columns and values ask the storage manager for every row.
		return (AsuTransitionEvent[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.lazy.BaseFactory#init()
	 */
	public void init() {
		// Nothing to do here
	}

  /**
   * Converts the values from the storage layer into the java types we want them as.
   */
  public void convert(Object[] values){
    // Each slot is replaced in place; the String casts in AsuTransitionEventBase depend on these
    // conversions.
    values[APP_MODULE_ID] = DBConvert.getString(values[APP_MODULE_ID]);
    values[ASU_TRANSITION_EVENT_NAME] = DBConvert.getGUIDasString(values[ASU_TRANSITION_EVENT_NAME]);
  }

}
