/*
 * Supplies JMS objects for the default server by JNDI lookup through NamingService. Connection
 * factories are found under a JNDI name read from the JMS::JNDI config category, at a key chosen
 * from the epny.appsvr system property. Topics and queues are looked up directly by the name
 * given. The overloads that take securityInfo pass it on to the lookup.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.naming.NamingService;

import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

/**
 * 
 * DataModel:DefaultJMSServer  - An instance of this class represents the default JMS server.
 * 
 */

public class DefaultJMSServer implements IJMSServer
{

	public static final String JMS_JNDI_CATEGORY = "JMS::JNDI";

	public static final String SERVER_NAME = "serverName";

	/**
	 * This key and TOPIC_FACTORY_JNDI_NAME are the property keys under which DefaultJMSConnection
	 * stores the resolved factory JNDI names in its server properties.
	 */
	public static final String QUEUE_FACTORY_JNDI_NAME = "queueConnectionJNDI";

	public static final String TOPIC_FACTORY_JNDI_NAME = "topicConnectionJNDI";

	public DefaultJMSServer()
	{
	}

	public TopicConnectionFactory getTopicConnectionFactory(Properties props)
	{
		// The factory name is read from ConfigService on every call, together with the current
		// epny.appsvr value, so nothing is cached here.
		return (TopicConnectionFactory) NamingService.JMSlookupVerbose(ConfigService.getInstance()
				.getProperty(DefaultJMSServer.JMS_JNDI_CATEGORY,
						DefaultJMSServer.getTopicConnectionFactoryName()), true);
	}

	public TopicConnectionFactory getTopicConnectionFactory(Properties props, Object[] securityInfo)
	{
		return (TopicConnectionFactory) NamingService.JMSlookupVerbose(ConfigService.getInstance()
			.getProperty(DefaultJMSServer.JMS_JNDI_CATEGORY,
					DefaultJMSServer.getTopicConnectionFactoryName()), true, securityInfo);
	}

	public Topic getTopic(String topicName, Properties props)
	{
		// The topic name itself is the JNDI name; no config mapping applies.
		return (Topic) NamingService.JMSlookup(topicName);
	}

	public Topic getTopic(String topicName, Properties props, Object[] securityInfo)
	{
		return (Topic) NamingService.JMSlookup(topicName,securityInfo);
	}

	public QueueConnectionFactory getQueueConnectionFactory(Properties props)
	{
		return (QueueConnectionFactory) NamingService.JMSlookupVerbose(ConfigService
				.getInstance().getProperty(DefaultJMSServer.JMS_JNDI_CATEGORY,
						DefaultJMSServer.getQueueConnectionFactoryName()), true);
	}

	public QueueConnectionFactory getQueueConnectionFactory(Properties props,
			Object[] securityInfo)
	{
		return (QueueConnectionFactory) NamingService.JMSlookupVerbose(ConfigService
				.getInstance().getProperty(DefaultJMSServer.JMS_JNDI_CATEGORY,
						DefaultJMSServer.getQueueConnectionFactoryName()), true, securityInfo);
	}

	public Queue getQueue(String queueName, Properties props)
	{
		return (Queue) NamingService.JMSlookup(queueName);
	}

	public Queue getQueue(String queueName, Properties props, Object[] securityInfo)
	{
		return (Queue) NamingService.JMSlookup(queueName,securityInfo);
	}

	/**
	 * Returns the config key, not the JNDI name itself. For example, epny.appsvr set to "jboss"
	 * gives "JBossTopicConnectionFactoryName", while an unset or unknown value gives
	 * "TopicConnectionFactoryName".
	 */
	public static String getTopicConnectionFactoryName()
	{
		String entry = "TopicConnectionFactoryName";

		// Use the default entry unless a known application server is named
		String server = System.getProperty("epny.appsvr");
		if (server != null && server.equals("hpas"))
		{
			entry = "HPASTopicConnectionFactoryName";
		}
		else if (server != null && server.compareTo("websphere") == 0)
		{
			// compareTo returning 0 is the same test as equals. All matches are case-sensitive, so
			// "JBoss" falls back to the default key.
			entry = "MQTopicConnectionFactoryName";
		}
		else if (server != null && server.equals("jboss"))
		{
			entry = "JBossTopicConnectionFactoryName";
		}

		return entry;
	}

	/**
	 * Applies the same mapping as getTopicConnectionFactoryName, but chooses among the queue
	 * factory keys.
	 */
	public static String getQueueConnectionFactoryName()
	{
		String entry = "QueueConnectionFactoryName";

		// Use the default entry unless a known application server is named
		String server = System.getProperty("epny.appsvr");
		if (server != null && server.equals("hpas"))
		{
			entry = "HPASQueueConnectionFactoryName";
		}
		else if (server != null && server.compareTo("websphere") == 0)
		{
			entry = "MQQueueConnectionFactoryName";
		}
		else if (server != null && server.equals("jboss"))
		{
			entry = "JBossQueueConnectionFactoryName";
		}

		return entry;
	}

}
