/*
 * Point-to-point form of JMSHandle. It names its destination after a service URI with a "_queue"
 * suffix, reports itself as not publish/subscribe, and gets its message consumer through JMSUtil
 * by JNDI queue name.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.naming.NamingService;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;

public class P2PJMSHandle extends JMSHandle {

	public void setForJMSService(ServiceURI uri) {
		// For example, a URI of "Orders" stores "Orders_queue" under the "destinationName" key.
		super.set("destinationName", uri.getURI() + "_queue");
	}

	boolean isPublishSubscribe() {
		return false;
	};

	protected MessageConsumer getMessageConsumer(String jndiQueueName) throws AEFCatchableException, JMSException {
		// the queue is looked up before the receiver entity is created
		Queue queue = (Queue)NamingService.JMSlookup(jndiQueueName);
		return JMSUtil.getJMSEntity(1, jndiQueueName, null).getMessageConsumer();
	}

}
