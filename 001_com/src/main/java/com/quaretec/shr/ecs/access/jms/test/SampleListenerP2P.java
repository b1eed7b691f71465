/*
 * Queue-side responder for request/reply calls. Each incoming ObjectMessage payload goes to a
 * SampleJMSServiceP2P's publish, and any non-null result is sent as an ObjectMessage to the
 * request's JMSReplyTo queue, correlated by the request's message ID.
 */
package com.quaretec.shr.ecs.access.jms.test;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.jms.JMSAccess;
import com.quaretec.shr.ecs.access.jms.JMSMessageUtil;

import java.io.Serializable;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueSender;

public class SampleListenerP2P implements MessageListener {
      
    /**
     * The service that handles every message this listener receives.
     */
    SampleJMSServiceP2P sampleJmsService;
  
    /**
     * Creates its own service instance when none is supplied.
     */
    public SampleListenerP2P() {
	System.out.println("SampleListenerP2P.SampleListenerP2P");
	sampleJmsService = new SampleJMSServiceP2P();
    }
    

    public SampleListenerP2P(SampleJMSServiceP2P jmsService){
	sampleJmsService = jmsService;
    }

    //passes the message object to the service and sends the result
    //to the queue given in the message's JMSReplyTo
    public void onMessage(Message message){
	
	try {
	    ObjectMessage objMessage = (ObjectMessage) message;
	    
	    // A null message yields a null parameter. The sample service then throws on toString, and
	    // the catch below prints it.
	    Object param = (objMessage == null) ? null : objMessage.getObject();
	    
	    // The result must be Serializable to go into an ObjectMessage.
	    Serializable returnValue = (Serializable) sampleJmsService.publish( param );
	    if (returnValue != null) {
		// JMSReplyTo must be a Queue, as makeJMSCallP2P sets it, or this cast throws.
		JMSEntity jmsEntity = JMSUtil.createQueueSender((Queue) message.getJMSReplyTo());
		
		ObjectMessage objMessageRet = (ObjectMessage) JMSMessageUtil.createResponseMessage(
											  JMSAccess.MESSAGE_TYPES[1],
											  returnValue, jmsEntity.getSession());
		QueueSender qSender = jmsEntity.getSender();
		// The correlation ID is set to the request's message ID, so the requester can match the
		// reply.
		objMessageRet.setJMSCorrelationID(message.getJMSMessageID());
		qSender.send( objMessageRet );
	    }
	} catch(Exception e) {
	    // Errors are only printed, so the requester's five-second receive returns null.
	    e.printStackTrace();
	} 
    }
}
