package com.quaretec.shr.util.queue.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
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

/**
 * Client-side Queuing Service that forwards every call to the queuing EJB
 * together with the current user context. Security and remote failures are
 * rethrown as EpnyServiceRemoteException.
 */
public class QueuingServiceEJBWrapper  extends EpnyEJBClient implements com.quaretec.shr.util.queue.QueuingService
{

    /**
     * The interface this class implements and the EJB interface have the same simple name, so both
     * are written fully qualified. This typed reference is kept next to the one given to the
     * superclass because its methods take the user context as an extra first argument, which the
     * implemented interface does not.
     */
    private com.quaretec.shr.util.queue.ejb.QueuingService _ejb;
    /**
     * Used only to label the EpnyServiceRemoteException raised when a forwarded call fails with a
     * security or remote error, so the failure names its service.
     */
    private String _serviceName;

    /**
     * The same EJB object goes both to the superclass and to _ejb. This constructor does not check
     * ejb, mgr or serviceName for null.
     */
    public QueuingServiceEJBWrapper(String serviceName, com.quaretec.shr.util.queue.ejb.QueuingService ejb,
                                    EpnyServiceManagerInternal mgr)
    {
        // Java requires the superclass call to come first, so the fields are assigned after it.
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    /**
     *
     * Adds an item to the end of queue that the user specifies by name.  The
     * item is given as a Bio Reference.
     *
     * @param queueName A String representing the name of the queue to enqueue
     * the item to.
     * @param bioRef A BioRef representing the item that is to be
     * enqueued.
     * @param priority An integer representing the priority of the item.
     * @param manual A boolean representing whether the item output should
     * not be dequeued automatically.
     * @param timeDue Calendar representing a date after which the item
     * should be dequeued.
     * @throws QueueNotFoundException The exception raised when the queue is not
     * found.
     * @throws EpiException
     *
     */
    public void enqueue(String queueName, BioRef bioRef, int priority,
                        boolean manual,
                        Calendar timeDue) throws
                            QueueNotFoundException,
                            EpiException
    {
        // The user context is fetched from the service manager on every call rather than stored in
        // a field, so each request carries the context current at that moment. Only
        // EpiSecurityException and RemoteException are converted. Queue errors such as
        // QueueNotFoundException, and any other EpiException, reach the caller unchanged. Every
        // method in this class follows the same pattern.
        try
        {
            _ejb.enqueue(getServiceManager().getUserContext(), queueName,
                         bioRef, priority, manual, timeDue);
        }
        catch (EpiSecurityException ese)
        {
            // A security refusal is rethrown with the same exception type as a transport failure,
            // so a caller cannot tell the two apart by type alone. The original exception and the
            // service name are both handed to the new exception.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            // RemoteException is checked and does not appear in this method's throws clause, so it
            // has to be converted here. Letting it escape would not compile against the signature
            // of the implemented interface. The same holds in every method below.
            throw new EpnyServiceRemoteException(de, _serviceName);
        }    }



    /**
     *
     * Adds an item to the end of queue that the user specifies by name.  The
     * item is given as a Bio Reference.
     *
     * @param queueName A String representing the name of the queue to enqueue
     * the item to.
     * @param bioRef A BioRef representing the item that is to be
     * enqueued.
     * @param priority An integer representing the priority of the item.
     * @param manual A boolean representing whether the item output should
     * not be dequeued automatically.
     * @param timeDue Calendar representing a date after which the item
     * should be dequeued.
     * @param unitOfWork Unit Of Work to which this action should participate
     * @throws QueueNotFoundException The exception raised when the queue is not
     * found.
     * @throws EpiException
     *
     */
    public void enqueue(String queueName, BioRef bioRef, int priority,
                        boolean manual,
                        Calendar timeDue,
                        UnitOfWork unitOfWork) throws
                            QueueNotFoundException,
                            EpiException
    {
        try
        {
            // The unit of work is forwarded as given. This wrapper neither opens nor commits it,
            // so the caller owns its lifecycle. The overload without it forwards no unit of work
            // at all; none is supplied by default.
            _ejb.enqueue(getServiceManager().getUserContext(), queueName,
                         bioRef, priority, manual, timeDue, unitOfWork);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Adds an item to the queue that the user specifies by name.  This method
     * requires a related Bio input parameter.
     *
     * @param queueName A String representing the name of the queue to enqueue
     * the item to.
     * @param bio A Bio object representing the item that is to be
     * enqueued.
     * @param relatedBio A Bio representing the related Bio object.
     * @param priority An integer representing the priority of the item.
     * @param manual A boolean representing whether the item output should
     * not be dequeued automatically.
     * @throws QueueNotFoundException The exception raised when the queue is not
     * found.
     */
    public void enqueue(String queueName, Bio bio, Bio relatedBio, int priority,
                        boolean manual) throws
                            QueueNotFoundException,
                            EpiException
        {
        try
        {
            // relatedBio and bio are forwarded without null checks. This overload carries no
            // timeDue argument, so the due time is whatever the EJB assigns.
            _ejb.enqueue(getServiceManager().getUserContext(), queueName, bio,
                         relatedBio, priority, manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Adds an item to the end of queue that the user specifies by name.  The
     * item is a Bio
     *
     * @param queueName A String representing the name of the queue to enqueue
     * the item to.
     * @param bio A Bio object representing the item that is to be
     * enqueued.
     * @param priority An integer representing the priority of the item.
     * @param manual A boolean representing whether the item output should
     * not be dequeued automatically.
     * @param timeDue Calendar representing a date after which the item
     * should be dequeued.
     * @throws QueueNotFoundException The exception raised when the queue is not
     * found.
     * @throws EpiException
     *
     */
    public void enqueue(String queueName, Bio bio, int priority,
                        boolean manual,
                        Calendar timeDue) throws
                            QueueNotFoundException,
                            EpiException
    {
        try
        {
            // Bio and BioRef overloads with otherwise equal parameter lists are chosen by the
            // static type of the second argument, at compile time.
            _ejb.enqueue(getServiceManager().getUserContext(), queueName,
                                        bio, priority, manual, timeDue);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Adds an item given as a Bio Reference to the queue.
     *
     * @param queueName A String representing the name of the queue to enqueue
     * the item to.
     * @param bioRef A BioRef representing the item that is to be
     * enqueued.
     * @param priority An integer representing the priority of the item.
     * @param manual A boolean representing whether the item output should
     * not be dequeued automatically.
     * @throws QueueNotFoundException The exception raised when the queue is not
     * found.
     * @throws EpiException
     *
     */
    public void enqueue(String queueName, BioRef bioRef, int priority,
                        boolean manual) throws
                            QueueNotFoundException, EpiException
    {
        try
        {
            // Four-argument form with no timeDue. Nothing here fills in a due time before
            // forwarding.
            _ejb.enqueue(getServiceManager().getUserContext(), queueName,
                                        bioRef, priority, manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Adds a Bio item to the queue.
     *
     * @param queueName A String representing the name of the queue to enqueue
     * the item to.
     * @param bio A Bio object representing the item that is to be
     * enqueued.
     * @param priority An integer representing the priority of the item.
     * @param manual A boolean representing whether the item should
     * be manually dequeued.
     * @throws QueueNotFoundException The exception raised when the queue is not
     * found.
     * @throws EpiException
     *
     */
    public void enqueue(String queueName, Bio bio, int priority,
                        boolean manual) throws
                            QueueNotFoundException, EpiException
    {
        try
        {
            // priority and manual are passed as given; no range check is done on priority in this
            // class.
            _ejb.enqueue(getServiceManager().getUserContext(), queueName, bio,
                                        priority, manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    //-----------------------------------------------------------------------//
    /* Queue management methods */
    //-----------------------------------------------------------------------//
    /**
     *
     * Returns true if queue with the name specified is currently empty.
     *
     * @param queueName A String object that represents the queue name (or path)
     * @return A boolean representing whether the queue is empty.
     *
     * @exception QueueNotFoundException
     */
    public boolean isEmpty(String queueName) throws
    QueueNotFoundException,
    EpiException
    {
        try
        {
            // This check runs as its own remote request and is not tied to any later call. An
            // enqueue or dequeue that follows it is a separate request, so the answer should not
            // be relied on as a guard.
            return _ejb.isEmpty(getServiceManager().getUserContext(),queueName);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    //-----------------------------------------------------------------------//
    /* Queue management */
    //-----------------------------------------------------------------------//
    /**
     *
     *
     * Returns the type of queue with the name specified.
     *
     * @param queueName A String object that represents the queue path
     * @return A String object that indicates the type of queue.
     *
     * @exception QueueNotFoundException
     */
    public String getType(String queueName) throws QueueNotFoundException,
    EpiException
    {
        try
        {
            // The returned type string comes straight from the EJB call; this wrapper does not
            // interpret or validate it.
            return _ejb.getType(getServiceManager().getUserContext(),queueName);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Creates a queue in the specified directory path.
     *
     * @param queuePath A String object that represents the queue path.
     * @param queueType A String indicating the type of queue to add.
     */
    public void createQueue(String queuePath, String queueType) throws
    QueueTypeInvalidException,
    QueueAlreadyExistsException,
    EpiException
    {
        try
        {
            // Neither queuePath nor queueType is checked here. An unknown type is reported by the
            // EJB as QueueTypeInvalidException, and a duplicate path as
            // QueueAlreadyExistsException; both pass through unchanged.
            _ejb.createQueue(getServiceManager().getUserContext(),queuePath, queueType);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Creates a queue in the specified directory path.
     *
     * @param queuePath A String object that represents the queue path.
     * @param queueType A String indicating the type of queue to add.
     * @param segment An integer value indicating the segement of queue to add.
     */
    public void createQueue(String queuePath, String queueType,
                            int segment) throws
    QueueTypeInvalidException,
    QueueAlreadyExistsException,
    EpiException
    {
        try
        {
            // segment is forwarded without any range check. Any limit on its value is enforced by
            // the EJB, not here.
            _ejb.createQueue(getServiceManager().getUserContext(),queuePath,
                             queueType, segment);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Creates a queue in the specified directory path.
     *
     * @param queuePath A String object that represents the queue path.
     * @param queueType A String indicating the type of queue to add.
     * @param deleteOnLastRemoval A boolean value indicating the option of
     * deleting on last removal.
     */
    public void createQueue(String queuePath, String queueType,
                            boolean deleteOnLastRemoval) throws
    QueueTypeInvalidException,
    QueueAlreadyExistsException,
    EpiException
    {

        try
        {
            // The deleteOnLastRemoval flag is passed as given. This overload and the segment
            // overload differ only in the third parameter's type, int or boolean, which fixes the
            // overload chosen at compile time.
            _ejb.createQueue(getServiceManager().getUserContext(),queuePath,
                             queueType, deleteOnLastRemoval);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Returns a boolean object depending upon whether a queue exists in a
     * specific path.
     *
     * @param queuePath A String object that indicates the queue path to check.
     * @return A boolean value indicating whether the queue exists.
     * @throws EpiException
     */
    public boolean doesQueueExist(String queuePath) throws EpiException
    {
        try
        {
            // Existence is checked in its own remote request. A following createQueue is a
            // separate call and can still throw QueueAlreadyExistsException, which passes through
            // unconverted.
            return _ejb.doesQueueExist(getServiceManager().getUserContext(),queuePath);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Returns a Vector object of queues of a particular type.
     *
     * @param queueType A String specifying the type of queue to look for.
     * @return A Vector object containing a list of queues.
     * @throws QueueTypeInvalidException
     * @throws EpiException
     */
    public Vector findQueuesByType(String queueType) throws
    QueueTypeInvalidException, EpiException
    {
        try
        {
            // The raw Vector from the EJB is returned as is. Its elements are untyped here, so
            // callers must cast them.
            return _ejb.findQueuesByType(getServiceManager().getUserContext(),queueType);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Returns a Vector of queues which contain the bioRef specified.
     *
     * @param bioRef Bio Reference
     * @return Vector queueNames , name of queues that contain the bioRef
     * @throws EpiException
     */
    public Vector findQueues(BioRef bioRef) throws EpiException
    {
        try
        {
            // Returns the EJB's Vector of queue names directly. No element type is enforced by
            // this wrapper.
            return _ejb.findQueues(getServiceManager().getUserContext(),bioRef);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Returns a Vector of queues containing a particular bio.
     *
     * @param bio A Bio object
     * @return A Vector of String objects representing queue names
     * @throws EpiException
     */
    public Vector findQueues(Bio bio) throws EpiException
    {
        try
        {
            // Bio form of the lookup. Which overload runs depends on the static type of the
            // argument.
            return _ejb.findQueues(getServiceManager().getUserContext(),bio);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Returns the names of all queues.
     *
     * @return A Vector of queue names.
     * @throws EpiException
     */
    public Vector getAllQueues(
    ) throws EpiException
    {
        try
        {
            // Only the user context is sent. Any narrowing of the result to what that user may see
            // happens in the EJB.
            return _ejb.getAllQueues(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Removes a queue from the specified path.
     *
     * @param queuePath A String object that represents the queue path.
     * @throws QueueHasLockedItemsException
     * @throws EpiException
     */
    public void removeQueue(String queuePath) throws
            QueueHasLockedItemsException,
    EpiException
    {
        try
        {
            // No force flag is sent by this overload. How locked items are handled is decided by
            // the EJB, which may throw QueueHasLockedItemsException; that exception passes through
            // unconverted.
            _ejb.removeQueue(getServiceManager().getUserContext(),queuePath);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Removes a queue from the specified path.
     *
     * @param queuePath A String object that represents the queue path.
     * @param force A boolean value indicating whether to force remove a queue.
     * @throws QueueHasLockedItemsException
     * @throws EpiException
     */
    public void removeQueue(String queuePath, boolean force) throws
            QueueHasLockedItemsException,
    EpiException
    {
        try
        {
            // force is forwarded as given. QueueHasLockedItemsException, if raised, is not
            // converted.
            _ejb.removeQueue(getServiceManager().getUserContext(),queuePath, force);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    //-----------------------------------------------------------------------//
    /* Queue Operations */
    //-----------------------------------------------------------------------//
    /**
     * Removes an item specified by bioRef from the queue that the user specifies
     * by name.
     *
     * @param queueName A String representing the name of the queue to dequeue
     * the item from.
     * @param bioRef bio reference of the item that is to be dequeued.
     * @return A QueueItem object.
     * @throws QueueItemNotFoundException The exception raised when the item is not
     * found.
     */
    public QueueItem dequeue(String queueName, BioRef bioRef) throws
            QueueItemNotFoundException,
            EpiException
    {
        try
        {
            // The QueueItem returned is whatever the EJB call returns. QueueItemNotFoundException
            // is not converted and reaches the caller directly.
            return _ejb.dequeue(getServiceManager().getUserContext(),queueName, bioRef);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Removes the given bio item from the queue that the user specifies
     * by name.
     *
     * @param queueName A String representing the name of the queue to dequeue
     * the item from.
     * @param bio bio which is to be dequeued.
     * @return A QueueItem object.
     * @throws QueueItemNotFoundException The exception raised when the item is not
     * found.
     */
    public QueueItem dequeue(String queueName, Bio bio) throws
            QueueItemNotFoundException,
            EpiException
    {
        try
        {
            return _ejb.dequeue(getServiceManager().getUserContext(), queueName, bio);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }




    /**
     *
     * Removes a specific Bio item with the specified bio reference from the queue that
     * the user specifies by name.
     *
     *
     * @param queuePath A String representing the name of the queue to dequeue
     * the item from.
     *
     * @param bioRef Bio Reference of the item to be removed.
     *
     * @param unitOfWork Unit Of Work in which this method should participate
     */
    public QueueItem dequeue(String queuePath, BioRef bioRef,
                             UnitOfWork unitOfWork) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // The unit of work is passed through untouched, as in the other unit-of-work
            // overloads. Only the two remote-side exception types are rewrapped.
            return _ejb.dequeue(getServiceManager().getUserContext(),
                                queuePath, bioRef, unitOfWork);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Changes the priority of a specific Bio item with the specified bioRef object in the queue that
     * the user specifies by name.
     *
     * @param queueName A String representing the name of the queue holding
     * the item.
     * @param bioRef A Bio Reference of the item to be reprioritized.
     * @param priority Priority to be assigned to the item
     * @param unitOfWork Unit Of Work in which this method should participate
     * @throws QueueItemNotFoundException Exception thrown if the queue item is not found.
     * @throws EpiException
     */
    public void reprioritize(String queueName, BioRef bioRef, int priority,
                             UnitOfWork unitOfWork) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // priority is not range-checked here. The unit of work is forwarded and left open for
            // the caller to manage.
            _ejb.reprioritize(getServiceManager().getUserContext(), queueName,
                              bioRef, priority, unitOfWork);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Change the priority of a specific Bio item in the queue that
     * the user specifies by name.
     *
     * @param queueName A String representing the name of the queue holding
     * the item.
     * @param bio The Bio item to be reprioritized.
     * @param priority Priority to be assigned to the item
     * @throws QueueItemNotFoundException Exception thrown if the queue item is not found.
     */
    public void reprioritize(String queueName, Bio bio,
                             int priority) throws
    QueueItemNotFoundException, EpiException
    {
        try
        {
            // Bio form without a unit of work. Which reprioritize overload runs is fixed by
            // argument types at compile time.
            _ejb.reprioritize(getServiceManager().getUserContext(), queueName,
                              bio, priority);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Change the priority of a specific Bio item with the specified BioRef in the queue that
     * the user specifies by name.
     *
     * @param queueName A String representing the name of the queue holding
     * the item.
     * @param bioRef Bio Reference of the item to be reprioritized.
     * @param priority Priority to be assigned to the item
     * @throws QueueItemNotFoundException Exception thrown if the queue item is not found.
     */
    public void reprioritize(String queueName, BioRef bioRef,
                             int priority) throws
    QueueItemNotFoundException, EpiException
    {
        try
        {
            // BioRef form without a unit of work. Otherwise identical in forwarding to the Bio
            // form above.
            _ejb.reprioritize(getServiceManager().getUserContext(), queueName,
                              bioRef, priority);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Changes the manual field of a specific Bio item with the specified bio reference in
     * the queue
     *
     * @param queueName A String representing the name of the queue holding
     * the item.
     * @param bioRef Bio Reference of the item.
     * @param manual a boolean item specifying whether the item should
     * manually dequeue.
     * @param unitOfWork Unit Of Work in which this method should participate
     */
    public void setManual(String queueName, BioRef bioRef, boolean manual,
                          UnitOfWork unitOfWork) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // The manual flag is forwarded unchanged, together with the caller's unit of work.
            _ejb.setManual(getServiceManager().getUserContext(), queueName,
                           bioRef, manual, unitOfWork);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Changes the manual field of a specific Bio item with the specified bio reference in
     * the queue
     *
     * @param queueName A String representing the name of the queue holding
     * the item.
     * @param bioRef Bio Reference of the item.
     * @param manual a boolean item specifying whether the item should
     * manually dequeue.
     */
    public void setManual(String queueName, BioRef bioRef,
                          boolean manual) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // Same as the unit-of-work overload, but no unit of work is sent.
            _ejb.setManual(getServiceManager().getUserContext(), queueName,
                           bioRef, manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Changes the manual field of a specific Bio item in
     * the queue
     *
     * @param queueName A String representing the name of the queue holding
     * the item.
     * @param bio The Bio item.
     * @param manual a boolean item specifying whether the item should
     * manually dequeue.
     */
    public void setManual(String queueName, Bio bio,
                          boolean manual) throws
    QueueItemNotFoundException,
    EpiException
    {

        try
        {
            // Bio form. Item-not-found is reported as QueueItemNotFoundException and passes
            // through.
            _ejb.setManual(getServiceManager().getUserContext(), queueName,
                           bio, manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Changes the time due of a specific Bio item with the specified bio reference in
     * the queue
     *
     * @param queuePath A String representing the name of the queue holding
     * the item.
     * @param bioRef Bio Reference of the item.
     * @param timeDue TimeDue to be assigned to the item.
     * @param unitOfWork Unit Of Work in which this method should participate
     */
    public void changeTimeDue(String queuePath, BioRef bioRef, Calendar timeDue,
                              UnitOfWork unitOfWork) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // timeDue is forwarded without a null check. The unit of work is passed through and
            // stays the caller's to manage.
            _ejb.changeTimeDue(getServiceManager().getUserContext(), queuePath,
                               bioRef, timeDue, unitOfWork);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Changes the time due of a specific Bio item with the specified bio reference in
     * the queue
     *
     * @param queuePath A String representing the name of the queue holding
     * the item.
     * @param bioRef Bio Reference of the item.
     * @param timeDue TimeDue to be assigned to the item.
     */
    public void changeTimeDue(String queuePath, BioRef bioRef,
                              Calendar timeDue) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // timeDue passes through as given. No conversion between time zones or fields is done
            // in this wrapper.
            _ejb.changeTimeDue(getServiceManager().getUserContext(), queuePath,
                               bioRef, timeDue);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Changes the time due of a specific Bio item in
     * the queue
     *
     * @param queuePath A String representing the name of the queue holding
     * the item.
     * @param bio The Bio item.
     * @param timeDue TimeDue to be assigned to the item.
     */
    public void changeTimeDue(String queuePath, Bio bio,
                              Calendar timeDue) throws
    QueueItemNotFoundException,
    EpiException
    {


        try
        {
            // Bio form of changeTimeDue. It behaves the same as the BioRef form in this class.
            _ejb.changeTimeDue(getServiceManager().getUserContext(), queuePath,
                               bio, timeDue);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Moves a specific Bio item from the "from" queue
     * and enqueues it in the "to" queue.  The item keeps all of its former
     * property except the place where it resides.
     *
     *
     * @param sourceQueue A String representing the name of the queue to dequeue
     * the item from.
     *
     * @param destQueue A String representing the name of the queue to add
     * the item to
     *
     * @param bioRef Bio Reference of the item to be moved
     * @param unitOfWork Unit Of Work in which this method should participate
     */
    public void moveItem(String sourceQueue, BioRef bioRef, String destQueue,
                         UnitOfWork unitOfWork) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // sourceQueue and destQueue are both Strings with the item between them, so the
            // compiler cannot catch swapped queue names. Check the argument order at call sites.
            // The unit of work is passed through untouched; this wrapper neither begins nor ends
            // it.
            _ejb.moveItem(getServiceManager().getUserContext(), sourceQueue,
                          bioRef, destQueue, unitOfWork);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Moves a specific Bio item from the "from" queue
     * and enqueues it in the "to" queue.  The item keeps all of its former
     * property except the place where it resides.
     *
     *
     * @param sourceQueue A String representing the name of the queue to dequeue
     * the item from.
     *
     * @param destQueue A String representing the name of the queue to add
     * the item to
     *
     * @param bio The Bio item to be moved
     */
    public void moveItem(String sourceQueue, Bio bio,
                         String destQueue) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // Bio form. The two queue names are again adjacent to the item, so their order matters
            // and is not checked.
            _ejb.moveItem(getServiceManager().getUserContext(), sourceQueue, bio,
                          destQueue);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Moves a specific Bio item from the "from" queue
     * and enqueues it in the "to" queue.  The item keeps all of its former
     * property except the place where it resides.
     *
     *
     * @param sourceQueue A String representing the name of the queue to dequeue
     * the item from.
     *
     * @param destQueue A String representing the name of the queue to add
     * the item to
     *
     * @param bioRef Bio Reference of the item to be moved
     */
    public void moveItem(String sourceQueue, BioRef bioRef,
                         String destQueue) throws
    QueueItemNotFoundException,
    EpiException
    {
        try
        {
            // BioRef form without a unit of work. A missing item surfaces as
            // QueueItemNotFoundException, not as a remote exception.
            _ejb.moveItem(getServiceManager().getUserContext(), sourceQueue,
                          bioRef, destQueue);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     *
     * Returns any queue item from the specified queue.
     *
     * @param queuePath A String representing the name of the queue.
     * @param manual A boolean value indicating the manual property of the
     * item to be returned.
     * @return QueueItem representing queue information.
     * @throws QueueEmptyException
     * @throws EpiException
     */
    public QueueItem getAnyItem(String queuePath,
                                boolean manual) throws QueueEmptyException,
    EpiException
    {
        try
        {
            // An empty queue is reported by the EJB as QueueEmptyException, which passes through
            // unconverted. No null check is done on queuePath.
            return _ejb.getAnyItem(getServiceManager().getUserContext(), queuePath,
                                   manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Returns a Queue Item specified in the queue path specified by user.
     *
     * @param queueName Name of the queue from where to get the queued Item
     * @param locked A boolean item indicating whether the item should be locked
     * from further retrieval
     * @param sort1 A String representing the search criteria to be
     * applied in sorting the search result
     * @param asc1 A boolean item representing ascending order of sorting
     * @param count The # of the queued Items to consider
     * @param TimeDueRangeStart Due Date range start
     * @param TimeDueRangeEnd Due Date range end
     * @param filter A filter to further narrow down the search for retrieving a
     * QueueItem
     * @return QueueItem An Object instance of class QueueItem whose method an be
     * invoked to read different properties of the QueueItem
     */
    public QueueItem peekItem(String queueName, boolean locked, String sort1,
                              boolean asc1,
                              int count,
                              Calendar TimeDueRangeStart,
                              Calendar TimeDueRangeEnd,
                              IQueueFilter filter) throws
            QueueEmptyException,
            EpiException
    {
        try
        {
            // count and the due-time range are forwarded without checks. Nothing here ensures the
            // range start precedes the end or that count is positive. The filter object is passed
            // as given.
            return _ejb.peekItem(getServiceManager().getUserContext(), queueName,
                                 locked, sort1, asc1, count, TimeDueRangeStart,
                                 TimeDueRangeEnd, filter);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }



    /**
     *
     * Returns a Queue Item specified in the queue path specified by user.
     *
     * @param queuePath Name of the queue from where to get the queued Item
     * @param lock A boolean item indicating whether the item should be locked
     * from further retrieval
     * @param manual A boolean item indicating whether the item should be
     * manually dequeued
     * @return QueueItem An Object instance of class QueueItem whose method can be
     * invoked to read different properties of the QueueItem
     */
    public QueueItem peekItem(String queuePath, boolean lock,
                              boolean manual) throws QueueEmptyException,
    EpiException
    {
        try
        {
            // lock and manual are both plain booleans, so swapping them at a call site compiles
            // silently.
            return _ejb.peekItem(getServiceManager().getUserContext(), queuePath,
                                 lock, manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Returns a Queue Item specified in the queue path specified by user.
     *
     * @param queuePath Name of the queue from where to get the queued Item
     * @param lock A boolean item indicating whether the item should be locked
     * from further retrieval
     * @return QueueItem An Object instance of class QueueItem whose method can be
     * invoked to read different properties of the QueueItem
     */
    public QueueItem peekItem(String queuePath,
                              boolean lock) throws QueueEmptyException,
    EpiException
    {
        try
        {
            // Two-argument form. No manual flag is sent, so the EJB's handling of manual items
            // applies.
            return _ejb.peekItem(getServiceManager().getUserContext(), queuePath,
                                 lock);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }




    /**
     *
     * Returns a Vector of Queue Items specified by the user.
     *
     * @param queueName Name of the queue from where to get the queued Item
     * @param sort1 A String representing the search criteria to be
     * applied in sorting the search result.
     * @param asc1 A boolean item representing ascending order of sorting
     * @param manual A boolean item indicating whether the items should be
     * manually dequeued
     * @param count The # of the queued Items to be returned
     * @param TimeDueRangeStart Due Date range start
     * @param TimeDueRangeEnd Due Date range end
     * @param filter A filter to further narrow down the search for retrieving a
     * QueueItem
     * @return Vector A vector with elements of class QueueItem
     */

    public Vector peekItems(String queueName, String sort1, boolean asc1,
                                        boolean manual,
                                        int count,
                                        Calendar TimeDueRangeStart,
                                        Calendar TimeDueRangeEnd,
                                        IQueueFilter filter) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // Same argument checks as peekItem: none here. The result is a raw Vector whose
            // elements are untyped in this class.
            return _ejb.peekItems(getServiceManager().getUserContext(),queueName, sort1,
                                  asc1, manual, count, TimeDueRangeStart,
                                  TimeDueRangeEnd, filter);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }

    }

    /**
     *
     * Returns a Vector of Queue Items specified by the user.
     *
     * @param queuepath Name of the queue from where to get the queued Item
     *
     * @return Vector A vector with elements of class QueueItem
     */

    public Vector peekItems(String queuepath) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // Only the queue path is sent. Sorting, count and filtering are whatever the EJB
            // applies for this form.
            return _ejb.peekItems(getServiceManager().getUserContext(), queuepath);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }

    }


    /**
     * Allows looking a specific Bio object from the queue
     * and lock it.  This Bio item would then be removed only when "Unlock"
     * is explicitly called.
     *
     * @param queueName Name of the queue from where to get the queued Item
     * @param bio the Bio item to be peeked into.
     * @return QueueItem An Object instance of class QueueItem whose method can be
     * invoked to read different properties of the QueueItem
     * @throws QueueItemNotFoundException The exception raised when the item is not
     * found.
     */
    public QueueItem lockItem(String queueName, Bio bio) throws
            QueueItemNotFoundException,
            EpiException
    {
        try
        {
            // Locking and unlocking are separate remote calls, and this wrapper keeps no record of
            // what it has locked. A caller that locks an item must call unlockItem itself, or the
            // item stays locked as far as this class is concerned.
            return _ejb.lockItem(getServiceManager().getUserContext(), queueName,
                                 bio);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Allows looking a specific Bio object of specified bio reference from the queue
     * and lock it.  This Bio item would then be removed only when "Unlock"
     * is explicitly called.
     *
     * @param queueName Name of the queue from where to get the queued Item
     * @param bioRef bio Ref of the item  to be peeked into.
     *
     * @return QueueItem An Object instance of class QueueItem whose method can be
     * invoked to read different properties of the QueueItem
     * @throws QueueItemNotFoundException The exception raised when the item is not
     * found.
     */
    public QueueItem lockItem(String queueName,
                                                            BioRef bioRef) throws
            QueueItemNotFoundException,
            EpiException
    {
        try
        {
            // BioRef form of lockItem. The lock remains until unlockItem is called, as this
            // wrapper never releases it.
            return _ejb.lockItem(getServiceManager().getUserContext(), queueName,
                                 bioRef);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Unlocks the item with the given bio reference in the queue.
     *
     * @param queueName Name of the queue holding the item
     * @param bioRef bio Reference of the item to be unlocked.
     * @throws QueueItemNotFoundException The exception raised when the item is not
     * found.
     */
       public void unlockItem(String queueName,
                              BioRef bioRef) throws
            QueueItemNotFoundException,
            EpiException

    {
        try
        {
            // Releases a lock taken through lockItem. Item-not-found is not converted and reaches
            // the caller as QueueItemNotFoundException.
            _ejb.unlockItem(getServiceManager().getUserContext(), queueName, bioRef);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Bio counterpart of the BioRef unlockItem above. Java picks between the two overloads by the
     * static type of the second argument, at compile time.
     */
    public void unlockItem(String queuePath, Bio bio) throws
            QueueItemNotFoundException,
            EpiException
    {
        try
        {
            _ejb.unlockItem(getServiceManager().getUserContext(), queuePath, bio);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     * Counts by itemType. Java picks between this and the IQueueFilter overload by the static type
     * of the second argument.
     */
    public int Count(String queueName,
                                       String itemType) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // The count is returned as the EJB computes it. QueueNotFoundException passes through
            // unchanged.
            return _ejb.Count(getServiceManager().getUserContext(), queueName, itemType);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }

    }

    /**
     * Counts items matching the filter. The filter object is forwarded without a null check.
     */
    public int Count(String queueName, IQueueFilter filter) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            return _ejb.Count(getServiceManager().getUserContext(), queueName, filter);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     * Counts without a type or filter argument. The result is taken as it comes back from the EJB.
     */
    public int Count(String queueName) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            return _ejb.Count(getServiceManager().getUserContext(), queueName);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     * Counts by the manual flag. Both flag values are forwarded, and neither is special-cased
     * here.
     */
    public int CountByManual(String queueName,
                             boolean manual) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // Only security and remote failures are rewrapped; a missing queue stays
            // QueueNotFoundException.
            return _ejb.CountByManual(getServiceManager().getUserContext(), queueName,
                                      manual);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }

    }

    /**
     *
     * Returns the timestamp of the item added last
     *
     * @param queueName Name of the queue
     *
     * @return Time at which the last item was added
     */
    public Calendar getLastAddedTimestamp(String queueName) throws
            QueueEmptyException,
            EpiException
    {

        try
        {
            // An empty queue arrives as QueueEmptyException, not as a null Calendar from this
            // wrapper.
            return _ejb.getLastAddedTimestamp(getServiceManager().getUserContext(), queueName);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     *
     * Returns the first due (next task)
     *
     * @param queueName Name of the queue from where to get the queued Item
     *
     * @return TimeDue Specifies the time due of the first task
     */
    public Calendar getFirstDue(String queueName) throws QueueEmptyException,
    EpiException
    {

        try
        {
            // Like getLastAddedTimestamp, emptiness is reported by exception, which is not
            // converted here.
            return _ejb.getFirstDue(getServiceManager().getUserContext(), queueName);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }


    /**
     * Returns true if the bioRef is in the given queue
     *
     * @param queuePath    Name of the queue
     * @param bioRef       BioRef of the object
     * @return boolean
     */

    public boolean isItemInQueue(String queuePath,
                                 BioRef bioRef) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // BioRef form. The answer comes from one remote call and is not tied to any call that
            // follows it.
            return _ejb.isItemInQueue(getServiceManager().getUserContext(),queuePath,bioRef);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }
    /**
     * Returns true if the bio is in the given queue
     *
     * @param queueName    Name of the queue
     * @param bio          Object being checked
     * @return boolean
     */

    public boolean isItemInQueue(String queueName,
                                                       Bio bio) throws
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // Bio form. Which isItemInQueue runs depends on the static type of the second
            // argument.
            return _ejb.isItemInQueue(getServiceManager().getUserContext(),queueName,bio);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }
    }

    /**
     * Both paths are Strings in old-then-new order; a swap compiles silently.
     * QueueNotEmptyException and QueueNotFoundException reach the caller unconverted.
     */
    public void renameQueue(String oldQueuePath,
                                           String newQueuePath) throws
            QueueNotEmptyException,
            QueueNotFoundException,
            EpiException
    {
        try
        {
            // Neither path is checked here. Any rule about which queues may be renamed is enforced
            // by the EJB.
            _ejb.renameQueue(getServiceManager().getUserContext(), oldQueuePath,
                             newQueuePath);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException de)
        {
            throw new EpnyServiceRemoteException(de, _serviceName);
        }

    }
}
