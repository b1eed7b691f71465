/*
 * Reads a service's JMS connection configuration into the port type, the service interface class
 * and a set of port properties. processService first registers any nested JMS server instance and
 * keeps the name it was registered under, then copies message type, listener class, server name
 * and reply-to destination, builds vendor and standard JMS message properties from nested configs,
 * adds durable-subscription info when enabled, and ends with the listener count and correlation-id
 * flag.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to register ECS JMS connectivity properties corresponding to the appropriate
 * EpnyService object.
 */
public class EcsJmsConnPropertiesInstance extends EcsServiceInstance
{

    /**
     * Keys looked up in the service configuration; the port-property names they are stored under
     * differ, e.g. jms_listener_java_class is stored as listener.
     */
    private static String jms_port_type_param = "jms_port_type";
    private static String ecs_service_interface_java_class_param = "ecs_service_interface_java_class";
    private static String jms_message_type_param = "jms_message_type";
    private static String jms_listener_java_class_param = "jms_listener_java_class";
    private static String ecs_jms_server_instance_param = "ecs_jms_server_instance";
    private static String VALUE = "value";
    private static String TYPE = "type";
    private static String CLIENT_ID = "client_id";
    private static String SUBSCRIPTION_NAME = "subscription_name";
    private static String reply_to_destination = "reply_to_destination";
    private static String num_jms_listener = "num_jms_listeners";
    private static String message_id_as_correlation_id = "message_id_as_correlation_id";

    /**
     * Set by processService and returned by getServiceInterface; protected so the HTTP and WebDAV
     * subclasses can fill it from their own config key.
     */
    protected String _serviceInterface;

    public EcsJmsConnPropertiesInstance()
    {
        super();
    }

    public String getServiceInterface() throws EpiException
    {
        return _serviceInterface;
    }

    public String getPortType() throws EpiException
    {
        return _portType;
    }

    public void processService(String srvName, ServiceInstance srv) throws EpiException
    {
        setServiceName(srvName);
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        Map allProps = srvConfig.getProperties();

        // The nested server instance is registered before this connection's settings are read, and
        // the name returned by registration is what gets stored as jmsServer; with no nested
        // instance jmsServer is stored as null.
        ServiceInstance jmsServerInst = (ServiceInstance) allProps.get(ecs_jms_server_instance_param);
        String jmsServerInstName = null;
        if (jmsServerInst != null)
        {
            jmsServerInstName = RegisterMetadataServices.registerService(jmsServerInst);
        }

        // The port type comes straight from configuration here, whereas the Java, HTTP and WebDAV
        // instances take it from the protocol name table.
        _portType = srvConfig.getStringProperty(jms_port_type_param);
        _serviceInterface = srvConfig.getStringProperty(ecs_service_interface_java_class_param);
        String jmsMessageType = srvConfig.getStringProperty(jms_message_type_param);
        setPortProperty("messageType", jmsMessageType);

        String listenerClass = srvConfig.getStringProperty(jms_listener_java_class_param);
        setPortProperty("listener", listenerClass);
        setPortProperty("jmsServer", jmsServerInstName);
        String replyToDest = srvConfig.getStringProperty(reply_to_destination);
        setPortProperty("replyToDestinationName", replyToDest);

        // The property holds an array of names, and the nested config maps each name to its own
        // config with value and type keys; e.g. names {"a","b"} give a two-element
        // JmsMessageProperty array in that order. With no names the port property is left unset.
        String[] propertyNames = (String[]) srvConfig.getProperty("vendor_message_property");
        if (propertyNames != null)
        {
            Map properties = (Map) srvConfig.getNestedConfig("vendor_message_property");
            JmsMessageProperty[] msgPropertiesArray = new JmsMessageProperty[propertyNames.length];
            for (int i = 0; i < propertyNames.length; i++)
            {
                EpnyServiceConfig property = (EpnyServiceConfig) properties.get(propertyNames[i]);
                msgPropertiesArray[i] = new JmsMessageProperty(propertyNames[i], property.getStringProperty(VALUE),
                                                               property.getStringProperty(TYPE));
            }
            setPortProperty("vendor_message_property", msgPropertiesArray);
        }

        // Standard JMS message properties are kept as a name-to-value map instead of an array, and
        // only the value key is read, not a type.
        propertyNames = (String[]) srvConfig.getProperty("jms_message_property");
        if (propertyNames != null)
        {
            Map properties = (Map) srvConfig.getNestedConfig("jms_message_property");
            Map jmsMessageProps  = new HashMap(propertyNames.length);
            for (int i = 0; i < propertyNames.length; i++)
            {
                EpnyServiceConfig property = (EpnyServiceConfig) properties.get(propertyNames[i]);
                JmsMessageProperty msgProperty = new JmsMessageProperty(propertyNames[i], property.getStringProperty(VALUE));
                jmsMessageProps.put(msgProperty.getPropertyName(), msgProperty.getPropertyValue());
            }
            setPortProperty("jms_message_property", jmsMessageProps);
        }

        //get durable subscription info
        Boolean isDurable = (Boolean)srvConfig.getProperty("durable_subscription");
        // Added only when the flag is present and true; a missing or false flag leaves
        // durable_subscription unset.
        if ((isDurable != null) && isDurable.booleanValue())
        {
            EpnyServiceConfig durableConfig = (EpnyServiceConfig)srvConfig.getNestedConfig("durable_subscription");
            String clientID = durableConfig.getStringProperty(CLIENT_ID);
            String subscriptionName = durableConfig.getStringProperty(SUBSCRIPTION_NAME);
            setPortProperty("durable_subscription", new DurableSubscriptionInfo(clientID,subscriptionName));
        }

        // Both values are cast from the raw config objects and passed on even when absent, that is
        // as null.
        Integer numListener = (Integer)srvConfig.getProperty(num_jms_listener);
        setPortProperty("numListeners", numListener);

        Boolean msgIdAsCorrelationId = (Boolean)srvConfig.getProperty(message_id_as_correlation_id);
        setPortProperty("msgIdAsCorrelationId", msgIdAsCorrelationId);
    }
}
