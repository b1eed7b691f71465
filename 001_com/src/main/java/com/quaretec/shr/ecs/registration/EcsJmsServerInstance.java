/*
 * Builds the connection Properties for a JMS server from its service configuration and hands them,
 * with the server class name, to JMSStartup under the service name. Settings go in a fixed order:
 * the directory-context flag, topic and queue connection-factory JNDI names, the three standard
 * JNDI keys, any extra named JNDI properties, and last the port properties of a nested
 * security-info instance, which is registered on the way. Because a later put replaces an earlier
 * one, later sources win on a shared key.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.aef.util.JMSStartup;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;
import java.util.Properties;

/**
 * This class is responsible for getting the ECS JMS related server properties and adding the
 * JMS server to JMSStartup under the given JMS server class name.
 */
public class EcsJmsServerInstance extends EcsServiceInstance
{

    private static String jms_server_class_name_param = "jms_server_class_name";
    private static String topic_conn_factory_jndi_name_param = "topic_conn_factory_jndi_name";
    private static String queue_conn_factory_jndi_name_param = "queue_conn_factory_jndi_name";
    private static String use_dir_context_for_lookup_param = "use_dir_context_for_lookup";
    private static String java_naming_factory_initial_param = "java.naming.factory.initial";
    private static String java_naming_provider_url_param = "java.naming.provider.url";
    private static String java_naming_referral_param = "java.naming.referral";
    private static String other_jndi_property = "other_jndi_property";
    private static String jndi_security_info_instance = "jndi_security_info_instance";
    private static String VALUE = "value";

    public EcsJmsServerInstance()
    {
        super();
    }

    public void processService(String srvName, ServiceInstance srv) throws EpiException
    {
        setServiceName(srvName);
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        Map allProps = srvConfig.getProperties();
        String className = (String) allProps.get(jms_server_class_name_param);
        Properties props = new Properties();

        // Stored as the text "true" or "false", since Properties.getProperty returns only String
        // values.
        boolean useDirCtxForLookup = srvConfig.getBooleanProperty(use_dir_context_for_lookup_param);
        props.put("UseDirContextForLookup", String.valueOf(useDirCtxForLookup));

        // Each optional setting is put only when present, because Properties, being a Hashtable,
        // rejects null values with a NullPointerException.
        String cxnFactoryInJndi = srvConfig.getStringProperty(topic_conn_factory_jndi_name_param);
        if (cxnFactoryInJndi != null) {
            props.put("topicConnectionJNDI", cxnFactoryInJndi);
        }

        cxnFactoryInJndi = srvConfig.getStringProperty(queue_conn_factory_jndi_name_param);
        if (cxnFactoryInJndi != null) {
            props.put("queueConnectionJNDI", cxnFactoryInJndi);
        }

        // The standard JNDI keys keep their own names in the output, so these three entries pass
        // through under the same key.
        String jndiPropVal = srvConfig.getStringProperty(java_naming_factory_initial_param);
        if (jndiPropVal != null)
        {
            props.put(java_naming_factory_initial_param, jndiPropVal);
        }

        jndiPropVal = srvConfig.getStringProperty(java_naming_provider_url_param);
        if (jndiPropVal != null)
        {
            props.put(java_naming_provider_url_param, jndiPropVal);
        }

        jndiPropVal = srvConfig.getStringProperty(java_naming_referral_param);
        if (jndiPropVal != null)
        {
            props.put(java_naming_referral_param, jndiPropVal);
        }

        // Extra JNDI settings come as an array of names plus a nested config per name holding a
        // value key; each value is put under its name, so a name such as java.naming.provider.url
        // replaces the value set above.
        String[] propertyNames = (String[])srvConfig.getProperty(other_jndi_property);
        if (propertyNames != null)
        {
            Map properties = (Map)srvConfig.getNestedConfig(other_jndi_property);
            for (int i=0; i<propertyNames.length; i++)
            {
                EpnyServiceConfig property = (EpnyServiceConfig)properties.get(propertyNames[i]);
                String value = property.getStringProperty(VALUE);
                props.put(propertyNames[i],value);
            }
        }

        // The security-info instance is registered first so that its processed port properties can
        // be fetched from the registry by the returned name; they are merged last and override any
        // same-named key.
        String securityInfoInstName = null;
        ServiceInstance securityInfoInst = (ServiceInstance) allProps.get(jndi_security_info_instance);
        if (securityInfoInst != null) {
            securityInfoInstName = RegisterMetadataServices.registerService(securityInfoInst);
        }

        if (securityInfoInstName != null) {
            EcsServiceInstance secInfoInstance =
                    EcsServiceInstance.getServiceInstance(securityInfoInstName);
            props.putAll(secInfoInstance.getPortProperties());
        }

        //set the jms server props
        JMSStartup.addJmsServer(srvName, className, props);
    }
}
