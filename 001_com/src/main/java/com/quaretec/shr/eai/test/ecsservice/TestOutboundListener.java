/*
 * Shared reply listener for object messages. Each subclass names its service through
 * getServiceURL. The String payload goes to the inherited processMessage, and a non-null result is
 * sent to the reply-to destination. The reply carries the request's correlation ID and the
 * handle's message properties. The handle decides between a topic session and a queue session.
 */
package com.quaretec.shr.eai.test.ecsservice;

import com.quaretec.shr.aef.util.JMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.jms.JMSAccess;
import com.quaretec.shr.ecs.access.jms.JMSHandle;
import com.quaretec.shr.ecs.access.jms.JMSMessageUtil;
import com.quaretec.shr.ecs.access.jms.MQWorkAround;
import com.quaretec.shr.ecs.access.jms.P2PJMSHandle;
import com.quaretec.shr.ecs.components.ServiceFactory;

import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public abstract class TestOutboundListener extends SampleEAIEcsService implements
		MessageListener {
	
	/**
	 * Returns the service URI used both to find the handle and to build the JMS server name. It is
	 * called twice per message, so it should return the same value each time.
	 */
	protected abstract String getServiceURL();

	public void onMessage(Message message) {
		System.out.println("**********Received message "
				+ message.toString());
		
		try {
			ObjectMessage objMessage = (ObjectMessage) message;
			Object param = objMessage == null ? null : objMessage.getObject();
			// The object payload must be a String or null; any other type throws
			// ClassCastException, caught below.
			String returnValue = processMessage((String) param);
			if (returnValue != null) {
				Destination dest = message.getJMSReplyTo();
				// Only destinations whose class name starts with com.ibm.mq are switched to
				// non-persistent.
				if (dest.getClass().getName().startsWith("com.ibm.mq")) {
					MQWorkAround.SetDestPersistent(dest, false);
				}
					
				
				JMSHandle handle = (JMSHandle) ServiceFactory.getService(getServiceURL()).getNativePort().getHandle();
				// A handle that is not a P2PJMSHandle is treated as publish/subscribe.
				boolean isPubSub = !(handle instanceof P2PJMSHandle);
				// The server name is built from the handle's "jmsServer" value together with the
				// subclass's service URI.
				JMSConnection connection = JMSUtil.getJMSServer(JMSConnection.generateJmsServerName(handle.get("jmsServer"), getServiceURL()));
				
				if (isPubSub) {
					TopicSession session = null;
					session = connection. getTopicConnection().createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
					// MESSAGE_TYPES[1] selects the object response type that the cast expects.
					ObjectMessage objMessageRet = (ObjectMessage)JMSMessageUtil.createResponseMessage(JMSAccess.MESSAGE_TYPES[1], returnValue, session);
					objMessageRet.setJMSCorrelationID(message.getJMSCorrelationID());
					// The handle adds its message properties after the correlation ID has been
					// copied.
					handle.setMessageProperties(objMessageRet);
					TopicPublisher topicPublisher = session.createPublisher((Topic)dest);
					topicPublisher.publish(objMessageRet);
					session.close();
					System.out.println("***sent message with correlationId....");
				} else {
					QueueSession session = null;
					session = connection. getQueueConnection().createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
					ObjectMessage objMessageRet = (ObjectMessage)JMSMessageUtil.createResponseMessage(JMSAccess.MESSAGE_TYPES[1], returnValue, session);
					objMessageRet.setJMSCorrelationID(message.getJMSCorrelationID());
					handle.setMessageProperties(objMessageRet);
					// The reply-to must be a Queue in this branch, matching the queue session.
					QueueSender queueSender = session.createSender((Queue) dest);
					queueSender.send(objMessageRet);
					session.close();
					System.out.println("***sent message with correlationId....");
				}
			}
		} catch (Exception e) {
			// Any failure is printed and not rethrown, so the request gets no reply.
			e.printStackTrace();
		}
	}
}
