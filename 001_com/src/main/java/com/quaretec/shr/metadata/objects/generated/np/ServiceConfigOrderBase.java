/*
 * Wraps one service_config_order row and resolves its related objects on demand. Plain getters
 * cast a row slot chosen by a ServiceConfigOrderFactory column constant. Four parent getters and
 * three child getters keep fetched objects in the parentObjs and childObjs arrays that setup
 * allocates. Each reads its slot, dereferences a WeakReference, and asks the matching factory from
 * getMetaFactory only when the slot comes up empty. The relation getters are synchronized on the
 * instance, so one thread's check and store of a slot cannot interleave with another's.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServiceConfigOrderBase extends BaseMetaObject {

  public String getID() {
    return (String) row[ServiceConfigOrderFactory.SERVICE_CONFIG_ORDER_ID];
  }

  /**
   * Must run before any relation getter, because the slot arrays are created here. The sizes 4 and
   * 3 equal the counts of parent and child slot constants in the factory, so adding a relation
   * means growing the matching array. Calling setup again drops every parent and child already
   * held.
   */
  public void setup(BaseFactory fact, Object [] vals) {
    super.setup(fact, vals);
    parentObjs = new Object[4];  
    childObjs = new Object[3];  
  }
  
  
  /**
   * Returns null at once when the app_module_id column is null, without touching the slot. A slot
   * holding NULL_PARENT also yields null. An empty slot, never filled or with its reference
   * cleared, triggers getById and stores the wrapIfNeeded form of the answer.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[ServiceConfigOrderFactory.APP_MODULE_ID] == null) return null;
    Object retObj = parentObjs[ServiceConfigOrderFactory.APP_MODULE_OBJ];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == NULL_PARENT) return null;
    if (retObj == null) {
      retObj = getMetaFactory().getAppModuleFactory().getById((String) row[ServiceConfigOrderFactory.APP_MODULE_ID]);
      parentObjs[ServiceConfigOrderFactory.APP_MODULE_OBJ] = wrapIfNeeded(retObj);
    }
    return (AppModule) retObj;
  }  
  
  /**
   * The cast relies on the LISTORDER slot holding an Integer; the factory's convert puts
   * DBConvert.getInteger's result there.
   */
  public Integer getListorder() {
    return (Integer) row[ServiceConfigOrderFactory.LISTORDER];
  }  
  
  /**
   * On an empty slot, queries ObjectTargetMappingFactory by this row's ID. Only when that query
   * returns null is a zero-length array allocated and written into the slot.
   */
  public synchronized ObjectTargetMapping [] getObjectTargetMappingByObjectId() throws MetaLoadRuntimeException {
    Object retObj = childObjs[ServiceConfigOrderFactory.OBJECT_TARGET_MAPPING_BY_OBJECT_ID];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == null) {
      retObj = getMetaFactory().getObjectTargetMappingFactory().getByObjectId(getID());
      if (retObj == null) {
        retObj = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
        childObjs[ServiceConfigOrderFactory.OBJECT_TARGET_MAPPING_BY_OBJECT_ID] = wrapIfNeeded(retObj);
      }
    }
    return (ObjectTargetMapping []) retObj;
  }
    
  /**
   * Same pattern as getAppModule, but the parent is another row of this same table, fetched
   * through this type's own factory.
   */
  public synchronized ServiceConfigOrder getParentServiceConfigOrder() throws MetaLoadRuntimeException {
    if (row[ServiceConfigOrderFactory.PARENT_SERVICE_CONFIG_ORDER_ID] == null) return null;
    Object retObj = parentObjs[ServiceConfigOrderFactory.PARENT_SERVICE_CONFIG_ORDER_OBJ];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == NULL_PARENT) return null;
    if (retObj == null) {
      retObj = getMetaFactory().getServiceConfigOrderFactory().getById((String) row[ServiceConfigOrderFactory.PARENT_SERVICE_CONFIG_ORDER_ID]);
      parentObjs[ServiceConfigOrderFactory.PARENT_SERVICE_CONFIG_ORDER_OBJ] = wrapIfNeeded(retObj);
    }
    return (ServiceConfigOrder) retObj;
  }  
  
  public synchronized PropertyValue [] getPropertyValueByObjectId() throws MetaLoadRuntimeException {
    Object retObj = childObjs[ServiceConfigOrderFactory.PROPERTY_VALUE_BY_OBJECT_ID];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == null) {
      retObj = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
      if (retObj == null) {
        retObj = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
        childObjs[ServiceConfigOrderFactory.PROPERTY_VALUE_BY_OBJECT_ID] = wrapIfNeeded(retObj);
      }
    }
    return (PropertyValue []) retObj;
  }
    
  public synchronized ServiceConfig getServiceConfig() throws MetaLoadRuntimeException {
    if (row[ServiceConfigOrderFactory.SERVICE_CONFIG_ID] == null) return null;
    Object retObj = parentObjs[ServiceConfigOrderFactory.SERVICE_CONFIG_OBJ];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == NULL_PARENT) return null;
    if (retObj == null) {
      retObj = getMetaFactory().getServiceConfigFactory().getById((String) row[ServiceConfigOrderFactory.SERVICE_CONFIG_ID]);
      parentObjs[ServiceConfigOrderFactory.SERVICE_CONFIG_OBJ] = wrapIfNeeded(retObj);
    }
    return (ServiceConfig) retObj;
  }  
  
  /**
   * Fetches the orders whose parent_service_config_order_id equals this row's id. The factory
   * method already turns a null answer into an empty array.
   */
  public synchronized ServiceConfigOrder [] getServiceConfigOrderByParentServiceConfigOrderId() throws MetaLoadRuntimeException {
    Object retObj = childObjs[ServiceConfigOrderFactory.SERVICE_CONFIG_ORDER_BY_PARENT_SERVICE_CONFIG_ORDER_ID];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == null) {
      retObj = getMetaFactory().getServiceConfigOrderFactory().getByParentServiceConfigOrderId(getID());
      if (retObj == null) {
        retObj = getMetaFactory().getServiceConfigOrderFactory().allocateEmptyArray(0);
        childObjs[ServiceConfigOrderFactory.SERVICE_CONFIG_ORDER_BY_PARENT_SERVICE_CONFIG_ORDER_ID] = wrapIfNeeded(retObj);
      }
    }
    return (ServiceConfigOrder []) retObj;
  }
    
  /**
   * Reads the same slot as getID.
   */
  public String getServiceConfigOrderId() {
    return (String) row[ServiceConfigOrderFactory.SERVICE_CONFIG_ORDER_ID];
  }  
  
  /**
   * Uses parent slot 2 but row column 1: SERVICE_INSTANCE_OBJ and SERVICE_INSTANCE_ID belong to
   * different numberings.
   */
  public synchronized ServiceInstance getServiceInstance() throws MetaLoadRuntimeException {
    if (row[ServiceConfigOrderFactory.SERVICE_INSTANCE_ID] == null) return null;
    Object retObj = parentObjs[ServiceConfigOrderFactory.SERVICE_INSTANCE_OBJ];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == NULL_PARENT) return null;
    if (retObj == null) {
      retObj = getMetaFactory().getServiceInstanceFactory().getById((String) row[ServiceConfigOrderFactory.SERVICE_INSTANCE_ID]);
      parentObjs[ServiceConfigOrderFactory.SERVICE_INSTANCE_OBJ] = wrapIfNeeded(retObj);
    }
    return (ServiceInstance) retObj;
  }  
  
  public void init() {}
}
