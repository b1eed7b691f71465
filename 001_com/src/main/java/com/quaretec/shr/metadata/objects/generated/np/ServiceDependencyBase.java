/*
 * Wraps one service_dependency row and resolves its three parent references lazily. Each parent
 * getter returns null when its foreign key column is empty. Otherwise it reads a parentObjs slot,
 * unwraps a WeakReference, treats the NULL_PARENT sentinel as null, and on a miss loads the parent
 * through the matching factory and stores it back through wrapIfNeeded. The slot and column pairs
 * match the parentNameToIndex table in ServiceDependencyFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServiceDependencyBase extends BaseMetaObject
{
  public String getID()
  {
    return (String) row[0];
  }

  public void setup(BaseFactory bf, Object[] setRow)
  {
    super.setup(bf, setRow);  // Call parent setup method
    // Parent slots: 0 is the app module, 1 the required service instance, 2 the service instance.
    parentObjs = new Object[3];
    childObjs = new Object[2];
  }

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[4] == null) return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[4]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
        
    return (AppModule) retValue;
  }

  /**
   * Column 2 is required_service_instance_id; this getter and getServiceInstance both load
   * service_instance objects but cache them in separate slots, so one never replaces the other.
   */
  public synchronized ServiceInstance getRequiredServiceInstance() throws MetaLoadRuntimeException
  {
    if (row[2] == null) return null;
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceInstanceFactory().getById( (String) row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
        
    return (ServiceInstance) retValue;
  }

  public String getServiceDependencyId()
  {
    return (String) row[0];
  }

  /**
   * The cast relies on the factory's convert having turned column 3 into an Integer with
   * DBConvert.getInteger.
   */
  public Integer getServiceDependencyListorder()
  {
    return (Integer) row[3];
  }

  public synchronized ServiceInstance getServiceInstance() throws MetaLoadRuntimeException
  {
    if (row[1] == null) return null;
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceInstanceFactory().getById( (String) row[1]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
        
    return (ServiceInstance) retValue;
  }

  public void init() {}
}
