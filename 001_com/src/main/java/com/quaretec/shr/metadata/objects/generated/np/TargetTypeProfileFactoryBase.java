/*
 * Describes the target_type_profile table to the lazy metadata layer and looks its rows up as
 * TargetTypeProfile objects. Static maps and key arrays record four things: column positions,
 * parent links, the primary key, one alternate key and three non-unique keys. The getters hand
 * these structures to BaseFactory. Every lookup sends the table name, a key column array and
 * matching values to the storage manager's queryMeta, then casts the answer. convert rewrites a
 * raw row array in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TargetTypeProfileFactoryBase extends BaseFactory {

  /**
   * Looks up by alternate key 0, whose columns are target_type then replica_type_id. The values
   * array is built in that same order; swapping the arguments would pair each value with the wrong
   * column.
   */
  public TargetTypeProfile getByTargetTypeAndReplicaTypeId(String target_type, String replica_type_id) throws MetaLoadRuntimeException {
    return this.getByAK(0, new Object[] { target_type, replica_type_id });
  }

  public static final String TABLE_NAME = "target_type_profile";

  public String getTableName() {
    return "target_type_profile";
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
   * aks holds only index 0, so any other i throws ArrayIndexOutOfBoundsException.
   */
  public String[] getAK(int i) {
    return aks[i];
  }

  public String[][] getAKs() {
    return aks;
  }

  /**
   * Valid i runs from 0 to 2: app_module_id, replica_type_id and target_type, in that order.
   */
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
   * Shared by all instances and filled once by the static block below. It maps a column name to
   * its position in a row array; for example, "replica_type_id" maps to 2.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public TargetTypeProfileFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
    return true;
  }

  /**
   * Passes the one-column primary key with a one-element value array. The storage manager's result
   * is cast straight to TargetTypeProfile.
   */
  public TargetTypeProfile getById(String id) {
    return (TargetTypeProfile) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TargetTypeProfileFactoryBase.PRIMARY_KEY, new Object[] {id});
  }

  /**
   * akID selects the column list from aks. values must match that list in length and order.
   */
  public TargetTypeProfile getByAK(int akID, Object[] values) {
    return (TargetTypeProfile) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TargetTypeProfileFactoryBase.aks[akID], values);
  }


  public BaseMetaObject allocateEmpty() {
    return new TargetTypeProfile();
  }


  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new TargetTypeProfile[num];
  }

  /**
   * Passes a null key and null values to queryMeta. Unlike the getBy... list methods below, this
   * method does not replace a null result with an empty array.
   */
  public TargetTypeProfile[] getAll() {
    return (TargetTypeProfile[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init() {  }

  /**
   * Positions of the columns in a row array; both convert and colNameToIndex index by these.
   */
  public static final int TARGET_TYPE_PROFILE_ID = 0;
  public static final int TARGET_TYPE = 1;
  public static final int REPLICA_TYPE_ID = 2;
  public static final int APP_MODULE_ID = 3;
  static {
    colNameToIndex.put("target_type_profile_id", new Integer(TargetTypeProfileFactoryBase.TARGET_TYPE_PROFILE_ID));
    colNameToIndex.put("target_type", new Integer(TargetTypeProfileFactoryBase.TARGET_TYPE));
    colNameToIndex.put("replica_type_id", new Integer(TargetTypeProfileFactoryBase.REPLICA_TYPE_ID));
    colNameToIndex.put("app_module_id", new Integer(TargetTypeProfileFactoryBase.APP_MODULE_ID));
  }

  /**
   * Slots for cached parent objects, numbered apart from the column positions above. For example,
   * TARGET_TYPE_OBJ is 0 while the target_type column is 1.
   */
  public static final int TARGET_TYPE_OBJ = 0;
  public static final int REPLICA_TYPE_OBJ = 1;
  public static final int APP_MODULE_OBJ = 2;
  static {
    // Each entry maps a foreign-key column to {parent slot, column position, parent table}. For
    // example, replica_type_id gives {1, 2, "replica_type"}.
    TargetTypeProfileFactoryBase.parentNameToIndex = new HashMap();
    TargetTypeProfileFactoryBase.parentNameToIndex.put("target_type", new Object[] { new Integer(TARGET_TYPE_OBJ), new Integer(TargetTypeProfileFactoryBase.TARGET_TYPE), "target_type_lookup" });
    TargetTypeProfileFactoryBase.parentNameToIndex.put("replica_type_id", new Object[] { new Integer(REPLICA_TYPE_OBJ), new Integer(TargetTypeProfileFactoryBase.REPLICA_TYPE_ID), "replica_type" });
    TargetTypeProfileFactoryBase.parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(TargetTypeProfileFactoryBase.APP_MODULE_ID), "app_module" });
  }

  static {
    // No child collections are declared for this table, so the map stays empty.
    TargetTypeProfileFactoryBase.childNameToIndex = new HashMap();
  }

  public static final String[] PRIMARY_KEY = { "target_type_profile_id" };


  /**
   * A single alternate key of two columns, used by getByTargetTypeAndReplicaTypeId.
   */
  public static final String[][] aks = new String[][] {
    { "target_type", "replica_type_id" }
  };


  /**
   * Order matters here. getByAppModuleId, getByReplicaTypeId and getByTargetType pick entries 0, 1
   * and 2 by position.
   */
  public static final String[][] nonUniqueKeys = new String[][] {
    { "app_module_id" },
    { "replica_type_id" },
    { "target_type" }
  };

  /**
   * A null result from queryMeta becomes a zero-length array, so the caller always gets an array
   * and never null.
   */
  public TargetTypeProfile[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    TargetTypeProfile[] ans = (TargetTypeProfile[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TargetTypeProfileFactoryBase.nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null)
      return new TargetTypeProfile[0];
    return ans;
  }

  public TargetTypeProfile[] getByReplicaTypeId(String replica_type_id) throws MetaLoadRuntimeException {
    TargetTypeProfile[] ans = (TargetTypeProfile[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TargetTypeProfileFactoryBase.nonUniqueKeys[1], new Object[] {replica_type_id});
    if (ans == null)
      return new TargetTypeProfile[0];
    return ans;
  }

  public TargetTypeProfile[] getByTargetType(String target_type) throws MetaLoadRuntimeException {
    TargetTypeProfile[] ans = (TargetTypeProfile[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TargetTypeProfileFactoryBase.nonUniqueKeys[2], new Object[] {target_type});
    if (ans == null)
      return new TargetTypeProfile[0];
    return ans;
  }


  /**
   * null: no sort column is given for this table.
   */
  public static final String SORT_COLUMN = null;

  /**
   * Rewrites the raw values in place, touching only the slot at each index constant. All four
   * columns go through DBConvert.getGUIDasString.
   */
  public void convert(Object[] values) {
    values[TargetTypeProfileFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[TargetTypeProfileFactoryBase.APP_MODULE_ID]);
    values[TargetTypeProfileFactoryBase.REPLICA_TYPE_ID] = DBConvert.getGUIDasString(values[TargetTypeProfileFactoryBase.REPLICA_TYPE_ID]);
    values[TargetTypeProfileFactoryBase.TARGET_TYPE] = DBConvert.getGUIDasString(values[TargetTypeProfileFactoryBase.TARGET_TYPE]);
    values[TargetTypeProfileFactoryBase.TARGET_TYPE_PROFILE_ID] = DBConvert.getGUIDasString(values[TargetTypeProfileFactoryBase.TARGET_TYPE_PROFILE_ID]);
  }
}
