/*
 * Describes the dbl_function_arg_inst table for the lazy metadata layer and answers lookups on it.
 * Static tables map columns and parent slots to positions. They also list the primary key, one
 * alternate key and four non-unique keys. Each query builds a column list and a matching value
 * array and hands both to the storage manager's queryMeta, casting the result to
 * DblFunctionArgInst. The table declares no child relations, and convert normalizes all five id
 * columns of a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// Meta FACTORY

public class DblFunctionArgInstFactoryBase extends BaseFactory {
  /**
   * Same string as the literal passed in getById and getAll.
   */
  public static final String TABLE_NAME = "dbl_function_arg_inst";

  public DblFunctionArgInst getByDblFunctionArgIdAndDblFunctionInstanceId(String dbl_function_arg_id, String dbl_function_instance_id) 
    throws MetaLoadRuntimeException {
    // aks[0] lists dbl_function_arg_id first and dbl_function_instance_id second, and the values
    // array here keeps that order.
    return getByAK(0, new Object[] {dbl_function_arg_id, dbl_function_instance_id});
  }

  public String getTableName() {
    return TABLE_NAME;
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
    // Only i = 0 is valid, because aks holds a single alternate key.
    return aks[i];
  }

  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int i) {
    // i runs from 0 to 3 over app module, expression, function argument and function instance, in
    // nonUniqueKeys order.
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * Maps each column name to the row index matching the constants below; for example,
   * dbl_expression_id maps to 3.
   */
  protected static Map colNameToIndex = new HashMap();
  /**
   * It is assigned in the later static block, which puts no entries in it, so the map ends up
   * empty.
   */
  protected static Map childNameToIndex;
  //generated CONST Column Indexs
    public static final int DBL_FUNCTION_ARG_INST_ID = 0;
    public static final int DBL_FUNCTION_INSTANCE_ID = 1;
    public static final int DBL_FUNCTION_ARG_ID = 2;
    public static final int DBL_EXPRESSION_ID = 3;
    public static final int APP_MODULE_ID = 4;

  static {
    colNameToIndex.put("dbl_function_arg_inst_id", new Integer(0));
    colNameToIndex.put("dbl_function_instance_id", new Integer(1));
    colNameToIndex.put("dbl_function_arg_id", new Integer(2));
    colNameToIndex.put("dbl_expression_id", new Integer(3));
    colNameToIndex.put("app_module_id", new Integer(4));
  }

  /**
   * Each value is {parent slot, row column, parent table}: dbl_function_arg_id maps to slot 3 and
   * column 2, which DblFunctionArgInstBase.getDblFunctionArg reads as parentObjs[3] and row[2].
   */
  protected static Map parentNameToIndex = new HashMap();
  //generated CONST Parent Indexs
    public static final int APP_MODULE_OBJ = 0;
    public static final int DBL_EXPRESSION_OBJ = 1;
    public static final int DBL_FUNCTION_INSTANCE_OBJ = 2;
    public static final int DBL_FUNCTION_ARG_OBJ = 3;

  static {
    // Slot order differs from column order, so both must be taken from each entry: app_module is
    // slot 0 but column 4.
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module"});
    parentNameToIndex.put("dbl_expression_id", new Object[] {new Integer(1), new Integer(3), "dbl_expression"});
    parentNameToIndex.put("dbl_function_instance_id", new Object[] {new Integer(2), new Integer(1), "dbl_function_instance"});
    parentNameToIndex.put("dbl_function_arg_id", new Object[] {new Integer(3), new Integer(2), "dbl_function_arg"});
  }

  public DblFunctionArgInstFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  /**
   * The getters in DblFunctionArgInstBase unwrap WeakReference entries in their parent caches and
   * reload through the matching factory when the referent is gone.
   */
  public boolean useWeakRefs() {
    return true;
  }

  // no child relations
  static {
    // An empty map, not null, so callers of getChildNameToIndex can look up names without a null
    // check.
    childNameToIndex = new HashMap();
  }

  //generated CONST rk columns
  public static final String[] PRIMARY_KEY = new String[] {"dbl_function_arg_inst_id"};
  /**
   * There is only one alternate key, so getByAK accepts akID 0 alone.
   */
  public static final String[][] aks = new String[][] {
    new String[] {"dbl_function_arg_id", "dbl_function_instance_id"}, 
  };
  /**
   * Index order used by getByAppModuleId (0), getByDblExpressionId (1), getByDblFunctionArgId (2)
   * and getByDblFunctionInstanceId (3).
   */
  public static final String[][] nonUniqueKeys = new String[][] {
    new String[] { "app_module_id"},
    new String[] { "dbl_expression_id"},
    new String[] { "dbl_function_arg_id"},
    new String[] { "dbl_function_instance_id"},
  };
  /**
   * No sort column is declared for this table.
   */
  public static final String SORT_COLUMN = null;
  //generated GetById
  public DblFunctionArgInst getById(String dbl_function_arg_inst_id) {
    // Queries by the single primary key column, with the id as the only value.
    return (DblFunctionArgInst) 
      getMetaFactory().getStorageManager().queryMeta("dbl_function_arg_inst", PRIMARY_KEY, new Object[] {dbl_function_arg_inst_id});
  }

  //generated GetByAK
  public DblFunctionArgInst getByAK(int akID, Object[] values) {
    // Any akID other than 0 throws ArrayIndexOutOfBoundsException before a query runs.
    return (DblFunctionArgInst) 
      getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  /**
  * Allocate & return an empty instance of the BaseObject that corresponds to this factory
  */
  public BaseMetaObject allocateEmpty() {
     // Builds the concrete DblFunctionArgInst, so rows are made as the subclass type.
     return new DblFunctionArgInst();
  }

  /**
  * Allocate & return an empty array of the BaseObjects that corresponds to this factory
  */
  public BaseMetaObject[] allocateEmptyArray(int num) {
     // DblFunctionArgBase calls this with 0 to cache an empty child list for an argument, so a
     // zero-length array is an expected result.
     return new DblFunctionArgInst[num];
  }

  public DblFunctionArgInst[] getAll() {
    return (DblFunctionArgInst[]) 
      getMetaFactory().getStorageManager().queryMeta("dbl_function_arg_inst", null, null);
  }

  /**
  * Custom initialization hook; does nothing here.
  */
  public void init() {
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArgInst[] getByAppModuleId(String app_module_id) 
    throws MetaLoadRuntimeException {
    DblFunctionArgInst[] ans = (DblFunctionArgInst[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    // A null from queryMeta becomes a new empty array, so these lookups never return null.
    if (ans == null) {
      return new DblFunctionArgInst[0];
    } else {
      return ans;
    }
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArgInst[] getByDblExpressionId(String dbl_expression_id) 
    throws MetaLoadRuntimeException {
    // Key 1 is dbl_expression_id, so this lists the instances that reference one expression.
    DblFunctionArgInst[] ans = (DblFunctionArgInst[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {dbl_expression_id});
    if (ans == null) {
      return new DblFunctionArgInst[0];
    } else {
      return ans;
    }
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArgInst[] getByDblFunctionArgId(String dbl_function_arg_id) 
    throws MetaLoadRuntimeException {
    // DblFunctionArgBase calls this with the argument's own id to list its instances; key 2 is
    // dbl_function_arg_id.
    DblFunctionArgInst[] ans = (DblFunctionArgInst[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {dbl_function_arg_id});
    if (ans == null) {
      return new DblFunctionArgInst[0];
    } else {
      return ans;
    }
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArgInst[] getByDblFunctionInstanceId(String dbl_function_instance_id) 
    throws MetaLoadRuntimeException {
    // Key 3 is dbl_function_instance_id, so this lists the argument instances of one function
    // instance.
    DblFunctionArgInst[] ans = (DblFunctionArgInst[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {dbl_function_instance_id});
    if (ans == null) {
      return new DblFunctionArgInst[0];
    } else {
      return ans;
    }
  }

  //generated convert, with Parent Cols
  public void convert(Object[] values) {
    // All five columns are ids, so each goes through getGUIDasString in place; values must hold at
    // least five entries, placed by the column constants.
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[DBL_EXPRESSION_ID] = DBConvert.getGUIDasString(values[DBL_EXPRESSION_ID]);
    values[DBL_FUNCTION_ARG_ID] = DBConvert.getGUIDasString(values[DBL_FUNCTION_ARG_ID]);
    values[DBL_FUNCTION_ARG_INST_ID] = DBConvert.getGUIDasString(values[DBL_FUNCTION_ARG_INST_ID]);
    values[DBL_FUNCTION_INSTANCE_ID] = DBConvert.getGUIDasString(values[DBL_FUNCTION_INSTANCE_ID]);
  }

}
