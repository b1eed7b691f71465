/*
 * Declares the contract of a named-queue service: creating, finding, listing, renaming and
 * removing queues, and adding, removing, reordering, locking, inspecting and counting the items in
 * one queue. Every queue-level and item-level call takes the queue's name as a String rather than
 * a queue object. Items are given either as a Bio or as a BioRef, and most item operations have
 * both forms. Some BioRef forms take a UnitOfWork as an extra last argument. Lists of queues or
 * items come back as raw Vectors.
 */
package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.error.QueueHasLockedItemsException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.error.QueueTypeInvalidException;
import com.quaretec.shr.util.queue.util.IQueueFilter;

import java.util.Calendar;
import java.util.Vector;

/**
 * QueuingServiceBean in this code implements this interface together with EpnyServiceBean.
 */
public interface QueuingService extends EpnyService
{
    
    /**
     * The bean names this boolean loadBalanced and hands it unchanged to QueueManager.createQueue.
     * Of the other two overloads, one drops the boolean and the other takes a timeout in minutes
     * instead.
     */
    public void createQueue(String type, String name, boolean assign)
        throws QueueTypeInvalidException, QueueAlreadyExistsException, EpiException;
    public void createQueue(String type, String name)
        throws QueueTypeInvalidException, QueueAlreadyExistsException, EpiException;
    
    public void createQueue(String type, String name, int timeoutInMin)
        throws QueueTypeInvalidException, QueueAlreadyExistsException, EpiException;
        
    public boolean doesQueueExist(String name)
        throws EpiException;  
  
    public Vector findQueuesByType(String type)
        throws QueueTypeInvalidException, EpiException;    
    
    /**
     * The Bio form here and the BioRef form below each return a new Vector that the bean copies
     * from QueueManager's result.
     */
    public Vector findQueues(Bio b)
        throws EpiException;
    public Vector findQueues(BioRef b)
        throws EpiException;
        
    public Vector getAllQueues()
        throws EpiException;
    
    /**
     * The bean passes ignoreLocked straight to QueueManager. The one-argument overload below
     * behaves exactly like passing false.
     */
    public void removeQueue(String name, boolean ignoreLocked)
        throws QueueHasLockedItemsException, EpiException;
        
    public void removeQueue(String name)
        throws QueueHasLockedItemsException, EpiException;
        
    public String getType(String name)
        throws QueueNotFoundException,EpiException;

    /**
     * The enqueue overloads differ only in Bio versus BioRef and in whether a due time and a
     * UnitOfWork are supplied. The bean forwards d and manual in the same positions without
     * checking them.
     */
    public void enqueue(String name, Bio b, int d, boolean manual)
        throws QueueNotFoundException, EpiException;
        
    public void enqueue(String name, Bio b, int d, boolean manual, Calendar dueTime)
        throws QueueNotFoundException, EpiException;
        
    public void enqueue(String name, BioRef ref, int d, boolean manual)
        throws QueueNotFoundException, EpiException;
        
    public void enqueue(String name, BioRef ref, int d, boolean manual, Calendar dueTime)
        throws QueueNotFoundException, EpiException;
    
    public void enqueue(String name, BioRef ref, int d, boolean manual, Calendar dueTime, UnitOfWork saveFile)
        throws QueueNotFoundException, EpiException;

    /**
     * Takes two Bio values that the bean forwards in the order primary, appendedInfo to the
     * Queue's four-argument enqueue. This form has no BioRef counterpart.
     */
    public void enqueue(String name, Bio primary, Bio appendedInfo, int d, boolean manual)
        throws QueueNotFoundException, EpiException;

    /**
     * Each dequeue overload returns the QueueItem that the bean receives from Queue.dequeue for
     * the resolved queue.
     */
    public QueueItem dequeue(String name, Bio b)
        throws QueueItemNotFoundException, EpiException;
        
    public QueueItem dequeue(String name, BioRef ref)
        throws QueueItemNotFoundException, EpiException;

    public QueueItem dequeue(String name, BioRef ref, UnitOfWork saveFile)
        throws QueueItemNotFoundException, EpiException;

    public void reprioritize(String name, Bio b, int d)
        throws QueueItemNotFoundException, EpiException;
        
    public void reprioritize(String name, BioRef ref, int d)
        throws QueueItemNotFoundException, EpiException;

    public void reprioritize(String name, BioRef ref, int d, UnitOfWork saveFile)
        throws QueueItemNotFoundException, EpiException;

    public void setManual(String name, Bio b, boolean manual)
        throws QueueItemNotFoundException, EpiException;
        
    public void setManual(String name, BioRef ref, boolean manual)
        throws QueueItemNotFoundException, EpiException;

    public void setManual(String name, BioRef ref, boolean manual, UnitOfWork saveFile)
        throws QueueItemNotFoundException, EpiException;

  public void changeTimeDue(String name, Bio b, Calendar dueTime)
           throws QueueItemNotFoundException, EpiException;

           public void changeTimeDue(String name, BioRef ref, Calendar dueTime)
               throws QueueItemNotFoundException, EpiException;

  public void changeTimeDue(String name, BioRef ref, Calendar dueTime, UnitOfWork saveFile)
      throws QueueItemNotFoundException, EpiException;

  public void moveItem(String name, Bio b, String destName)
        throws QueueItemNotFoundException, EpiException;
        
    public void moveItem(String name, BioRef ref, String destName)
        throws QueueItemNotFoundException, EpiException;

    public void moveItem(String name, BioRef ref, String destName, UnitOfWork saveFile)
        throws QueueItemNotFoundException, EpiException;

    /**
     * The lock flag is forwarded unchanged to Queue.getAnyItem.
     */
    public QueueItem getAnyItem(String name, boolean lock)
        throws QueueEmptyException, EpiException;
    
    public QueueItem peekItem(String name, boolean lock)
        throws QueueEmptyException, EpiException;
    
    /**
     * The bean implements this through the full peekItem, with a null type, priority 0, both
     * Calendar bounds null and a null filter. Only lock and manual therefore carry caller-supplied
     * values.
     */
    public QueueItem peekItem(String name, boolean lock, boolean manual)
        throws QueueEmptyException, EpiException;

    /**
     * The parameter order here is lock then type, while the filtered peekItems below takes type
     * then lock. The bean names the priority min_priority and the two Calendars timeDueEarlierThan
     * and timeAddedEarlierThan.
     */
    public QueueItem peekItem(
        String name,
        boolean lock,
        String type,
        boolean manual,
        int priority,
        Calendar dueTimeEnd,
        Calendar addTimeStart,
        IQueueFilter filter)
        throws QueueEmptyException, EpiException;
    
    /**
     * The bean returns the Queue's Vector as it is, whereas the queue-listing methods wrap their
     * result in a new Vector.
     */
    public Vector peekItems(String name)
        throws QueueNotFoundException, EpiException;
    
    /**
     * The boolean after type is named isLocked in the bean and is forwarded in that same second
     * slot of Queue.peekItems.
     */
    public Vector peekItems(
        String name,
        String type,
        boolean lock,
        boolean manual,
        int priority,
        Calendar dueTimeEnd,
        Calendar addTimeStart,
        IQueueFilter filter)
        throws QueueNotFoundException, EpiException;

    /**
     * lockItem returns the QueueItem from the Queue, while the matching unlockItem overloads below
     * return nothing.
     */
    public QueueItem lockItem(String name, Bio b)
        throws QueueItemNotFoundException, EpiException;
        
    public QueueItem lockItem(String name, BioRef ref)
        throws QueueItemNotFoundException, EpiException;
        
    public void unlockItem(String name, Bio b)
        throws QueueItemNotFoundException, EpiException;
        
    public void unlockItem(String name, BioRef ref)
        throws QueueItemNotFoundException, EpiException;
    
    /**
     * Count all queue items
     * @param name
     * @return int
     * @throws QueueNotFoundException
     * @throws EpiException
     */
    public int Count(String name)
        throws QueueNotFoundException, EpiException;
        
    /**
     * Count queue items by bio type
     * @param name
     * @param type
     * @return int
     * @throws QueueNotFoundException
     * @throws EpiException
     */
    public int Count(String name, String type)
        throws QueueNotFoundException, EpiException;
    
    /**
     * Count queue items by manual flag
     * @param name
     * @param manual
     * @return int
     * @throws QueueNotFoundException
     * @throws EpiException
     */    
    public int CountByManual(String name, boolean manual)
        throws QueueNotFoundException, EpiException;
        
    /**
     * The bean forwards the IQueueFilter unchanged to Queue.Count.
     */
    public int Count(String name, IQueueFilter filter)
        throws QueueNotFoundException, EpiException;
    
    /**
     * Both this method and getFirstDue declare QueueEmptyException and hand back a Calendar taken
     * from the resolved Queue.
     */
    public Calendar getLastAddedTimestamp(String name)
        throws QueueEmptyException, EpiException;
        
    public Calendar getFirstDue(String name)
        throws QueueEmptyException, EpiException;

    public boolean isEmpty(String name)
        throws QueueNotFoundException, EpiException;

    public boolean isItemInQueue(String name, Bio b)
        throws QueueNotFoundException, EpiException;
    
    public boolean isItemInQueue(String name, BioRef ref)
        throws QueueNotFoundException, EpiException;

    /**
     * The bean routes this through QueueManager with both names rather than through a Queue
     * object.
     */
    public void renameQueue(String oldName, String newName)
        throws QueueNotEmptyException, QueueNotFoundException, EpiException;

}
