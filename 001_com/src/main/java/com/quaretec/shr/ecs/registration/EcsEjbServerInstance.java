/*
 * Holds the JNDI environment and security properties for one EJB server and keeps a process-wide
 * registry of such servers by service name. Entries arrive through addEjbServer, which builds a
 * fresh instance from copies of the given Properties, or through processService, which fills this
 * instance from configuration and then registers it. getEjbServer returns the registered instance,
 * whose JNDI and security properties callers then read.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class EcsEjbServerInstance extends EcsServiceInstance {
	private static String use_dir_context_for_lookup_param = "use_dir_context_for_lookup";
	private static String java_naming_factory_initial_param = "java.naming.factory.initial";
	private static String java_naming_provider_url_param = "java.naming.provider.url";
	private static String java_naming_referral_param = "java.naming.referral";
	private static String other_jndi_property = "other_jndi_property";
	private static String jndi_security_info_instance="jndi_security_info_instance";
	private static String VALUE = "value";


	/**
	 * Both start empty, so a server without security info yields an empty Properties rather than
	 * null.
	 */
	private Properties _jndiProperties = new Properties();
	private Properties _securityProperties = new Properties();
	
	/**
	 * This registry is static and shared by every instance; a later registration under the same
	 * service name replaces the earlier one. Hashtable synchronizes each call.
	 */
	private static Hashtable _ejbServers = new Hashtable();
	
	public static void addEjbServer(String serviceName, Properties jndiProps, Properties securityProps) {
		EcsEjbServerInstance instance = new EcsEjbServerInstance();
		// clone makes a shallow copy, so later changes to the caller's Properties object do not
		// reach the registered one.
		instance._jndiProperties = (Properties)jndiProps.clone();
		if (securityProps != null) {
		  instance._securityProperties = (Properties)securityProps.clone();
		}
		_ejbServers.put(serviceName, instance);
	}
	
	public static EcsEjbServerInstance getEjbServer(String serviceName) {
	  // Returns null when no server is registered under that name.
	  return (EcsEjbServerInstance)_ejbServers.get(serviceName);
	}
	
	/**
	 * Returns the live object, so changes made by the caller affect the registered server.
	 */
	public Properties getJNDIProperties() {
	  return _jndiProperties;
	}
  
	public Properties getSecurityProperties() {
	  return _securityProperties;
	}
  
	public void processService(String serviceName, ServiceInstance service) throws EpiException {
	
			setServiceName(serviceName);
			
			EpnyServiceConfig serviceConfig = service.getServiceConfig();
			
			Map allProps = serviceConfig.getProperties();

			String jndiPropVal = serviceConfig.getStringProperty(java_naming_factory_initial_param);
			// Only the standard JNDI keys that are present are stored, since Properties, being a
			// Hashtable, rejects null values.
			if(jndiPropVal != null) {
			  _jndiProperties.put(java_naming_factory_initial_param, jndiPropVal);
			}
			jndiPropVal = serviceConfig.getStringProperty(java_naming_provider_url_param);
			if(jndiPropVal != null) {
			  _jndiProperties.put(java_naming_provider_url_param, jndiPropVal);
			}
			jndiPropVal = serviceConfig.getStringProperty(java_naming_referral_param);
			if(jndiPropVal != null) {
			  _jndiProperties.put(java_naming_referral_param, jndiPropVal);
			}
			
			// other_jndi_property adds further JNDI keys: each listed name maps to a nested config
			// whose value entry becomes the property value. Because this runs after the three
			// standard keys, it overrides any of them with the same name.
			String [] propertyNames = (String []) serviceConfig.getProperty(other_jndi_property);
			if (propertyNames != null){
			  Map properties = (Map) serviceConfig.getNestedConfig(other_jndi_property);
			  for (int i=0;i<propertyNames.length;i++){
				EpnyServiceConfig property = (EpnyServiceConfig) properties.get(propertyNames[i]);
				String value = property.getStringProperty(VALUE);
				_jndiProperties.put(propertyNames[i],value);
			  }
			}
			
			String securityInfoInstName = null;
			ServiceInstance securityInfoInst = (ServiceInstance) allProps.get(jndi_security_info_instance);
			if (securityInfoInst != null) {
				securityInfoInstName = RegisterMetadataServices.registerService(securityInfoInst);
			}
			
			// The security properties are the port properties of the registered security-info
			// service, merged in after its registration.
			if(securityInfoInstName != null) {
			  EcsServiceInstance secInfoInstance = EcsServiceInstance.getServiceInstance(securityInfoInstName);
			  _securityProperties.putAll(secInfoInstance.getPortProperties());
			}
			
			// Registration comes last, so the registry receives this instance only after its
			// properties are filled in.
			_ejbServers.put(serviceName, this);
	}

}
