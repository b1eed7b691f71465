/*
 * Looks up JMS connection factories and destinations on a named remote server by reading lookup
 * keys from a Properties object and delegating to NamingService. Factory methods read both the
 * server name and a factory JNDI name from the properties and call the verbose lookup. Destination
 * methods take the destination's JNDI name from the caller and read only the server name. Each
 * secured overload passes securityInfo through as the final lookup argument.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.util.naming.NamingService;

import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

/**
 * This class implements the IJMSServer interface and looks
 * up the JMS objects, on a physically remote WebLogic JMS server.
 */
public class RemoteJMSServer implements IJMSServer
{
    //property key of the weblogic server name
    public static final String SERVER_NAME = "serverName";
    //property key of the queue connection factory JNDI name
    public static final String QUEUE_FACTORY_JNDI_NAME = "queueConnectionJNDI";
    //property key of the topic connection factory JNDI name
    public static final String TOPIC_FACTORY_JNDI_NAME = "topicConnectionJNDI";
    
    /**
     * The caller's props must hold SERVER_NAME and TOPIC_FACTORY_JNDI_NAME. Because props.get is
     * the Hashtable lookup, defaults from a parent Properties are never consulted, and a
     * non-String value fails the cast.
     */
    public TopicConnectionFactory getTopicConnectionFactory( Properties props )
    {
        String serverName = (String)props.get( SERVER_NAME );
        String topicJndiName = (String)props.get( TOPIC_FACTORY_JNDI_NAME );    
        return (TopicConnectionFactory)NamingService.JMSlookupOnServerVerbose( serverName, null, topicJndiName, true );
    }
    
    /**
     * Performs the same lookup as the one-argument form, appending securityInfo unchanged; its
     * element order is left to NamingService.
     */
    public TopicConnectionFactory getTopicConnectionFactory( Properties props, Object[] securityInfo )
    {
        String serverName = (String)props.get( SERVER_NAME );
        String topicJndiName = (String)props.get( TOPIC_FACTORY_JNDI_NAME );    
        return (TopicConnectionFactory)NamingService.JMSlookupOnServerVerbose( serverName, null, topicJndiName, true, securityInfo );
    }

    /**
     * Here props supplies only the server name, while topicName is used directly as the JNDI name,
     * through the non-verbose lookup.
     */
    public Topic getTopic( String topicName, Properties props )
    {
        String serverName = (String)props.get(SERVER_NAME);    
        return (Topic)NamingService.JMSlookupOnServer( serverName, null, topicName );
    }

    public Topic getTopic( String topicName, Properties props, Object[] securityInfo )
    {
        String serverName = (String)props.get(SERVER_NAME);    
        return (Topic)NamingService.JMSlookupOnServer( serverName, null, topicName, securityInfo );
    }

    /**
     * Reads QUEUE_FACTORY_JNDI_NAME rather than the topic key, so one props object can carry both
     * factory names.
     */
    public QueueConnectionFactory getQueueConnectionFactory( Properties props )
    {
        String serverName =  (String)props.get(SERVER_NAME);    
        String queueJndiName = (String)props.get(QUEUE_FACTORY_JNDI_NAME );    
        return (QueueConnectionFactory)NamingService.JMSlookupOnServerVerbose( serverName, null, queueJndiName, true );   
    }

    public QueueConnectionFactory getQueueConnectionFactory( Properties props, Object[] securityInfo )
    {
        String serverName =  (String)props.get(SERVER_NAME);    
        String queueJndiName = (String)props.get(QUEUE_FACTORY_JNDI_NAME );    
        return (QueueConnectionFactory)NamingService.JMSlookupOnServerVerbose( serverName, null, queueJndiName, true, securityInfo );   
    }

    /**
     * Follows the same pattern as getTopic: the server comes from props and queueName is the JNDI
     * name.
     */
    public Queue getQueue( String queueName, Properties props )
    {
        String serverName = (String)props.get(SERVER_NAME);         
        return (Queue)NamingService.JMSlookupOnServer( serverName, null, queueName );
    }

    public Queue getQueue( String queueName, Properties props, Object[] securityInfo )
    {
        String serverName = (String)props.get(SERVER_NAME);         
        return (Queue)NamingService.JMSlookupOnServer( serverName, null, queueName, securityInfo );
    }
}
