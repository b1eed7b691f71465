/*
 * Receives JMS request messages, turns each into a Call through JMSMessageUtil.message2call,
 * invokes the named method reflectively on a proxy obtained once from the Service in the
 * constructor, and sends any non-null result to the message's reply destination. The constructor
 * fixes the message format and whether replies go to a topic or a queue, and onMessage depends on
 * both. A failure at any step is wrapped in EEWSRuntimeException and rethrown, so a message is
 * acknowledged only after the invocation and any reply succeed.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * <p> Invokes a remote service using JMS when it receives a request
 * 	   from another JMS client. It receives a JMS message and
 *     passes the parameters and the method name to the invoked
 *     object. The return value is sent back to the reply destination.
 * </p>
 */ 
public class JMSListener implements MessageListener {
	/**
	 * Selects which JMSAccess.MESSAGE_TYPES format message2call decodes incoming messages with.
	 */
	private String messageType;
	private Object proxy;
	/**
	 * When true the reply destination is cast to Topic and published to; otherwise it is cast to
	 * Queue and sent to.
	 */
	private boolean isPubSub;
	/**
	 * Names of optional string properties on incoming messages that override the user name and
	 * password on the decoded Call.
	 */
	public static final String USER_NAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";

	public JMSListener (Service service, String messageType, boolean isPubSub) {
		this.messageType =  messageType;
		this.isPubSub = isPubSub;

		try {
			proxy = service.getProxy(null);
			if(proxy == null ) {
				throw new EEWSRuntimeException("EXP_ECS_JMS_LISTENER_PROXY_IS_NULL", "The proxy is null for service {0}", new String[] { service.getURI().getURI() } );
			}
		}catch (Exception e){ 
			// This also catches the null-proxy exception thrown just above, so that case surfaces
			// logged and wrapped as the setup error.
			EEWSRuntimeException ex = new EEWSRuntimeException("EXP_ECS_JMS_LISTENER_CANNOT_SETUP", "Error creating a new proxy", e);
			LoggerFactory.getInstance(JMSListener.class).error(ex);  
			throw ex;
		}
 	}
	/**
	 * It receives a JMS message and calls the proxy. It sends the 
	 * return value back to the reply destination of the message.
	 */
	public void onMessage(Message message) {
		try {
			Call call = JMSMessageUtil.message2call(messageType, message);
			String userName = message.getStringProperty(USER_NAME);
			String userPassword = message.getStringProperty(PASSWORD);
			// Each property is applied only when present, so an absent one leaves the Call's
			// decoded value in place.
			if (userName != null) {
				call.setUserName(userName);
			}
			if (userPassword != null) {
				call.setPassword(userPassword.toCharArray());
			}
			Serializable returnValue = invokeRemoteObject(call);
			// A null return sends no reply, but the message is still acknowledged.
			if (returnValue != null) {
				sendProxyResponseBackToTopic(returnValue, message.getJMSReplyTo(), message.getJMSMessageID());
			}
			// Reached only after invocation and reply succeed; any exception skips
			// acknowledgement.
			message.acknowledge(); 
		} catch (Throwable jme) {
			if (jme instanceof JMSException) {
				// The provider's underlying cause is logged on its own because it is otherwise
				// only reachable through the JMSException.
				Exception linkedExp = ((JMSException)jme).getLinkedException(); 
				if (linkedExp != null) {
					LoggerFactory.getInstance(this.getClass()).error( new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp) );
				}
			} 
			throw new EEWSRuntimeException("EXP_ECS_JMS_LISTENER_ON_MSG", "Exception occured in JMSListener.onMessage()", jme);
		} 
	} 

	private Serializable invokeRemoteObject(Call call) throws AEFCatchableException {
		String methodName = call.getMethodName();
		Method method = null;
		try {
			// The lookup uses the exact parameter types reported by the Call, so only public
			// methods whose signature matches those types are found.
			method = proxy.getClass().getMethod(methodName, call.getParamTypes());
			// A return value that is not Serializable raises ClassCastException here, which is
			// reported under the same code as a missing method.
			return (Serializable)method.invoke(proxy, call.getParams());
		} catch (Exception e) {
			throw new EEWSRuntimeException("EXP_ECS_JMS_LISTENER_INVOKE_FAILED", "Cannot find method {0}", e, new String [] { methodName } );
		}
	} 

	private void sendProxyResponseBackToTopic(Serializable response, Destination dest, String messageId) throws JMSException, AEFCatchableException {
		// A request without a reply destination expects no response.
		if (dest == null) {
			return; 
		} 
		JMSEntity entity=null ;
		if (isPubSub) {
			entity=JMSUtil.createTopicPublisher((Topic) dest);
		} else {
			entity=JMSUtil.createQueueSender((Queue) dest);
		} 
		// The reply is always built with the format at JMSAccess.MESSAGE_TYPES[1], whatever the
		// request format was, and the ObjectMessage cast relies on that.
		ObjectMessage objMessageRet = (ObjectMessage)JMSMessageUtil.createResponseMessage( JMSAccess.MESSAGE_TYPES[1], response, entity.getSession());
		// The request's message ID becomes the correlation ID so the client can match this reply
		// to its request.
		objMessageRet.setJMSCorrelationID(messageId);
		if (isPubSub) {
			TopicPublisher topicPublisher = entity.getPublisher();
			topicPublisher.publish(objMessageRet);
		} else {
			QueueSender queueSender = entity.getSender(); 
			queueSender.send(objMessageRet); 
		} 
	}
}
