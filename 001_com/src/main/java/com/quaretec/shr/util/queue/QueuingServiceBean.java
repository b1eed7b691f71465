/*
 * Implements QueuingService as a thin delegation layer whose only state is the service context in
 * _ctx. Calls that create, test for, list, remove or rename queues build a new QueueManager from
 * _ctx and forward to it. Calls on a single queue resolve it with Queue.findQueue(_ctx, name) and
 * forward their remaining arguments to the matching method of the returned Queue. Because each
 * method passes _ctx on, setServiceContext has to run before any other call. Queue lists from
 * QueueManager are copied into new Vectors, while item lists from peekItems are returned as the
 * Queue built them.
 */
package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.error.QueueHasLockedItemsException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.error.QueueTypeInvalidException;
import com.quaretec.shr.util.queue.util.IQConstants;
import com.quaretec.shr.util.queue.util.IQueueFilter;

import java.util.Calendar;
import java.util.Vector;

/**
 * Implementing IQConstants lets any constants it declares be used unqualified inside this class.
 */
public class QueuingServiceBean implements EpnyServiceBean, QueuingService, IQConstants
{
    /**
     * Being static, the logger category is created once and shared by every instance of the bean.
     */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(QueuingServiceBean.class);
    
        /**
         * _ctx is the only instance field. It stays null until setServiceContext stores a context,
         * and every QueueManager and Queue.findQueue call receives it.
         */
        protected EpnyServiceContext    _ctx;
    
        /**
         * Both lifecycle hooks are empty because nothing is prepared ahead of time: each operation
         * builds its own QueueManager or looks up its Queue on demand.
         */
        public void init() {}
        public void cleanup() {}
    
        /**
         * Stores the reference itself. A later call replaces the context for every subsequent
         * operation on this bean.
         */
        public void setServiceContext(EpnyServiceContext ctx)
        {
            _ctx = ctx;
        }
        
  /**
   * A fresh QueueManager is built on every call, so no manager state carries over between calls.
   * The interface calls this boolean assign.
   */
  public void createQueue(String type, String name, boolean loadBalanced) throws QueueTypeInvalidException,QueueAlreadyExistsException,EpiException
  {
    QueueManager qm = new QueueManager(_ctx);
    qm.createQueue(type, name, loadBalanced);
  }

  public void createQueue(String type, String name) throws QueueTypeInvalidException,QueueAlreadyExistsException,EpiException
  {
    QueueManager qm = new QueueManager(_ctx);
    qm.createQueue(type, name);
  }

  /**
   * The timeout in minutes is passed as given, with no range check in this layer.
   */
  public void createQueue(String type, String name, int timeoutInMin) throws QueueTypeInvalidException,QueueAlreadyExistsException, EpiException
  {
    QueueManager qm = new QueueManager(_ctx);
    qm.createQueue(type, name, timeoutInMin);
  }

  /**
   * Answers through QueueManager rather than Queue.findQueue, returning a boolean for both
   * outcomes.
   */
  public boolean doesQueueExist(String name) throws EpiException
  {
    QueueManager qm = new QueueManager(_ctx);
    return qm.doesQueueExist(name);
  }
  
  public Vector findQueuesByType(String type) throws QueueTypeInvalidException,EpiException
  {
      QueueManager qm = new QueueManager(_ctx);
    // new Vector(Collection) copies the elements into a new Vector, so the caller can change the
    // returned list without touching the collection QueueManager returned. findQueues and
    // getAllQueues below use the same copy.
    Vector v = new Vector(qm.findQueuesByType(type));
    return v;
  }
  
  public Vector findQueues(Bio b) throws EpiException 
  { 
    QueueManager qm = new QueueManager(_ctx);
    Vector v = new Vector(qm.findQueues(b));
    return v;
  }  
  
  public Vector findQueues(BioRef ref) throws EpiException 
  { 
    QueueManager qm = new QueueManager(_ctx);
    Vector v = new Vector(qm.findQueues(ref));
    return v;
  }

  public Vector getAllQueues() throws EpiException {
    QueueManager qm = new QueueManager(_ctx);
    Vector v = new Vector(qm.getAllQueues());
    return v;
  }
  
  public void removeQueue(String name, boolean ignoreLocked) throws QueueHasLockedItemsException, EpiException
  {
    QueueManager qm = new QueueManager(_ctx);
    qm.removeQueue(name, ignoreLocked);
  }
  
  public void removeQueue(String name) throws QueueHasLockedItemsException, EpiException 
  { 
    // same as removeQueue(name, false)
    QueueManager qm = new QueueManager(_ctx);
    qm.removeQueue(name, false);
  }

  /**
   * Reads the type from the resolved Queue object, not from QueueManager.
   */
  public String getType(String name) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.getType();
  }

  /**
   * Each enqueue overload resolves the Queue by name and forwards the rest of its arguments in the
   * same order. Any checks on d, manual or dueTime happen, if at all, inside Queue.
   */
  public void enqueue(String name, Bio b, int d, boolean manual) throws QueueNotFoundException, EpiException 
  { 
    Queue q = Queue.findQueue(_ctx, name);
    q.enqueue(b, d, manual);
  }
  
  public void enqueue(String name, Bio b, int d, boolean manual, Calendar dueTime)  
    throws QueueNotFoundException, EpiException 
  { 
    Queue q = Queue.findQueue(_ctx, name);
    q.enqueue(b, d, manual, dueTime);
  }
  
  public void enqueue(String name, BioRef ref, int d, boolean manual) throws QueueNotFoundException, EpiException 
  { 
    Queue q = Queue.findQueue(_ctx, name);
    q.enqueue(ref, d, manual);
  }

  public void enqueue(String name, BioRef ref, int d, boolean manual, Calendar dueTime)  
    throws QueueNotFoundException, EpiException 
  { 
    Queue q = Queue.findQueue(_ctx, name);
    q.enqueue(ref, d, manual, dueTime);
  }
  
  /**
   * The UnitOfWork is forwarded as the last argument of Queue.enqueue without being inspected
   * here. The other saveFile overloads below forward it the same way.
   */
  public void enqueue(String name, BioRef ref, int d, boolean manual, Calendar dueTime, UnitOfWork saveFile)  
    throws QueueNotFoundException, EpiException 
  { 
    Queue q = Queue.findQueue(_ctx, name);
    q.enqueue(ref, d, manual, dueTime, saveFile);
  }

    public void enqueue(String name, Bio primary, Bio appendedInfo, int d, boolean manual)
      throws QueueNotFoundException, EpiException
    {
        Queue q = Queue.findQueue(_ctx, name);
        // primary comes before appendedInfo in the Queue call, matching their order in the
        // signature.
        q.enqueue(primary, appendedInfo, d, manual);
    }

  /**
   * This throws clause adds QueueNotFoundException to what QueuingService declares, which Java
   * allows only if that type is unchecked or is a subtype of one the interface lists. The same
   * holds for every other bean method that adds it.
   */
  public QueueItem dequeue(String name, Bio b) throws QueueNotFoundException, QueueItemNotFoundException, EpiException 
  { 
    QueueItem qi;
    Queue q = Queue.findQueue(_ctx, name);
    qi = q.dequeue(b); 
    return qi;
  }
  
  public QueueItem dequeue(String name, BioRef ref) throws QueueNotFoundException, QueueItemNotFoundException, EpiException 
  { 
    QueueItem qi;

    Queue q = Queue.findQueue(_ctx, name);
    qi = q.dequeue(ref); 

    return qi;
  }
  
  public QueueItem dequeue(String name, BioRef ref, UnitOfWork saveFile)
      throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    QueueItem qi;

    Queue q = Queue.findQueue(_ctx, name);
    qi = q.dequeue(ref, saveFile);

    return qi;
  }

  /**
   * The int d is forwarded unchanged, so a caller sees whatever rule Queue.reprioritize applies.
   */
  public void reprioritize(String name, Bio b, int d) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    q.reprioritize(b, d);
  }
  
  public void reprioritize(String name, BioRef ref, int d) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    q.reprioritize(ref, d);
  }

  public void reprioritize(String name, BioRef ref, int d, UnitOfWork saveFile) throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    q.reprioritize(ref, d, saveFile);
  }

  /**
   * Only the manual flag is forwarded; the item is identified by the Bio.
   */
  public void setManual(String name, Bio b, boolean manual) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    q.setManual(b, manual);
  }
  
  public void setManual(String name, BioRef ref, boolean manual) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    q.setManual(ref, manual);
  }

  public void setManual(String name, BioRef ref, boolean manual, UnitOfWork saveFile) throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    q.setManual(ref, manual, saveFile);
  }

  /**
   * The new due Calendar is handed over as received, without being copied.
   */
  public void changeTimeDue(String name, Bio b, Calendar dueTime) throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    q.changeTimeDue(b, dueTime);
  }

  public void changeTimeDue(String name, BioRef ref, Calendar dueTime) throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    q.changeTimeDue(ref, dueTime);
  }

  public void changeTimeDue(String name, BioRef ref, Calendar dueTime, UnitOfWork saveFile) throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    q.changeTimeDue(ref, dueTime, saveFile);
  }



  /**
   * The source queue is looked up first and then the destination. Both are resolved before
   * q.moveItem runs, so Queue.moveItem receives a Queue object rather than a name.
   */
  public void moveItem(String name, Bio b, String destName) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    Queue destQueue = Queue.findQueue(_ctx, destName);
    q.moveItem(b, destQueue);
  }
  
  public void moveItem(String name, BioRef ref, String destName) throws QueueNotFoundException, QueueItemNotFoundException, EpiException 
  { 
    Queue q = Queue.findQueue(_ctx, name);
    Queue destQueue = Queue.findQueue(_ctx, destName);
    q.moveItem(ref, destQueue);
  }

  public void moveItem(String name, BioRef ref, String destName, UnitOfWork saveFile) throws QueueNotFoundException, QueueItemNotFoundException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    Queue destQueue = Queue.findQueue(_ctx, destName);
    q.moveItem(ref, destQueue, saveFile);
  }

  /**
   * Unlike peekItem, this passes only the lock flag and has no filtering overloads.
   */
  public QueueItem getAnyItem(String name, boolean lock) throws QueueEmptyException, EpiException
  {
    Queue q = Queue.findQueue(_ctx, name);
    return q.getAnyItem(lock);
  }

  public QueueItem peekItem(String name, boolean lock) throws QueueNotFoundException, QueueEmptyException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.peekItem(lock);
  }
  
  /**
   * Fills the full peekItem with nulls for the bio type, both Calendars and the filter, and 0 for
   * the minimum priority. For example, peekItem("x", true, false) becomes q.peekItem(true, null,
   * false, 0, null, null, null).
   */
  public QueueItem peekItem(String name, boolean lock, boolean manual) throws QueueNotFoundException, QueueEmptyException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.peekItem(lock, null, manual, 0, null, null, null);
  }

  public QueueItem peekItem(String name, boolean lock, String bioType, boolean manual, int min_priority, Calendar timeDueEarlierThan, Calendar timeAddedEarlierThan, IQueueFilter filter) throws QueueNotFoundException, QueueEmptyException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    // The arguments keep their order; only the queue name is consumed here.
    return q.peekItem(lock, bioType, manual, min_priority, timeDueEarlierThan, timeAddedEarlierThan, filter);
  }

  public Vector peekItems(String name) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    // Returned without the new Vector copy used by the queue-listing methods, so the caller gets
    // the Vector the Queue built.
    return q.peekItems();
  }

  public Vector peekItems(String name, String bioType, boolean isLocked, boolean manual, int min_priority, Calendar timeDueEarlierThan, Calendar timeAddedEarlierThan, IQueueFilter filter) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    // isLocked goes into the second slot of Queue.peekItems, after bioType. This matches the
    // interface's peekItems order, which differs from peekItem's lock-then-type order.
    return q.peekItems(bioType, isLocked, manual, min_priority, timeDueEarlierThan, timeAddedEarlierThan, filter);
  }


  public QueueItem lockItem(String name, Bio b) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    QueueItem qi;

    Queue q = Queue.findQueue(_ctx, name);
    // The Queue's QueueItem is returned as received, without wrapping.
    qi = q.lockItem(b); 

    return qi;
  }

  public QueueItem lockItem(String name, BioRef ref) throws QueueNotFoundException ,QueueItemNotFoundException, EpiException {
    QueueItem qi;

    Queue q = Queue.findQueue(_ctx, name);
    qi = q.lockItem(ref); 

    return qi;
  }
  
  /**
   * Mirrors lockItem but returns nothing to the caller.
   */
  public void unlockItem(String name, Bio b) throws QueueNotFoundException ,QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    q.unlockItem(b);
  }

  public void unlockItem(String name, BioRef ref) throws QueueNotFoundException, QueueItemNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    q.unlockItem(ref);
  }

  /**
   * The Count overloads differ only in the optional type or filter argument passed on to the
   * Queue.
   */
  public int Count(String name) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.Count();
  }

  public int Count(String name, String type) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.Count(type);
  }
  
  /**
   * Has its own name instead of a Count overload and forwards the flag to Queue.CountByManual.
   */
  public int CountByManual(String name, boolean manual) throws QueueNotFoundException, EpiException
  {
      Queue q = Queue.findQueue(_ctx, name);
      return q.CountByManual(manual);
  }


  /**
   * The filter is handed to Queue.Count unchanged; this layer adds no checks.
   */
  public int Count(String name, IQueueFilter filter) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.Count(filter);
  }
  
  /**
   * Along with getFirstDue below, this declares QueueEmptyException and returns the Calendar from
   * the resolved Queue.
   */
  public Calendar getLastAddedTimestamp(String name) throws QueueNotFoundException, QueueEmptyException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.getLastAddedTimestamp();
  }

  public Calendar getFirstDue(String name) throws QueueNotFoundException, QueueEmptyException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.getFirstDue();
  }

  /**
   * Resolves the queue first, so this call answers only for a name that Queue.findQueue accepts.
   */
  public boolean isEmpty(String name) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.isEmpty();
  }

  /**
   * Takes a Bio here and a BioRef in the next overload; both return the Queue's boolean as is.
   */
  public boolean isItemInQueue(String name, Bio b) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.isItemInQueue(b);
  }
  
  public boolean isItemInQueue(String name, BioRef ref) throws QueueNotFoundException, EpiException {
    Queue q = Queue.findQueue(_ctx, name);
    return q.isItemInQueue(ref);
  }

  /**
   * Goes through QueueManager with both names. This layer does not compare newName with oldName or
   * check whether newName is already in use.
   */
  public void renameQueue(String oldName, String newName) throws  QueueNotEmptyException, QueueNotFoundException, EpiException {
    QueueManager qm = new QueueManager(_ctx);
    qm.renameQueue(oldName, newName);
  }
}
