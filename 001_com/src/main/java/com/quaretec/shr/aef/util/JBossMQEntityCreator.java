package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import javax.jms.Queue;
import javax.jms.Topic;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * <p>
 * This class creates JMS entities in the jboss environment through the RMI
 * adaptor of the JBoss Destination Manager MBean. This creates either a JBoss
 * Queue or a Topic depending on the method called.
 * <p>
 * 
 */

public class JBossMQEntityCreator extends GenericEntityCreator {
	/** Adaptor to talk to the server side */
	private RMIAdaptor rmiAdapter = null;
	/** JNDI name to look up the rmi adaptor object in the user namespace */
	public static final String RMIADAPTOR_JNDI_NAME = "jmx/rmi/RMIAdaptor";
	/** Destication Manager Mbean name */
	public static final String DESTINATION_MANAGER_MBEAN_NAME = "jboss.mq:service=DestinationManager";
	/** method name to create a queue */
	public static final String CREATE_QUEUE_METHOD_NAME = "createQueue";
	/** method name to create a topic */
	public static final String CREATE_TOPIC_METHOD_NAME = "createTopic";
	
	/**
	 * Creates a Queue entity for a given name in the standard jboss queue
	 * namespace. Note that you can lookup the queue directly using JMSLookup.
	 * 
	 * @param queueName
	 *            - the logical name of the queue, which will be used to look up
	 *            the queue in a later time.
	 * 
	 */
	protected void createMyQueue(String queueName) throws AEFCatchableException {
		// check if queue exists
		Queue queue = (Queue) NamingService.JMSlookup(queueName);
		// An existing binding is kept and only logged. The DestinationManager is invoked only when
		// the lookup finds nothing, with the same name passed as both arguments.
		if (queue != null) {
			getLogger().info("LOG_JMS_QUEUE_ALREADY_EXISTS", "The JMS queue {0} already exists and will be reused",
					SuggestedCategory.AEF, queueName);
		} else
			invokeMBean(CREATE_QUEUE_METHOD_NAME, new Object[] { queueName, queueName }, new String[] { "java.lang.String", "java.lang.String" });
	}

	protected void createMyTopic(String topicName) throws AEFCatchableException {
		// check if its there
		Topic topic = (Topic) NamingService.JMSlookup(topicName);
		// An existing binding is kept and only logged. The DestinationManager is invoked only when
		// the lookup finds nothing, with the same name passed as both arguments.
		if (topic != null) {
			getLogger().info("LOG_JMS_TOPIC_ALREADY_EXISTS", "The JMS topic {0} already exists and will be reused",
					SuggestedCategory.AEF, topicName);
		} else
			invokeMBean(CREATE_TOPIC_METHOD_NAME, new Object[] { topicName, topicName }, new String[] { "java.lang.String", "java.lang.String" });
	}

	/**
	 * The adaptor is looked up from a default InitialContext and cached per instance without
	 * synchronization. After a failed lookup the cache stays null, so the next call tries again.
	 */
	private RMIAdaptor getAdaptor() throws AEFCatchableException {
		if (rmiAdapter == null) {
			try {
				InitialContext ic = new InitialContext();
				rmiAdapter = (RMIAdaptor) ic.lookup(RMIADAPTOR_JNDI_NAME);
			} catch (NamingException ne) {
				throw new AEFCatchableException("EXP_NAMING_EXCEPTION_WHILE_GETTING_JBOSS_RMI_ADAPTER",
						"Exception while getting RMIAdapter for JBossMQ", ne);
			}

			// A lookup that succeeds but returns null is reported as a separate error.
			if (rmiAdapter == null)
				throw new AEFCatchableException("EXP_CANNOT_FIND_JBOSS_RMI_ADAPTER",
						"Cannot locate RMIAdapter for JBossMQ in JNDI", new java.lang.NullPointerException());
		}
		return rmiAdapter;
	}

	/**
	 * args and types must match in length and order. Any failure other than a malformed object
	 * name, including an AEFCatchableException from getAdaptor, is rewrapped as
	 * EXP_UNHANDLED_EXCEPTION_INVOKING_MBEAN.
	 */
	private void invokeMBean(String method, Object[] args, String[] types) throws AEFCatchableException {
		try {
			ObjectName name = new ObjectName(DESTINATION_MANAGER_MBEAN_NAME);
			RMIAdaptor adaptor = getAdaptor();
			adaptor.invoke(name, method, args, types);
		} catch (MalformedObjectNameException mone) {
			throw new AEFCatchableException("EXP_MALFORMED_OBJECT_NAME_FOR_JBOSS_DESTINATION_MANAGER",
					"Object name for JBoss Destination Manager", mone);
		} catch (Exception e) {
			throw new AEFCatchableException("EXP_UNHANDLED_EXCEPTION_INVOKING_MBEAN", "Exception while invoking mbean", e);
		}
	}
}
