package com.quaretec.shr.email.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.util.QueueUtil;

/**
 * The core of email queue behaviour.
 *
 */
public class EmailQueue
{
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(EmailQueue.class);

    /**
     * Creates the email queue with the given name through the queuing
     * service, if it does not exist yet, and returns an EmailQueue
     * bound to it.
     */
    public static EmailQueue createQueue(String queueName) throws EmailException
    {
        // set up the collection for the queue first, make sure that
        // the collection esists
        QueuingService queueSvc = null;
        try
        {
            queueSvc = QueueUtil.getQueuingService();
            queueSvc.createQueue("Email_Queue", queueName);
        }
        catch (QueueAlreadyExistsException e)
        {
            _log.info("LOG_QUEUE_ALREADY_EXIST", "Queue [{0}] already exists",
                0L /*eventId*/,
                queueName);
        }
        catch (EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_CREATION",
                "Cannot create email queue name={0}", 
                queueName, e);
        }

        return new EmailQueue(queueName);
    }

    /**
     * Constructor.
     */
    public EmailQueue(String queueName) throws EmailException
    {
        try
        {
            _queueSvc =  QueueUtil.getQueuingService();
            _queueName = queueName;
        }
        catch (EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_FAILED",
                "Unable to activate email queue name={0}", queueName, e);
        }
    }
   
    /**
     * Destructor.
     */
    public void close()
    {
        try
        {
            // Must ensure that the queuing service is cleaned up
            if (_queueSvc != null) _queueSvc.cleanup();
            _queueSvc = null;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Enqueue a message Bio.
     *
     * @param uow
     * @param messageBio
     * @throws EmailException
     */
    public void enqueueMessage(UnitOfWork uow, Bio messageBio)
        throws EmailException
    {

        try
        {
            _queueSvc.enqueue(_queueName, messageBio, 0, false);
        }
        catch(EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_ENQUEUE_FAILED",
                "Failed to enqueue item in email queue name={0}",
                _queueName, e);
        }
    }

    /**
     * Pick off a locked message from the top of the queue, but don't
     * remove it from the queue yet.  This method is useful when we want
     * to attempt deliver this specific message before removing it
     * from the queue.
     *
     * @return BioRef of the locked message or null if no message was found.
     * @throws EmailException
     */
    public BioRef lockTopMessage() throws EmailException
    {
        try
        {
            QueueItem queueItem = _queueSvc.peekItem(_queueName, true);
            if (queueItem == null) return null;
            BioRef bioRef = queueItem.getItem();
            return bioRef;
        }
        catch (QueueEmptyException e)
        {
            return null;
        }
        catch (OptimisticLockFailureException e)
        {
            _log.warn("LOG_WARN_OLF_LOCKTOPMSG",
                "OptimisticLockFailureException is caught in lockTopMessage()",
                0L /*eventId*/);
            return null;
        }
        catch (EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_DEQUEUE_TOP",
                "Exception ocurred when dequeuing from queue name={0}",
                _queueName, e);
        }
    }

    /**
     * Pick off a locked message from the queue, but don't
     * remove it from the queue yet.  This method is useful when we want
     * to attempt deliver a specific message before removing it
     * from the queue.
     *
     * @return BioRef of the locked message or null if no message was found.
     * @throws EmailException
     */
    public BioRef lockAnyMessage() throws EmailException
    {
        try
        {
            QueueItem queueItem = _queueSvc.getAnyItem(_queueName, true);
            if (queueItem == null) return null;
            BioRef bioRef = queueItem.getItem();
            return bioRef;
        }
        catch (QueueEmptyException e)
        {
            return null;
        }
        catch (OptimisticLockFailureException e)
        {
            _log.warn("LOG_WARN_OLF_LOCKANYMSG",
                "OptimisticLockFailureException is caught in lockAnyMessage()",
                0L /*eventId*/);
            return null;
        }
        catch (EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_DEQUEUE_ANY",
                "Exception ocurred when dequeuing from queue name={0}",
                _queueName, e);
        }
    }

    /**
     * Remove the locked message from the queue.
     *
     * @param uow
     * @param bioRef BioRef of the locked message to remove
     * @throws EmailException
     */
    public void dequeueLockedMessage(UnitOfWork uow, BioRef bioRef)
        throws EmailException
    {

        try
        {
            _queueSvc.dequeue(_queueName, bioRef, uow);
        }
        catch(EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_DEQUEUE_LOCKED",
                "Exception ocurred when dequeuing locked item from queue name={0}",
                _queueName, e);
        }
    }

    /**
     * Unlock the message. This method is used to simply
     * unlock a peek-locked message from the queue.
     *
     * @param bioRef BioRef of theloced message to remove
     * @throws EmailException
     */
    public void unlockMessage(BioRef bioRef)
        throws EmailException
    {

        try
        {
            _queueSvc.dequeue(_queueName, bioRef);
        }
        catch(EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_UNLOCK_MESSAGE",
                "Exception ocurred when unlocking message from queue name={0}",
                _queueName, e);
        }
    }

    // See dequeueMessage(...,boolean) below.
    public Bio dequeueMessage(UnitOfWork uow)
        throws EmailException
    {
        // default is to peek from the top
        return dequeueMessage(uow, false);
    }

    /**
     * Dequeue a message from the queue. 
     *
     * @param uow
     * @throws EmailException
     * @return Bio
     */
    public Bio dequeueMessage(UnitOfWork uow, boolean getAnyItem)
        throws EmailException
    {
        try
        {
            Bio messageBio = null;

            // Keep on trying util we get a message or
            // until the queue is empty.  
            while (true)
            {
                QueueItem queueItem = null;

                if (getAnyItem == true)
                {
                   queueItem = _queueSvc.getAnyItem(_queueName, true);
                }
                else
                {
                   queueItem = _queueSvc.peekItem(_queueName, true);
                }

                if (queueItem == null) return null;

                BioRef bioRef = queueItem.getItem();

                try
                {
                    messageBio = uow.fetchBio(bioRef);
                }
                catch (BioNotFoundException e)
                {
                    _log.warn(e);
                    _queueSvc.dequeue(_queueName, bioRef, uow);
                    continue;
                }

                // loop ends because we have a message
                _queueSvc.dequeue(_queueName, bioRef, uow);
                break;
            }

            return messageBio;

        }
        catch (QueueEmptyException e)
        {
            return null;
        }
        catch (OptimisticLockFailureException e)
        {
            _log.warn("LOG_WARN_OLF_DEQMSG",
                "OptimisticLockFailureException is caught in dequeueMessage()",
                0L /*eventId*/);
            return null;
        }
        catch (EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_DEQUEUE",
                "Exception ocurred when dequeuing from queue name={0}",
                _queueName, e);
        }
    }

    /**
     * Returns the number of items in the queue.
     */
    public int count() throws EmailException
    {
        try
        {
            return _queueSvc.Count(_queueName);
        }
        catch(EpiException e)
        {
            throw new EmailException("EXP_EMAIL_QUEUE_COUNT",
                "Error getting counts for email queue name={0}",
                _queueName, e);
        }
    }

    // user constracted, associated with queue sevice object
    protected String _queueName;

    // underlying queue object of the queue service used
    protected QueuingService _queueSvc;
}
