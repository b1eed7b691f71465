package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;

/**
 * <p>
 * Implementations of this interface can be used to create JMS entities on
 * start-up so that design-time deployment of JMS queues and topics is not
 * needed.
 * <p>
 * 
 */

public interface EntityCreator {
	/** method to create a topic entity */
	public void createTopic(java.lang.String jndiTopicName) throws AEFCatchableException;

	/** method to create a queue entity */
	public void createQueue(java.lang.String jndiQueueName) throws AEFCatchableException;
}
