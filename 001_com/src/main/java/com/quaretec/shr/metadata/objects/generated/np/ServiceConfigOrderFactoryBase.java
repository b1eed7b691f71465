/*
 * Describes the service_config_order table and fetches its rows as ServiceConfigOrder objects.
 * Static maps, built once when the class loads, translate names to positions. Column names map to
 * row positions, parent relation names map to {parent slot, foreign key column, parent table}
 * triples, and child relation names map to child slots. ServiceConfigOrderBase uses the same int
 * constants directly. Lookups go through the MetaFactory's storage manager with TABLE_NAME and a
 * key column array. The non-unique selects turn a null answer into an empty array. convert
 * rewrites fetched row values in place, and listorder is reported as the sort column.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfigOrderFactoryBase extends BaseFactory {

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
   * aks is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for every id.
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
   * Initialized at declaration, ahead of the static block in textual order, so the block can fill
   * it. The parent and child maps are created inside the block and are shared by all instances.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public final static String TABLE_NAME="service_config_order";
  
  /* Column indexes */
  public final static int SERVICE_CONFIG_ORDER_ID = 0;
  /**
   * ServiceConfigOrderBase and convert both address row slots through these numbers, so they must
   * agree with the colNameToIndex entries built below.
   */
  public final static int SERVICE_INSTANCE_ID = 1;
  public final static int PARENT_SERVICE_CONFIG_ORDER_ID = 2;
  public final static int SERVICE_CONFIG_ID = 3;
  public final static int LISTORDER = 4;
  public final static int APP_MODULE_ID = 5;

  
  /* Parent Object Indexes */
  public final static int PARENT_SERVICE_CONFIG_ORDER_OBJ = 0;
  /**
   * Parent slots have their own numbering: PARENT_SERVICE_CONFIG_ORDER_OBJ is slot 0 while its
   * foreign key column is 2. ServiceConfigOrderBase sizes parentObjs to 4 to hold slots 0 through
   * 3.
   */
  public final static int APP_MODULE_OBJ = 1;
  public final static int SERVICE_INSTANCE_OBJ = 2;
  public final static int SERVICE_CONFIG_OBJ = 3;

  
  /* Child Object Indexes */
  public final static int OBJECT_TARGET_MAPPING_BY_OBJECT_ID = 0;
  /**
   * ServiceConfigOrderBase sizes childObjs to 3 to hold slots 0 through 2; adding a child constant
   * needs that size raised.
   */
  public final static int PROPERTY_VALUE_BY_OBJECT_ID = 1;
  public final static int SERVICE_CONFIG_ORDER_BY_PARENT_SERVICE_CONFIG_ORDER_ID = 2;

  
  static {
    
      
      colNameToIndex.put("service_config_order_id",new Integer(SERVICE_CONFIG_ORDER_ID));
      colNameToIndex.put("service_instance_id",new Integer(SERVICE_INSTANCE_ID));
      colNameToIndex.put("parent_service_config_order_id",new Integer(PARENT_SERVICE_CONFIG_ORDER_ID));
      colNameToIndex.put("service_config_id",new Integer(SERVICE_CONFIG_ID));
      colNameToIndex.put("listorder",new Integer(LISTORDER));
      colNameToIndex.put("app_module_id",new Integer(APP_MODULE_ID));

      
      parentNameToIndex=new HashMap();
      
        
// Entry layout is {parent slot, foreign key column, parent table}. Here it is {0, 2,
// "service_config_order"}, a link from one order row to another in the same table.
parentNameToIndex.put("parent_service_config_order_id", new Object[] { new Integer(PARENT_SERVICE_CONFIG_ORDER_OBJ), new Integer(PARENT_SERVICE_CONFIG_ORDER_ID), "service_config_order" });


        
parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });


        
parentNameToIndex.put("service_instance_id", new Object[] { new Integer(SERVICE_INSTANCE_OBJ), new Integer(SERVICE_INSTANCE_ID), "service_instance" });


        
// {3, 3, "service_config"} links an order to the table that ServiceConfigFactoryBase describes;
// slot and column happen to share the number 3.
parentNameToIndex.put("service_config_id", new Object[] { new Integer(SERVICE_CONFIG_OBJ), new Integer(SERVICE_CONFIG_ID), "service_config" });


        
      childNameToIndex=new HashMap();
      
        
childNameToIndex.put("object_target_mapping_by_object_id",new Integer(OBJECT_TARGET_MAPPING_BY_OBJECT_ID));

        
childNameToIndex.put("property_value_by_object_id",new Integer(PROPERTY_VALUE_BY_OBJECT_ID));

        
childNameToIndex.put("service_config_order_by_parent_service_config_order_id",new Integer(SERVICE_CONFIG_ORDER_BY_PARENT_SERVICE_CONFIG_ORDER_ID));

        

  }      
  
  public final static String[] PRIMARY_KEY = {"service_config_order_id"};
  public final static String[][] aks = {};
  /**
   * Entries 0 to 3 back getByAppModuleId, getByParentServiceConfigOrderId, getByServiceConfigId
   * and getByServiceInstanceId in that order. Each single-column array pairs with a one-element
   * value array.
   */
  public final static String[][] nonUniqueKeys = {{ "app_module_id" },{ "parent_service_config_order_id" },{ "service_config_id" },{ "service_instance_id" }};
  /**
   * Returned by getSortColumn; it names the same column that getListorder reads at LISTORDER.
   */
  public final static String SORT_COLUMN = "listorder";
  
  public ServiceConfigOrderFactoryBase(MetaFactory mFactory) {
    super(mFactory);
  }
  
  public boolean useWeakRefs() {return true;}
    
  /**
   * Matches on the primary key only; ServiceConfigOrderBase.getParentServiceConfigOrder calls it
   * with the parent id taken from its own row.
   */
  public ServiceConfigOrder getById(String id) {
    return (ServiceConfigOrder) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
  }
  public ServiceConfigOrder getByAK(int id, Object [] vals) {
    return (ServiceConfigOrder) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[id], vals);
  }
  
  public BaseMetaObject allocateEmpty() {
    return new ServiceConfigOrder();
  }

  /**
   * With size 0 this gives the typed empty array that the entity child getters fall back to.
   */
  public BaseMetaObject [] allocateEmptyArray(int size) {
    return new ServiceConfigOrder [size];
  }
  
  public ServiceConfigOrder [] getAll() {
  	return (ServiceConfigOrder []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);   
  }

  public void init() {}
  
  
  // select methods for non-unique constraints on this object
  public ServiceConfigOrder [] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException {
    ServiceConfigOrder [] ans = (ServiceConfigOrder []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null) {
      return new ServiceConfigOrder[0];
    }
    return ans;
  }

  /**
   * Returns the orders directly under a given order. A null from queryMeta becomes new
   * ServiceConfigOrder[0], so callers always get an array.
   */
  public ServiceConfigOrder [] getByParentServiceConfigOrderId(String parent_service_config_order_id)  throws MetaLoadRuntimeException {
    ServiceConfigOrder [] ans = (ServiceConfigOrder []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {parent_service_config_order_id});
    if (ans == null) {
      return new ServiceConfigOrder[0];
    }
    return ans;
  }

  public ServiceConfigOrder [] getByServiceConfigId(String service_config_id)  throws MetaLoadRuntimeException {
    ServiceConfigOrder [] ans = (ServiceConfigOrder []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {service_config_id});
    if (ans == null) {
      return new ServiceConfigOrder[0];
    }
    return ans;
  }

  public ServiceConfigOrder [] getByServiceInstanceId(String service_instance_id)  throws MetaLoadRuntimeException {
    ServiceConfigOrder [] ans = (ServiceConfigOrder []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {service_instance_id});
    if (ans == null) {
      return new ServiceConfigOrder[0];
    }
    return ans;
  }

  
  
  /**
   * Converts in place by column index, so the row must have at least six slots. LISTORDER goes
   * through getInteger, and each id column, primary or foreign, goes through getGUIDasString.
   */
  public void convert(Object [] row) {
    /*
      Convert these values from the native DB representation 
      to the NPBox-generic representation
    */
    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
row[LISTORDER] = DBConvert.getInteger(row[LISTORDER]);
row[PARENT_SERVICE_CONFIG_ORDER_ID] = DBConvert.getGUIDasString(row[PARENT_SERVICE_CONFIG_ORDER_ID]);
row[SERVICE_CONFIG_ID] = DBConvert.getGUIDasString(row[SERVICE_CONFIG_ID]);
row[SERVICE_CONFIG_ORDER_ID] = DBConvert.getGUIDasString(row[SERVICE_CONFIG_ORDER_ID]);
row[SERVICE_INSTANCE_ID] = DBConvert.getGUIDasString(row[SERVICE_INSTANCE_ID]);

  }
  
  
}
