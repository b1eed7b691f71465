/*
 * Signals that a queue cannot be deleted because it holds locked items; the queue name is the only
 * message argument.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

public class QueueHasLockedItemsException extends EpiQueuingException {
  
    /**
     * EXCEPTION
     *
     * @param   QueueName    Queue Name
     */
    public QueueHasLockedItemsException(String QueueName) {
        // prepare is static because a constructor cannot run statements before calling super.
        super(
            "EXP_QUEUE_HAS_LOCKED_ITEMS", 
            "Error deleting Queue {0}. It contains locked items",
            SuggestedCategory.QUEUING, prepare(QueueName));
    }

    /* private method to prepare internal message */
    private static Object[] prepare(Object queueName) {
        Object[] args = new Object[1] ; 
        args[0] = queueName ; 
        return args ; 
    }
}
