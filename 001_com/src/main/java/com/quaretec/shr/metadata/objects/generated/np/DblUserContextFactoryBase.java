/*
 * Describes the dbl_user_context table to the lazy loading layer and runs its lookups. Int
 * constants give each column's position in the row array, each parent link's slot in parentObjs
 * and each child link's slot in childObjs. Static maps repeat those positions by name. Each query
 * hands the storage manager's queryMeta the table name, a list of key columns and matching values,
 * then casts the answer to DblUserContext or DblUserContext[]. convert normalizes a raw row in
 * place: the id columns become GUID strings and the name becomes a string.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DblUserContextFactoryBase extends BaseFactory
{
  public static final String TABLE_NAME = "dbl_user_context";

  /**
   * Shared by every instance and filled once in the static block; each value must equal the
   * matching row index constant below.
   */
  protected static Map colNameToIndex = new HashMap();

  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int DBL_USER_CONTEXT_ID = 0;
  public static final int DBL_USER_CONTEXT_NAME = 1;
  public static final int PROPERTY_VALUE_TYPE_ID = 2;
  public static final int APP_MODULE_ID = 3;

  /**
   * Parent slots need not follow column order: the app module is slot 0 but row column 3.
   */
  public static final int APP_MODULE_OBJ = 0;
  public static final int PROPERTY_VALUE_TYPE_OBJ = 1;

  public static final int DBL_EXPRESSION_BY_DBL_USER_CONTEXT_ID = 0;
  public static final int FORM_WIDGET_BY_DBL_USER_CONTEXT_ID = 1;

  public static final String[] PRIMARY_KEY = new String[]
  { "dbl_user_context_id" };

  /**
   * Alternate keys, one column list per entry, picked by index in getByAK; entry 0 is the name
   * column, used by getByDblUserContextName.
   */
  public static final String[][] aks = new String[][]
  {
    { "dbl_user_context_name" }
  };

  public DblUserContext getByDblUserContextName(String dbl_user_context_name) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[]
      { dbl_user_context_name });
  }

  /**
   * Index 0 backs getByAppModuleId and index 1 backs getByPropertyValueTypeId; unlike aks, these
   * lookups return arrays.
   */
  public static final String[][] nonUniqueKeys = new String[][]
  {
    { "app_module_id" },
    { "property_value_type_id" }
  };

  public static final String SORT_COLUMN = null;

  static
  {
    colNameToIndex.put("dbl_user_context_id", new Integer(0));
    colNameToIndex.put("dbl_user_context_name", new Integer(1));
    colNameToIndex.put("property_value_type_id", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));

    parentNameToIndex = new HashMap();

    // Each entry is {parent slot, row column, parent table}; for example, app_module_id gives slot
    // 0, column 3, table app_module.
    parentNameToIndex.put("app_module_id", new Object[]
      { new Integer(0), new Integer(3), "app_module" });
    parentNameToIndex.put("property_value_type_id", new Object[]
      { new Integer(1), new Integer(2), "property_value_type" });

    childNameToIndex = new HashMap();

    // Child slot numbers, matching DBL_EXPRESSION_BY_DBL_USER_CONTEXT_ID and
    // FORM_WIDGET_BY_DBL_USER_CONTEXT_ID.
    childNameToIndex.put("dbl_expression_by_dbl_user_context_id", new Integer(0));
    childNameToIndex.put("form_widget_by_dbl_user_context_id", new Integer(1));
  }

  public DblUserContextFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  public boolean useWeakRefs()
  {
    return true;
  }

  public String getTableName()
  {
    return TABLE_NAME;
  }

  // Maps a column name to its index in the row array.
  public Map getColNameToIndex()
  {
    return colNameToIndex;
  }

  public Map getChildNameToIndex()
  {
    return childNameToIndex;
  }

  public Map getParentNameToIndex()
  {
    return parentNameToIndex;
  }

  public String[] getPK()
  {
    return PRIMARY_KEY;
  }

  public String[] getAK(int i)
  {
    return aks[i];
  }

  public String[][] getAKs()
  {
    return aks;
  }

  public String[] getNonUniqueKey(int i)
  {
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }

  public String getSortColumn()
  {
    return SORT_COLUMN;
  }

  public DblUserContext getById(String id)
  {
    return (DblUserContext) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
        new Object[]
          { id });
  }

  public DblUserContext getByAK(int akID, Object[] values)
  {
    // akID indexes aks directly, so any value other than 0 throws ArrayIndexOutOfBoundsException;
    // values must line up with that key's columns.
    return (DblUserContext) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new DblUserContext();
  }

  /**
   * Returns a typed array so callers can cast it to DblUserContext[].
   */
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new DblUserContext[num];
  }

  public DblUserContext[] getAll()
  {
    return (DblUserContext[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  public DblUserContext[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    DblUserContext[] ans = (DblUserContext[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[0], new Object[]
          { app_module_id });

    // always return a valid array.
    if (ans == null)
    {
      return new DblUserContext[0];
    }

    return ans;
  }

  public DblUserContext[] getByPropertyValueTypeId(String property_value_type_id) throws MetaLoadRuntimeException
  {
    DblUserContext[] ans = (DblUserContext[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[1], new Object[]
          { property_value_type_id });

    // always return a valid array.
    if (ans == null)
    {
      return new DblUserContext[0];
    }

    return ans;
  }

  public void convert(Object[] values)
  {
    // Each slot is read and written on its own, so the order of these four conversions does not
    // matter.
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[DBL_USER_CONTEXT_ID] = DBConvert.getGUIDasString((values[DBL_USER_CONTEXT_ID]));
    values[DBL_USER_CONTEXT_NAME] = DBConvert.getString(values[DBL_USER_CONTEXT_NAME]);
    values[PROPERTY_VALUE_TYPE_ID] = DBConvert.getGUIDasString(values[PROPERTY_VALUE_TYPE_ID]);
  }
}
