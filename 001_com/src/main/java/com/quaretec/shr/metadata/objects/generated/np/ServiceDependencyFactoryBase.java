/*
 * Describes the service_dependency table and answers lookups on it by passing the table name, a
 * key column list and the values to the storage manager's queryMeta. Unique finders go through
 * getByAK with one of two composite alternate keys. The non-unique finders return an empty array
 * in place of null. convert puts each raw column into the type that ServiceDependencyBase's
 * getters cast to. The static block fills the maps and key arrays once, when the class loads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ServiceDependencyFactoryBase extends BaseFactory
{
  public ServiceDependencyFactoryBase(MetaFactory mf)
  {
    super(mf);
  }

  public boolean useWeakRefs()
  {
    return true;
  }

  public ServiceDependency getById(String service_dependency_id)
  {
    return (ServiceDependency) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {service_dependency_id});
  }

  /**
   * Alternate key 0 is {service_instance_id, required_service_instance_id}; the values are passed
   * in that column order.
   */
  public ServiceDependency getByServiceInstanceIdAndRequiredServiceInstanceId(String service_instance_id, String required_service_instance_id) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[] {service_instance_id, required_service_instance_id});
  }

  /**
   * Alternate key 1 pairs service_instance_id with the Integer list order, so within one instance
   * each list position names a single dependency.
   */
  public ServiceDependency getByServiceInstanceIdAndServiceDependencyListorder(String service_instance_id, Integer service_dependency_listorder) throws MetaLoadRuntimeException
  {
    return getByAK(1, new Object[] {service_instance_id, service_dependency_listorder});
  }

  /**
   * akID must be 0 or 1 here; any other value throws ArrayIndexOutOfBoundsException from aks.
   */
  public ServiceDependency getByAK(int akID, Object[] uniqueKey)
  {
    return (ServiceDependency) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], uniqueKey);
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
    return new ServiceDependency();
  }

  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new ServiceDependency[size];
  }

  public ServiceDependency[] getAll()
  {
    return (ServiceDependency[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init() {}

  /**
   * nonUniqueKeys[0] is {"app_module_id"}; a null answer becomes a zero-length array.
   */
  public ServiceDependency[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    ServiceDependency[] ans = (ServiceDependency[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null) ans = new ServiceDependency[0];
    return ans;
  }

  /**
   * Index 1, {"required_service_instance_id"}, finds the dependencies that point at a given
   * instance; ServiceInstanceBase uses it for one of its child lists.
   */
  public ServiceDependency[] getByRequiredServiceInstanceId(String required_service_instance_id) throws MetaLoadRuntimeException
  {
    ServiceDependency[] ans = (ServiceDependency[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {required_service_instance_id});
    if (ans == null) ans = new ServiceDependency[0];
    return ans;
  }

  /**
   * Index 2, {"service_instance_id"}, finds the dependencies that a given instance declares.
   */
  public ServiceDependency[] getByServiceInstanceId(String service_instance_id) throws MetaLoadRuntimeException
  {
    ServiceDependency[] ans = (ServiceDependency[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {service_instance_id});
    if (ans == null) ans = new ServiceDependency[0];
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

  public String getSortColumn()
  {
    return SORT_COLUMN;
  }

  // Converts the raw column values of a row to their Java types.
  public void convert(Object[] row)
  {
    // Columns 0, 1, 2 and 4 are GUID keys turned into strings, and column 3 becomes the Integer
    // that getServiceDependencyListorder casts to; each call touches one index, so their order
    // does not matter.
    row[4] = DBConvert.getGUIDasString( row[4]);
    row[2] = DBConvert.getGUIDasString( row[2]);
    row[0] = DBConvert.getGUIDasString( row[0]);
    row[3] = DBConvert.getInteger( row[3]);
    row[1] = DBConvert.getGUIDasString( row[1]);
  }


  // These static fields are used to cache the meta data for this class.
  public static final String TABLE_NAME = "service_dependency";

  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /**
   * Row positions; they must match colNameToIndex and the row indexes written into
   * ServiceDependencyBase's getters.
   */
  public static final int SERVICE_DEPENDENCY_ID = 0;
  public static final int SERVICE_INSTANCE_ID = 1;
  public static final int REQUIRED_SERVICE_INSTANCE_ID = 2;
  public static final int SERVICE_DEPENDENCY_LISTORDER = 3;
  public static final int APP_MODULE_ID = 4;

  // Indexes for the object arrays used to cache object references.
  public static final int APP_MODULE_OBJ = 0;  // Array position.
  public static final int REQUIRED_SERVICE_INSTANCE_OBJ = 1;  // Array position.
  public static final int SERVICE_INSTANCE_OBJ = 2;  // Array position.

  // Meta keys for this class.
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  /**
   * Unlike the other key fields, this one is set in its declaration rather than in the static
   * block; it names column 3, the list order.
   */
  public static final String SORT_COLUMN = "service_dependency_listorder";

  static
  {
    colNameToIndex.put("service_dependency_id", new Integer(0));
    colNameToIndex.put("service_instance_id", new Integer(1));
    colNameToIndex.put("required_service_instance_id", new Integer(2));
    colNameToIndex.put("service_dependency_listorder", new Integer(3));
    colNameToIndex.put("app_module_id", new Integer(4));
    parentNameToIndex = new HashMap();
    // Entries are {cache slot, row column, parent table}: required_service_instance_id uses slot 1
    // and column 2, the same pair getRequiredServiceInstance reads, and both instance columns
    // point at service_instance.
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module"});
    parentNameToIndex.put("required_service_instance_id", new Object[] {new Integer(1), new Integer(2), "service_instance"});
    parentNameToIndex.put("service_instance_id", new Object[] {new Integer(2), new Integer(1), "service_instance"});
    // This map stays empty because the table declares no child collections.
    childNameToIndex = new HashMap();
    PRIMARY_KEY = new String[] { "service_dependency_id" };
    aks = new String[][] {new String[] { "service_instance_id", "required_service_instance_id" }, new String[] { "service_instance_id", "service_dependency_listorder" }};
    nonUniqueKeys = new String[][] { new String[] { "app_module_id" }, new String[] { "required_service_instance_id" }, new String[] { "service_instance_id" } };
  }
}
