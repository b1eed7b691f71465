package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.config.ConfigService;

import java.util.Properties;

/**
 * 
 * DataModel:DefaultJMSConnection - An instance of this class represents a connection to the
 * default JMS server.
 * 
 * 
 */

public class DefaultJMSConnection extends JMSConnection
{

	public DefaultJMSConnection() throws AEFCatchableException
	{
		super("__defaultJMSServer",new DefaultJMSServer(), null);
		// Replaces the properties after the super call. It stores the factory JNDI names read from
		// JMS::JNDI under the entry chosen for the current application server.
		_serverProp = new Properties();

		// Connection factory JNDI names come from the JMS::JNDI config category
		_serverProp.setProperty(DefaultJMSServer.TOPIC_FACTORY_JNDI_NAME, ConfigService
				.getInstance().getProperty("JMS::JNDI",
						DefaultJMSServer.getTopicConnectionFactoryName()));
		_serverProp.setProperty(DefaultJMSServer.QUEUE_FACTORY_JNDI_NAME, ConfigService
				.getInstance().getProperty("JMS::JNDI",
						DefaultJMSServer.getQueueConnectionFactoryName()));
	}

	public boolean isDefaultJMSServer()
	{
		return true;
	}

}
