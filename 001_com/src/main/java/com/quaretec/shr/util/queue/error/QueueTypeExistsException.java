/*
 * Exception with error name EXP_QUEUE_TYPE_EXISTS in the queuing category; its single string
 * argument becomes message argument {0}.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueTypeExistsException extends EpiQueuingException {
  
    /**
     * EXCEPTION
     *
     * @param   QueueName    Queue Name
     */
    public QueueTypeExistsException(String QueueName) {
        // prepare is static because no instance member may be used before super returns.
        super(
            "EXP_QUEUE_TYPE_EXISTS", 
            "The Queue type {0} is not a valid queue type ",
            SuggestedCategory.QUEUING, prepare(QueueName));
    }

    /* private method to prepare internal message */
    private static Object[] prepare(Object queueType) {
        Object[] args = new Object[1] ; 
        args[0] = queueType ; 
        return args ; 
    }
}
