/*
 * Topic-side responder for request/reply calls. Each incoming ObjectMessage payload goes to a
 * SampleJMSService's publish, and any non-null result is published as an ObjectMessage to the
 * request's JMSReplyTo topic, correlated by the request's message ID.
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
import javax.jms.Topic;
import javax.jms.TopicPublisher;

public class SampleListener implements MessageListener {
      
    /**
     * The service that handles every message this listener receives.
     */
    SampleJMSService sampleJmsService;
  
    /**
     * Creates its own service instance. Used when no service is supplied, as in
     * JMSCallTester.simpleJMSTestAsync.
     */
    public SampleListener() {
	System.out.println("SampleListener.SampleListener");
	sampleJmsService = new SampleJMSService();
    }
    

    public SampleListener(SampleJMSService jmsService){
	sampleJmsService = jmsService;
    }

    //passes the message object to the service and publishes the result
    //to the topic given in the message's JMSReplyTo
    public void onMessage(Message message){
	
	try {
	    ObjectMessage objMessage = (ObjectMessage) message;
	    
	    // A null message yields a null parameter. The sample service then throws on toString, and
	    // the catch below prints it.
	    Object param = (objMessage == null) ? null : objMessage.getObject();
	    
	    // The result must be Serializable to travel in an ObjectMessage, or this cast throws.
	    Serializable returnValue = (Serializable) sampleJmsService.publish( param );
	    if (returnValue != null) {
		// JMSReplyTo must be a Topic, as makeJMSCall sets it, or this cast throws.
		JMSEntity jmsEntity = JMSUtil.createTopicPublisher((Topic) message.getJMSReplyTo());
		
		ObjectMessage objMessageRet = (ObjectMessage) JMSMessageUtil.createResponseMessage(
											  JMSAccess.MESSAGE_TYPES[1],
											  returnValue, jmsEntity.getSession());
		TopicPublisher topicPublisher = jmsEntity.getPublisher();
		// The correlation ID is set to the request's message ID, so the requester can match the
		// reply.
		objMessageRet.setJMSCorrelationID(message.getJMSMessageID());
		topicPublisher.publish( objMessageRet );
	    }
	    
	} catch(Exception e) {
	    // Every error is only printed, so the requester gets no reply and times out.
	    e.printStackTrace();
	} 
    }
}
