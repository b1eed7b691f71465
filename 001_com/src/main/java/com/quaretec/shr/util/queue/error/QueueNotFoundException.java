/*
 * Signals a lookup of a queue name that does not exist, reported under EXP_QUEUE_NOT_FOUND in the
 * queuing category.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueNotFoundException extends EpiQueuingException {
    
    /**
     * EXCEPTION
     *
     * @param   QueueName    Queue Name
     */
    public QueueNotFoundException(String QueueName) {
        super(
            "EXP_QUEUE_NOT_FOUND", 
            "The Queue {0} was not found ",
            SuggestedCategory.QUEUING, prepare(QueueName));
    }

    /* private method to prepare internal message */
    private static Object[] prepare(Object queueName) {
        // One-element array; the caller's name appears wherever the template uses {0}.
        Object[] args = new Object[1] ; 
        args[0] = queueName ; 
        return args ; 
    }
}
