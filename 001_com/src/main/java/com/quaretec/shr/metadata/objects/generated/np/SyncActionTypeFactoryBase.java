/*
 * Describes the sync_action_type table to the lazy metadata layer: a column-name-to-slot map, a
 * one-column primary key, no alternate or non-unique keys and no sort column. Lookups by id, by
 * alternate key and of all rows each pass the table name and key columns to the storage manager
 * reached through the MetaFactory, then cast the result. convert rewrites a raw row's three slots
 * before the row is used.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * AUTO-GENERATED CLASS - DO NOT MODIFY
 * <p/>
 */

public class SyncActionTypeFactoryBase extends BaseFactory {

  public static final String TABLE_NAME = "sync_action_type";

  public String getTableName() {
    return "sync_action_type";
  }

  public Map getColNameToIndex() {
    return colNameToIndex;
  }

  public Map getChildNameToIndex() {
    return childNameToIndex;
  }

  public Map getParentNameToIndex() {
    return parentNameToIndex;
  }

  public String[] getPK() {
    return PRIMARY_KEY;
  }

  /**
   * aks has no entries for this table, so any index here throws ArrayIndexOutOfBoundsException.
   */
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
   * Static, so every factory instance shares it. The static block below fills it once with each
   * column name and its row slot, matching the SYNC_ACTION_TYPE_ID through APP_MODULE_ID
   * constants.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int SYNC_ACTION_TYPE_ID = 0;
  public static final int SYNC_ACTION_TYPE_DESC = 1;
  public static final int APP_MODULE_ID = 2;

  public static final String[] PRIMARY_KEY = new String[]{
    "sync_action_type_id"};

  public static final String[][] aks = new String[][]{
  };
  public static final String[][] nonUniqueKeys = new String[][]{
  };
  public static final String SORT_COLUMN = null;

  static {
    colNameToIndex.put("sync_action_type_id", new Integer(0));
    colNameToIndex.put("sync_action_type_desc", new Integer(1));
    colNameToIndex.put("app_module_id", new Integer(2));
    // This table has no parent or child links, so both maps are created but stay empty, which
    // keeps the getters above from returning null.
    parentNameToIndex = new HashMap();
    childNameToIndex = new HashMap();
  }

  public SyncActionTypeFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
    return true;
  }

  /**
   * The id is wrapped in a one-element array that lines up with the single PRIMARY_KEY column.
   */
  public SyncActionType getById(String id) {
    return (SyncActionType)getMetaFactory().getStorageManager().queryMeta(
        "sync_action_type", PRIMARY_KEY, new Object[]{id});
  }

  /**
   * akID indexes aks, which is empty here, so every call fails with ArrayIndexOutOfBoundsException
   * before any query runs.
   */
  public SyncActionType getByAK(int akID, Object[] values) {
    return (SyncActionType)getMetaFactory().getStorageManager().queryMeta(
        "sync_action_type", aks[akID], values);
  }

  public BaseMetaObject allocateEmpty() {
    return new SyncActionType();
  }

  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new SyncActionType[num];
  }

  /**
   * Null key columns and values ask the storage manager for every row of the table, and the cast
   * expects a SyncActionType array back.
   */
  public SyncActionType[]  getAll()
  {
    return (SyncActionType[])getMetaFactory().getStorageManager().queryMeta("sync_action_type",
        null, null);
  }

 public void init()
  {

  }

 public void convert(Object[] values)
 {

  // Rewrites the row in place. Slots 0 and 2 are converted as GUIDs to strings, and slot 1 as
  // a plain string.
  values[2] = DBConvert.getGUIDasString(values[2]);
  values[1] = DBConvert.getString(values[1]);
  values[0] = DBConvert.getGUIDasString(values[0]);

 }


}
