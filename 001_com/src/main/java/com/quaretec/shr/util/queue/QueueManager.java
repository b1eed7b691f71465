package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueHasLockedItemsException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.error.QueueTypeInvalidException;
import com.quaretec.shr.util.queue.util.IQConstants;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.Calendar;
import java.util.Vector;

/**
 * This class provides the access point methods to Queue operations:
 * creating, finding, renaming and removing queues.
 *
 * @see Queue
 * @see QueueItem
 * @see IQueue
 * @see IQConstants
 */



public class QueueManager implements IQueueManager,IQConstants {

	private static ILoggerCategory _log = LoggerFactory.getInstance(QueueManager.class);
	
	/**
	 * Each operation gets a fresh bio service and unit of work from this context and releases them
	 * before returning. The only exception is findQueues(BioRef, UnitOfWork), which uses the
	 * caller's.
	 */
	protected EpnyServiceContext _ctx;
/**
 * Constructs a Queue Manager object.
 * @param ctx - the service context in which the queue manager operates.
 */

	public QueueManager(EpnyServiceContext ctx){
		_ctx = ctx;
	}

	/**
	 * Creates a queue with the specified type and name for this Enterprise Unit
	 * <br>
	 * Refer the overloaded method for {@link QueueManager#createQueue(String, String, int)}
	 * Note that this method does NOT support load balancing flag, and is default to false.
	 * @param queueType - The type of the QueueType
	 * @param queueName - The name of the Queue
	 * @throws QueueTypeInvalidException
	 * @throws QueueAlreadyExistsException
	 * @throws EpiException
	 */
	public void createQueue(String queueType, String queueName)
			throws QueueTypeInvalidException, QueueAlreadyExistsException,
			EpiException {
		// Not load balanced. Lock expiry comes from config, or 5 minutes when the config gives no
		// positive value.
		createQueue(queueType, queueName, false, this.getDefaultLockExpMins());
		
	}
	
	
	/**
	 * Creates a new queue with the specified type,name and lock expiry (in minutes).
	 * <br>
	 * Refer {@link QueueManager#createQueue(String, String, boolean, int)} for usage notes
	 * and parameter description.
	 * <br>
	 * This method does NOT support load balancing flag, and is default to false.
	 * @param queueType
	 * @param queueName
	 * @param lockExpMins
	 * @throws QueueTypeInvalidException
	 * @throws QueueAlreadyExistsException
	 * @throws EpiException
	 */
	
	public void createQueue(String queueType, String queueName, int lockExpMins)
			throws QueueTypeInvalidException,QueueAlreadyExistsException,
			EpiException {
		createQueue(queueType, queueName, false, lockExpMins);
	}

	/**
	 * @param queueType - The type of the Queue
	 * @param qName - The name of the Queue
	 * @param loadBalanced - Whether the queue is load balanced
	 */
	public void createQueue(String queueType,String qName, boolean loadBalanced)throws QueueTypeInvalidException,QueueAlreadyExistsException,EpiException{
		createQueue(queueType, qName, loadBalanced,this.getDefaultLockExpMins());
	}
	
	
	/**
	 * This method creates a new Queue of the specified queue type.
	 * 
	 * It also checks if the type passed as an argument is existing or not. if this type is not
	 * existing, it simply throws an exception.
	 * <p> This method accepts as argument an indicator for <code>loadBalanced</code> attribute,
	 * which is stored with the queue.
	 * </p>
	 * 
	 * @param queueType - The type of the Queue
	 * @param qName - The name of the Queue
	 * @param loadBalanced - Whether the queue is load balanced
	 * @param lockExpMins - The number of minutes before which locks on queue items are assumed
	 * to exceed the expiry.
	 * @exception QueueTypeInvalidException
	 * @exception QueueAlreadyExistsException
	 * @exception EpiException
	 */

	public void createQueue(String queueType, String qName, boolean loadBalanced,int lockExpMins)throws QueueTypeInvalidException,QueueAlreadyExistsException,EpiException{
		BioService bio_service = null;
		UnitOfWork uow = null;
		
		// The name check comes first, so a duplicate name throws QueueAlreadyExistsException
		// before any queue bio is created.
		if(doesQueueExist(qName)){
			throw new QueueAlreadyExistsException(qName);
		}
		
		// The type is resolved before the unit of work is opened. An unknown type throws
		// QueueTypeInvalidException and nothing is created.
		String queueTypeId = getQueueTypeId(queueType);

		try{
			bio_service = QueueUtil.getBioService(_ctx);

			uow = QueueUtil.getUnitOfWork(bio_service);
			Bio queue = uow.createBio("queue");

			// take the queue_id from the queue's map, if one is there
			Queue q = Queue.findQueue(_ctx, qName);

          // queue_id is set only when queueIdFromMap returns a non-null value; otherwise the
          // attribute is left unset on the new bio.
          String queueId = "";
          if((queueId = q.queueIdFromMap()) != null)
		    queue.set("queue_id", queueId);
			queue.set("queue_type_id", queueTypeId);
			queue.set("queue_name", qName);
			// The attribute setter takes objects, so the primitive flag and minutes are boxed.
			queue.set("load_balanced", new Boolean(loadBalanced));
			queue.set("when_created", java.util.Calendar.getInstance());
			queue.set("lock_expiry_minutes", new Integer(lockExpMins));

			// Nothing is persisted until this save. A failure here is logged with the queue name
			// and rethrown unchanged.
			uow.save();
		}catch (EpiException e) {
			_log.error("LOG_CANNOT_CREATE_QUEUE","Unable to create queue {0}",
					SuggestedCategory.QUEUING,qName);
			throw e;
		}finally{
			// Close and cleanup errors are swallowed so they cannot replace the result or the
			// exception already leaving the try block. The unit of work is closed before its
			// service is cleaned up.
			try {
				if(uow!=null)uow.close();
				if(bio_service != null)bio_service.cleanup();
			}
			catch (Exception Ex) {
			}
		}
	}



	/**
	 * This method gives a check on the existance of a Queue
	 * @param qName - The name of the queue
	 * @return - true if queue exists else false
	 * @exception EpiException
	 */

	public boolean doesQueueExist(String qName) throws EpiException{
		//Finds if the queue name is existing

		BioService bio_service = null;
		UnitOfWork uow = null;
		try{
			bio_service = QueueUtil.getBioService(_ctx);
			uow = QueueUtil.getUnitOfWork(bio_service);
			HelperBio queue = uow.createHelperBio("queue");
			queue.set("queue_name",qName);
			Query qry = queue.getQuery();
			BioCollection coll = uow.findByQuery(qry);
			// Any matching queue row, even more than one, counts as existing.
			return (coll.size(false) != 0);
		}
		catch(EpiException e){
			_log.error("LOG_QUEUE_EXISTENCE_CHECK","Exception thrown - checking Queue existance",
					SuggestedCategory.QUEUING);
			throw e;
		}
		finally{
			try{
				if(uow!=null)uow.close();
				if(bio_service != null)bio_service.cleanup();
			}
			catch(Exception Ex){
			}
		}
	}

	/**
	 * This method gives a Vector of QueueName of a specific type
	 * @param queueType - Type of which the name of Queues is needed
	 * @return - Vector of QueueName
	 * @exception QueueTypeInvalidException
	 * @exception EpiException
	 */

	public  Vector	findQueuesByType(String queueType) throws QueueTypeInvalidException , EpiException{
		//Returns a Vector of Strings with QueueName of queueType queue type

		BioService bio_service = null;
		UnitOfWork uow = null;
		// throws QueueTypeInvalidException for an unknown type
		getQueueTypeId(queueType);
		try{
			bio_service = QueueUtil.getBioService(_ctx);
			uow = QueueUtil.getUnitOfWork(bio_service);
			HelperBio queue = uow.createHelperBio("queue");
			queue.set("queue_type",queueType);
			Query qry = queue.getQuery();
			BioCollection coll = uow.findByQuery(qry);
			// Only queue_name is requested, so each row is a one-element array. No matching queues
			// gives an empty Vector, not an exception.
			Object[] attrsColl = coll.getAttributes(new String[] {"queue_name"});
			Vector v = new Vector();
			for(int i=0;i<attrsColl.length;i++)
				v.addElement(((Object[])attrsColl[i])[0]);
			return v;
		}
		catch(EpiException e){
			_log.error("LOG_FIND_QUEUE_BY_TYPE","Error fetching queue names of type {0}",
					SuggestedCategory.QUEUING,queueType);
			throw e;
		}
		finally{
			try{
				if(uow!=null)uow.close();
				if(bio_service != null)bio_service.cleanup();
			}
			catch(Exception Ex){
			}
		}
	}

	/**
	 * This will gives the names of all the Queues
	 * @return - Vector of String name of Queues
	 * @exception EpiException
	 */

	public Vector getAllQueues() throws EpiException{
		BioService bio_service = null;
		UnitOfWork uow = null;
		try{
			bio_service = QueueUtil.getBioService(_ctx);
			uow = QueueUtil.getUnitOfWork(bio_service);
			HelperBio queue = uow.createHelperBio("queue");
			Query qry = queue.getQuery();
			BioCollection coll = uow.findByQuery(qry);
			Object[] attrsColl = coll.getAttributes(new String[] {"queue_name"});
			Vector v = new Vector();
			for(int i=0;i<attrsColl.length;i++)
				v.addElement(((Object[])attrsColl[i])[0]);
			return v;
		}
		catch(EpiException e){
			_log.error("LOG_FIND_ALL_QUEUES","Error fetching queue names list",
					SuggestedCategory.QUEUING);

			throw e;
		}
		finally{
			try{
				if(uow!=null)uow.close();
				if(bio_service != null)bio_service.cleanup();
			}
			catch(Exception Ex){
			}
		}

	}
	/**Removes the specified queue.This method will not remove the queue unless all the
	 * items in the queue have been unlocked.
	 * @param qName - the name of the queue to be removed.
	 * @exception QueueHasLockedItemsException
	 * @exception EpiException
	 */
	public void removeQueue(String qName) throws QueueHasLockedItemsException,EpiException{
		// The non-forced removal. Any locked item blocks it with QueueHasLockedItemsException.
		removeQueue(qName,false);
	}
	
	/**
	 * Removes the specified queue, with the option of forcefully removing
	 * a queue even if its contains locked items.
	 * @param qName
	 * @param force
	 * @throws QueueNotFoundException
	 * @throws QueueHasLockedItemsException
	 * @throws EpiException
	 */
	 public void removeQueue(String qName,boolean force) throws QueueNotFoundException,QueueHasLockedItemsException,EpiException{

		 BioService bio_service = null;
		 UnitOfWork uow = null;
		 // The lookup runs outside the try block. Its exception, such as QueueNotFoundException,
		 // propagates without the remove-queue log entry.
		 Queue q = Queue.findQueue(_ctx,qName);
			try{
				bio_service = QueueUtil.getBioService(_ctx);
				uow = QueueUtil.getUnitOfWork(bio_service);
				// The lock check uses the same unit of work that then deletes the items.
				boolean haslockedItems = q.hasLockedItems(uow);
				
				if(haslockedItems && !force){
					throw new QueueHasLockedItemsException(qName);
					}
				
				//Deletes the queue_item of qName.
				q.removeAllItems(uow);
				uow.save();           //Used to save the deletion.
				
				HelperBio queue = uow.createHelperBio("queue");
				queue.set("queue_name",qName);
				Query qry = queue.getQuery();
				BioCollection coll = uow.findByQuery(qry);

				// Only the first matching queue row is deleted. No match deletes nothing and
				// raises no error.
				if(coll != null && (coll.size() > 0)) {
					Bio b = coll.elementAt(0);
					b.delete();    //Deletes the queue of qName.
				}
				uow.save();          //Used to save the deletion.
			}
			catch(EpiException e){
				_log.error("LOG_REMOVE_QUEUE","Error in remove queue : {0}",
						SuggestedCategory.QUEUING,qName);
				  
				throw e;
			}
			finally{
				try{
					    if(uow!=null)uow.close();
					  	if(bio_service != null)bio_service.cleanup();
				}
				catch(Exception Ex){
					}
				}
	}
	 
	 /**
	  * This method finds the names of all the queues in which the given Bio
	  * is present. The Bio's unit of work is used for the search.
	  * @param b - The b Object whose UnitOfWork is used to create the BioCollection.
	  * @return Vector containing name of queues in which the given Bio is currently queued.
	  * @exception EpiException
	  * 
	  */
	public Vector findQueues(Bio b)throws EpiException{
		// The bio's own unit of work is used and is not closed here; the caller keeps ownership of
		// it.
		BioRef ref = b.getBioRef();
		UnitOfWork uow = b.getUnitOfWork();
		Vector v = this.findQueues(ref,uow);
		return v;
	}
	
	/**
	 * This method finds the names of all the queues in which the given  BioRef
	 * is present.
	 * @param ref - The ref for which the queue names are to be fetched.
	 * @return Vector containing name of queues in which the given BioRef is currently queued.
	 * @exception EpiException
	 * 
	 */
  public Vector findQueues(BioRef ref)throws EpiException{
	  
	BioService bio_service = null;
	UnitOfWork uow = null;
	try{
			bio_service = QueueUtil.getBioService(_ctx);
			uow = QueueUtil.getUnitOfWork(bio_service);
			// This overload opens and closes its own unit of work. It has no catch block, so
			// errors propagate without a log entry.
			Vector v = this.findQueues(ref, uow);
			return v;
	}
	finally{
		try{
			if(uow!=null)uow.close();
		if(bio_service != null)bio_service.cleanup();
		}
		catch(Exception Ex){

		}
	}
	
  }

  /**
   * This method finds the names of all the queues in which the given  BioRef
   * is present. It uses the passed in UnitOfWork for searching for these items.
   * @param ref - The ref for which the queue names are to be fetched.
   * @param uow - The uow to be used for fetching the queue items.
   * @return Vector containing name of queues in which the given BioRef is currently queued.
   * @exception EpiException
   * 
   */
	public Vector findQueues(BioRef ref,UnitOfWork uow)throws EpiException{
		  // The caller owns uow; it is neither saved nor closed here. A reference with no queue
		  // items gives an empty Vector.
		  HelperBio qitem = uow.createHelperBio("queue_item");
		  qitem.set("item_bioref", ref);
		  Query qry = qitem.getQuery();
		  BioCollection coll = uow.findByQuery(qry);
		  
		  Object[] attrsColl = coll.getAttributes(new String[] {"queue_name"});
		  Vector v = new Vector();
		  for(int i=0;i<attrsColl.length;i++)
		   v.addElement(((Object[])attrsColl[i])[0]);
		  return v;
		  
	}


	/**
	 * Rename a queue name to a new one.The queue should not contain any items;otherwise it results in Exception.
	 * @param oldName The old/existing name of the queue
	 * @param newName The new queue name
	 * @throws QueueNotEmptyException
	 */

	public void renameQueue(String oldName,String newName)throws QueueNotEmptyException,QueueNotFoundException,EpiException{
		Queue queue = Queue.findQueue(_ctx,oldName);
		// Queue.setName enforces the rule that the queue must be empty, and throws
		// QueueNotEmptyException otherwise. A missing old name fails in findQueue first.
		queue.setName(newName);

	}

	/**
	 * Finds the queue type id for the given queue type name.
	 * @param queueType the name of QueueType
	 * @return Id of the QueueType
	 * @exception QueueTypeInvalidException
	 * @exception EpiException
	 */

	private String getQueueTypeId(String queueType) throws QueueTypeInvalidException,EpiException{
		BioService bio_service = null;
		UnitOfWork uow = null;
		try{
			bio_service = QueueUtil.getBioService(_ctx);
			uow = QueueUtil.getUnitOfWork(bio_service);
			// quotes are doubled so the type name stays inside the string literal
			String escapedType = queueType == null ? null : queueType.replace("'", "''");
			// A null type is concatenated as the text null, so it matches only a type literally
			// named "null". For example, the type O'Brien becomes 'O''Brien'.
			Query qry = new Query("queue_type", "queue_type.queue_type = '" + escapedType +"'", "queue_type.queue_type");
			BioCollection coll = uow.findByQuery(qry);
			// No matching type throws QueueTypeInvalidException. If several rows match, the first
			// one's id is used.
			if(coll == null || coll.size() <= 0)
				throw new QueueTypeInvalidException(queueType);
			else{
				Bio bt = coll.elementAt(0);
				return (String)bt.get("queue_type_id");
			}
		}
		finally{
			try{
				if(uow!=null)uow.close();
				if(bio_service != null)bio_service.cleanup();
			}
			catch(Exception Ex){
			}
		}
	}
	
	/**
	 * Private utility method to get the default lock expiration config value.
	 * @return Configured value if greater than zero, otherwise the fallback value
	 * @throws EpiException
	 */
	private int getDefaultLockExpMins()throws EpiException{
		ConfigService configService = ConfigService.getInstance();
		int serviceLockExpiryMinutes = configService.safeGetInt("QueuingService", "lock_expiry_minutes");

		// use the fallback expiry minutes if lock_expiry_minutes isn't set in the config
		int effectiveLockExpiryMinutes = serviceLockExpiryMinutes > 0 ? serviceLockExpiryMinutes : 5;
		// Zero and negative values fall back to 5. A configured 0 gives 5 minutes and a configured
		// 10 gives 10.
		return effectiveLockExpiryMinutes;
	}
}
