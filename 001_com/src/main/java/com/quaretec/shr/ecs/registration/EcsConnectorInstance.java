/*
 * Registers a connector service by combining its own settings with those of a required nested
 * connector-properties service and an optional nested security-info service. processService
 * registers the nested services first and looks up the connector-properties instance by the
 * returned name. Its port type picks one protocol-specific helper, which copies destination_name,
 * plus a few extras, into this instance's port properties under the key that protocol expects. The
 * property sets are then merged into one Properties object and passed to
 * ServiceRegistrations.registerService, together with a one-element port type array and the bridge
 * protocol list.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EcsConnectorInstance extends EcsServiceInstance {
	
	/**
	 * Configuration keys read from the connector service; ecs_connector_property_instance and
	 * ecs_connector_security_info_instance hold nested ServiceInstance objects, the others plain
	 * values.
	 */
	private static String ecs_connector_property_instance_param = "ecs_connector_property_instance";
	private static String destination_name_param = "destination_name";
	private static String create_destination_param = "create_destination";
	private static String reply_to_timeout_interval_param = "reply_to_timeout_interval";
	private static String ecs_connector_security_info_instance= "ecs_connector_security_info_instance";
	private static String is_stateful = "is_stateful";
	
	/**
	 * runtime_property holds a list of names, and its nested config maps each name to a config
	 * whose value entry is the property value.
	 */
	private static String RUNTIME_PROPERTY = "runtime_property";
	private static String VALUE = "value";
	
	
	/**
	 * Throws unless the connector-properties instance is an EcsJmsConnPropertiesInstance or a
	 * subclass of it, then sets replyTimeout when configured, destinationName and
	 * create_destination.
	 */
	protected void setJmsPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
		throws EpiException
	{
		if (!(ecsConnPropInst instanceof EcsJmsConnPropertiesInstance)) {
			throw new EpiException("ECS_SERVICES_STARTUP", "Could not start service: {0}, because " + ecs_connector_property_instance_param + 
																 " is not of type JMS.", new Object[] { getServiceName() } );
		}
				//Add reply_to_timeout_interval value
		Object property = serviceConfig.getProperty(reply_to_timeout_interval_param);
		if(property != null) {
			setPortProperty("replyTimeout", property.toString());
		}
		
		// Specify destination name for consumer and producer
		String destName = (String) serviceConfig.getProperty(destination_name_param);
		setPortProperty("destinationName", destName);
		
		// Specify whether to create destination if it does not exist
		Object createDestination = serviceConfig.getProperty(create_destination_param);
		// create_destination defaults to true: absent or Boolean true gives "true", and only an
		// explicit Boolean false gives "false". A present value must be a Boolean, or the cast
		// throws ClassCastException.
		if (createDestination == null || ((Boolean) createDestination).booleanValue()) {
			// Default value is to create destination if it does not exist
			setPortProperty("create_destination", String.valueOf(true));
		} else {
			setPortProperty("create_destination", String.valueOf(false));
		}
	}

	/**
	 * For HTTP, destination_name becomes the serviceURL port property; the instance type is not
	 * checked.
	 */
	protected void setHttpPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
		throws EpiException
	{
		String destName = (String) serviceConfig.getProperty(destination_name_param);
		setPortProperty("serviceURL", destName);
	}
	
	
	protected void setHttpWebDAVPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
		throws EpiException
	{
		String destName = (String) serviceConfig.getProperty(destination_name_param);
		setPortProperty("serviceURL", destName);
	}
	
	
	/**
	 * For EJB, destination_name is stored as the JNDI name; the remote and home interfaces come
	 * from EcsEjbConnPropertiesInstance instead.
	 */
	protected void setEjbPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
		throws EpiException
	{
		String destName = (String) serviceConfig.getProperty(destination_name_param);
		setPortProperty("jndiName", destName);
	}
	
	/**
	 * Apache SOAP and Axis SOAP both publish destination_name as location, after checking that the
	 * instance has the matching class.
	 */
	protected void setApacheSoapPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
	throws EpiException
	{
	if (!(ecsConnPropInst instanceof EcsApacheSoapConnPropertiesInstance)) {
		//throw exception for unrecognized object
		throw new EpiException("ECS_SERVICES_STARTUP", "Could not start service: {0}, because " + ecs_connector_property_instance_param + 
				 " is not of type JMS.", new Object[] { getServiceName() } );
	}		
	//get destination name parameter and set to appropriate port property
	String destName = (String) serviceConfig.getProperty(destination_name_param);
	setPortProperty("location", destName);
		
	}
	
	protected void setAxisSoapPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
	throws EpiException
	{
	if (!(ecsConnPropInst instanceof EcsAxisConnPropertiesInstance)) {
		//throw exception for unrecognized object
		throw new EpiException("ECS_SERVICES_STARTUP", "Could not start service: {0}, because " + ecs_connector_property_instance_param + 
								" is not of type {1}.", new Object[] { getServiceName(), "ECS_AXIS_CONNECTOR_PROPERTIES" } );
	}		
	//get destination name parameter and set to the generic location port property
	String destName = (String) serviceConfig.getProperty(destination_name_param);
	setPortProperty("location", destName);
	}
	
	/**
	 * For Java ports, destination_name names the class and is stored as className.
	 */
	protected void setJavaPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
		throws EpiException
	{
		// Specify class name for Java port
		String destName = (String) serviceConfig.getProperty(destination_name_param);
		setPortProperty("className", destName);
	}
	
	/**
	 * Process properties for BDE SOAP Connector 
	 * @param ecsConnPropInst
	 * @param serviceConfig
	 * @throws EpiException
	 */
	protected void setBdeSoapPortProperties(EcsServiceInstance ecsConnPropInst, EpnyServiceConfig serviceConfig)
	throws EpiException
	{
		//get destination name parameter from the original serviceConfig object
		String destName = (String) serviceConfig.getProperty(destination_name_param);
		//put destination name parameter to the appropriate service property
		setPortProperty("bus_component_name", destName);
		//put there reply_to_timeout_interval parameter
		setPortProperty("reply_to_timeout_interval",serviceConfig.getProperty(reply_to_timeout_interval_param));
	}
	
	/**
	 * Order matters: nested services are registered before getServiceInstance is asked for them,
	 * and the helpers fill port properties before the merge step reads getPortProperties.
	 */
	public void processService(String serviceName, ServiceInstance service) throws EpiException {
		// Process the nested connector properties
		String serviceHomeInterface = null;

		setServiceName(serviceName);
		
		EpnyServiceConfig serviceConfig = service.getServiceConfig();
		Map allProps = serviceConfig.getProperties();
		
		// Register the nested ECS Connector Properties and get references to them
		String ecsConnPropInstName = null;
		ServiceInstance ecsConnPropInst = (ServiceInstance) allProps.get(ecs_connector_property_instance_param);
		// The connector-properties instance is mandatory, since its port type decides which branch
		// runs below.
		if (ecsConnPropInst == null) {
			throw new EpiException("ECS_SERVICES_STARTUP", "Could not start service: {0}, because " + 
					ecs_connector_property_instance_param + " is null.", new Object[] { serviceName } );
		} else {
			// registerService returns the registered name, which is the key later passed to
			// getServiceInstance.
			ecsConnPropInstName = RegisterMetadataServices.registerService(ecsConnPropInst);
		}
		
		String ecsConnSecInfoInstName = null;
		ServiceInstance ecsConnSecInfoInst = (ServiceInstance) allProps.get(ecs_connector_security_info_instance);
		// Security info is optional; when it is absent its name stays null and the merge step
		// skips it.
		if (ecsConnSecInfoInst != null) {
			ecsConnSecInfoInstName = RegisterMetadataServices.registerService(ecsConnSecInfoInst);
		}
		
		// Process the runtime_property nested XML property
		String [] propertyNames = (String []) serviceConfig.getProperty(RUNTIME_PROPERTY);
		// For runtime_property names a and b, the result is a map from a to a's value and from b
		// to b's value, stored under Handle.RUNTIME_PROPERTY. Nothing is stored when the list is
		// absent.
		if (propertyNames != null){
			HashMap runtimeProperties = new HashMap();
			Map properties = (Map) serviceConfig.getNestedConfig(RUNTIME_PROPERTY);
			for (int i=0;i<propertyNames.length;i++){
				EpnyServiceConfig property = (EpnyServiceConfig) properties.get(propertyNames[i]);
				String value = property.getStringProperty(VALUE);
				runtimeProperties.put(propertyNames[i],value);
			}
			setPortProperty(Handle.RUNTIME_PROPERTY,runtimeProperties);
		}
		
		// Only the Apache SOAP branch lists a bridge protocol, Java; every other supported type
		// passes an empty array.
		String [] bridgeProtocols = null;

		EcsServiceInstance ecsConnPropEcsSvcInst = EcsServiceInstance.getServiceInstance(ecsConnPropInstName);
		// The port type is whatever the nested instance's processService set, for example EJB for
		// an EcsEjbConnPropertiesInstance.
		String portType = ecsConnPropEcsSvcInst.getPortType();
		
		/* Check if it is JMS port*/
		if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.P2P_JMS]) 
				|| portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.PUBSUB_JMS]))
			{	
				setJmsPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
		
				bridgeProtocols = new String[0];
			}
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.APACHE_SOAP])) {
				setApacheSoapPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				
				bridgeProtocols = new String[1];
				bridgeProtocols[0] = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.JAVA];
			} 
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.HTTP])) {
				setHttpPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				
				bridgeProtocols = new String[0];
			}
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.EJB])) {
				setEjbPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				// The cast expects the instance that reports EJB to be an
				// EcsEjbConnPropertiesInstance, the class whose processService sets that port
				// type; the home interface is only gathered here.
				serviceHomeInterface = ((EcsEjbConnPropertiesInstance) ecsConnPropEcsSvcInst).getServiceHomeInterface();
				
				bridgeProtocols = new String[0];
			}
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.HTTP_WEBDAV])) {
				setHttpWebDAVPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				
				bridgeProtocols = new String[0];
			}
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.AXIS_SOAP])) {
				setAxisSoapPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				bridgeProtocols = new String[0];
			}
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.JAVA])) {
				setJavaPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				
				bridgeProtocols = new String[0];
			}
			else if (portType.equals(ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.BDE_SOAP])) {
				setBdeSoapPortProperties(ecsConnPropEcsSvcInst, serviceConfig);
				
				bridgeProtocols = new String[0];
				
			}else {
				// Any port type without a branch above stops registration of this connector.
				throw new EpiException("EXP_ECS_SERVICE_STARTUP", "The service {0} uses an unsupported " + "protocol" + ": {1}.",
			                       new Object[] { getServiceName(), portType } );
			}
		
		
		// Consolidate connector properties and connector protocol properties together
		Properties [] portProperties = new Properties[1];
		
		// Merge order sets precedence: this connector's own properties come first, then the
		// connector-properties instance's, then security info. A key found in more than one set
		// keeps the last value, so a targetObjectURI defined both here and by the Axis instance
		// ends up with the Axis value.
		portProperties[0] = new Properties();
		portProperties[0].putAll(getPortProperties());
		portProperties[0].putAll(ecsConnPropEcsSvcInst.getPortProperties());
		
		if (ecsConnSecInfoInstName != null) {
			// Merge in properties from security info, if there were any
			EcsServiceInstance secInfoInstance = EcsServiceInstance.getServiceInstance(ecsConnSecInfoInstName);
			portProperties[0].putAll(secInfoInstance.getPortProperties());
		}
		
		// There is one native port: portTypes and portProperties each hold a single element, and
		// nativePortIndex 0 points at it.
		String [] portTypes = new String[1];
		portTypes[0] = portType;
		int nativePortIndex = 0;
		
		boolean isStateful = false;
		// is_stateful defaults to false; a present value must be a Boolean for the cast to
		// succeed.
		Boolean isStatefulProp = (Boolean) serviceConfig.getProperty(is_stateful);
		if (isStatefulProp != null && isStatefulProp.booleanValue()) {
			isStateful = true;
		}

		// serviceHomeInterface is non-null only after the EJB branch. The service interface is
		// whatever the connector-properties instance reports, which is null for Axis and BDE SOAP.
		ServiceRegistrations.registerService(serviceName, ecsConnPropEcsSvcInst.getServiceInterface(), 
											 serviceHomeInterface, portTypes, nativePortIndex, portProperties, bridgeProtocols, isStateful);
	}
}
