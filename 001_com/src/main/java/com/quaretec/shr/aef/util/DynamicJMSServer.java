/*
 * Looks up JMS queues, topics and their connection factories by JNDI name, with lookup settings
 * taken from a Properties object. Every getter funnels into getObjectFromJndi, which picks a
 * directory context or a plain context from the properties and passes any security info on to
 * NamingService. The overloads without security info pass null, which selects the context
 * factories that take properties only.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.util.naming.NamingService;

import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class DynamicJMSServer implements IJMSServer {
	/**
	 * Property keys read from the caller's Properties; the first two hold factory JNDI names, the
	 * third the lookup-mode flag.
	 */
	public static final String QUEUE_FACTORY_JNDI_NAME = "queueConnectionJNDI";
	public static final String TOPIC_FACTORY_JNDI_NAME = "topicConnectionJNDI";
	public static final String USE_DIR_CTX_FOR_LOOKUP = "UseDirContextForLookup";

	/**
	 * Chooses the lookup path from USE_DIR_CTX_FOR_LOOKUP: absent means true; "true" in any case
	 * means true; any other text, such as "yes", means false.
	 */
	private Object getObjectFromJndi(String jndiName, Properties p, Object[] securityInfo) {
		String initialDirCtxStr = (String) p.get(USE_DIR_CTX_FOR_LOOKUP);
		boolean useInitialDirContext = true;
		if (initialDirCtxStr != null)
			useInitialDirContext = Boolean.valueOf(initialDirCtxStr).booleanValue();

		if (useInitialDirContext) {
			try {
				InitialDirContext dirCtx = null;
				if (securityInfo == null)
					dirCtx = NamingService.getInitialDirContext(p);
				else
					dirCtx = NamingService.getInitialDirContext(p, securityInfo);

				return dirCtx.lookup(jndiName);
			} catch (NamingException e) {
				// A naming failure on the directory path is printed, not thrown, so callers get
				// null, just as for a missing name.
				e.printStackTrace();
			}
			return null;
		} else {
			Context ctx = null;
			if (securityInfo == null)
				ctx = NamingService.getInitialContext(p);
			else
				ctx = NamingService.getInitialContext(p, securityInfo);
			return NamingService.lookup(ctx, jndiName);
		}
	}

	public Queue getQueue(String queueName, Properties p) {
		return (Queue) getObjectFromJndi(queueName, p, null);
	}

	public Queue getQueue(String queueName, Properties p, Object[] securityInfo) {
		return (Queue) getObjectFromJndi(queueName, p, securityInfo);
	}

	public QueueConnectionFactory getQueueConnectionFactory(Properties p) {
		return getQueueConnectionFactory(p, null);
	}

	public QueueConnectionFactory getQueueConnectionFactory(Properties p, Object[] securityInfo) {
		// The factory's JNDI name comes from the properties; if the key is absent, null is
		// returned without any lookup.
		String queueCxnFactoryName = (String) p.get(QUEUE_FACTORY_JNDI_NAME);
		if (queueCxnFactoryName == null)
			return null;
		else
			return (QueueConnectionFactory) getObjectFromJndi(queueCxnFactoryName, p, securityInfo);
	}

	public Topic getTopic(String topicName, Properties p) {
		return (Topic) getObjectFromJndi(topicName, p, null);
	}

	public Topic getTopic(String topicName, Properties p, Object[] securityInfo) {
		return (Topic) getObjectFromJndi(topicName, p, securityInfo);
	}

	public TopicConnectionFactory getTopicConnectionFactory(Properties p) {
		return getTopicConnectionFactory(p, null);
	}

	public TopicConnectionFactory getTopicConnectionFactory(Properties p, Object[] securityInfo) {
		String topicCxnFactoryName = (String) p.get(TOPIC_FACTORY_JNDI_NAME);
		if (topicCxnFactoryName == null)
			return null;
		else
			return (TopicConnectionFactory) getObjectFromJndi(topicCxnFactoryName, p, securityInfo);
	}
}
