/*
 * Describes the sync_component_dependency table to the lazy metadata layer and runs its queries.
 * Static maps tie column names to row slots and, for the two foreign-key columns, to a
 * parent-object slot and target table. Every query goes to the storage manager reached through the
 * MetaFactory, with the table name, a key column list and matching values. The alternate key
 * (parent_id, child_id) finds a single link; the two non-unique keys list the links for one child
 * or one parent, with a null result turned into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * AUTO-GENERATED CLASS - DO NOT MODIFY
 * <p/>
 */

public class SyncComponentDependencyFactoryBase extends BaseFactory {

  /**
   * Uses alternate key 0, so the values must follow its column order: parent first, child second.
   */
  public SyncComponentDependency getByParentIdAndChildId(String parent_id, String child_id) throws
      MetaLoadRuntimeException {
    return getByAK(0, new Object[]{parent_id, child_id});
  }

  public static final String TABLE_NAME = "sync_component_dependency";

  public String getTableName() {
    return "sync_component_dependency";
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
   * Static and shared by every instance; the static block below fills all three maps once, when
   * the class loads.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int SYNC_COMPONENT_DEPENDENCY_ID = 0;
  public static final int PARENT_ID = 1;
  public static final int CHILD_ID = 2;
  public static final int APP_MODULE_ID = 3;

  //Parent object array indexes.
  public static final int CHILD_OBJ = 0;
  public static final int PARENT_OBJ = 1;

  public static final String[] PRIMARY_KEY = new String[]{
    "sync_component_dependency_id"};

  /**
   * getByParentIdAndChildId hard-codes index 0 and passes its values in this column order, so
   * reordering these columns breaks that lookup.
   */
  public static final String[][] aks = new String[][]{
      {"parent_id", "child_id"},
  };
  /**
   * Index 0 serves getByChildId and index 1 serves getByParentId; reordering these entries swaps
   * the two lookups.
   */
  public static final String[][] nonUniqueKeys = new String[][]{
      {"child_id"},
      {"parent_id"},
  };
  public static final String SORT_COLUMN = null;

  static {
    colNameToIndex.put("sync_component_dependency_id", new Integer(0));
    colNameToIndex.put("parent_id", new Integer(1));
    colNameToIndex.put("child_id", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));
    parentNameToIndex = new HashMap();
    // column name -> {parent object index, column index, parent table}
    parentNameToIndex.put("child_id", new Object[]{new Integer(0), new Integer(2), "sync_component"});
    // For example, parent_id maps to parent-object slot 1, row slot 1 and table sync_component,
    // which is where SyncComponentDependencyBase.getParent reads its id and stores its cache.
    parentNameToIndex.put("parent_id", new Object[]{new Integer(1), new Integer(1), "sync_component"});
    childNameToIndex = new HashMap();
  }

  public SyncComponentDependencyFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
    return true;
  }

  public SyncComponentDependency getById(String id) {
    return (SyncComponentDependency)getMetaFactory().getStorageManager().queryMeta(
        "sync_component_dependency", PRIMARY_KEY, new Object[]{id});
  }

  public SyncComponentDependency getByAK(int akID, Object[] values) {
    return (SyncComponentDependency)getMetaFactory().getStorageManager().queryMeta(
        "sync_component_dependency", aks[akID], values);
  }

  public BaseMetaObject allocateEmpty() {
    return new SyncComponentDependency();
  }

  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new SyncComponentDependency[num];
  }

  public SyncComponentDependency[]  getAll()
  {
    return (SyncComponentDependency[])getMetaFactory().getStorageManager().queryMeta(
        "sync_component_dependency", null, null);
  }

 public void init()
  {

  }

  public SyncComponentDependency[] getByChildId(String child_id) throws MetaLoadRuntimeException {
    SyncComponentDependency[] ans = (SyncComponentDependency[])getMetaFactory().getStorageManager().
        queryMeta("sync_component_dependency", nonUniqueKeys[0], new Object[]{child_id});
    // A null result becomes an empty array, so callers, including SyncComponentBase, get an array
    // back.
    if (ans == null) {
      return new SyncComponentDependency[0];
    }
    else {
      return ans;
    }
  }

  public SyncComponentDependency[] getByParentId(String parent_id) throws MetaLoadRuntimeException {
    SyncComponentDependency[] ans = (SyncComponentDependency[])getMetaFactory().getStorageManager().
        queryMeta("sync_component_dependency", nonUniqueKeys[1], new Object[]{parent_id});
    if (ans == null) {
      return new SyncComponentDependency[0];
    }
    else {
      return ans;
    }
  }

 public void convert(Object[] values)
 {

  // Slots are rewritten in place: app_module_id becomes a plain string, and the three id columns
  // are converted from GUIDs to strings.
  values[3] = DBConvert.getString(values[3]);
  values[2] = DBConvert.getGUIDasString(values[2]);
  values[1] = DBConvert.getGUIDasString(values[1]);
  values[0] = DBConvert.getGUIDasString(values[0]);

 }


}
