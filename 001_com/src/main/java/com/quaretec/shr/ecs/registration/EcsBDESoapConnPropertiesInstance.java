/*
 * Registers a BDE SOAP connector-properties service by copying every entry of its configuration
 * into the port properties and marking the port type as BDE SOAP. It reports no service interface.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

public class EcsBDESoapConnPropertiesInstance extends EcsServiceInstance {


	public EcsBDESoapConnPropertiesInstance() {
		super();
	} 


	public String getServiceInterface() throws EpiException {
		return null;
	}
	
	public String getPortType() throws EpiException {
		
		return _portType;
	}

	
	@Override
	public void processService(String serviceName, ServiceInstance service) throws EpiException {
	
		setServiceName(serviceName);
		
		EpnyServiceConfig serviceConfig = service.getServiceConfig();
		
		Map allProps = serviceConfig.getProperties();
		// Keys keep their configuration names, unlike the Axis and EJB classes, which map config
		// keys to new port property names.
		_portProperties.putAll(allProps);
		// Indicate this is a BDE SOAP port
		_portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.BDE_SOAP];
			
	}
	
	
}
