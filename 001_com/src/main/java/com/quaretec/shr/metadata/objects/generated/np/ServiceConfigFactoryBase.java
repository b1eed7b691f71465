/*
 * Describes the service_config table to the lazy metadata layer and looks up its rows as
 * ServiceConfig objects. A static block fills three shared maps. One maps column name to row
 * position. One maps parent relation name to a {parent slot, foreign key column, parent table}
 * triple. One maps child relation name to child slot. The getters hand these maps and the key
 * arrays to BaseFactory. Each query passes TABLE_NAME, a key column array and a parallel value
 * array to the MetaFactory's storage manager, then casts the answer. convert rewrites a fetched
 * row's values in place by column index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfigFactoryBase extends BaseFactory {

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
  public String [] getPK() {
    return PRIMARY_KEY;
  }
  /**
   * aks is an empty array here, so any id throws ArrayIndexOutOfBoundsException; getByAK indexes
   * the same array and behaves the same way.
   */
  public String [] getAK(int id) {
    return aks[id];
  }
  public String [][] getAKs() {
    return aks;
  }
  public String [] getNonUniqueKey(int id) {
    return nonUniqueKeys[id];
  }
  public String [][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }
  public String getSortColumn() {
    return SORT_COLUMN;
  }
  
  
  /**
   * Created at its declaration, which runs before the static block below because static
   * initializers run in textual order. The parent and child maps are created inside that block
   * instead. All three are static, so every factory instance shares them.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public final static String TABLE_NAME="service_config";
  
  /* Column indexes */
  public final static int SERVICE_CONFIG_ID = 0;
  /**
   * Positions in the Object[] row. colNameToIndex maps each column name to one of them, and
   * convert addresses slots by these numbers, so the two must stay in step.
   */
  public final static int PARENT_SERVICE_CONFIG_ID = 1;
  public final static int SERVICE_DEFINITION_ID = 2;
  public final static int ALLOW_MULTIPLE_VALUES_FLAG = 3;
  public final static int APP_MODULE_ID = 4;
  public final static int LEVEL_NUM = 5;

  
  /* Parent Object Indexes */
  public final static int APP_MODULE_OBJ = 0;
  /**
   * Parent slots are numbered apart from columns: APP_MODULE_OBJ is slot 0 while its foreign key
   * app_module_id is column 4.
   */
  public final static int PARENT_SERVICE_CONFIG_OBJ = 1;
  public final static int SERVICE_DEFINITION_OBJ = 2;

  
  /* Child Object Indexes */
  public final static int PARAMETER_BY_OBJECT_ID = 0;
  /**
   * Child slots are found by relation name through childNameToIndex, so a name and its number must
   * be changed together.
   */
  public final static int SERVICE_CONFIG_BY_PARENT_SERVICE_CONFIG_ID = 1;
  public final static int SERVICE_CONFIG_ORDER_BY_SERVICE_CONFIG_ID = 2;

  
  static {
    
      
      colNameToIndex.put("service_config_id",new Integer(SERVICE_CONFIG_ID));
      colNameToIndex.put("parent_service_config_id",new Integer(PARENT_SERVICE_CONFIG_ID));
      colNameToIndex.put("service_definition_id",new Integer(SERVICE_DEFINITION_ID));
      colNameToIndex.put("allow_multiple_values_flag",new Integer(ALLOW_MULTIPLE_VALUES_FLAG));
      colNameToIndex.put("app_module_id",new Integer(APP_MODULE_ID));
      colNameToIndex.put("level_num",new Integer(LEVEL_NUM));

      
      parentNameToIndex=new HashMap();
      
        
// Each parent entry is {parent slot, foreign key column, parent table}; for app_module_id that is
// {0, 4, "app_module"}.
parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });


        
// The parent table is service_config itself, so one config row can name another config row as its
// parent.
parentNameToIndex.put("parent_service_config_id", new Object[] { new Integer(PARENT_SERVICE_CONFIG_OBJ), new Integer(PARENT_SERVICE_CONFIG_ID), "service_config" });


        
parentNameToIndex.put("service_definition_id", new Object[] { new Integer(SERVICE_DEFINITION_OBJ), new Integer(SERVICE_DEFINITION_ID), "service_definition" });


        
      childNameToIndex=new HashMap();
      
        
childNameToIndex.put("parameter_by_object_id",new Integer(PARAMETER_BY_OBJECT_ID));

        
childNameToIndex.put("service_config_by_parent_service_config_id",new Integer(SERVICE_CONFIG_BY_PARENT_SERVICE_CONFIG_ID));

        
childNameToIndex.put("service_config_order_by_service_config_id",new Integer(SERVICE_CONFIG_ORDER_BY_SERVICE_CONFIG_ID));

        

  }      
  
  /**
   * Key arrays pair column names by position with the value arrays passed to queryMeta; getById
   * sends the one-element array {id} against this single column.
   */
  public final static String[] PRIMARY_KEY = {"service_config_id"};
  public final static String[][] aks = {};
  /**
   * Order matters: getByAppModuleId, getByParentServiceConfigId and getByServiceDefinitionId read
   * entries 0, 1 and 2. Reordering these would make each method query a different column.
   */
  public final static String[][] nonUniqueKeys = {{ "app_module_id" },{ "parent_service_config_id" },{ "service_definition_id" }};
  public final static String SORT_COLUMN = null;
  
  public ServiceConfigFactoryBase(MetaFactory mFactory) {
    super(mFactory);
  }
  
  public boolean useWeakRefs() {return true;}
    
  /**
   * Matches on the primary key only and casts the storage manager's answer to a single
   * ServiceConfig.
   */
  public ServiceConfig getById(String id) {
    return (ServiceConfig) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
  }
  public ServiceConfig getByAK(int id, Object [] vals) {
    return (ServiceConfig) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[id], vals);
  }
  
  public BaseMetaObject allocateEmpty() {
    return new ServiceConfig();
  }

  public BaseMetaObject [] allocateEmptyArray(int size) {
    return new ServiceConfig [size];
  }
  
  public ServiceConfig [] getAll() {
  	return (ServiceConfig []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);   
  }

  public void init() {}
  
  
  // select methods for non-unique constraints on this object
  public ServiceConfig [] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException {
    // A null answer becomes a zero-length array, so these three select methods return an array in
    // every case. ServiceDefinitionBase relies on getByServiceDefinitionId for its child list.
    ServiceConfig [] ans = (ServiceConfig []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null) {
      return new ServiceConfig[0];
    }
    return ans;
  }

  public ServiceConfig [] getByParentServiceConfigId(String parent_service_config_id)  throws MetaLoadRuntimeException {
    ServiceConfig [] ans = (ServiceConfig []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {parent_service_config_id});
    if (ans == null) {
      return new ServiceConfig[0];
    }
    return ans;
  }

  public ServiceConfig [] getByServiceDefinitionId(String service_definition_id)  throws MetaLoadRuntimeException {
    ServiceConfig [] ans = (ServiceConfig []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {service_definition_id});
    if (ans == null) {
      return new ServiceConfig[0];
    }
    return ans;
  }

  
  
  /**
   * Writes each converted value back into the same slot. The row must therefore have at least six
   * entries, up to LEVEL_NUM at 5; a shorter array throws ArrayIndexOutOfBoundsException.
   */
  public void convert(Object [] row) {
    /*
      Convert these values from the native DB representation 
      to the NPBox-generic representation
    */
    row[ALLOW_MULTIPLE_VALUES_FLAG] = DBConvert.getBoolean(row[ALLOW_MULTIPLE_VALUES_FLAG]);
row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
row[LEVEL_NUM] = DBConvert.getInteger(row[LEVEL_NUM]);
row[PARENT_SERVICE_CONFIG_ID] = DBConvert.getGUIDasString(row[PARENT_SERVICE_CONFIG_ID]);
row[SERVICE_CONFIG_ID] = DBConvert.getGUIDasString(row[SERVICE_CONFIG_ID]);
row[SERVICE_DEFINITION_ID] = DBConvert.getGUIDasString(row[SERVICE_DEFINITION_ID]);

  }
  
  
}
