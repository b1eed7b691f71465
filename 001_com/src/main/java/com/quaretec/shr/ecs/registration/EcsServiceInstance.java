/*
 * Abstract base for per-service handlers: a subclass implements processService, and handlers are
 * kept in a static table keyed by service name that all instances share. Each instance also
 * carries its service name and a Properties set of port settings.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Hashtable;
import java.util.Properties;

public abstract class EcsServiceInstance
{
    /**
     * Registering a second handler under the same name replaces the earlier entry.
     */
    protected static Hashtable _serviceInstance = new Hashtable();
    protected String _serviceName;
    protected String _portType;
    protected Properties _portProperties = new Properties(); 
    
    abstract public void processService(String serviceName, ServiceInstance service) throws EpiException;
    
    protected static void registerServiceInstance(String serviceName, EcsServiceInstance inst)
    {
        _serviceInstance.put(serviceName, inst);
    }
    
    protected static EcsServiceInstance getServiceInstance(String serviceName)
    {
        return (EcsServiceInstance)_serviceInstance.get(serviceName);
    }
    
    protected void setServiceName(String serviceName)
    {
        _serviceName = serviceName;
    }
    
    protected String getServiceName()
    {
        return _serviceName;
    }
    
    protected void setPortProperty(String name, Object value)
    {
        // Properties rejects null values with NullPointerException, so a null is skipped and any
        // earlier value for that name is kept.
        if (value == null)
            return;

        _portProperties.put(name, value);
        
    }
    
    public Properties getPortProperties()
    {
        return _portProperties;
    }
    
    
    //// 
    // Start of methods that are NOT supported. 
    ////
    
    public String getServiceInterface() throws EpiException
    {
        // Both accessors always throw. The message argument is the service name, which is null if
        // setServiceName was never called.
        throw new EpiException("EXP_ECS_OPERATION_NOT_SUPPORTED", "This operation is not supported for service: {0}", new Object[] { getServiceName() });
    }
    
    public String getPortType() throws EpiException
    {
        throw new EpiException("EXP_ECS_OPERATION_NOT_SUPPORTED", "This operation is not supported for service: {0}", new Object[] { getServiceName() });
    }
}
