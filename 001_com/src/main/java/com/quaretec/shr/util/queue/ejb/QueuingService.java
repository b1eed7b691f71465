/*
 * Declares the remote operations of a queuing EJB. The factory in this package gets an instance
 * through QueuingServiceHome.create() and wraps it in QueuingServiceEJBWrapper along with the
 * configured service name. Every operation takes an EpnyUserContext first, and all but the listing
 * calls name a queue by a plain string, which is the only handle to a queue across calls. Item
 * operations mostly come in overloads taking a Bio or a BioRef, and several also accept a trailing
 * UnitOfWork. Each method declares RemoteException, as any EJBObject method must, plus
 * EpiSecurityException and EpiException, with narrower queue exceptions listed per operation.
 */
package com.quaretec.shr.util.queue.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.error.QueueHasLockedItemsException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.error.QueueTypeInvalidException;
import com.quaretec.shr.util.queue.util.IQueueFilter;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Vector;

import javax.ejb.EJBObject;

// remote interface for the queuing service ejb
public interface QueuingService extends EJBObject {

	/**
	 * Enqueues an item by reference with a due time; priority is a plain int whose range and
	 * ordering this signature does not constrain.
	 */
	public void enqueue(EpnyUserContext userContext, String queue,
			BioRef itemRef, int priority, boolean manual, Calendar timeDue)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * Same arguments as the previous overload plus a trailing UnitOfWork; it is the only enqueue
	 * overload that accepts one, so Bio callers have no UnitOfWork form.
	 */
	public void enqueue(EpnyUserContext userContext, String queue,
			BioRef itemRef, int priority, boolean manual, Calendar timeDue,
			UnitOfWork uow) throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * The only enqueue overload that takes a second Bio, named link, alongside the item; it has no
	 * timeDue argument.
	 */
	public void enqueue(EpnyUserContext userContext, String queue,
			Bio item, Bio link, int priority, boolean manual)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * Bio counterpart of the BioRef overload with a due time.
	 */
	public void enqueue(EpnyUserContext userContext, String queue,
			Bio item, int priority, boolean manual, Calendar timeDue)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * The variants without timeDue leave the due time out of the call entirely.
	 */
	public void enqueue(EpnyUserContext userContext, String queue,
			BioRef itemRef, int priority, boolean manual)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	public void enqueue(EpnyUserContext userContext, String queue, Bio item,
			int priority, boolean manual) throws RemoteException,
			EpiSecurityException, QueueNotFoundException, EpiException;

	/**
	 * Because QueueNotFoundException is checked and declared here, a caller must handle a missing
	 * queue separately from a false result.
	 */
	public boolean isEmpty(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	public String getType(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * The three createQueue overloads differ only in an optional int searchArrayCapacity or
	 * boolean uniqueItemsOnly, and no overload takes both; each declares QueueTypeInvalidException
	 * and QueueAlreadyExistsException.
	 */
	public void createQueue(EpnyUserContext userContext, String queue,
			String type) throws RemoteException, EpiSecurityException,
			QueueTypeInvalidException, QueueAlreadyExistsException,
			EpiException;

	public void createQueue(EpnyUserContext userContext, String queue,
			String type, int searchArrayCapacity) throws RemoteException,
			EpiSecurityException, QueueTypeInvalidException,
			QueueAlreadyExistsException, EpiException;

	public void createQueue(EpnyUserContext userContext, String queue,
			String type, boolean uniqueItemsOnly) throws RemoteException,
			EpiSecurityException, QueueTypeInvalidException,
			QueueAlreadyExistsException, EpiException;

	/**
	 * Unlike isEmpty and getType, this declares no queue-specific exception.
	 */
	public boolean doesQueueExist(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Returns a raw Vector whose element type the signature does not fix, so callers must cast
	 * each element.
	 */
	public Vector findQueuesByType(EpnyUserContext userContext, String type)
			throws RemoteException, EpiSecurityException,
			QueueTypeInvalidException, EpiException;

	/**
	 * findQueues has BioRef and Bio forms; neither takes a queue name, since the item is the
	 * search key.
	 */
	public Vector findQueues(EpnyUserContext userContext, BioRef itemRef)
			throws RemoteException, EpiSecurityException, EpiException;

	public Vector findQueues(EpnyUserContext userContext, Bio item)
			throws RemoteException, EpiSecurityException, EpiException;

	public Vector getAllQueues(EpnyUserContext userContext)
			throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * removeQueue declares QueueHasLockedItemsException; the two-argument form has no lock flag.
	 */
	public void removeQueue(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException,
			QueueHasLockedItemsException, EpiException;

	/**
	 * Adds an ignoreLockInfo flag but still declares QueueHasLockedItemsException, so callers must
	 * catch it either way.
	 */
	public void removeQueue(EpnyUserContext userContext, String queue,
			boolean ignoreLockInfo) throws RemoteException,
			EpiSecurityException, QueueHasLockedItemsException, EpiException;

	/**
	 * dequeue returns a QueueItem; only the BioRef form has a UnitOfWork overload.
	 */
	public QueueItem dequeue(EpnyUserContext userContext, String queue,
			BioRef itemRef) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public QueueItem dequeue(EpnyUserContext userContext, String queue,
			Bio item) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public QueueItem dequeue(EpnyUserContext userContext, String queue,
			BioRef itemRef, UnitOfWork uow) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	/**
	 * reprioritize, setManual, changeTimeDue and moveItem each come in three overloads: BioRef
	 * with UnitOfWork, BioRef alone, and Bio alone.
	 */
	public void reprioritize(EpnyUserContext userContext, String queue,
			BioRef itemRef, int priority, UnitOfWork uow)
			throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public void reprioritize(EpnyUserContext userContext, String queue,
			Bio item, int priority) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	public void reprioritize(EpnyUserContext userContext, String queue,
			BioRef itemRef, int priority) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	public void setManual(EpnyUserContext userContext, String queue,
			BioRef itemRef, boolean manual, UnitOfWork uow)
			throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public void setManual(EpnyUserContext userContext, String queue,
			BioRef itemRef, boolean manual) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	public void setManual(EpnyUserContext userContext, String queue, Bio item,
			boolean manual) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public void changeTimeDue(EpnyUserContext userContext, String queue,
			BioRef itemRef, Calendar timeDue, UnitOfWork uow)
			throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public void changeTimeDue(EpnyUserContext userContext, String queue,
			BioRef itemRef, Calendar timeDue) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	public void changeTimeDue(EpnyUserContext userContext, String queue,
			Bio item, Calendar timeDue) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	/**
	 * moveItem takes source and target queue names; QueueItemNotFoundException is its only
	 * queue-specific exception declared.
	 */
	public void moveItem(EpnyUserContext userContext, String srcQueue,
			BioRef itemRef, String targetQueue, UnitOfWork uow)
			throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public void moveItem(EpnyUserContext userContext, String srcQueue,
			Bio item, String targetQueue) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	public void moveItem(EpnyUserContext userContext, String srcQueue,
			BioRef itemRef, String targetQueue) throws RemoteException,
			EpiSecurityException, QueueItemNotFoundException, EpiException;

	/**
	 * getAnyItem, like the peekItem overloads, declares QueueEmptyException and returns a single
	 * QueueItem.
	 */
	public QueueItem getAnyItem(EpnyUserContext userContext, String queue,
			boolean uncData) throws RemoteException, EpiSecurityException,
			QueueEmptyException, EpiException;

	/**
	 * The fullest peekItem form takes a sort column as a string, a direction, an int offset, a
	 * lowerTime and upperTime window and an IQueueFilter.
	 */
	public QueueItem peekItem(EpnyUserContext userContext, String queue,
			boolean manual, String orderBy, boolean orderAscending,
			int offset, Calendar lowerTime, Calendar upperTime,
			IQueueFilter filter) throws RemoteException, EpiSecurityException,
			QueueEmptyException, EpiException;

	/**
	 * includeLocked here and the QueueHasLockedItemsException on removeQueue both tie into the
	 * lock state set by lockItem and unlockItem.
	 */
	public QueueItem peekItem(EpnyUserContext userContext, String queue,
			boolean uncData, boolean includeLocked) throws RemoteException,
			EpiSecurityException, QueueEmptyException, EpiException;

	public QueueItem peekItem(EpnyUserContext userContext, String queue,
			boolean uncData) throws RemoteException, EpiSecurityException,
			QueueEmptyException, EpiException;

	/**
	 * Unlike peekItem, peekItems declares QueueNotFoundException instead of QueueEmptyException
	 * and returns a raw Vector of results.
	 */
	public Vector peekItems(EpnyUserContext userContext, String queue,
			String orderBy, boolean orderAscending,
			boolean includeLocked, int offset, Calendar lowerTime,
			Calendar upperTime, IQueueFilter filter) throws RemoteException,
			EpiSecurityException, QueueNotFoundException, EpiException;

	/**
	 * The two-argument form takes none of the ordering, offset, time or filter arguments.
	 */
	public Vector peekItems(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * lockItem returns the QueueItem, while unlockItem returns nothing; both have Bio and BioRef
	 * forms.
	 */
	public QueueItem lockItem(EpnyUserContext userContext, String queue,
			Bio item) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public QueueItem lockItem(EpnyUserContext userContext, String queue,
			BioRef itemRef) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	/**
	 * unlockItem declares QueueItemNotFoundException, the same checked exception as lockItem.
	 */
	public void unlockItem(EpnyUserContext userContext, String queue,
			Bio item) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	public void unlockItem(EpnyUserContext userContext, String queue,
			BioRef itemRef) throws RemoteException, EpiSecurityException,
			QueueItemNotFoundException, EpiException;

	/**
	 * The Count overloads keep their capitalised names; they narrow by a classODM string, by an
	 * IQueueFilter or not at all, and return an int.
	 */
	public int Count(EpnyUserContext userContext, String queue, String classODM)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	public int Count(EpnyUserContext userContext, String queue,
			IQueueFilter filter) throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	public int Count(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * CountByManual counts with the same manual flag that enqueue and setManual take.
	 */
	public int CountByManual(EpnyUserContext userContext, String queue,
			boolean manual) throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * Returns a Calendar and declares QueueEmptyException, as getFirstDue does.
	 */
	public Calendar getLastAddedTimestamp(EpnyUserContext userContext,
			String queue) throws RemoteException, EpiSecurityException,
			QueueEmptyException, EpiException;

	public Calendar getFirstDue(EpnyUserContext userContext, String queue)
			throws RemoteException, EpiSecurityException,
			QueueEmptyException, EpiException;

	/**
	 * isItemInQueue declares QueueNotFoundException, so a missing queue is reported apart from a
	 * false answer.
	 */
	public boolean isItemInQueue(EpnyUserContext userContext, String queue,
			BioRef itemRef) throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	public boolean isItemInQueue(EpnyUserContext userContext, String queue,
			Bio item) throws RemoteException, EpiSecurityException,
			QueueNotFoundException, EpiException;

	/**
	 * renameQueue declares both QueueNotEmptyException and QueueNotFoundException, so a caller
	 * must handle each.
	 */
	public void renameQueue(EpnyUserContext userContext, String oldQueueName,
			String newQueueName) throws RemoteException,
			EpiSecurityException, QueueNotEmptyException,
			QueueNotFoundException, EpiException;

}
