package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/** Default Factory for TabIdentifier.
  * Gives basic functionality - get methods.
  * @see TabIdentifier
*/
public class TabIdentifierFactoryBase extends BaseFactory
{

  /**
   * Table name used by every query in this factory.
   */
  public static final String TABLE_NAME = "tab_identifier";

  /** Retrieves the single TabIdentifier with the given name in the given form slot.
    * @return A single instance of TabIdentifier.
    */
  public TabIdentifier getByTabIdentifierNameAndFormSlotId(String theTAB_IDENTIFIER_NAME, String theFORM_SLOT_ID)
  throws MetaLoadRuntimeException
  {
    // Alternate key 0. Values follow the column order in aks[0]: name first, then form slot.
    return getByAK(0, new Object[] {theTAB_IDENTIFIER_NAME, theFORM_SLOT_ID});
  }

  /** Retrieves the single TabIdentifier at the given list order in the given form slot.
    * @return A single instance of TabIdentifier.
    */
  public TabIdentifier getByFormSlotIdAndTabListorder(String theFORM_SLOT_ID, Integer theTAB_LISTORDER)
  throws MetaLoadRuntimeException
  {
    // Alternate key 1. Form slot comes first, then the list order, passed as Integer to match the
    // converted column.
    return getByAK(1, new Object[] {theFORM_SLOT_ID, theTAB_LISTORDER});
  }

  public String getTableName() {return TABLE_NAME;}

  public java.util.Map getColNameToIndex() {return colNameToIndex;}
  public java.util.Map getChildNameToIndex() {return childNameToIndex;}
  public java.util.Map getParentNameToIndex() {return parentNameToIndex;}
  public String[] getPK() {return PRIMARY_KEY;}
  public String[] getAK(int akID) {return aks[akID];}
  public String[][]getAKs() {return aks;}
  public String[] getNonUniqueKey(int nonUniqueKeyID) {return nonUniqueKeys[nonUniqueKeyID];}
  public String[][]getNonUniqueKeys() {return nonUniqueKeys;}
  public String getSortColumn() {return SORT_COLUMN;}

  /**
   * Filled once by the static block below and shared by all factory instances.
   */
  protected static java.util.Map colNameToIndex = new java.util.HashMap(); // name to column index map

  /** Protected: Maps child names to positions. */
  protected static java.util.Map childNameToIndex = new java.util.HashMap();
  /** Protected: Maps parent names to positions. */
  protected static java.util.Map parentNameToIndex = new java.util.HashMap();

  /** ****************
    * Row data index.
    */
  public static final int TAB_IDENTIFIER_ID = 0;
  /** ****************
    * Row data index.
    */
  public static final int TAB_IDENTIFIER_NAME = 1;
  /** ****************
    * Row data index.
    */
  public static final int FORM_SLOT_ID = 2;
  /** ****************
    * Row data index.
    */
  public static final int TAB_LISTORDER = 3;
  /** ****************
    * Row data index.
    */
  public static final int APP_MODULE_ID = 4;
  /** ****************
    * Parent object index.
    */
  public static final int APP_MODULE_OBJ = 0;

  /** ****************
    * Parent object index.
    */
  public static final int FORM_SLOT_OBJ = 1;

  /** ****************
    * Child object index.
    */
  public static final int FORM_SLOT_DEF_BY_TAB_IDENTIFIER_ID = 0;
  /**
   * Child object index. It must stay below the childObjs size of two set in
   * TabIdentifierBase.setup.
   */
  public static final int NAVIGATION_DEF_BY_TAB_IDENTIFIER_ID = 1;

  /** ****************
    * Primary Key field names.
    */
  public static final String[] PRIMARY_KEY = { "tab_identifier_id"};
  /**
   * The position of each inner array is its akID. The vals given to getByAK must follow its column
   * order.
   */
  public static final String[][] aks = {
      
  { "tab_identifier_name", "form_slot_id" },
  { "form_slot_id", "tab_listorder" },
  };
  /**
   * getByAppModuleId uses position 0 and getByFormSlotId uses position 1. Reordering changes which
   * column each one queries.
   */
  public static final String[][] nonUniqueKeys = {
  { "app_module_id" },
  { "form_slot_id" },
  };
  public static final String SORT_COLUMN = null;

  static {
    // Positions 0 to 4 must match the row-index constants above.
    colNameToIndex.put("tab_identifier_id", new Integer(TAB_IDENTIFIER_ID));
    colNameToIndex.put("tab_identifier_name", new Integer(TAB_IDENTIFIER_NAME));
    colNameToIndex.put("form_slot_id", new Integer(FORM_SLOT_ID));
    colNameToIndex.put("tab_listorder", new Integer(TAB_LISTORDER));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
  }

  static {
    // Each value holds three things: the parent cache slot, the row index of the foreign key, and
    // the parent table name.
    parentNameToIndex.put("app_module_id", new Object[] {
      new Integer(APP_MODULE_OBJ), 
      new Integer(APP_MODULE_ID), 
      "app_module"
    });
    parentNameToIndex.put("form_slot_id", new Object[] {
      new Integer(FORM_SLOT_OBJ), 
      new Integer(FORM_SLOT_ID), 
      "form_slot"
    });
  }

  static {
    // Maps child relation names to their slots in childObjs.
    childNameToIndex.put("form_slot_def_by_tab_identifier_id", new Integer(FORM_SLOT_DEF_BY_TAB_IDENTIFIER_ID));
    childNameToIndex.put("navigation_def_by_tab_identifier_id", new Integer(NAVIGATION_DEF_BY_TAB_IDENTIFIER_ID));
  }

  public TabIdentifierFactoryBase(MetaFactory metaFactory) {super(metaFactory);}

  /** Factory: Tells whether to use weak references in the cache for this object. */
  public boolean useWeakRefs() {return true;}

  /** Retrieves a single object of TabIdentifier.
    * @param theTAB_IDENTIFIER_ID The Primary Key.
    * @return A single object of TabIdentifier.
  */
  public TabIdentifier getById(String theTAB_IDENTIFIER_ID) {
    // The one-column primary key is paired with a one-element value array.
    return (TabIdentifier)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {theTAB_IDENTIFIER_ID});
  }

  /** Allows the programmer to retrieve a single object of TabIdentifier based upon column name-value associations. 
    * Parameter akID selects among the alternate keys.
    * @param vals The parameters in this Array will map 1-1 with the columns of the selected key.
    * <br>Key 0: tab_identifier_name = vals[0], form_slot_id = vals[1].
    * <br>Key 1: form_slot_id = vals[0], tab_listorder = vals[1].
    * @return A single instance of TabIdentifier.
    */
  public TabIdentifier getByAK(int akID, Object[] vals) {
    // The length of vals must equal the number of key columns. An akID outside 0 to 1 throws
    // ArrayIndexOutOfBoundsException.
    return (TabIdentifier)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
  }

  public BaseMetaObject allocateEmpty(){return new TabIdentifier();}
  public BaseMetaObject [] allocateEmptyArray(int num){return new TabIdentifier [num];}

  /** Retrieves all objects of TabIdentifier.
    * @return An array of objects of TabIdentifier.
    */
  public TabIdentifier [] getAll() {
    // Null key columns and values select every row.
    return (TabIdentifier [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  /** Does nothing by default.
    * Overwrite this to perform other behaviors.
    */
  @Override
  public void init() {
  }

  /** Allows the programmer to retrieve 0..many objects of TabIdentifier based upon column name-value associations. 
    * @param theAPP_MODULE_ID Returned objects' app_module_id.
    * @return An array of instances of TabIdentifier.
    */
  public TabIdentifier [] getByAppModuleId(String theAPP_MODULE_ID)
  throws MetaLoadRuntimeException
  {

    TabIdentifier [] ans =
    (TabIdentifier [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {theAPP_MODULE_ID});
    // A null query result becomes an empty array, so callers never receive null.
    if (ans == null) {
            ans = new TabIdentifier [0];
    }
    return ans;
    }

  /** Allows the programmer to retrieve 0..many objects of TabIdentifier based upon column name-value associations. 
    * @param theFORM_SLOT_ID Returned objects' form_slot_id.
    * @return An array of instances of TabIdentifier.
    */
  public TabIdentifier [] getByFormSlotId(String theFORM_SLOT_ID)
  throws MetaLoadRuntimeException
  {

    TabIdentifier [] ans =
    (TabIdentifier [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {theFORM_SLOT_ID});
    // Same null-to-empty rule as getByAppModuleId.
    if (ans == null) {
            ans = new TabIdentifier [0];
    }
    return ans;
    }

  /** Converts the raw values of a row to their column types.
    * @param valArr An array of values retrieved from the database which can be modified.
    */
  @Override
  public void convert(Object [] valArr) {
    // Back and Forth data type conversion.
    valArr[APP_MODULE_ID] = DBConvert.getGUIDasString(valArr[APP_MODULE_ID]);
    // Converts the ID columns to GUID strings, the form the String getters and getById lookups
    // cast to.
    valArr[FORM_SLOT_ID] = DBConvert.getGUIDasString(valArr[FORM_SLOT_ID]);
    valArr[TAB_IDENTIFIER_ID] = DBConvert.getGUIDasString(valArr[TAB_IDENTIFIER_ID]);
    valArr[TAB_IDENTIFIER_NAME] = DBConvert.getString(valArr[TAB_IDENTIFIER_NAME]);
    // getTabListorder casts this column to Integer, so this conversion must keep producing
    // Integer.
    valArr[TAB_LISTORDER] = DBConvert.getInteger(valArr[TAB_LISTORDER]);
  }

}
