/*
 * Describes the dbl_function_arg table for the lazy metadata layer and answers lookups on it.
 * Static maps and arrays give the column, parent and child slot positions, plus the primary,
 * alternate and non-unique key columns, which the accessor methods hand out. Each query method
 * turns a key into a column list and a matching value array. It passes both to the storage
 * manager's queryMeta and casts the result to DblFunctionArg objects. convert rewrites a raw row's
 * values in place by column type, and allocateEmpty and allocateEmptyArray supply the concrete
 * types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// Meta FACTORY

public class DblFunctionArgFactoryBase extends BaseFactory {
  /**
   * Same string as the literal passed in getById and getAll, so renaming the table means changing
   * all three.
   */
  public static final String TABLE_NAME = "dbl_function_arg";

  public DblFunctionArg getByDblFunctionIdAndDblFunctionArgName(String dbl_function_id, String dbl_function_arg_name) 
    throws MetaLoadRuntimeException {
    // Index 0 selects aks[0], whose columns are dbl_function_id then dbl_function_arg_name, so the
    // values go in that order.
    return getByAK(0, new Object[] {dbl_function_id, dbl_function_arg_name});
  }

  public DblFunctionArg getByDblFunctionIdAndDblFunctionArgListorder(String dbl_function_id, Integer dbl_function_arg_listorder) 
    throws MetaLoadRuntimeException {
    // Index 1 selects aks[1], which pairs the function id with the list order, so a function id
    // and a position number find one argument.
    return getByAK(1, new Object[] {dbl_function_id, dbl_function_arg_listorder});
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
    // There is no bounds check: i must be 0 or 1, the two alternate keys declared in aks.
    return aks[i];
  }

  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int i) {
    // Valid i run from 0 to 2, in nonUniqueKeys order: app module, function, property value type.
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * Maps each lower-case column name to its row index; the values match the int constants below,
   * for example dbl_function_arg_listorder to 3.
   */
  protected static Map colNameToIndex = new HashMap();
  /**
   * It is assigned in a later static block; static initializers run top to bottom, so it is set by
   * the time class initialization ends.
   */
  protected static Map childNameToIndex;
  //generated CONST Column Indexs
    public static final int DBL_FUNCTION_ARG_ID = 0;
    public static final int DBL_FUNCTION_ID = 1;
    public static final int DBL_FUNCTION_ARG_NAME = 2;
    public static final int DBL_FUNCTION_ARG_LISTORDER = 3;
    public static final int PROPERTY_VALUE_TYPE_ID = 4;
    public static final int APP_MODULE_ID = 5;

  static {
    colNameToIndex.put("dbl_function_arg_id", new Integer(0));
    colNameToIndex.put("dbl_function_id", new Integer(1));
    colNameToIndex.put("dbl_function_arg_name", new Integer(2));
    colNameToIndex.put("dbl_function_arg_listorder", new Integer(3));
    colNameToIndex.put("property_value_type_id", new Integer(4));
    colNameToIndex.put("app_module_id", new Integer(5));
  }

  /**
   * Each value is {parent slot, row column, parent table}: app_module_id maps to slot 0 and column
   * 5, which DblFunctionArgBase.getAppModule reads as parentObjs[0] and row[5].
   */
  protected static Map parentNameToIndex = new HashMap();
  //generated CONST Parent Indexs
    public static final int APP_MODULE_OBJ = 0;
    public static final int PROPERTY_VALUE_TYPE_OBJ = 1;
    public static final int DBL_FUNCTION_OBJ = 2;

  static {
    // The map is created by its declaration above this block, and static code runs in text order;
    // moving the declaration below would replace the filled map with an empty one.
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(5), "app_module"});
    parentNameToIndex.put("property_value_type_id", new Object[] {new Integer(1), new Integer(4), "property_value_type"});
    parentNameToIndex.put("dbl_function_id", new Object[] {new Integer(2), new Integer(1), "dbl_function"});
  }

  public DblFunctionArgFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  /**
   * The object getters in DblFunctionArgBase unwrap WeakReference entries in their caches and load
   * again through the factory when the referent is gone.
   */
  public boolean useWeakRefs() {
    return true;
  }

  //generated CONST child Indexs
    public static final int DBL_FUNCTION_ARG_INST_BY_DBL_FUNCTION_ARG_ID = 0;

  static {
    childNameToIndex = new HashMap();
    // Slot 0 is the childObjs slot that DblFunctionArgBase fills from
    // DblFunctionArgInstFactory.getByDblFunctionArgId.
    childNameToIndex.put("dbl_function_arg_inst_by_dbl_function_arg_id", new Integer(0));
  }

  //generated CONST rk columns
  public static final String[] PRIMARY_KEY = new String[] {"dbl_function_arg_id"};
  /**
   * Alternate keys, indexed by the akID given to getByAK; each entry lists columns in the order
   * their values must be passed.
   */
  public static final String[][] aks = new String[][] {
    new String[] {"dbl_function_id", "dbl_function_arg_name"}, 
    new String[] {"dbl_function_id", "dbl_function_arg_listorder"}, 
  };
  /**
   * Index order used by getByAppModuleId (0), getByDblFunctionId (1) and getByPropertyValueTypeId
   * (2).
   */
  public static final String[][] nonUniqueKeys = new String[][] {
    new String[] { "app_module_id"},
    new String[] { "dbl_function_id"},
    new String[] { "property_value_type_id"},
  };
  /**
   * No sort column is declared for this table.
   */
  public static final String SORT_COLUMN = null;
  //generated GetById
  public DblFunctionArg getById(String dbl_function_arg_id) {
    return (DblFunctionArg) 
      getMetaFactory().getStorageManager().queryMeta("dbl_function_arg", PRIMARY_KEY, new Object[] {dbl_function_arg_id});
  }

  //generated GetByAK
  public DblFunctionArg getByAK(int akID, Object[] values) {
    // akID indexes aks directly, so any value other than 0 or 1 throws
    // ArrayIndexOutOfBoundsException before a query runs.
    return (DblFunctionArg) 
      getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  /**
  * Allocate & return an empty instance of the BaseObject that corresponds to this factory
  */
  public BaseMetaObject allocateEmpty() {
     // Builds the concrete DblFunctionArg, not DblFunctionArgBase, so rows are made as the
     // subclass type.
     return new DblFunctionArg();
  }

  /**
  * Allocate & return an empty array of the BaseObjects that corresponds to this factory
  */
  public BaseMetaObject[] allocateEmptyArray(int num) {
     // The entries start null; the element type is DblFunctionArg, so the array can be cast to
     // DblFunctionArg[].
     return new DblFunctionArg[num];
  }

  public DblFunctionArg[] getAll() {
    // Unlike the keyed lookups, this passes no key columns and no values.
    return (DblFunctionArg[]) 
      getMetaFactory().getStorageManager().queryMeta("dbl_function_arg", null, null);
  }

  /**
  * Custom initialization hook; does nothing here.
  */
  public void init() {
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArg[] getByAppModuleId(String app_module_id) 
    throws MetaLoadRuntimeException {
    DblFunctionArg[] ans = (DblFunctionArg[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    // A null from queryMeta becomes a new empty array, so callers of the non-unique lookups never
    // get null and can loop over the result directly.
    if (ans == null) {
      return new DblFunctionArg[0];
    } else {
      return ans;
    }
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArg[] getByDblFunctionId(String dbl_function_id) 
    throws MetaLoadRuntimeException {
    // Key 1 is dbl_function_id, so this lists the arguments that belong to one function.
    DblFunctionArg[] ans = (DblFunctionArg[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {dbl_function_id});
    if (ans == null) {
      return new DblFunctionArg[0];
    } else {
      return ans;
    }
  }

  //generated Get By Non-Unique KEY
  public DblFunctionArg[] getByPropertyValueTypeId(String property_value_type_id) 
    throws MetaLoadRuntimeException {
    // Key 2 is property_value_type_id; a null result is replaced by an empty array as in the other
    // lookups.
    DblFunctionArg[] ans = (DblFunctionArg[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {property_value_type_id});
    if (ans == null) {
      return new DblFunctionArg[0];
    } else {
      return ans;
    }
  }

  //generated convert, with Parent Cols
  public void convert(Object[] values) {
    // Each column is normalized in place by its type: the four id columns go through
    // getGUIDasString, listorder through getInteger and the name through getString. values must
    // hold at least six entries, placed by the column constants.
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[DBL_FUNCTION_ID] = DBConvert.getGUIDasString(values[DBL_FUNCTION_ID]);
    values[DBL_FUNCTION_ARG_ID] = DBConvert.getGUIDasString(values[DBL_FUNCTION_ARG_ID]);
    values[DBL_FUNCTION_ARG_LISTORDER] = DBConvert.getInteger(values[DBL_FUNCTION_ARG_LISTORDER]);
    values[DBL_FUNCTION_ARG_NAME] = DBConvert.getString(values[DBL_FUNCTION_ARG_NAME]);
    values[PROPERTY_VALUE_TYPE_ID] = DBConvert.getGUIDasString(values[PROPERTY_VALUE_TYPE_ID]);
  }

}
