/*
 * Receives a JMS object message whose payload must be a String or null, and passes it to the
 * inherited processMessage. A non-null result goes back to the reply-to destination. That
 * destination is cast to an IBM MQ queue for a persistence setting. The server is looked up by the
 * handle's raw "jmsServer" value. The session is closed in a finally block.
 */
package com.quaretec.shr.eai.test.ecsservice;

import com.quaretec.shr.aef.util.JMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.jms.JMSAccess;
import com.quaretec.shr.ecs.access.jms.JMSMessageUtil;
import com.quaretec.shr.ecs.access.jms.P2PJMSHandle;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.ibm.mq.jms.MQQueue;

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

public class TestMQP2PListener extends SampleEAIEcsService implements
		MessageListener {
	/**
	 * Service whose handle chooses topic or queue and names the JMS server.
	 */
	private String _serviceURI = "EAI.TestMQP2PSvc";

	public void onMessage(Message message) {
		System.out.println("**********Received message "
				+ message.toString());
		
		try {
			ObjectMessage objMessage = (ObjectMessage) message;
			Object param = objMessage == null ? null : objMessage.getObject();
			// A payload that is not a String throws ClassCastException, caught below.
			String returnValue = processMessage((String) param);
			if (returnValue != null) {
				// The next line casts this destination to MQQueue and sets its persistence to -1,
				// so a reply-to of any other class fails with ClassCastException.
				Destination dest = message.getJMSReplyTo();
				((MQQueue)dest).setPersistence(-1);
				Handle handle = ServiceFactory.getService(_serviceURI).getNativePort().getHandle();
				boolean isPubSub = !(handle instanceof P2PJMSHandle); 
				// Unlike TestOutboundListener, the server name is the handle's "jmsServer" value
				// as is, not combined with the service URI.
				JMSConnection connection = JMSUtil.getJMSServer(handle.get("jmsServer"));
				if (isPubSub) {
					TopicSession session = null;
					session = connection. getTopicConnection().createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
					// The finally block closes the topic session even when building or publishing
					// the reply fails.
					try {
					ObjectMessage objMessageRet = (ObjectMessage)JMSMessageUtil.createResponseMessage(JMSAccess.MESSAGE_TYPES[1], returnValue, session);
					objMessageRet.setJMSCorrelationID(message.getJMSCorrelationID());
					TopicPublisher topicPublisher = session.createPublisher((Topic)dest);
					topicPublisher.publish(objMessageRet);
					System.out.println("***sent message with correlationId....");
					} finally {
						session.close();
					}
				} else {
					QueueSession session = null;
					session = connection. getQueueConnection().createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
					// The finally block closes the queue session even if creating or sending the
					// reply throws.
					try {
					ObjectMessage objMessageRet = (ObjectMessage)JMSMessageUtil.createResponseMessage(JMSAccess.MESSAGE_TYPES[1], returnValue, session);
					objMessageRet.setJMSCorrelationID(message.getJMSCorrelationID());
                    QueueSender queueSender = session.createSender((Queue) dest);
                    queueSender.send(objMessageRet);
					System.out.println("***sent message with correlationId....");
					} finally {
						session.close();
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so no reply is sent and the listener keeps
			// running.
			e.printStackTrace();
		}
	}
}
