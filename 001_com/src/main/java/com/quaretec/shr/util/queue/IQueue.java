package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.util.IQueueFilter;

import java.util.Calendar;
import java.util.Vector;

/**
 * This interface enunciates the possible operations on a Queue.
 * Users of the Queuing service must use these interfaces for queue manipulations.
 * Any additional queue specific behavior must be encapsulated in the <code>Queue</code>
 * class and can be accessed through public methods. In order to use implementation and type specific behavior
 * in a queue, the developer must use the specific implementation's class instead of the interface.
 * 
 * @see QueueItem
 * @see Queue
 * 
 */

public interface IQueue {
	
	/**
	 * Returns the queue's current name. Per setName below, the name can change only while the
	 * queue holds no items, so a name read while items are queued stays valid for them.
	 */
	public String getName();
	
	/**
	   * Renames the queue
	   * @param newName - The name to change this queue to
	   * @exception EpiException
	   * @exception QueueNotEmptyException - The queue cannot be renamed because it contains one or more items.
	   */
	public void setName(String newName) throws QueueNotEmptyException,EpiException;
	
	/**
	   * Get the type of this queue.
	   * @return - The type of this queue as <code>String</code> object.
	   * @exception EpiException
	   */

	public  String getType() throws EpiException;
	
	/**
	   * This method is used to add a Bio to the Queue.<br>
	   * It creates a QueueItem object for it with the specified priority.
	   * @param b - The bio to be added to the queue.
	   * @param priority - The priority with which this item has to be added to this queue.
	   * @param manual - Flag indicating if this item is a manual operation via UI, where immediate processing is required
	   * @exception EpiException
	   */
	public void enqueue(Bio b,int priority,boolean manual)throws EpiException;
	
	/**
	   * This method is used to add a Bio to the Queue.<br>
	   * It creates a QueueItem object with the specified properties for it and adds it to the queue.
	   * 
	   * @param b - The bio to be added to the queue.
	   * @param priority - The priority with which this item has to be added to this queue.
	   * @param manual - Flag indicating if this item is a manual operation via UI, where immediate processing is required
	   * @param timeDue - The timedue property of this item.
	   * @exception EpiException
	   */
	public void enqueue(Bio b, int priority, boolean manual,Calendar timeDue)throws EpiException;
	
	/**
	   * This method is used to add a Bio (via its BIO reference object passed as in param)
	   * to the Queue.
	   * 
	   * @param ref - Bio reference of the bio to be queued.
	   * @param priority - The priority with which this item has to be added to this queue.
	   * @param manual - Flag indicating if this item is a manual operation via UI; if true, immediate processing is required
	   * @throws EpiException
	   */
	public void enqueue(BioRef ref, int priority, boolean manual)throws EpiException;
	
	/**
	   * This method is used to add a Bio  (via its BIO reference object passed as in param) 
	   * to the Queue.
	   * 
	   * @param ref - Bio reference of the bio to be queued.
	   * @param priority - The priority with which this item has to be added to this queue.
	   * @param manual - Flag indicating that this item is added due to manual operation via UI, so immediate processing is required.
	   * @param timeDue - The time due for the item to be processed
	   * @throws EpiException
	   */
	
	public void enqueue(BioRef ref, int priority, boolean manual,Calendar timeDue)throws EpiException;
/**
   * This method is used to add a Bio  (via its BIO reference object passed as in param) 
   * to the Queue.
   * 
   * @param ref - Bio reference of the bio to be queued.
   * @param priority - The priority with which this item has to be added to this queue.
   * @param manual - Flag indicating that this item is added due to manual operation via UI, so immediate processing is required.
   * @param timeDue - The time due for the item to be processed
   * @param uow - The unit of work that will be used to fetch the bio and queue
   * @throws EpiException
   */
	public void enqueue(BioRef ref, int priority, boolean manual,Calendar timeDue,UnitOfWork uow)throws EpiException;
	
	/**
	   * This method is used to remove the specified bio from the queue.
	   * 
	   * @param b - the bio to be removed.
	   * @return <code>QueueItem</code> object
	   * @exception EpiException
	   * @exception QueueItemNotFoundException
	   */
	public QueueItem dequeue(Bio b)throws QueueItemNotFoundException,EpiException;
	
	/**
	  * This method is used to remove a Bio  (via its BIO reference object passed as in param) 
	  * from the queue.
	  * @param ref - The reference for the bio to be dequeued.
	  * @return <code>QueueItem</code> object
	  * @exception EpiException
	  * @exception QueueItemNotFoundException
	  */
	public QueueItem dequeue(BioRef ref)throws QueueItemNotFoundException,EpiException;
	
	/**
	  * This method is used to remove a Bio  (via its BIO reference object passed as in param) 
	  * from the queue.
	  * @param ref - The reference for the bio to be dequeued.
	  * @param uow - The unit of work to be used to delete and queue items
	  * @return <code>QueueItem</code> object
	  * @exception EpiException
	  * @exception QueueItemNotFoundException
	  */
	public QueueItem dequeue(BioRef ref,UnitOfWork uow)throws QueueItemNotFoundException,EpiException;

	/**
	   * This method is used to modify the priority of the specified bio.
	   * 
	   * @param b - the bio added to the queue
	   * @param priority - the new priority for the item in the queue
	   * @see QueueItem
	   * @exception QueueItemNotFoundException If the item is not found in the queue
	   * @exception EpiException
	   */
	public void reprioritize(Bio b,int priority)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * This method is used to modify the priority of the specified bio (selected by its reference)
	 * @param ref - The reference for the bio 
	 * @param priority - the new priority for the item in the queue
	 * @exception QueueItemNotFoundException If the item is not found in the queue
	 * @exception EpiException
	 */
	public void reprioritize(BioRef ref,int priority)throws QueueItemNotFoundException,EpiException;
	/**
	 * This method is used to modify the priority of the specified bio (selected by its reference)
	 * @param ref - The reference for the bio 
	 * @param priority - the new priority for the item in the queue
	 * @param uow - The unit of work to be used to modify the priority
	 * @exception QueueItemNotFoundException If the item is not found in the queue
	 * @exception EpiException
	 */
	public void reprioritize(BioRef ref,int priority,UnitOfWork uow)throws QueueItemNotFoundException,EpiException;
	
	/**
	   * This method is used to modify the manual flag of the specified bio.
	   * 
	   * @param b - the bio
	   * @param manual - the new flag value for the item in the queue
	   * @see QueueItem
	   * @exception QueueItemNotFoundException If the item is not found in the queue
	   * @exception EpiException
	   */
	public void setManual(Bio b,boolean manual)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * This method is used to modify the manual flag of the specified bio (identified by its reference)
	 * @param ref - The reference for the bio 
	 * @param manual - the new flag value for the item in the queue
	 * @exception QueueItemNotFoundException
	 * @exception EpiException
	 */
	public void setManual(BioRef ref,boolean manual)throws QueueItemNotFoundException,EpiException;
	/**
	 * This method is used to modify the manual flag of the specified bio (identified by its reference)
	 * @param ref - The reference for the bio 
	 * @param manual - the new flag value for the item in the queue
	 * @param uow - The unit of work to be used to modify the manual flag
	 * @exception QueueItemNotFoundException
	 * @exception EpiException
	 */
	public void setManual(BioRef ref,boolean manual,UnitOfWork uow)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * This method is used to modify the timestamp due of the specified item in this queue
	 * @param b - the Bio added to the queue
	 * @param timeDue - the new timestamp due of the item in the queue
	 * @see QueueItem
	 * @exception QueueItemNotFoundException If the item is not found in the queue
	 * @exception EpiException
	 */
	public void changeTimeDue(Bio b, Calendar timeDue)throws QueueItemNotFoundException,EpiException ;

	/**
	 * This method is used to modify the timestamp due of the specified item in this queue
	 * @param ref - The reference for the bio 
	 * @param timeDue - the new timestamp due of the item in the queue
	 * @see QueueItem
	 * @exception QueueItemNotFoundException If the item is not found in the queue
	 * @exception EpiException
	 */
	public void changeTimeDue(BioRef ref, Calendar timeDue)throws QueueItemNotFoundException, EpiException;
	

	/**
	 * This method is used to modify the timestamp due of the specified item in this queue
	 * @param ref - The reference for the bio 
	 * @param timeDue - the new timestamp due of the item in the queue
	 * @param uow - The unit of work to be used for modifying the item
	 * @see QueueItem
	 * @exception QueueItemNotFoundException If the item is not found in the queue
	 * @exception EpiException
	 */
	public void changeTimeDue(BioRef ref, Calendar timeDue,UnitOfWork uow)throws QueueItemNotFoundException, EpiException;
	
	/**
	 * Moves the specified bio to the given queue.
	 * @param b - the Bio added to the queue
	 * @param targetQueue - The queue to which the item is to be moved.
	 * @throws QueueItemNotFoundException
	 * @throws EpiException
	 */
	public void moveItem(Bio b,Queue targetQueue)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * Moves the specified bio to the given queue.
	 * @param ref - The reference for the bio 
	 * @param targetQueue - The queue to which the item is to be moved.
	 * @throws QueueItemNotFoundException
	 * @throws EpiException
	 */
	public void moveItem(BioRef ref,Queue targetQueue)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * Moves the specified bio to the given queue.
	 * @param ref - The reference for the bio 
	 * @param targetQueue - The queue to which the item is to be moved.
	 * @param uow - The unit of work used to finish the move
	 * @throws QueueItemNotFoundException
	 * @throws EpiException
	 */
	public void moveItem(BioRef ref,Queue targetQueue,UnitOfWork uow)throws QueueItemNotFoundException,EpiException;
	
	/**
	   * Get the next item (with highest priority and oldest timestamp) from the
	   * queue.The item is NOT removed from the queue upon this call.
	   * @param reserve - If set to <code> <B>true, </B></code> reserves the next
	   * item in this queue for the current owner thread and no other thread can now
	   * reserve items from this queue
	   * @return <code>QueueItem</code> object 
	   * @see QueueItem
	   * @exception QueueEmptyException
	   * @exception EpiException
	   */
	
	public  QueueItem peekItem(boolean reserve)throws QueueEmptyException , EpiException;

	/**
	 * Get the next item (with the highest priority and oldest timestamp) from the
	 * queue.The item is NOT removed from the queue upon this call.
	 * This operation can also use filters to apply some additional criteria for fetching a particular item.
	 * @param reserve - if set to true, one can reserve the QueueItem, effectively blocking
	 * selection by other threads/ users.
	 * If no more items are available to be reserved then does not return anything.
	 * @param trimQName - Specify an optional queue to fetch only items from that queue. Default selects all items.
	 * @param trimManual - Specify whether to pick manual or automatic items. Defaults to manual.
	 *  @param trimMaxPriority - If this number a priority threshold, all items with priority less than this number will be ignored.
	 * Default considers priority of all levels.
	 * @param trimTimeDueFrom - Specify the lower bound calendar, below which any items must be excluded.
	 * @param trimTimeDueTo - Specify the upper bund calendar, after which any items must be excluded.
	 * @param itemFilter - Specify any instance of the IQueueFilter filter that can be used to apply custom
	 * filtering on the queue items at their BIO levels. This could be null. When passed in, the filter needs to return true for a particular BIO to
	 * classify the item as selectable; otherwise it will be skipped.
	 * @return QueueItem object or null
	 * @exception QueueEmptyException
	 * @exception EpiException
	 */
	public QueueItem peekItem(boolean reserve,String trimQName, boolean trimManual,int trimMaxPriority,Calendar trimTimeDueFrom,
			Calendar trimTimeDueTo,IQueueFilter itemFilter)throws QueueEmptyException , EpiException;
	/**
		 * This method peeks (without removing from the queue) all the queue items from this queue.
		 * This operation will not acquire an exclusive lock for the items,
		 * hence it is possible that some items peeked are already being processed by other instances or are fetched through a peek().
		 * Those items are still returned in this method as they are legitimate queue items.
		 * @return Vector containing <code>QueueItem</code> objects
		 * @exception EpiException
		 * @see QueueItem
		 */

	public  Vector peekItems()throws EpiException;
	
	/**
		 * This method peeks (without removing from the queue) all the queue items from the given queue matching a criteria.
		 * This operation will not acquire an exclusive lock for the items,
		 * hence it is possible that some items peeked are already being processed by other instances or are fetched through a peek().
		 * Those items are still returned in this method as they are legitimate queue items. 
		 * @param trimQName - Specify an optional queue to fetch only items from that queue. Default selects all items.
		 * @param onlyUnreserved - if set to true, one can fetch only unreserved items. locked items will be skipped.
		 * @param trimManual - Specify whether to pick manual or automatic items. Defaults to manual.
		 *  @param trimMaxPriority - If this number a priority threshold, all items with priority less than this number will be ignored.
		 * Default considers priority of all levels.
		 * @param trimTimeDueFrom - Specify the lower bound calendar, below which any items must be excluded.
		 * @param trimTimeDueTo - Specify the upper bund calendar, after which any items must be excluded.
		 * @param itemFilter - Specify any instance of the IQueueFilter filter that can be used to apply custom
		 * filtering on the queue items at their BIO levels. This could be null. When passed in, the filter needs to return true for a particular BIO to
		 * classify the item as selectable; otherwise it will be skipped.
		 * @return   Vector containing QueueItems that match the criteria
		 * @exception EpiException
		 * @see QueueItem
		 */
	public Vector peekItems(String trimQName, boolean onlyUnreserved, boolean trimManual,int trimMaxPriority,Calendar trimTimeDueFrom,
			Calendar trimTimeDueTo,IQueueFilter itemFilter) throws EpiException;
	
	/**
	 * Locks the queued item for this bio and returns it. It throws QueueItemNotFoundException when
	 * the bio is not queued here. Each queue stores a lock_expiry_minutes value when it is
	 * created; QueueManager defaults it to 5 when the config gives no positive value. A locked
	 * item makes removeQueue fail with QueueHasLockedItemsException unless removal is forced.
	 * peekItems with onlyUnreserved set to true skips locked items.
	 */
	public QueueItem lockItem(Bio b)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * Same contract as lockItem(Bio), for callers that hold only the reference. An unqueued
	 * reference throws QueueItemNotFoundException.
	 */
	public QueueItem lockItem(BioRef ref)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * Releases a lock taken by lockItem. It throws QueueItemNotFoundException when the bio is not
	 * queued here. While any item stays locked, the non-forced removeQueue refuses to drop the
	 * queue.
	 */
	public void unlockItem(Bio b)throws QueueItemNotFoundException,EpiException;
	
	/**
	 * Reference form of unlockItem(Bio), with the same not-found rule.
	 */
	public void unlockItem(BioRef ref)throws QueueItemNotFoundException,EpiException;
	
	//statistical calls
	/**
	   * This method gets the count of items in this queue
	   * @return count of items in the queue
	   * @exception EpiException
	   */
	public int Count()throws EpiException; 

	/**
	   * This method gets the count of items in this queue
	   * @param qName - Queue name to be filtered.
	   * If omitted (passing a null), queue filter is ignored. Otherwise counts only for that queue.
	   * @return count of items in the queue
	   * @exception EpiException
	   */
	
	public int Count(String qName)throws EpiException;
	
	/**
	   * This method gets the count of items in this queue
	   * @param manual - if set to true, return the count for items which are of type manual.
	   * @return count of items in the queue
	   * @exception EpiException
	   */
	public  int CountByManual(boolean manual)throws EpiException;
	
	/**
	   * This method gets a count for items matching the filter given.
	   * @param itemFilter - Specify any instance of the IQueueFilter filter that can be used to apply custom
	   * filtering on the queue items at their BIO levels. This could be null. When passed in, the filter needs to return true for a particular BIO to
	   * classify the item as selectable; otherwise it will be skipped.
	   * @return count of items in the queue
	   * @exception EpiException
	   */
	public int Count(IQueueFilter itemFilter)throws EpiException;
	

	/**
	   * This method gets the last date and time that an item was added to this queue
	   * @return Calendar containing Last item added time stamp of this queue
	   * @exception QueueEmptyException
	   * @exception EpiException
	   */
	public Calendar getLastAddedTimestamp ()throws QueueEmptyException , EpiException;
	
	/**
	 * Gets the first due date among all items in this queue.
	 * @throws QueueEmptyException
	 * @throws EpiException
	 */
	public Calendar getFirstDue()throws QueueEmptyException,EpiException;
	
	/**
	   * This method checks if the queue is empty i.e. there are no items  in this queue.
	   * @return true if empty, false otherwise
	   * @exception EpiException
	   */
	public  boolean isEmpty()throws EpiException;
	
	/**
	   * This method checks if the bio is currently queued in this queue.
	   * @param b the bio that must be checked if present.
	   * @return boolean flag as true or false value
	   * @exception EpiException
	   */
	public boolean isItemInQueue(Bio b)throws EpiException;
	
	
	/**
	   * This method checks whether a Bio (given as reference) is currently queued in this queue.
	   * @param ref - The bio reference that must be checked if present in this queue.
	   * @return boolean flag as true or false value
	   * @exception EpiException
	   */
	
	public boolean isItemInQueue(BioRef ref)throws EpiException;


	
}
