package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.Context;

/**
 * This class may be instantiated to create MQ Series JMS Queues and
 * Topics.
 */

public class MQSeriesEntityCreator extends GenericEntityCreator {

	/**
	 * Create a JMS queue if it does not already exist.  The queue is created
	 * as a dynamic queue from the configured model queue.
	 *
	 * @param queueName
	 * the name of the queue.
	 */
	public void createMyQueue(String queueName) throws AEFCatchableException {

		String queueManagerName;
		String modelQueueName;
		String channel;
		String port;
		MQQueueManager queueManager = null;
		MQQueue dynamicQueue = null;

		Queue queue = null;
		// An existing JNDI binding short-circuits everything, so no MQ connection is made for a
		// queue that is already bound.
		queue = (Queue) NamingService.JMSlookup(queueName);
		if (queue != null) {
			getLogger().info(
					"LOG_JMS_QUEUE_ALREADY_EXISTS",
					"The JMS queue {0} already exists and will be reused",
					SuggestedCategory.AEF, queueName);
			return;
		}

		queueManagerName = System.getProperty("jms.mq.QueueManager");
		modelQueueName = System.getProperty("jms.mq.ModelQueue");
		channel = System.getProperty("jms.mq.Channel");

		int iport = 1414;
		port = System.getProperty("jms.mq.servicePort");
		// A missing property gives parseInt null, which throws like any non-numeric value, so
		// either case keeps port 1414.
		try {
			iport = Integer.parseInt(port);
		} catch (Exception exception) {
			// not an int so just use default
		}

		try {
			// MQ Series stuff to link to (and new queue) the model queue
			MQEnvironment.hostname = System.getProperty("jms.hostName");
			MQEnvironment.port = iport;
			MQEnvironment.channel = channel;
			// MQEnvironment fields are static and apply to every client connection in the JVM, so
			// they must be assigned before the queue manager is constructed.
			queueManager = new MQQueueManager(queueManagerName);
			dynamicQueue = new MQQueue(queueManager,
					modelQueueName, // model queue name
					64,
					queueManagerName, queueName, // dynamic queue name
					null); // alternate user identifier
			// Close the queue before disconnecting the manager that opened it.
			dynamicQueue.close();
			queueManager.disconnect();
		} catch (MQException mqexception) {
			// Reason code 2100 is tolerated without a trace, so control falls through to the JMS
			// binding below just as on success.
			if (mqexception.reasonCode == 2100) {
				// it's ok for this exception, trace pointless
			} else {
				handleQueueCreationError(queueName, queueName, mqexception);
			}
		} catch (Exception exception) {
			handleQueueCreationError(queueName, queueName, exception);
		} finally {
			try {
				if (queue != null) {
					dynamicQueue.close();
				}
			} catch (Exception exception) {
				handleQueueCreationError(queueName, queueName,
						exception);
			} finally {
				try {
					if (queueManager != null) {
						queueManager.disconnect();
					}
				} catch (Exception exception) {
					handleQueueCreationError(queueName, queueName,
							exception);
				} // finally
			} // finally
		} // finally

		// Reached after success, after code 2100, and after any creation error whose handler
		// returns, so the JNDI binding is attempted in all those cases.
		super.createQueue(queueName, queueName);
	}

	/**
	 * Create a JMS topic.
	 *
	 * @param topicName
	 * is the name of the topic
	 */
	public void createMyTopic(String topicName) throws AEFCatchableException {

		try {
			// the MQTopic is configured directly instead of through a JMS session
			MQTopic mytopic = new MQTopic();
			mytopic.setBaseTopicName(topicName);
			mytopic.setPersistence(1);
			mytopic.setPriority(5);
		} catch (JMSException mqjmsexception) {
			Exception linked = mqjmsexception.getLinkedException();
			if ( linked != null ) {
				LoggerFactory.getInstance(getClass()).error( new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linked));
			}
			handleTopicCreationError(topicName, topicName, mqjmsexception);
		} catch (Exception exception) {
			handleTopicCreationError(topicName, topicName, exception);
		}
		// Binding runs whenever the error handlers above return instead of throwing.
		super.createTopic(topicName, topicName);
	}


	/**
	 * this helper method ensures that a queue connection factory and a topic
	 * connection factory is bound to JNDI so all MDBs and applications can
	 * use this established connection
	 */
	static void setupMQSeriesFactories() throws AEFCatchableException {
		String qConnJNDIName = NamingService
				.transformJMSName(ConfigService.getInstance().
						getProperty("JMS::JNDI", "MQQueueConnectionFactoryName"));
		String topicConnJNDIName = NamingService
				.transformJMSName(ConfigService.getInstance().
						getProperty("JMS::JNDI", "MQTopicConnectionFactoryName"));

		Context ctx = NamingService.getInitialContextForJMS();

		// MQSeries stuff
		// need to get hostname since now going to network here
		String hostname = System.getProperty("jms.hostName");
		String queueMgr = System.getProperty("jms.mq.QueueManager");
		String channel = System.getProperty("jms.mq.Channel");

		int iport = 1414;
		String port = System.getProperty("jms.mq.servicePort");

		String recreate = System.getProperty("mq.recreate");
		try {
			iport = Integer.parseInt(port);
		} catch (Exception e) { // not an int so just use default
		}

		// createMyQueue has no such fallback; only this factory setup substitutes the app.server
		// setting.
		if (hostname == null) {
			LoggerFactory.getInstance(MQSeriesEntityCreator.class).warn(
					"LOG_JMS_HOSTNAME_NOTSET1",
			"JMSImplementationInfo.setupMQSeriesFactories: Environment variable \"jms.hostName\" is not set. Using \"app.server\" instead.",
			SuggestedCategory.AEF);
			hostname = ConfigService.getInstance().getProperty("app.server");
		}

		try {
			// The check ignores case, so "TRUE" also forces a rebind. The unbind makes the lookup
			// below fail, which is what triggers binding a fresh factory.
			if (recreate != null && "true".equals(recreate.toLowerCase())) {
				// Need to unbind the connection before rebinding
				getLogger().info("LOG_UNBINDING_QUEUE_CONN_FACTORY", "Unbinding : {0} ",
						SuggestedCategory.AEF, qConnJNDIName);
				// A NamingException here, including a missing name, is not caught locally and ends
				// in the AEFCatchableException below.
				ctx.unbind(qConnJNDIName);
			}
			try {
				// Only NameNotFoundException leads to creating a factory; an existing binding is
				// left untouched.
				ctx.lookup(qConnJNDIName);
			} catch (javax.naming.NameNotFoundException nnfe) {
				try {
					MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
					factory.setHostName(hostname);
					factory.setPort(iport);
					factory.setChannel(channel);
					factory.setQueueManager(queueMgr);
					factory.setTransportType(1);
					ctx.bind(qConnJNDIName, factory);
				} catch (JMSException jmse) {
					Exception e = jmse.getLinkedException();
					if ( e != null ) {
						LoggerFactory.getInstance(MQSeriesEntityCreator.class).error( new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", e));
					}
					// Both JNDI names go into the message even though only the queue factory
					// failed.
					Object[] args = { qConnJNDIName, topicConnJNDIName };
					throw new AEFCatchableException(
							"EXP_MQSERIES_CONNECTION_JNDI_BINDING",
							"Error while binding MQSeries' connection factories to {0} and {1}",
							jmse, args);
				}
			}

			// Same rule as for the queue factory: unbind first so the lookup misses and a new
			// factory is bound.
			if (recreate != null && "true".equals(recreate.toLowerCase())) {
				// Need to unbind the connection before rebinding
				getLogger().info("LOG_UNBINDING_TOPIC_CONN_FACTORY", "Unbinding : {0} ",
						SuggestedCategory.AEF, topicConnJNDIName);
				ctx.unbind(topicConnJNDIName);
			}
			try {
				ctx.lookup(topicConnJNDIName);
			} catch (javax.naming.NameNotFoundException nnfe) {
				try {
					MQTopicConnectionFactory factory = new MQTopicConnectionFactory();
					factory.setHostName(hostname);
					factory.setPort(iport);
					factory.setChannel(channel);
					factory.setQueueManager(queueMgr);
					factory.setTransportType(1);
					ctx.bind(topicConnJNDIName, factory);
				} catch (Exception jmse) {
					Object[] args = { qConnJNDIName, topicConnJNDIName };
					throw new AEFCatchableException(
							"EXP_MQSERIES_CONNECTION_JNDI_BINDING",
							"Error while binding MQSeries' connection factories to {0} and {1}",
							jmse, args);
				}
			}

		} catch (javax.naming.NamingException jne) {
			// wrap and rethrow
			Object[] args = { qConnJNDIName, topicConnJNDIName };
			// Every naming failure in either block surfaces as one exception carrying both factory
			// names.
			throw new AEFCatchableException(
					"EXP_MQSERIES_CONNECTION_JNDI_BINDING",
					"Error while binding MQSeries' connection factories to {0} and {1}",
					jne, args);
		}

		if (recreate != null && "true".equals(recreate.toLowerCase())) {
			// Unbind the existing Queue for EAI connection
			try {
				String JMSName = NamingService.transformJMSName("EAIJmsInbound_queue");
				getLogger().info("LOG_UNBINDING_EAI_QUEUE", "Unbinding EAI Queue: {0} ",
						SuggestedCategory.AEF, JMSName);
				// Unlike the factory unbinds, a failure here is swallowed, so a missing EAI queue
				// binding never stops setup.
				ctx.unbind(JMSName);
			} catch (javax.naming.NameNotFoundException nnfe) { // Ignore this
																// exception
			} catch (javax.naming.NamingException jne) { // Ignore this
															// exception
			}
		}
	}


	/**
	 * Returns false only when recreate is on and the unbind succeeded; if the unbind throws, the
	 * object is still reported valid.
	 */
	public boolean isValidJMSObject(Queue queue, String JMSName) {
		boolean ret = true;
		String recreate = System.getProperty("mq.recreate");

		if (recreate != null && recreate.toLowerCase().equals("true")) {
			Context ctx = NamingService.getInitialContextForJMS();
			try {
				getLogger().info("UNBINDING_MQ_QUEUE", "Unbinding MQ Queue {0}",
						SuggestedCategory.AEF, JMSName);
				ctx.unbind(JMSName);
				ret = false;
			} catch (Exception e) {}
		}
		return ret;
	}

	/**
	 * Same rule as the queue variant: false only after a successful unbind under recreate.
	 */
	public boolean isValidJMSObject(Topic topic, String JMSName) {
		boolean ret = true;
		String recreate = System.getProperty("mq.recreate");

		if (recreate != null && recreate.toLowerCase().equals("true")) {
			Context ctx = NamingService.getInitialContextForJMS();
			try {
				getLogger().info("UNBINDING_MQ_TOPIC", "Unbinding MQ Topic {0}",
						SuggestedCategory.AEF, JMSName);
				ctx.unbind(JMSName);
				ret = false;
			} catch (Exception e) {}
		}
		return ret;
	}

}
