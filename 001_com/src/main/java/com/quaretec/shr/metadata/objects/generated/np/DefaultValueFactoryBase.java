/*
 * Tells the lazy loading layer how the default_value table is laid out and runs its lookups. Int
 * constants fix each column's place in the row array and each parent and child link's slot. The
 * static maps filled at class load let the layer find those places by name. Lookups by primary
 * key, alternate key, type or app module all go through the storage manager's queryMeta with the
 * table name, key columns and values.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DefaultValueFactoryBase extends BaseFactory
{
  public static final String TABLE_NAME = "default_value";

  /**
   * Static and filled in the static block, so all factories share one map; its numbers must match
   * the row constants.
   */
  protected static Map colNameToIndex = new HashMap();

  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int DEFAULT_VALUE_ID = 0;
  public static final int DEFAULT_VALUE_NAME = 1;
  public static final int DEFAULT_VALUE_TYPE = 2;
  public static final int APP_MODULE_ID = 3;

  /**
   * Unlike DblUserContext, the type lookup takes parent slot 0 and the app module takes slot 1.
   */
  public static final int DEFAULT_VALUE_TYPE_OBJ = 0;
  public static final int APP_MODULE_OBJ = 1;

  public static final int DATA_BINDING_VARIABLE_BY_DEFAULT_VALUE_ID = 0;
  public static final int VO_ATTRIBUTE_DETAIL_BY_DEFAULT_VALUE_ID = 1;

  public static final String[] PRIMARY_KEY = new String[]
  { "default_value_id" };

  public static final String[][] aks = new String[][]
  {
    { "default_value_name" }
  };

  public DefaultValue getByDefaultValueName(String default_value_name) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[]
      { default_value_name });
  }

  /**
   * Entry 0 is used by getByAppModuleId and entry 1 by getByDefaultValueType, which
   * DefaultValueTypeLookupBase calls to list its values.
   */
  public static final String[][] nonUniqueKeys = new String[][]
  {
    { "app_module_id" },
    { "default_value_type" }
  };

  public static final String SORT_COLUMN = null;

  static
  {
    colNameToIndex.put("default_value_id", new Integer(0));
    colNameToIndex.put("default_value_name", new Integer(1));
    colNameToIndex.put("default_value_type", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));

    parentNameToIndex = new HashMap();

    // Entry layout is {parent slot, row column, parent table}: default_value_type maps to slot 0,
    // column 2, table default_value_type_lookup.
    parentNameToIndex.put("default_value_type", new Object[]
      { new Integer(0), new Integer(2), "default_value_type_lookup" });
    parentNameToIndex.put("app_module_id", new Object[]
      { new Integer(1), new Integer(3), "app_module" });

    childNameToIndex = new HashMap();

    childNameToIndex.put("data_binding_variable_by_default_value_id", new Integer(0));
    childNameToIndex.put("vo_attribute_detail_by_default_value_id", new Integer(1));
  }

  public DefaultValueFactoryBase(MetaFactory metaFactory)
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

  public DefaultValue getById(String id)
  {
    return (DefaultValue) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
        new Object[]
          { id });
  }

  /**
   * There is no range check on akID: aks has one entry, so only 0 is valid, and values must match
   * its column list.
   */
  public DefaultValue getByAK(int akID, Object[] values)
  {
    return (DefaultValue) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new DefaultValue();
  }

  /**
   * DefaultValueTypeLookupBase calls this with size 0 as the fallback when a type has no default
   * values.
   */
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new DefaultValue[num];
  }

  public DefaultValue[] getAll()
  {
    return (DefaultValue[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  public DefaultValue[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    DefaultValue[] ans = (DefaultValue[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[0], new Object[]
          { app_module_id });

    // always return a valid array.
    if (ans == null)
    {
      return new DefaultValue[0];
    }

    return ans;
  }

  public DefaultValue[] getByDefaultValueType(String default_value_type) throws MetaLoadRuntimeException
  {
    DefaultValue[] ans = (DefaultValue[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
        nonUniqueKeys[1], new Object[]
          { default_value_type });

    // always return a valid array.
    if (ans == null)
    {
      return new DefaultValue[0];
    }

    return ans;
  }

  /**
   * Works on the raw row in place; default_value_type goes through the GUID conversion like the
   * two id columns, not the plain string conversion used for the name.
   */
  public void convert(Object[] values)
  {
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[DEFAULT_VALUE_ID] = DBConvert.getGUIDasString((values[DEFAULT_VALUE_ID]));
    values[DEFAULT_VALUE_NAME] = DBConvert.getString(values[DEFAULT_VALUE_NAME]);
    values[DEFAULT_VALUE_TYPE] = DBConvert.getGUIDasString(values[DEFAULT_VALUE_TYPE]);
  }
}
