/*
 * Registers each ECS service instance from the metadata once, tracking registered names in a
 * static map, and hands each one to EcsServiceConfigFactory for processing. registerServices walks
 * the metadata iterator and calls registerService for each entry. registerService records the name
 * before processing and removes it again if processing throws EpiException, so a failed service
 * can be tried again.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;

public class RegisterMetadataServices 
{
	/**
     * keep a reference of the registered Ecs services, 
     * keyed by the service instance name
	 */
	protected static HashMap _registeredEcsServices = new HashMap();

	private static String ECS_CONNECTOR = "ECS_CONNECTOR";
	private static String ECS_CONNECTOR_SECURITY_INFO = "ECS_CONNECTOR_SECURITY_INFO";
	private static String ECS_JMS_CONNECTOR_PROPERTIES = "ECS_JMS_CONNECTOR_PROPERTIES";
	private static String ECS_HTTP_CONNECTOR_PROPERTIES = "ECS_HTTP_CONNECTOR_PROPERTIES";
	private static String ECS_JMS_SERVER = "ECS_JMS_SERVER";			
	private static String ECS_AXIS_CONNECTOR_PROPERTIES = "ECS_AXIS_CONNECTOR_PROPERTIES";			

	
	protected void processJmsConnectorPropertiesInstance(String serviceName, EpnyServiceConfig serviceConfig)
	{}
	
	protected void processJmsServerInstance(String serviceName, EpnyServiceConfig serviceConfig)
	{}
	
	public static String registerService(ServiceInstance service) throws EpiException
    {
		// A null service is not registered and yields null instead of a name.
		if (service == null)
			return null;
		
		String serviceName = service.getServiceInstanceName();
		
        // A name already in the map returns at once without processing, so repeated calls for the
        // same name still return that name.
        if (_registeredEcsServices.get(serviceName) != null)
        {
            /// Service already exists. Ignore.
            return serviceName;
        }
        
        // The entry is stored as STATE_READY before processing runs, so during processing the map
        // already reports the service as ready.
        EpnyEcsServiceInfo info = new EpnyEcsServiceInfo(serviceName);
        info.setState(EpnyEcsServiceInfo.STATE_READY);
        _registeredEcsServices.put(serviceName, info);

        ServiceRegistrations._log.info("LOG_ECS_INIT", "Registering ECS Service:{0} ", 
			SuggestedCategory.ECS, new String[]{serviceName});

		try 
		{
			EcsServiceConfigFactory.processService(serviceName, service);
			return serviceName;
		}
		catch (EpiException ee)
		{
			// The entry is removed before the exception is rethrown unchanged, so a later call can
			// register the service again.
			_registeredEcsServices.remove(serviceName);
			throw ee;
		}
    }
	
	public static void registerServices() throws EpiException
	{
		Metadata metadata = Metadata.getInstance();
		
		/// Register any services we use (ECS)
		Iterator itr = metadata.getECSServicesFromFactory();
		ServiceInstance service;
		
		// An EpiException from any service ends the loop, so services later in the iterator are
		// not registered.
		while(itr.hasNext())
		{
			service = (ServiceInstance) itr.next();
			RegisterMetadataServices.registerService(service);	
		}
	}
}
