/*
 * Describes the menu_item table to the lazy metadata layer and loads MenuItem objects from it.
 * Static maps and arrays are filled once at class load. They give column positions, parent and
 * child link slots, the primary key and the non-unique lookup keys, and the instance getters hand
 * these shared statics to BaseFactory. Each query method passes TABLE_NAME, one key column list
 * and matching values to the MetaFactory's storage manager, then casts the result. convert turns a
 * raw row into the typed values the MenuItem getters expect.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.DBConvert;

public class MenuItemFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory
{

  public static final String TABLE_NAME = "menu_item";

  public String getTableName() {
    return TABLE_NAME;
  }

  public java.util.Map getColNameToIndex() {
    return colNameToIndex;
  }

  public java.util.Map getChildNameToIndex() {
    return childNameToIndex;
  }

  public java.util.Map getParentNameToIndex() {
    return parentNameToIndex;
  }

  public String[] getPK() {
    return PRIMARY_KEY;
  }

  public String[] getAK(int i) {
    return aks[i];
  }

  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int i) {
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * Filled by the first static block below; this initializer runs before that block because Java
   * initializes statics in textual order.
   */
  protected static java.util.Map colNameToIndex = new java.util.HashMap();
  protected static java.util.Map childNameToIndex;
  protected static java.util.Map parentNameToIndex;

  public static final int MENU_ITEM_ID = 0;
  public static final int MENU_ID = 1;
  public static final int MENU_ITEM_NAME = 2;
  public static final int MASKED_ATTRIBUTES = 3;
  public static final int APP_MODULE_ID = 4;

  /**
   * Slot numbers in a MenuItem's parent cache; they match the first entry of each
   * parentNameToIndex value.
   */
  public static final int APP_MODULE_OBJ = 0;
  public static final int MENU_OBJ = 1;

  /**
   * Slot numbers for child collections; they match the values stored in childNameToIndex.
   */
  public static final int EXTENSION_INSTANCE_BY_OBJECT_ID = 0;
  public static final int MENU_CONTENTS_BY_MENU_ITEM_ID = 1;
  public static final int NAVIGATION_BY_OBJECT_ID = 2;

  public  MenuItemFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /**
   * Cache objects in weak references.
   */
  public boolean useWeakRefs()
  {
    return true;
  }

  static
  {
    colNameToIndex.put("menu_item_id", new Integer(0));
    colNameToIndex.put("menu_id", new Integer(1));
    colNameToIndex.put("menu_item_name", new Integer(2));
    colNameToIndex.put("masked_attributes", new Integer(3));
    colNameToIndex.put("app_module_id", new Integer(4));
  }

  static
  {

    parentNameToIndex = new java.util.HashMap();
    // Each value is {parent slot, row column, parent table}: app_module_id uses slot 0
    // (APP_MODULE_OBJ), reads column 4 (APP_MODULE_ID) and points at app_module.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(4), "app_module"});
    parentNameToIndex.put("menu_id", new Object[]{new Integer(1), new Integer(1), "menu"});
  }



  static
  {
    childNameToIndex = new java.util.HashMap();
    childNameToIndex.put("extension_instance_by_object_id", new Integer(0));
    childNameToIndex.put("menu_contents_by_menu_item_id", new Integer(1));
    childNameToIndex.put("navigation_by_object_id", new Integer(2));
  }



  public static final String[] PRIMARY_KEY =
  {
    "menu_item_id" // MENU_ITEM_ID
  };

  public MenuItem getById(java.lang.String menu_item_id)
  {
    return (MenuItem) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
        new Object[] {menu_item_id});
  }

  /**
   * Empty, so getAK, and getByAK with any akID, throw ArrayIndexOutOfBoundsException.
   */
  public static final String[][] aks =
  {
  };

  public MenuItem getByAK(int akID, Object[] values)
  {
    return (MenuItem) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty()
  {
    return new MenuItem();
  }

  public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new MenuItem[num];
  }

  public MenuItem[] getAll()
  {
    // Null key columns and null values ask the storage manager for every row of the table.
    return (MenuItem[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }


  public void init()
  {
  }





  /**
   * Each entry is a column list for one getBy method: getByAppModuleId uses index 0 and
   * getByMenuId uses index 1. Reordering the entries changes which query each method runs.
   */
  public static final String[][] nonUniqueKeys =
  {
    {"app_module_id"},

    {"menu_id"}

  };

  public MenuItem[] getByAppModuleId(java.lang.String app_module_id)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MenuItem[] ans = (MenuItem[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
        new Object[] {app_module_id});
    // A null result becomes an empty array, so callers can loop without a null check.
    if (ans == null)
      return new MenuItem[0];
    return ans;
  }

  public MenuItem[] getByMenuId(java.lang.String menu_id)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MenuItem[] ans = (MenuItem[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
        new Object[] {menu_id});
    if (ans == null)
      return new MenuItem[0];
    return ans;
  }


  public static final String SORT_COLUMN = null;

  /**
   * Rewrites the raw row in place, index by index, into the types the MenuItem getters cast to.
   * The three id columns go through getGUIDasString, masked_attributes through getInteger and the
   * name through getString. Each slot is converted independently, so statement order does not
   * matter, but values must hold at least five entries.
   */
  public void convert(Object[] values)
  {
    values[4] = DBConvert.getGUIDasString(values[4]);
    values[3] = DBConvert.getInteger(values[3]);
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[2] = DBConvert.getString(values[2]);

  }


}
