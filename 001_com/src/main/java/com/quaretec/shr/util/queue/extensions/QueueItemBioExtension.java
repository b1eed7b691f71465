/*
 * Bio lifecycle extension that turns inserts, deletes and updates of queue-item bios into queue
 * events for listeners registered under QUEUE_SERVICE. An insert fires an enqueue. A delete
 * captures the item in bioBeforeDelete and fires a dequeue from bioAfterDelete. An update records
 * in bioBeforeUpdate whether queue_id or priority changed, then acts on that in bioAfterUpdate.
 * Each before and after pair shares instance fields, so the pair must run on the same instance in
 * that order. Each hook catches any Exception and returns 1 instead of throwing, and returns 0
 * otherwise.
 */
package com.quaretec.shr.util.queue.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.Calendar;

public class QueueItemBioExtension extends BioExtensionBase {
		
	/**
	 * Set by bioBeforeDelete and read by bioAfterDelete, whose signature gives no bio; if the
	 * before hook did not run or failed, this is null or holds an earlier item.
	 */
	private com.quaretec.shr.util.queue.QueueItem qitem;
	/**
	 * Both flags are set in bioBeforeUpdate and read in bioAfterUpdate; they are never reset, so
	 * each update overwrites them.
	 */
	private boolean priorityChanged = false;
	private boolean queueChanged = false;

	protected int bioAfterInsert(EpnyServiceContext context,BioRef bioRef ) throws EpiException
	{
		int ret = 0;
		try{
			// A nonzero listener result only logs a warning; ret stays 0 unless an exception
			// escapes.
			notifyEnqueued(context,bioRef);
		}		
		catch(Exception re)
		{
			//make sure a runtime exception does
			//not cause the system to freak out 
			ret = 1;
		}
		return ret;
	}
	
	protected int bioBeforeDelete (EpnyServiceContext context,Bio bio) throws EpiException
	{
	int ret = 0;
		try {
			//transfer queue item to local variable since
			//in bioAfterDelete we dont have access to details
			qitem = getQueueItem(bio);
			if (_log.isDebugEnabled())
			{
				_log.debug
					("LOG_EXTENSION_QUEUE_ITEM_BIO_BEFORE_DELETE",    
						"bioBeforeDelete extension fired for qitem on QueueType = {0}, Queue = {1}",
						SuggestedCategory.QUEUING,
						qitem.getQueueType(),qitem.getQueueName()
					 );  
				}
		}
		catch(Exception re)
		{
			//make sure a runtime exception does
			//not cause the system to freak out 
			ret = 1;
		}
		return ret;
	}

		protected int bioAfterDelete (EpnyServiceContext context) throws EpiException
		{
			int ret = 0;
			try {
				// The field is typed QueueItem, so the QueueItem overload runs and no fetch by
				// reference is needed.
				notifyDequeued(context,qitem);
				if (_log.isDebugEnabled())
				{
					_log.debug
					("LOG_EXTENSION_QUEUE_ITEM_BIO_AFTER_DELETE",    
					"bioAfterDelete extension fired for qitem on QueueType = {0}, Queue = {1}",
					SuggestedCategory.QUEUING,
					qitem.getQueueType(),qitem.getQueueName()
						);
				}
			}
			catch(Exception re)
			{
				//make sure a runtime exception does
				//not cause the system to freak out 
				ret = 1;
			}
		
			return ret;
		}
	
	protected int bioBeforeUpdate (EpnyServiceContext context,Bio bio) throws EpiException
	{
		int ret = 0;
		try {
			if (_log.isDebugEnabled())
			{
				_log.debug
				("LOG_EXTENSION_QUEUE_ITEM_BIO_BEFORE_UPDATE",    
					"bioBeforeUpdate extension fired",
					SuggestedCategory.QUEUING);
			}
			
			// If this first check throws, priorityChanged keeps its value from the previous update
			// and ret becomes 1.
			queueChanged = hasValueChanged(bio,"queue_id");
			priorityChanged = hasValueChanged(bio,"priority");
			
		}
		catch(Exception re)
		{
			//make sure a runtime exception does
			//not cause the system to freak out 
			ret = 1;
		}
		
		return ret;
	}
	
	protected int bioAfterUpdate (EpnyServiceContext context,BioRef bioRef) throws EpiException
	{
		int ret = 0;
		try{
			if (queueChanged || priorityChanged) {
				if (queueChanged){
					// A queue change fires enqueue then dequeue, both fetching the bio by the same
					// reference, so both events carry the item's current queue values.
					notifyEnqueued(context,bioRef);
					notifyDequeued(context,bioRef);
				}
				if (priorityChanged){
					notifyReprioritized(context,bioRef);
				}
			}
		}		
		catch(Exception re)
		{
			//make sure a runtime exception does
			//not cause the system to freak out 
			ret = 1;
		}
		return ret;
	}
	
	//utility method to build queueitem from bio
	private com.quaretec.shr.util.queue.QueueItem getQueueItem(Bio bio) throws EpiException{
		String queueType = (String)bio.get("queue_type"); 
		String queueName = (String)bio.get("queue_name");
		BioRef itemBioRef = (BioRef)bio.get("item_bioref");
		// priority and manual are unboxed, so a null attribute throws NullPointerException, which
		// the calling hook catches and turns into 1.
		int priority = ((Integer)bio.get("priority")).intValue();
		boolean manual = ((Boolean)bio.get("manual")).booleanValue();
		Calendar timeDue = (Calendar)bio.get("time_due");
		Calendar timeAdded = (Calendar)bio.get("time_added");
		com.quaretec.shr.util.queue.QueueItem qi = new com.quaretec.shr.util.queue.QueueItem(queueType,queueName,itemBioRef,priority,manual,timeDue,timeAdded);

		return qi;
	}

	//fire an event
	protected void notifyEnqueued(EpnyServiceContext context,BioRef bioRef) throws EpiException
	{										
		// fireQueueEvent already logs a nonzero result, so a failing listener yields two warnings;
		// EpiExceptions it swallows come back as 0 and raise none.
		int return_code = fireQueueEvent(QueueExtensionBase.CODE_ITEM_ENQUEUED,context,bioRef); 
		if(return_code!=0){
			_log.warn("LOG_EVENT_ENQUEUE_FAILED","Fining Queue Event Enqueue Failed",SuggestedCategory.QUEUING);
		}
	}
	
	protected void notifyDequeued(EpnyServiceContext context, BioRef bioRef) throws EpiException
	{
		int return_code = fireQueueEvent(QueueExtensionBase.CODE_ITEM_DEQUEUED,context,bioRef); 
		if(return_code!=0){
			_log.warn("LOG_EVENT_DEQUEUE_FAILED","Event Dequeue Failed",SuggestedCategory.QUEUING);
		}
	}
	
		
	protected void notifyReprioritized(EpnyServiceContext context, BioRef bioRef) throws EpiException
	{
		int return_code = fireQueueEvent(QueueExtensionBase.CODE_ITEM_REPRIORITIZED,context,bioRef); 
		if(return_code!=0){
			_log.warn("LOG_EVENT_REPRIIORITIZED_FAILED","Firing Queue Event Reprioritized Failed",SuggestedCategory.QUEUING);
		}
	}

	/**
	 * Overload for an item that is already built, used from bioAfterDelete with the item captured
	 * before the delete.
	 */
	protected void notifyDequeued(EpnyServiceContext context, QueueItem qitem) throws EpiException
	{
		int return_code = fireQueueEvent(QueueExtensionBase.CODE_ITEM_DEQUEUED,context,qitem); 
		if(return_code!=0){
			_log.warn("LOG_EVENT_DEQUEUE_FAILED","Event Dequeue Failed",SuggestedCategory.QUEUING);
		}
	}
	
	private int fireQueueEvent(int eventCode, EpnyServiceContext context, BioRef bioRef){
		int return_code = 0;
		BioService bio_service = null;
		UnitOfWork uow = null;
		try{
			// Checking for listeners first means the bio is fetched only when an instance is
			// registered for this code.
			if (extensionInstanceExists(eventCode)){
				bio_service = QueueUtil.getBioService(context);
				uow = QueueUtil.getUnitOfWork(bio_service);
				Bio bio = uow.fetchBio(bioRef);	
				QueueItem queueItem = getQueueItem(bio);
				return_code = fireQueueEvent(eventCode,context,queueItem);
			}
		}
		catch(com.quaretec.shr.util.exceptions.EpiException ee){
			new EpiQueuingException("EXP_EXTENSION_MANAGER_INSTANCE", "Error fetching extension instance guids",
								   SuggestedCategory.QUEUING, ee);
			// An EpiException from the fetch or the item build is logged and reported as 0;
			// runtime exceptions propagate to the calling hook.
			_log.error(ee);
			return_code = 0;
		} 
		return return_code;
		
	}


	private int fireQueueEvent(int eventCode, EpnyServiceContext context, QueueItem queueItem){/*
		* fire the event only if an extension has been registered.
		*/
		int return_code = 0;
		if (extensionInstanceExists(eventCode)){
			try{
				// Args go in the order QueueExtensionBase.fireEvent casts them: context at index 0
				// and the item at index 1.
				IExtension ext = ExtensionManager.getExtensions(new GUID("QUEUE_SERVICE"), false);
				return_code = ext.fireEvent(QueueExtensionBase.CAT_QUEUE_EVENTS, eventCode, new Object[]{context,queueItem});
				// A listener result of 2, for example, is logged here as "return_code = 2" and
				// returned, so the notify method warns again.
				if(return_code!=0){
					_log.warn
					("LOG_FIRE_QUEUE_EVENT_FAILED",
					"Could not fire queue event : return_code = {0}",SuggestedCategory.QUEUING,
					String.valueOf(return_code));
				}
		   }
		   catch(EpiException ee){
			   new EpiQueuingException("EXP_FIRING_QUEUING_EVENT", "Error firing queue event for eventCode = {0}",
								  SuggestedCategory.QUEUING,ee,new String[]{String.valueOf(eventCode)});
			   _log.error(ee);
			   return_code = 0;
		   }
		}
		return return_code;
	}
		
	/**
	 * checks if an instance exists for this extension with the passed extension code.
	 * @param eventCode
	 */
	private boolean extensionInstanceExists( int eventCode)
	{
		// True when at least one extension instance is registered under QUEUE_SERVICE for category
		// 13 and this event code.
		GUID guidArr[] = ExtensionManager.getExtensionInstanceGUIDs(new GUID("QUEUE_SERVICE"), QueueExtensionBase.CAT_QUEUE_EVENTS, eventCode);
		return (guidArr.length > 0);
	}	
	/**
	 * Although declared last, this field is static, so it is initialised when the class loads,
	 * before any hook can log.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(QueueItemBioExtension.class);
}
