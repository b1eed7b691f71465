/*
 * Receives a JMS bytes message, turns its payload into a String and passes it to the inherited
 * processMessage. The reply's bytes go back to the request's reply-to destination. A topic session
 * is used when the handle of service EAI.TestJMSTextMsgSvc is not point-to-point, otherwise a
 * queue session. The reply carries the request's correlation ID.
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

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class TestJMSBytesMsgListener extends SampleEAIEcsService implements
		MessageListener {
	/**
	 * Service whose handle decides topic or queue and supplies the JMS server name.
	 */
	private static final String SERVICE_URI = "EAI.TestJMSTextMsgSvc";

	public void onMessage(Message message) {
		System.out.println("**********Received message "
				+ message.toString());
		
		try {
			// A message that is not a BytesMessage throws ClassCastException here; it is caught
			// below and no reply is sent.
			BytesMessage bytesMessage = (BytesMessage) message;
			// new String(byte[]) uses the platform default charset, and so does getBytes for the
			// reply.
			String param = bytesMessage == null ? null : new String(JMSMessageUtil.readBytesPayload(bytesMessage));
			byte[] returnValue = processMessage(param).getBytes();
			
			if (returnValue != null) {
				Destination dest = message.getJMSReplyTo();
				// Destinations whose class name starts with com.ibm.mq are made non-persistent
				// before sending; others are left as they are.
				if (dest.getClass().getName().startsWith("com.ibm.mq")) {
					MQWorkAround.SetDestPersistent(dest, false);
				}
					
				
				JMSHandle handle = (JMSHandle) ServiceFactory.getService(SERVICE_URI).getNativePort().getHandle();
				// Any handle that is not a P2PJMSHandle is treated as publish/subscribe.
				boolean isPubSub = !(handle instanceof P2PJMSHandle);
				// The server is looked up by a name built from the handle's "jmsServer" value and
				// the service URI.
				JMSConnection connection = JMSUtil.getJMSServer(JMSConnection.generateJmsServerName(handle.get("jmsServer"), SERVICE_URI));
				
				if (isPubSub) {
					TopicSession session = null;
					session = connection. getTopicConnection().createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
					// MESSAGE_TYPES[3] selects the bytes response type that the cast expects.
					BytesMessage messageRet = (BytesMessage)JMSMessageUtil.createResponseMessage(JMSAccess.MESSAGE_TYPES[3], returnValue, session);
					// Copying the correlation ID lets the requester match the reply to its
					// request.
					messageRet.setJMSCorrelationID(message.getJMSCorrelationID());
					handle.setMessageProperties(messageRet);
					// The reply-to destination must be a Topic here and a Queue in the other
					// branch.
					TopicPublisher topicPublisher = session.createPublisher((Topic)dest);
					topicPublisher.publish(messageRet);
					session.close();
					System.out.println("***sent message with correlationId....");
				} else {
					QueueSession session = null;
					session = connection. getQueueConnection().createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
					BytesMessage messageRet = (BytesMessage)JMSMessageUtil.createResponseMessage(JMSAccess.MESSAGE_TYPES[3], returnValue, session);
					messageRet.setJMSCorrelationID(message.getJMSCorrelationID());
					handle.setMessageProperties(messageRet);
					QueueSender queueSender = session.createSender((Queue) dest);
					queueSender.send(messageRet);
					session.close();
					System.out.println("***sent message with correlationId....");
				}
			}
		} catch (Exception e) {
			// Failures are printed, not rethrown, so the listener stays registered and the request
			// gets no reply.
			e.printStackTrace();
		}
	}
}
