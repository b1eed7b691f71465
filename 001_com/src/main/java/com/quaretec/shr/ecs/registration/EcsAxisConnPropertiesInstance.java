/*
 * Turns an Axis SOAP service's configuration into port properties for the connector that uses it.
 * processService marks the port as Axis SOAP and copies the optional multi-ref and bind-by-name
 * flags. It then branches on binding_style: Document style requires port type, service interface
 * and implementation names. RPC style sets the target object URI and builds a list of
 * AxisTypeMappingInfo from the complex_type entries. EcsConnectorInstance later reads the port
 * type and merges these port properties into the registered ones.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Map;

public class EcsAxisConnPropertiesInstance extends EcsServiceInstance {
	// Property names for Axis Connector Properties
	private String target_object_uri_param = "target_object_uri";
	private String complex_type_param = "complex_type";
	private String java_type_param = "java_type";
	private String serializer_param = "serializer";
	private String deserializer_param = "deserializer";
	private String disable_multi_ref_param = "disable_multi_ref";
	private String bind_by_param_name_param = "bind_by_param_name";
	private String binding_style_param = "binding_style";
	private String port_type_param = "port_type";
	private String service_interface_param = "service_interface";
	private String service_implementation_param = "service_implementation";
	
	public String getPortType() throws EpiException {
		return _portType;
	}
	
	/**
	 * Always returns null, so EcsConnectorInstance registers an Axis service with a null service
	 * interface; in Document style the interface name travels as the serviceInterface port
	 * property instead.
	 */
	public String getServiceInterface() throws EpiException {
		return null;
	}
	
	public void processService(String serviceName, ServiceInstance service) throws EpiException {
		// Set name of service being processed
		setServiceName(serviceName);
		
		// Get service configuration
		EpnyServiceConfig serviceConfig = service.getServiceConfig();
		
		// Indicate this is a SOAP port
		_portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.AXIS_SOAP];
		
		//set disable_multi_ref
		Object propertyObj = serviceConfig.getProperty(disable_multi_ref_param);
		// The optional flags are copied in string form only when present; an absent flag leaves no
		// port property at all.
		if (propertyObj != null){
			setPortProperty("disableMultiRef", propertyObj.toString());
		}

		//set bind_by_param_name
		propertyObj = serviceConfig.getProperty(bind_by_param_name_param);
		if (propertyObj != null){
			setPortProperty("bindByParamName", propertyObj.toString());
		}
		
		//set binding_style
		propertyObj = serviceConfig.getProperty(binding_style_param);
		// RPC is the default: this stays true when binding_style is absent or holds any value
		// other than Document.
		boolean isRPCStyle = true;
		if (propertyObj != null){
			setPortProperty("bindingStyle", propertyObj.toString());
			//check if it is Document style
			if (propertyObj.equals("Document")){
				//document style
				isRPCStyle = false;
				// The match is case-sensitive, so a value of document takes the RPC path. Document
				// style reads its three required settings from the config nested under
				// binding_style and throws on the first one that is missing.
				EpnyServiceConfig docStyleProps = (EpnyServiceConfig) serviceConfig.getNestedConfig(binding_style_param);
				//set port_type
				propertyObj = docStyleProps.getProperty(port_type_param);
				if (propertyObj == null){
					throw new EpiException("ECS_CONFIG_AXIS_DOC_MISSING_PARAM","Miss the value for property {0} in ECS service {1}", new Object[]{port_type_param,serviceName});
				}
				setPortProperty("portType", propertyObj.toString());
				// set service_interface
				propertyObj = docStyleProps.getProperty(service_interface_param);
				if (propertyObj == null){
					throw new EpiException("ECS_CONFIG_AXIS_DOC_MISSING_PARAM","Miss the value for property {0} in ECS service {1}", new Object[]{service_interface_param,serviceName});
				}
				setPortProperty("serviceInterface", propertyObj.toString());
				// set service_implementation 
				propertyObj = docStyleProps.getProperty(service_implementation_param);
				if (propertyObj == null){
					throw new EpiException("ECS_CONFIG_AXIS_DOC_MISSING_PARAM","Miss the value for property {0} in ECS service {1}", new Object[]{service_implementation_param,serviceName});
				}
				setPortProperty("serviceImplementation", propertyObj.toString());
			}
		}
		
		//set RPC style properties
		if (isRPCStyle){
			//get nested configuration
			EpnyServiceConfig rpcStyleProps = (EpnyServiceConfig) serviceConfig.getNestedConfig(binding_style_param);
			//set target_object_uri
			setPortProperty("targetObjectURI",rpcStyleProps.getStringProperty(target_object_uri_param));
			//set complex_type
			String [] propertyNames = (String []) rpcStyleProps.getProperty(complex_type_param);
			// complexTypeMappings is always set below, and it is an empty list when complex_type
			// lists no names.
			ArrayList typeMappings = new ArrayList();//array list of AxisTypeMappingInfos
			if (propertyNames != null){
				// complex_type holds the list of type names, and the nested config of the same
				// name maps each name to its own java_type, serializer and deserializer settings.
				// For names Order and Item, two AxisTypeMappingInfo objects result, with type
				// names Order and Item.
				Map properties = (Map) rpcStyleProps.getNestedConfig(complex_type_param);
				for (int i=0;i<propertyNames.length;i++){
					EpnyServiceConfig property = (EpnyServiceConfig) properties.get(propertyNames[i]);
					String javaType = property.getStringProperty(java_type_param);
					String serializer = property.getStringProperty(serializer_param);
					String deserializer = property.getStringProperty(deserializer_param);
					typeMappings.add(new AxisTypeMappingInfo(javaType,propertyNames[i],serializer,deserializer));
				}//for
			}//if
			setPortProperty("complexTypeMappings", typeMappings);
		}//if
	}
}
