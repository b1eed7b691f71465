/*
 * Reads an EJB connector-properties service. It registers the optional nested EJB server service
 * and publishes its name as ejbServerName, copies the lookup-on-startup flag when present, and
 * marks the port as EJB. It also keeps the remote and home interface names, which
 * EcsConnectorInstance reads through getServiceInterface and getServiceHomeInterface when it
 * registers the connector.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

public class EcsEjbConnPropertiesInstance extends EcsServiceInstance {
	// Property names for EJB Connector Properties
	private static String ejb_remote_interface_param = "ejb_remote_interface";
	private static String ecs_ejb_server_instance_param = "ecs_ejb_server_instance";
	private static String ejb_home_interface_param = "ejb_home_interface";
	private static String lookup_ejb_on_startup = "lookup_ejb_on_startup";
	
	/**
	 * Both stay null until processService runs.
	 */
	protected String _serviceInterface;
	protected String _homeInterface;

	public EcsEjbConnPropertiesInstance() {
		super();
	} 
	
	public String getServiceInterface() throws EpiException {
		return _serviceInterface;
	}

	public String getServiceHomeInterface() throws EpiException {
		return _homeInterface;
	}
	
	public String getPortType() throws EpiException {
		
		return _portType;
	}

	
	public void processService(String serviceName, ServiceInstance service) throws EpiException {
			
		setServiceName(serviceName);
		
		
		// Further process the service properties
		EpnyServiceConfig serviceConfig = service.getServiceConfig();
		
		Map allProps = serviceConfig.getProperties();
		
		//Process EJB Server instance
		ServiceInstance ejbServerInstance = (ServiceInstance) allProps.get(ecs_ejb_server_instance_param);
		// ejbServerName is set even when no server instance is configured, in which case the value
		// passed is null.
		String ejbServerName = null;
		if (ejbServerInstance != null) {
			ejbServerName = RegisterMetadataServices.registerService(ejbServerInstance);
		}
		setPortProperty("ejbServerName", ejbServerName);
		
		//Process lookup_ejb_on_startup
		Object propertyObj = serviceConfig.getProperty(lookup_ejb_on_startup);
		// lookupEjbOnStartup holds the string form of whatever was configured, and it is omitted
		// when absent.
		if (propertyObj != null){
			setPortProperty("lookupEjbOnStartup", propertyObj.toString());
		} 

		_portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.EJB];
		
		_serviceInterface = serviceConfig.getStringProperty(ejb_remote_interface_param);
		_homeInterface = serviceConfig.getStringProperty(ejb_home_interface_param);
	}
}
