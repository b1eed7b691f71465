/*
 * Signals that a queue has no items, or has fewer items than a requested count; each case has its
 * own error name.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueEmptyException extends  EpiQueuingException{
	
	public QueueEmptyException(String QueueName)
	{
		super("EXP_QUEUE_EMPTY",
				"The Queue {0} is empty",
				SuggestedCategory.QUEUING,prepare(QueueName));
	}
	
	public QueueEmptyException(String QueueName, int index)
	{
		super("EXP_QUEUE_INSUFFICIENT_ELEMENTS",
				"The Queue {0} does not have {1} elements",
				SuggestedCategory.QUEUING,prepare(QueueName, index));
	}

	private static Object[] prepare (Object QueueName)
	{
		Object[] args = new Object[1];
		args[0] = QueueName;
		return args;
	}
	
	/**
	 * Boxes the count into an Integer as argument {1}; for example, ("orders", 3) gives ["orders",
	 * 3].
	 */
	private static Object[] prepare (Object QueueName, int Index)
	{
		Object[] args = new Object[2];
		args[0] = QueueName;
		args[1] = new Integer(Index);
		return args;
	}

}
