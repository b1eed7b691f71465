/*
 * Sample queue service. publish returns a two-element list of the argument's string form and the
 * argument itself. startListener and stopListener attach and detach a SampleListenerP2P on the
 * receiver for SERVICE_URI.
 */
package com.quaretec.shr.ecs.access.jms.test;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.jms.JMSServiceObjectInterface;

import java.util.ArrayList;

import javax.jms.QueueReceiver;

public class SampleJMSServiceP2P implements JMSServiceObjectInterface {

    public static final String SERVICE_URI = "SampleJMSServiceP2P";

    /**
     * The order is reversed from SampleJMSService: Integer 5 yields ["5", 5]. o must be non-null.
     */
    public Object publish (Object o) {
	ArrayList a = new ArrayList(2);
	a.add(0, o.toString());
	a.add(1, o);
	return a;
    }

    /**
     * Exceptions are printed, and the receiver is returned even if it is null. The caller hands it
     * to stopListener later.
     */
    public static QueueReceiver startListener(){
        QueueReceiver qReceiver = null;
	
	SampleJMSServiceP2P service = new SampleJMSServiceP2P();
	try{
	JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, SERVICE_URI, null);
	qReceiver = jmsEntityr.getReceiver();
	qReceiver.setMessageListener(new SampleListenerP2P(service));
	}
	catch (Exception e){
	    e.printStackTrace();
	}
	return qReceiver;
    }

    /**
     * The listener is removed before the receiver is closed. Errors are only printed.
     */
    public static void stopListener(QueueReceiver qR){
	try{
	    qR.setMessageListener(null);
	    qR.close();
	}
	catch (Exception e){
	    e.printStackTrace();
	}
    }


}
