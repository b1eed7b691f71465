package com.quaretec.shr.util.queue.util;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.queue.QueueItem;

/**
 * Implementations of this interface are used to filter out queue
 * items. The idea is, a user should decide what elements of an item
 * should be used for deciding whether to pick the item up.
 * Simplest example for an implementation -
 * get "priority" property of Bio and return true if priority is "high".
 */
public interface IQueueFilter
{
   /**
    * Based on the queue item, chooses whether the queue item should
    * be handled or not.
    * @param a_Item the queue item; not null
    * @param a_BioServer the unit of work
    * @return should we handle the item 
    * @throws EpiException in case of a problem.
    */
   boolean evaluate( QueueItem a_Item, UnitOfWork a_BioServer ) throws EpiException;
}

// End of IQueueFilter.java
