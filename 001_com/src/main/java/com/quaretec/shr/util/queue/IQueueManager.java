package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueHasLockedItemsException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.error.QueueTypeInvalidException;

import java.util.Vector;

/**
 * This base interface is extended by all the type-specific queue manager interfaces. <br>
 * The methods available in this internface can be used to find queues depending on
 * the type, item contained etc, and to create queues of any potential type.
 * 
 */
public interface IQueueManager {

	/**
	 * Creates a queue with the specified type and name for this Enterprise Unit
	 * @param queueType - The type of the Queue
	 * @param queueName - The name of the Queue
	 * @param loadBalanced - Whether the queue is load balanced
	 */
	public void createQueue(String queueType,String queueName, boolean loadBalanced)throws QueueAlreadyExistsException,EpiException;
	
	/**
	 * Creates a queue with the specified type and name for this Enterprise Unit.
	 * This method do not support load balancing flag (and thus by default it is NOT load balanced).
	 * @param queueType - The type of the Queue
	 * @param queueName - The name of the Queue
	 */
	public void createQueue(String queueType,String queueName)throws QueueAlreadyExistsException,EpiException;
	
	
	/**
	 * Allows creation of a queue with the specified type, name and custom lock expiry minutes.
	 * @param queueType
	 * @param queueName
	 * @param lockExpiryMinutes
	 * @throws EpiException
	 */
	public void createQueue(String queueType,String queueName,int lockExpiryMinutes)throws EpiException;
	
	
	
	/**
	 * This method gives a check on the existance of a Queue
	 * @param name - The name of the queue
	 * @return - true if queue exists else false
	 */
	public boolean doesQueueExist(String name)throws EpiException;
	
	/**
	 * This method gives a Vector of QueueName of a specific type
	 * @param queueType - Type of which the name of Queues is needed
	 * @return - Vector of QueueName
	 */
	public Vector findQueuesByType(String queueType)throws QueueTypeInvalidException,EpiException;

	
	/**
	 * This method finds the names of all the queues in which a Bio (corresponding
	 * to the given BioRef) currently is present.
	 * @param ref - The BioRef whose queues are to be found.
	 * @return Vector containing name of queues in which the given BioRef is currently queued.
	 * @exception EpiException
	 */
	
	public Vector findQueues(BioRef ref)throws EpiException;
	
	/**
	 * This method finds the names of all the queues in which the given Bio
	 * is present. The Bio's unit of work is used for the search.
	 * @param b - The b Object
	 * @return Vector containing name of queues in which the given Bio is currently queued.
	 * @exception EpiException
	 */
	
	public Vector findQueues(Bio b)throws EpiException;
	
	/**
	 * This will gives the names of all the Queues
	 * @return - Vector of String name of Queues
	 */
	public Vector getAllQueues()throws EpiException;
	
	/**
	 * Removes the specified queue. A boolean forceRemove can be used to
	 * remove the queue no matter if there are any locked items or not.
	 * @param queueName
	 * @param forceRemove
	 * @throws QueueHasLockedItemsException
	 * @throws EpiException
	 */
	public void removeQueue(String queueName,boolean forceRemove)throws QueueHasLockedItemsException,EpiException;
	
	/**Rename a queue name to a new one.The queue should not contain any items;otherwise it results in Exception.
	 * @param oldQueueName - The old/existing name of the queue
	 * @param newQueueName - The new queue name
	 * @throws QueueNotEmptyException
	 */
	public void renameQueue(String oldQueueName,String newQueueName)throws QueueNotEmptyException,QueueNotFoundException,EpiException;
	
	

}
