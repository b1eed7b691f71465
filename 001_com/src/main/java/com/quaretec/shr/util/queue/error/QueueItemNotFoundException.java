/*
 * Signals a queue item missing from a queue; the template puts the item at {1} and the queue at
 * {0}, so prepare keeps the name first.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueItemNotFoundException extends EpiQueuingException {
	
	public QueueItemNotFoundException(String QueueName, String qi) {
		super(
			"EXP_QUEUE_ITEM_NOTFOUND", 
			"The QueueItem {1} was not found in Queue {0}",
			SuggestedCategory.QUEUING, 
			prepare(QueueName, qi)
		);
	}
	
	/* private method to prepare internal message */
	private static Object[] prepare(Object queueName, Object queueItem) {
		Object[] args = new Object[2];
		args[0] = queueName;
		args[1] = queueItem;
		return args;
	}
}
