/*
 * Describes the service_definition table to the metadata layer and answers lookups on it. Each
 * finder passes the table name, a list of key columns and the key values to the storage manager's
 * queryMeta, then casts the result to ServiceDefinition. The static block at the bottom builds the
 * column, parent and child index maps and the key arrays once, when the class loads, and the
 * getters hand them to the shared factory code. convert turns a raw row into typed values at the
 * positions named by the column constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ServiceDefinitionFactoryBase extends BaseFactory
{
  public ServiceDefinitionFactoryBase(MetaFactory mf)
  {
    super(mf);
  }

  public boolean useWeakRefs()
  {
    return true;
  }

  /**
   * Looks up by the one-column primary key; unlike the non-unique finders, it does not replace a
   * null result.
   */
  public ServiceDefinition getById(String service_definition_id)
  {
    return (ServiceDefinition) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {service_definition_id});
  }

  /**
   * Alternate key 0 is {"service_definition_name"}, so the name alone picks out one definition.
   */
  public ServiceDefinition getByServiceDefinitionName(String service_definition_name) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[] {service_definition_name});
  }

  /**
   * akID indexes aks, which holds only one alternate key here, so any akID other than 0 throws
   * ArrayIndexOutOfBoundsException before the storage manager is called.
   */
  public ServiceDefinition getByAK(int akID, Object[] uniqueKey)
  {
    return (ServiceDefinition) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], uniqueKey);
  }

  public String getTableName()
  {
    return TABLE_NAME;
  }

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

  public BaseMetaObject allocateEmpty()
  {
    return new ServiceDefinition();
  }

  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new ServiceDefinition[size];
  }

  /**
   * Passes null for both the key columns and the key values, where the other finders pass a key,
   * and adds no null check on the result.
   */
  public ServiceDefinition[] getAll()
  {
    return (ServiceDefinition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init() {}

  /**
   * nonUniqueKeys[0] is {"app_module_id"}; a null result from the storage manager becomes a
   * zero-length array, so callers can loop over the answer without testing for null.
   */
  public ServiceDefinition[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    ServiceDefinition[] ans = (ServiceDefinition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null) ans = new ServiceDefinition[0];
    return ans;
  }

  public ServiceDefinition[] getByServiceType(String service_type) throws MetaLoadRuntimeException
  {
    // The index 1 must follow the order of nonUniqueKeys in the static block; reordering that
    // array would send this query to the app_module_id column.
    ServiceDefinition[] ans = (ServiceDefinition[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {service_type});
    if (ans == null) ans = new ServiceDefinition[0];
    return ans;
  }

  public String[] getPK()
  {
    return PRIMARY_KEY;
  }

  public String[] getAK(int pos)
  {
    return aks[pos];
  }

  public String[][] getAKs()
  {
    return aks;
  }

  public String[] getNonUniqueKey(int pos)
  {
    return nonUniqueKeys[pos];
  }

  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }

  /**
   * SORT_COLUMN is null for this table, while service_dependency sorts by its list order column.
   */
  public String getSortColumn()
  {
    return SORT_COLUMN;
  }

  // Converts the raw column values of a row to their Java types.
  public void convert(Object[] row)
  {
    // Each slot is converted in place: 0, 1 and 7 are GUID keys turned into strings, 2 to 5 are
    // text, and 6, the stateful flag, becomes a Boolean; each call touches only its own index, so
    // their order does not matter.
    row[7] = DBConvert.getGUIDasString( row[7]);
    row[5] = DBConvert.getString( row[5]);
    row[4] = DBConvert.getString( row[4]);
    row[6] = DBConvert.getBoolean( row[6]);
    row[0] = DBConvert.getGUIDasString( row[0]);
    row[2] = DBConvert.getString( row[2]);
    row[1] = DBConvert.getGUIDasString( row[1]);
    row[3] = DBConvert.getString( row[3]);
  }


  // These static fields are used to cache the meta data for this class.
  public static final String TABLE_NAME = "service_definition";

  /**
   * Maps a column name to its Integer row index, for example "app_module_id" to 7. It is created
   * in its declaration, which runs before the static block below fills it.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /**
   * Row positions; they must agree with colNameToIndex and with the indexes in convert.
   */
  public static final int SERVICE_DEFINITION_ID = 0;
  public static final int SERVICE_TYPE = 1;
  public static final int SERVICE_DEFINITION_NAME = 2;
  public static final int STARTUP_CLASS_NAME = 3;
  public static final int EJB_INTERFACE_NAME = 4;
  public static final int EJB_CLASS_NAME = 5;
  public static final int IS_STATEFUL_EJB_FLAG = 6;
  public static final int APP_MODULE_ID = 7;

  // Indexes for the object arrays used to cache object references.
  public static final int SERVICE_TYPE_OBJ = 0;  // Array position.
  public static final int APP_MODULE_OBJ = 1;  // Array position.

  // Indexes for the object arrays used to cache object references.
  public static final int SERVICE_CONFIG_BY_SERVICE_DEFINITION_ID = 0;  // Array position.
  public static final int SERVICE_INSTANCE_BY_SERVICE_DEFINITION_ID = 1;  // Array position.

  // Meta keys for this class.
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static
  {
    colNameToIndex.put("service_definition_id", new Integer(0));
    colNameToIndex.put("service_type", new Integer(1));
    colNameToIndex.put("service_definition_name", new Integer(2));
    colNameToIndex.put("startup_class_name", new Integer(3));
    colNameToIndex.put("ejb_interface_name", new Integer(4));
    colNameToIndex.put("ejb_class_name", new Integer(5));
    colNameToIndex.put("is_stateful_ejb_flag", new Integer(6));
    colNameToIndex.put("app_module_id", new Integer(7));
    parentNameToIndex = new HashMap();
    // Each parent entry is {cache slot, row column, parent table}: service_type reads column 1
    // into slot 0 (SERVICE_TYPE_OBJ), and app_module_id reads column 7 into slot 1
    // (APP_MODULE_OBJ).
    parentNameToIndex.put("service_type", new Object[] {new Integer(0), new Integer(1), "service_type_lookup"});
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(1), new Integer(7), "app_module"});
    childNameToIndex = new HashMap();
    childNameToIndex.put("service_config_by_service_definition_id", new Integer(0));
    childNameToIndex.put("service_instance_by_service_definition_id", new Integer(1));
    PRIMARY_KEY = new String[] { "service_definition_id" };
    aks = new String[][] {new String[] { "service_definition_name" }};
    nonUniqueKeys = new String[][] { new String[] { "app_module_id" }, new String[] { "service_type" } };
    SORT_COLUMN = null;
  }
}
