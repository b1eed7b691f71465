/*
 * Signals a queue name that is already taken, reported under QUEUE_ALREADY_EXISTS in the queuing
 * category.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueAlreadyExistsException extends EpiQueuingException {
    
    public QueueAlreadyExistsException(String QueueName) {
        super(
            "QUEUE_ALREADY_EXISTS",
            "The Queue {0} already exists in the system", 
            SuggestedCategory.QUEUING,
            prepare(QueueName));
    }

    /**
     * Wraps the name in a one-element array, so the name becomes argument {0}.
     */
    private static Object[] prepare (Object QueueName)
    {
        Object[] args = new Object[1];
        args[0] = QueueName;
        return args;
    }
}
