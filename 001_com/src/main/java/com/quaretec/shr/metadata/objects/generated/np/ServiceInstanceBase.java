/*
 * Wraps one service_instance row, giving typed access to its columns and lazily loaded links to
 * two parents and five child lists. Parent getters use the same steps as ServiceDependencyBase:
 * null key check, WeakReference unwrap, NULL_PARENT sentinel, then load and cache. Child getters
 * query the child factory by this row's ID. The getters that touch the caches are synchronized, so
 * two threads working on one object cannot interleave the read and the store of a slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ServiceInstanceBase extends BaseMetaObject
{
  public String getID()
  {
    return (String) row[0];
  }

  public void setup(BaseFactory bf, Object[] setRow)
  {
    super.setup(bf, setRow);  // Call parent setup method
    // Parent slots: 0 is the app module (column 8), 1 the service definition (column 3); child
    // slots 0 to 4 follow the order of the child getters below.
    parentObjs = new Object[2];
    childObjs = new Object[5];
  }

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[8] == null) return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[8]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
        
    return (AppModule) retValue;
  }

  /**
   * Boolean flags can be null; ServiceInstance maps a null critical or metadata-db flag to false.
   */
  public Boolean getIsCriticalFlag()
  {
    return (Boolean) row[9];
  }

  public Boolean getIsEnabledFlag()
  {
    return (Boolean) row[4];
  }

  public Boolean getIsServiceManagerFlag()
  {
    return (Boolean) row[7];
  }

  /**
   * On a miss, children are found by this object's own ID; when the factory returns null, a
   * zero-length array from allocateEmptyArray is stored in the slot and returned, so callers get
   * an array rather than null.
   */
  public synchronized ObjectTargetMapping[] getObjectTargetMappingByObjectId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getObjectTargetMappingFactory().getByObjectId( getID());
      if (retValue == null) 
      {
        retValue = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
        
    return (ObjectTargetMapping[]) retValue;
  }

  public synchronized ServiceBridgeProtocol[] getServiceBridgeProtocolByServiceInstanceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceBridgeProtocolFactory().getByServiceInstanceId( getID());
      if (retValue == null) 
      {
        retValue = getMetaFactory().getServiceBridgeProtocolFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
        
    return (ServiceBridgeProtocol[]) retValue;
  }

  public synchronized ServiceConfigOrder[] getServiceConfigOrderByServiceInstanceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceConfigOrderFactory().getByServiceInstanceId( getID());
      if (retValue == null) 
      {
        retValue = getMetaFactory().getServiceConfigOrderFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
        
    return (ServiceConfigOrder[]) retValue;
  }

  /**
   * Column 3 holds the service_definition_id key, which is resolved through
   * ServiceDefinitionFactory.getById and cached in parent slot 1.
   */
  public synchronized ServiceDefinition getServiceDefinition() throws MetaLoadRuntimeException
  {
    if (row[3] == null) return null;
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceDefinitionFactory().getById( (String) row[3]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
        
    return (ServiceDefinition) retValue;
  }

  /**
   * Lists the dependencies in which this instance is the required one, that is, the dependencies
   * that point at it; cached in slot 3.
   */
  public synchronized ServiceDependency[] getServiceDependencyByRequiredServiceInstanceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[3];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceDependencyFactory().getByRequiredServiceInstanceId( getID());
      if (retValue == null) 
      {
        retValue = getMetaFactory().getServiceDependencyFactory().allocateEmptyArray(0);
        childObjs[3] = wrapIfNeeded(retValue);
      }
    }
        
    return (ServiceDependency[]) retValue;
  }

  /**
   * Lists the dependencies this instance declares itself, keyed by service_instance_id; cached in
   * slot 4.
   */
  public synchronized ServiceDependency[] getServiceDependencyByServiceInstanceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[4];
    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getServiceDependencyFactory().getByServiceInstanceId( getID());
      if (retValue == null) 
      {
        retValue = getMetaFactory().getServiceDependencyFactory().allocateEmptyArray(0);
        childObjs[4] = wrapIfNeeded(retValue);
      }
    }
        
    return (ServiceDependency[]) retValue;
  }

  public String getServiceInstanceId()
  {
    return (String) row[0];
  }

  /**
   * The cast relies on the factory's convert having produced an Integer for column 2.
   */
  public Integer getServiceInstanceListorder()
  {
    return (Integer) row[2];
  }

  public String getServiceInstanceName()
  {
    return (String) row[1];
  }

  public Boolean getUsesDynamicMetadataFlag()
  {
    return (Boolean) row[6];
  }

  public Boolean getUsesMetadataDbFlag()
  {
    return (Boolean) row[5];
  }

  public void init() {}
}
