package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.naming.Context;

/**
 * <p>
 * This is a base implementation of the EntityCreator interface. This can be used
 * to create JMS entities (queues, topics) only before they are used or
 * referenced. So if the runtime is not capable of creating the JMS entity, then
 * either the most descriptive exception will be thrown or the error will be
 * logged.
 * <p>
 * 
 */

public abstract class GenericEntityCreator implements EntityCreator {
	
	/**
	 * Hook for subclasses. The default treats any existing queue as valid, so createQueue reuses
	 * it. Returning false makes createQueue create the queue anyway.
	 */
	protected boolean isValidJMSObject(Queue q, String queueName) {
		// if derived classes want to check if the queue already present
		// and if it contains good data
		// then do whatever additional checking they want to do
		// and return a boolean value indiating success
		return true;
	}
	
	protected boolean isValidJMSObject(Topic t, String topicName) {
		// if derived classes want to check if the topic already present
		// and if it contains good data
		// then do whatever additional checking they want to do
		// and return a boolean value indiating success
		return true;
	}	
	/**
	 * Receives the transformed and validated name, not the caller's original name.
	 */
	protected abstract void createMyQueue(String queueName) throws AEFCatchableException;
	/**
	 * Creates a Queue entity for a given JNDI name.
	 * 
	 * @param queueName
	 *            - queueName should not be null and will be treated as both
	 *            the physical and logical name for the queue. This can only
	 *            contain the characters A-Z, a-z, 0-9, and underscore ("_").
	 *            This should be 45 characters or less.
	 * 
	 */
	public final void createQueue(String queueName) throws AEFCatchableException {
		// The JNDI lookup and checkJNDI use the original name, while creation and log messages use
		// the transformed name.
		String originalName = queueName;
		queueName = checkJMSDestinationName(originalName);
		
		Queue queue = (Queue) NamingService.JMSlookup(originalName);
		if (queue != null) {
			getLogger().info("LOG_JMS_QUEUE_ALREADY_EXISTS", "The JMS queue {0} already exists and will be reused",
				SuggestedCategory.AEF, queueName);
			if (isValidJMSObject(queue, queueName)) return;			
		}

		createMyQueue(queueName);
		checkJNDI(originalName);
	}

	/**
	 * Makes at most 4 lookups, sleeping 2, 4, 6 and 8 seconds after each miss, so it waits at most
	 * 20 seconds. Returns silently if the object never appears. An interrupt only shortens the
	 * current sleep.
	 */
	private static void checkJNDI(String destinationName){
		// wait for the destination to appear in JNDI
		for (int jndiAttempt = 1; jndiAttempt < 5; jndiAttempt++) {
			Object o = NamingService.JMSlookup(destinationName);
			if (o != null) break;
			
			getLogger().info("LOG_AEF_JMS_OBJECT_CREATION_JNDI_PROP_DELAY",
				"Waiting for newly created JMS object to appear in JNDI: {0}",
				SuggestedCategory.AEF, destinationName);
				
			try{Thread.sleep(jndiAttempt*2000);}catch(InterruptedException ie)
			{/*don't need to handle this*/}
		}
	}

	/**
	 * Creates a Queue entity for a given queue name,and JNDI name.
	 * 
	 * @param queueName
	 *            - the name of the queue to create
	 * @param jndiName
	 *            - this is the JNDI name the queue is bound to
	 */
	protected void createQueue(String queueName, String jndiName) throws AEFCatchableException {
		// Creates the queue in a new non-transacted session and rebinds it under jndiName,
		// replacing any existing binding. JMS and naming failures go to handleQueueCreationError.
		// Only the session is closed here; the connection is left open.
		QueueSession session = null;

		try {
			QueueConnection qc = JMSUtil.getQueueConnection();

			// create a non-transacted session with auto-ack
			session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = session.createQueue(queueName);
			Context ctx = NamingService.getInitialContextForJMS();
			ctx.rebind(jndiName, queue);
		} catch (javax.jms.JMSException jmse) {
			// need to get the appropriate handling
			Exception linkedExp = jmse.getLinkedException();
			if (linkedExp != null) {
				LoggerFactory.getInstance(this.getClass()).error(
						new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
			}
			handleQueueCreationError(queueName, jndiName, jmse);
		} catch (javax.naming.NamingException ne) {
			handleQueueCreationError(queueName, jndiName, ne);
		} finally {
			// A failure to close is only logged, so it does not replace the outcome of the
			// creation or an exception already propagating.
			try {
				if (session != null)
					session.close();
			} catch (JMSException jmse) {
				// need to get the appropriate handling
				Exception linkedExp = jmse.getLinkedException();
				if (linkedExp != null) {
					LoggerFactory.getInstance(this.getClass()).error(
							new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
				}
				EpiException epiEx = new EpiException("EXP_CLOSE_JMS_SESSION", "Error closing JMS session", jmse);
				getLogger().error(epiEx);
			}

		}
	}
	/**
	 * The name must be non-null and at most 45 characters before NamingService.transformJMSName
	 * runs. After the transform it may contain only ASCII letters, digits and underscore. The
	 * transformed name is returned, and its length is not checked again.
	 */
	protected final String checkJMSDestinationName(String name) throws AEFCatchableException{	
		//some checking on the jndiQueueName
		if (name == null) {
			throw new AEFCatchableException("EXP_GENERICENTITYCREATOR_INVALID_NAME_NULL", 
					"The JMS name cannot be null: {0}",new String[]{name});
		}
		
		// For example, a 46-character name is rejected even if the transform would shorten it.
		if (name.length() > 45) {
			throw new AEFCatchableException("EXP_GENERICENTITYCREATOR_INVALID_NAME_LENGTH", 
					"The JMS name is too long (max 20): {0}",new String[]{name});			
		}
		
		name=NamingService.transformJMSName(name);
		
		// then walk the string to look for invalid characters
		String destName=System.getProperty("epny.appsvr");
		for (int i = 0; i < name.length(); ++i) {
			char c = name.charAt(i);
			// These are plain range comparisons, so accented or other non-ASCII letters are
			// rejected.
			if (((c < 'A') || (c > 'Z')) && ((c < 'a') || (c > 'z'))
					&& ((c < '0') || (c > '9')) && (c != '_')) {
				throw new AEFCatchableException("EXP_GENERICENTITYCREATOR_INVALID_NAME_CHARS", 
						"The JMS name can only contain A-Z, a-z, 0-9, and '_': {0}",new String[]{name});
			}
		}
		
		return name;
	}
	
	protected abstract void createMyTopic(String topicName) throws AEFCatchableException;
	/**
	 * Follows the same flow as createQueue: validate, reuse a valid existing topic, otherwise
	 * create it and wait for it to appear in JNDI.
	 */
	public final void createTopic(String topicName) throws AEFCatchableException {
		String originalName = topicName;
		topicName = checkJMSDestinationName(originalName);

		Topic topic = (Topic) NamingService.JMSlookup(originalName);
		if (topic != null) {
			getLogger().info("LOG_JMS_TOPIC_ALREADY_EXISTS", "The JMS topic {0} already exists and will be reused",
				SuggestedCategory.AEF, topicName);
			if (isValidJMSObject(topic, topicName)) return;			
		}

		createMyTopic(topicName);
		checkJNDI(originalName);
	}	
	
	/**
	 * Creates a Topic entity for a given topic name and JNDI name.
	 * 
	 * @param topicName
	 *            - the name of the topic to create
	 * @param jndiName
	 *            - the JNDI name the topic is bound to
	 * @exception AEFCatchableException
	 *                or subclasses
	 */
	protected void createTopic(String topicName, String jndiName) throws AEFCatchableException {
		// Obtained outside the try block, so failures in getting the connection do not reach
		// handleTopicCreationError. Only the session is closed here.
		TopicConnection connection = JMSUtil.getTopicConnection();
		TopicSession session = null;
		try {
			Context ctx = NamingService.getInitialContextForJMS();
			// create a session to create the topic
			session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			Topic rtopic = session.createTopic(topicName);
			ctx.rebind(jndiName, rtopic);
		} catch (javax.jms.JMSException jmse) {
			// need to get the appropriate handling
			Exception linkedExp = jmse.getLinkedException();
			if (linkedExp != null) {
				LoggerFactory.getInstance(this.getClass()).error(
						new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
			}
			handleTopicCreationError(topicName, jndiName, jmse);
		} catch (javax.naming.NamingException ne) {
			handleTopicCreationError(topicName, jndiName, ne);
		} finally {
			try {
				if (session != null)
					session.close();
			} catch (JMSException jmse) {
				// need to get the appropriate handling
				Exception linkedExp = jmse.getLinkedException();
				if (linkedExp != null) {
					LoggerFactory.getInstance(this.getClass()).error(
							new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
				}
				EpiException epiEx = new EpiException("EXP_CLOSE_JMS_SESSION", "Error closing JMS session", jmse);
				getLogger().error(epiEx);
			}
		}
	}

	/**
	 * The default always throws. An override that returns normally lets creation continue as
	 * though it had succeeded.
	 */
	protected void handleQueueCreationError(String queueName, String jndiName, Throwable t) throws AEFCatchableException {
		throw new AEFCatchableException("EXP_COULD_NOT_CREATE_QUEUE", "Could not create a dynamic queue with queueName = {0} and jndi name = {1}",
				t, new Object[] { queueName, jndiName });
	}

	protected void handleTopicCreationError(String topicName, String jndiName, Throwable t) throws AEFCatchableException {
		throw new AEFCatchableException("EXP_COULD_NOT_CREATE_TOPIC", "Could not create a dynamic topic with topicName = {0} and jndi name = {1}",
				t, new Object[] { topicName, jndiName });
	}

	// logging support
	protected static final ILoggerCategory getLogger() {
		return LoggerFactory.getInstance(GenericEntityCreator.class);
	}




}
