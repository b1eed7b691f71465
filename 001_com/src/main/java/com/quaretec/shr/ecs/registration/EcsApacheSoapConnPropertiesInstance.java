/*
 * Reads an Apache SOAP service's configuration into a connector-properties instance built on the
 * JMS properties class. It records the service name, marks the port type as Apache SOAP, and takes
 * the service interface class and target object URI from the config.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

public class EcsApacheSoapConnPropertiesInstance extends EcsJmsConnPropertiesInstance {

	private static String apache_soap_service_interface_java_class_param = "apache_soap_service_interface_java_class";
	public static String targetObjectUri = "targetObjectUri";
	protected String _targetObjectUri;

	public EcsApacheSoapConnPropertiesInstance() {
		
	} 
	
	@Override
	public void processService(String serviceName, ServiceInstance service) throws EpiException {
	
		setServiceName(serviceName);
		
		// Further process the service properties
		EpnyServiceConfig serviceConfig = service.getServiceConfig();
		
		serviceConfig.getProperties();
		
		_portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.APACHE_SOAP];
		
		_serviceInterface = serviceConfig.getStringProperty(apache_soap_service_interface_java_class_param);

		_targetObjectUri = serviceConfig.getStringProperty(targetObjectUri);
		
		// The port property key is targetObjectURI, which is spelled differently from the config
		// key targetObjectUri read above.
		setPortProperty("targetObjectURI", _targetObjectUri);
			
	}
	
	/**
	 * Null until processService has run.
	 */
	public String getTargetObjectUri() throws EpiException {
		return _targetObjectUri;
	}
	
}
