/*
 * Base listener for queue events. fireEvent routes category 13 events with codes 0, 1 and 2 to
 * three overridable hooks, which here only write a debug line and return 0. Callers pass the
 * service context in args[0] and the QueueItem in args[1]. Any other category or code goes to
 * ServiceExtension.fireEvent. hasValueChanged is a helper that compares two reads of a Bio
 * attribute.
 */
package com.quaretec.shr.util.queue.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.extensions.ServiceExtension;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.QueueItem;

public class QueueExtensionBase extends ServiceExtension{
	
	// extension categories and codes for an extension instance
	public static final int CAT_QUEUE_EVENTS	= 13;
	public static final int CODE_ITEM_ENQUEUED = 0;
	public static final int CODE_ITEM_DEQUEUED = 1;
	public static final int CODE_ITEM_REPRIORITIZED = 2;
	private static final int CODE_ENUM_COUNT = 3; 
		
	private static ILoggerCategory _log = LoggerFactory.getInstance(QueueExtensionBase.class);
	  
	/*  Dispatches queue events to the matching handler;
	 *	all other events go to the base class
	 */

	public int fireEvent(int category, int code, Object[] args) throws EpiException {
		// A code outside 0 to 2 in this category hits the empty default and also falls through to
		// the base class. The casts throw ClassCastException if args holds other types.
		if(category == CAT_QUEUE_EVENTS) {
			switch(code) 
			{
				case CODE_ITEM_ENQUEUED:
					return itemEnqueued((EpnyServiceContext)args[0],(QueueItem)args[1]);
				case CODE_ITEM_DEQUEUED:
					return itemDequeued((EpnyServiceContext)args[0],(QueueItem)args[1]);
				case CODE_ITEM_REPRIORITIZED:
					return itemReprioritized((EpnyServiceContext)args[0],(QueueItem)args[1]);
				default: //do nothing
			}			
		}
		
		return super.fireEvent(category, code, args);
	}
	
	/**
	 * Hook for subclasses; 0 means handled. queueItem must be non-null when debug logging is on,
	 * since the log call reads it.
	 */
	protected int itemEnqueued(EpnyServiceContext context, QueueItem queueItem) throws EpiException{
			if (_log.isDebugEnabled()) {
				_log.debug
					("EXTENSION_QUEUE_ITEM_ENQUEUED",    
					"Queue Item Enqueued : QueueType = {0} , QueueName = {1}, ItemBioType = {2} ",
					SuggestedCategory.QUEUING,
					queueItem.getQueueType(),queueItem.getQueueName(),queueItem.getItemBioType());
			} 
		return 0;
	}
		
	protected int itemDequeued(EpnyServiceContext context, QueueItem queueItem) throws EpiException{
		if (_log.isDebugEnabled()) {
			_log.debug
				("EXTENSION_QUEUE_ITEM_DEQUEUED",    
				"Queue Item Dequeued : QueueType = {0} , QueueName = {1}, ItemBioType = {2} ",
				SuggestedCategory.QUEUING,
				queueItem.getQueueType(),queueItem.getQueueName(),queueItem.getItemBioType());
		} 
		return 0;
	}
	
	protected int itemReprioritized(EpnyServiceContext context, QueueItem queueItem) throws EpiException{
		if (_log.isDebugEnabled()) {
			_log.debug
				("EXTENSION_QUEUE_ITEM_REPRIORITIZED",    
				"Queue Item Reprioritized : QueueType = {0} , QueueName = {1}, ItemBioType = {2} ",
				SuggestedCategory.QUEUING,
				queueItem.getQueueType(),queueItem.getQueueName(),queueItem.getItemBioType());
		} 
		return 0;
	}

	//utility method to check if a value has changed
	public final boolean hasValueChanged(Bio  bio, String attributeName)throws EpiDataException {
		// Compares bio.get(name) with bio.get(name, true) through Algorithms.safeEquals and
		// returns true when they differ.
		Object curValue = bio.get(attributeName);
		Object oldValue = bio.get(attributeName, true);	
		return ! Algorithms.safeEquals(curValue, oldValue);
	}
}
