/*
 * Wraps one service definition row and reads values by literal position rather than named
 * constants. Slot 0 is the id, 1 the service type id, 2 the name, 3 the startup class, 4 the EJB
 * interface, 5 the EJB class, 6 the stateful flag and 7 the app module id. Two parent getters and
 * two child getters fill parentObjs and childObjs lazily under the instance lock, loading through
 * the MetaFactory's factories only when a slot is empty.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServiceDefinitionBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  /**
   * Parent slot 0 holds the service type and slot 1 the app module; child slot 0 holds service
   * configs and slot 1 service instances. The getters use these literal indexes, so the array
   * sizes must grow with them.
   */
  public void setup(BaseFactory fact, Object [] vals) {
    super.setup(fact, vals);
    parentObjs = new Object[2];  
    childObjs = new Object[2];  
  }
  
  
  /**
   * A null app module column returns null; a slot holding NULL_PARENT also gives null. Otherwise
   * an empty or cleared slot reloads through the AppModule factory's getById and stores the
   * wrapped answer.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[7] == null) return null;
    Object retObj = parentObjs[1];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == NULL_PARENT) return null;
    if (retObj == null) {
      retObj = getMetaFactory().getAppModuleFactory().getById((String) row[7]);
      parentObjs[1] = wrapIfNeeded(retObj);
    }
    return (AppModule) retObj;
  }  
  
  public String getEjbClassName() {
    return (String) row[5];
  }  
  
  public String getEjbInterfaceName() {
    return (String) row[4];
  }  
  
  public Boolean getIsStatefulEjbFlag() {
    return (Boolean) row[6];
  }  
  
  /**
   * Looks up service configs whose service_definition_id equals this row's id, and keeps them in
   * child slot 0.
   */
  public synchronized ServiceConfig [] getServiceConfigByServiceDefinitionId() throws MetaLoadRuntimeException {
    Object retObj = childObjs[0];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == null) {
      retObj = getMetaFactory().getServiceConfigFactory().getByServiceDefinitionId(getID());
      if (retObj == null) {
        retObj = getMetaFactory().getServiceConfigFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retObj);
      }
    }
    return (ServiceConfig []) retObj;
  }
    
  public String getServiceDefinitionId() {
    return (String) row[0];
  }  
  
  public String getServiceDefinitionName() {
    return (String) row[2];
  }  
  
  public synchronized ServiceInstance [] getServiceInstanceByServiceDefinitionId() throws MetaLoadRuntimeException {
    Object retObj = childObjs[1];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == null) {
      retObj = getMetaFactory().getServiceInstanceFactory().getByServiceDefinitionId(getID());
      if (retObj == null) {
        retObj = getMetaFactory().getServiceInstanceFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retObj);
      }
    }
    return (ServiceInstance []) retObj;
  }
    
  /**
   * Parent slot 0 with its foreign key in row slot 1. Null and NULL_PARENT are handled as in
   * getAppModule.
   */
  public synchronized ServiceTypeLookup getServiceType() throws MetaLoadRuntimeException {
    if (row[1] == null) return null;
    Object retObj = parentObjs[0];
    if (retObj instanceof WeakReference) retObj = ((WeakReference) retObj).get();
    if (retObj == NULL_PARENT) return null;
    if (retObj == null) {
      retObj = getMetaFactory().getServiceTypeLookupFactory().getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retObj);
    }
    return (ServiceTypeLookup) retObj;
  }  
  
  public String getStartupClassName() {
    return (String) row[3];
  }  
  
  public void init() {}
}
