/*
 * Sample topic service. publish returns a two-element list holding the argument and its string
 * form. startListener attaches a SampleListener bound to a new instance to the subscriber of the
 * SERVICE_URI topic, and stopListener detaches it and closes the subscriber.
 */
package com.quaretec.shr.ecs.access.jms.test;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.jms.JMSServiceObjectInterface;

import java.util.ArrayList;

import javax.jms.TopicSubscriber;

public class SampleJMSService implements JMSServiceObjectInterface {

    public static final String SERVICE_URI = "SampleJMSService";

    /**
     * o must be non-null, since toString is called on it. For example, Integer 5 yields [5, "5"].
     */
    public Object publish (Object o) {
	ArrayList a = new ArrayList(2);
	a.add(0, o);
	a.add(1, o.toString());
	return a;
    }

    /**
     * Exceptions are printed, and the subscriber is still returned, which may be null. Pass it to
     * stopListener when done.
     */
    public static TopicSubscriber startListener(){
	TopicSubscriber topicSubscriber = null;
	
	SampleJMSService service = new SampleJMSService();
	try{
	JMSEntity jmsEntityr = JMSUtil.getJMSEntity(3, SERVICE_URI, null);
	topicSubscriber = jmsEntityr.getSubscriber();
	topicSubscriber.setMessageListener(new SampleListener(service));
	}
	catch (Exception e){
	    e.printStackTrace();
	}
	return topicSubscriber;
    }

    /**
     * The listener is cleared before the subscriber is closed. Failures are only printed.
     */
    public static void stopListener(TopicSubscriber topicSubscriber){
	try{
	    topicSubscriber.setMessageListener(null);
	    topicSubscriber.close();
	}
	catch (Exception e){
	    e.printStackTrace();
	}
    }


}
