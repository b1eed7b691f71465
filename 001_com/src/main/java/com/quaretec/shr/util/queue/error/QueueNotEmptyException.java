/*
 * Signals that a named queue still holds items, reported as EXP_QUEUE_NOT_EMPTY with the name as
 * message argument {0}.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueNotEmptyException extends EpiQueuingException {

	public QueueNotEmptyException(String QueueName) {
		super("EXP_QUEUE_NOT_EMPTY",
			"The Queue {0} is not empty",
			SuggestedCategory.QUEUING,prepare(QueueName));
	}

	private static Object[] prepare(Object QueueName) {
		Object[] args = new Object[1];
		args[0] = QueueName;
		return args;
	}

}
