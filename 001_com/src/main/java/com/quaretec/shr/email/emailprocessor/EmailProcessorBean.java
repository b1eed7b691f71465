/*
 * Drains an inbox queue of stored email message records, moving each one through a chain of
 * process states until it is post-processed or marked dead. A static entry point packs the
 * application, queue and service names into a parameter map and hands a runnable to a local or
 * clustered thread pool. On the pool thread the runnable builds a fresh bean, calls init and then
 * checkQueueForMessages, and calls cleanup in its finally block. checkQueueForMessages locks one
 * queue entry at a time and parses its raw bytes through onMessage, which runs the spam filter,
 * the pre-process extension event, the bounce scan and header and body extraction; it then fires
 * the process and post-process extension events. A step result of 1 stops the message and marks it
 * dead, and a finished post-process starts an asynchronous send from the outbox queue.
 */
package com.quaretec.shr.email.emailprocessor;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.email.emailsender.EmailSenderBean;
import com.quaretec.shr.email.emailservice.EmailServiceBean;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.util.EmailQueue;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.email.util.TrackingNumber;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.util.threadpool.ThreadPoolManager;
import com.quaretec.shr.util.threadpool.ThreadPoolService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Each instance serves one run: init must come before checkQueueForMessages, and cleanup releases
 * the inbox queue that init opened.
 */
public class EmailProcessorBean
{
    
    /**
     * One static logger shared by the static async entry point, every bean instance and the nested
     * runnable.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(
        com.quaretec.shr.email.emailprocessor.EmailProcessorBean.class);
    
    /**
     * Opened by init and owned by this instance; checkQueueForMessages locks, unlocks and dequeues
     * entries on it, and cleanup closes it.
     */
    protected EmailQueue _inboxQueue;
    /**
     * Kept because the process and post-process extension events receive the inbox queue name as
     * their second argument.
     */
    protected String _inboxQueueName;
    protected String _appName;
    /**
     * Selects which extensions ExtensionManager returns, and is passed as a string to the email
     * sender when a message completes.
     */
    protected GUID _serviceID;
    /**
     * This class never opens the outbox queue; it only hands the name to EmailSenderBean after a
     * message reaches the post-processed state.
     */
    protected String _outboxQueueName;
    
    /**
     * Holds spam addresses and domains. onMessage lower-cases the sender before calling contains,
     * so only lower-case entries can match. A null list turns off the spam checks and the
     * address-format check.
     */
    protected ArrayList _spamlist;
    
    /**
     * Keys of the parameter map: processMessagesInQueueAsync writes them and init reads them back,
     * so both sides must use these constants.
     */
    public static final String PARAM_APPNAME = "AppName";
    public static final String PARAM_INBOXQUEUENAME = "InboxQueueName";
    public static final String PARAM_OUTBOXQUEUENAME = "OutboxQueueName";
    public static final String PARAM_ID = "ID";
    
    /**
     * Pool name used on whichever pool service, local or clustered, is chosen.
     */
    public static final String EMAIL_PROCESSOR_THREAD_POOL =
        "EmailProcessorThreadPool";
    
    
    /**
     * @param appName
     * @param inboxQueueName
     * @param loadBalanced - true if clustered thread pool is to be used
     * @throws EmailException
     */
    public static void processMessagesInQueueAsync(String appName,
        String inboxQueueName, String outboxQueueName, String serviceID,
        boolean loadBalanced)
        
        throws EmailException
    {
        try
        {
            // Only String values go into the map, which matches the casts in init. A null
            // serviceID is stored as it is and is later passed to the GUID constructor in init.
            HashMap params = new HashMap();
            params.put(PARAM_APPNAME, appName);
            params.put(PARAM_INBOXQUEUENAME, inboxQueueName);
            params.put(PARAM_OUTBOXQUEUENAME, outboxQueueName);
            params.put(PARAM_ID, serviceID);
            
            // The runnable carries only this map. The bean itself is created later on the pool
            // thread, so no queue is opened on the caller's thread.
            EmailProcessAsyncRunnable processInstance =
                new EmailProcessAsyncRunnable(params);
            
            ThreadPoolService tps;
            // True selects the clustered pool service and false selects the local one.
            if (loadBalanced == true)
            {
                tps = ThreadPoolManager.getClusteredThreadPoolService();
            }
            else
            {
                tps = ThreadPoolManager.getLocalThreadPoolService();
            }
            
            // With no pool service the task is dropped after logging, so the caller gets no
            // exception and nothing processes the queue.
            if (tps != null)
            {
                tps.placeInPool(EMAIL_PROCESSOR_THREAD_POOL, processInstance);
            }
            else
                _log.error("LOG_MESSAGE_TPS_ERROR",
                    "Can't obtain ThreadPooService instance", 0L);
        }
        catch (EpiException e)
        {
            // Failures in getting or using the pool service are rethrown as an EmailException,
            // with the original exception as its cause.
            throw new EmailException("EXP_PROCESS_MESSAGES_IN_QUEUE_ASYNC",
                "Exception calling process messages in queue async.", null, e);
        }
    }

    /**
     * Each of the app, inbox and outbox names is required, and a missing one throws an
     * EmailException. The order matters: the inbox queue is opened before the outbox name is
     * checked, so a failed outbox check leaves an open queue that cleanup must close.
     */
    public void init(HashMap params) throws EpiException
    {
        _appName = (String) params.get(PARAM_APPNAME);
        if (_appName == null)
        {
            throw new EmailException("EXP_EMPTY_APPNAME",
                "Application name passed into EmailProcessor is null");
        }
        
        _inboxQueueName = (String) params.get(PARAM_INBOXQUEUENAME);
        if (_inboxQueueName == null)
        {
            throw new EmailException("EXP_EMPTY_INQUEUENAME",
                "Inbox Queue Name passed into EmailProcessor is null");
        }
        // This happens before the outbox check. The async runnable calls cleanup in finally, which
        // closes the queue even if init throws below.
        _inboxQueue = new EmailQueue(_inboxQueueName);
        
        _outboxQueueName = (String) params.get(PARAM_OUTBOXQUEUENAME);
        if (_outboxQueueName == null)
        {
            throw new EmailException("EXP_EMPTY_OUTQUEUENAME",
                "Outbox Queue Name passed into EmailProcessor is null");
        }
        // Unlike the names above, the ID value is not checked for null; the GUID constructor gets
        // whatever is in the map.
        _serviceID = new GUID((String) params.get(PARAM_ID));

        // The spam list is read once per bean, so each new run picks up the current list.
        _spamlist = (ArrayList) EmailServiceBean.getSpamList();
    }

    /**
     * The field is set to null after closing, so a second call does nothing, and a call after a
     * failed init closes only what was opened.
     */
    public void cleanup()
    {
        if (_inboxQueue != null)
        {
            _inboxQueue.close();
            _inboxQueue = null;
        }
    }

    /**
     * Handles queued messages one at a time until lockAnyMessage finds none, then returns
     * normally. A data error other than a missing record or a lock conflict ends the run with an
     * EmailException, and anything not caught per message propagates to the caller.
     */
    public void checkQueueForMessages() throws EmailException, Throwable
    {
        MimeMessage emailMsg = null;

        // Empty properties are enough because the session is only used to parse stored raw bytes
        // into MimeMessage objects.
        Properties properties = new Properties();
        // Get a Session object
        Session session = Session.getInstance(properties, null);
        // The five lookup IDs are resolved once per call and compared with each message's
        // process_state_lkp value. The normal order is incoming_raw, in_inbox_queue, processed,
        // post_processed, with dead used for failures.
        String processStateIncomingRaw =
            EmailUtil.getLookupIDFromValue(
                "message",
                "process_state_lkp",
                "incoming_raw");
        String processStateDead =
            EmailUtil.getLookupIDFromValue(
                "message",
                "process_state_lkp",
                "dead");
        String processStateInInboxQueue =
            EmailUtil.getLookupIDFromValue(
                "message",
                "process_state_lkp",
                "in_inbox_queue");
        String processStateProcessed =
            EmailUtil.getLookupIDFromValue(
                "message",
                "process_state_lkp",
                "processed");
        String processStatePostProcessed =
            EmailUtil.getLookupIDFromValue(
                "message",
                "process_state_lkp",
                "post_processed");
            
        // Each pass handles one queue entry with a fresh BioService and UnitOfWork, and the
        // finally block releases both even when the pass returns.
        while (true)
        {
            // continue until there are no more messages ready for processing
            BioService bioService = null;
            UnitOfWork uow = null;
            BioRef messageBioRef = null;
            
            // Per-message failure tracking: the stored retry count is preferred, and if it can't
            // be incremented, outbound_flag serves as an in-progress marker instead.
            boolean useRetryCount = true;
            int outbound_flag = 0;
            int retrycount = 0;
            try
            {
                bioService = EmailUtil.getBioService(_appName);
                uow = EmailUtil.getUnitOfWork(bioService);
                // Locking stops other processors from taking the same entry. A null result means
                // the queue is empty and the run ends, with the finally block still closing the
                // unit of work.
                messageBioRef = _inboxQueue.lockAnyMessage();
                if (messageBioRef == null)
                    return;
                Bio messageBio = uow.fetchBio(messageBioRef);
                // A missing record also ends the whole run, without dequeuing or unlocking the
                // entry.
                if (messageBio == null)
                    return;

                IExtension ext = null;
                // The extensions are fetched once per message and shared by the process and
                // post-process events; onMessage and scanForBounces fetch their own.
                ext = ExtensionManager.getExtensions(_serviceID, false);
                // ret holds the step result: 1 means stop and mark the message dead, and any other
                // value means go on. launchSender becomes true only when post-processing succeeds.
                int ret = 0;
                boolean launchSender = false;
                // State-machine loop: each pass handles the current state, saves the next state
                // and loops, so one call can move a message from incoming_raw all the way to
                // post_processed.
                while (true)
                {
                    // Catches a step that returned 1 and then reached the loop top, either through
                    // continue or by falling through.
                    if (ret == 1)
                        break;

                    String processState =
                        (String) messageBio.get("process_state_lkp");
                    if (_log.isDebugEnabled())
                    {
                        _log.debug(
                            "LOG_MESSAGE_PROCESS_STATE",
                            "Message \"{0}\" Process State {1}",
                            0L,
                            new Object[] { messageBio.get("subject"),
                            messageBio.getLabel("process_state_lkp")
                            });
                    }
                    
                    // A message with no state can't be routed, so it is marked dead after the
                    // loop.
                    if (processState == null)
                    {
                        _log.warn(
                            "LOG_MESSAGE_NO_PROCESS_STATE",
                            "Message \"{0}\" has no Process State",
                            0L,
                            new Object[] { messageBio.get("subject")});
                        ret = 1;
                        break;
                    }

                    try
                    {
                        // The counter is raised before each step and lowered again when the step
                        // succeeds. A crash in the middle of a step therefore leaves the raised
                        // value stored, and repeated crashes on the same message push it past the
                        // maximum.
                        if (useRetryCount)
                            retrycount =
                                EmailUtil
                                    .incrementProcessingRetryCount(messageBio);
                        else
                            messageBio.set(
                                "outbound_flag",
                                IntegerConstants.getInteger(2));
                    }
                    catch (EmailException e)
                    { // fall back to outbound_flag when the retry count
                      // can't be used
                        useRetryCount = false;
                        // In fallback mode outbound_flag is read before it is set to 2. A value of
                        // 2 therefore means an earlier attempt never reached the reset to 0.
                        _log.warn(
                            "LOG_DONT_USERETRYCOUNT",
                            "Using outbound_flag instead of retry count",
                            0L);
                        outbound_flag =
                            ((Integer) messageBio.get("outbound_flag"))
                                .intValue();
                        messageBio.set(
                            "outbound_flag",
                            IntegerConstants.getInteger(2));
                    }
                    // The raised counter or flag is saved before any work starts, because the
                    // crash detection above depends on it being stored.
                    uow.save();
                    // Example: with a maximum of 3, a message whose count reaches 4 after the
                    // increment is logged raw, flagged 2 and marked dead. In fallback mode, a flag
                    // that was already 2 has the same result.
                    if ((useRetryCount
                        && retrycount > EmailServiceBean._maxProcessingRetry)
                        || (useRetryCount == false
                            && outbound_flag == 2))
                    {
                        EmailUtil.logRawMsg(messageBio);
                        messageBio.set(
                            "outbound_flag",
                            IntegerConstants.getInteger(2));
                        _log.warn(
                            "LOG_EXCEEDRETRYCOUNT_EMAILPROCESSOR",
                            "Exceed number of maximum processing retries. "
                                + "Please refer to epny_err_raw_message"
                                + ".log to analyze the problem.",
                            0L);
                        ret = 1;
                        break;
                    }
                    // Raw state: the stored bytes are parsed and run through onMessage. On success
                    // the state moves to in_inbox_queue and the loop goes on into the process
                    // branch.
                    if (processState.equals(processStateIncomingRaw))
                    {
                        byte[] raw = (byte[]) messageBio.get("raw_message");

                        try
                        {
                            if (raw != null)
                            {
                                ByteArrayInputStream iStream =
                                    new ByteArrayInputStream(raw);
                                emailMsg = new MimeMessage(session, iStream);
                                ret = onMessage(uow, emailMsg, messageBio);
                                if (_log.isDebugEnabled())
                                {
                                    String subject =
                                        (String) messageBio.get("subject");
                                    if (subject != null)
                                    {
                                        if (subject
                                            .equals("inBound thRow epNy erRor"))
                                            throw new Throwable(
                                                "Simulate Throwable "
                                                    + "@ EmailProcessor");
                                    }
                                }
                                // The counter is lowered and saved only when the result is not 1,
                                // so a rejected message keeps its raised count when it goes dead.
                                if (ret != 1)
                                {
                                    messageBio.set(
                                        "process_state_lkp",
                                        processStateInInboxQueue);
                                    if (useRetryCount)
                                        EmailUtil
                                            .decrementProcessingRetryCount(
                                            messageBio);
                                    else
                                        messageBio.set(
                                            "outbound_flag",
                                            IntegerConstants.getInteger(0));
                                    uow.save();
                                }
                            }
                            else
                            {
                                // With no raw bytes there is nothing to parse, so the message goes
                                // dead.
                                _log.warn(
                                    "LOG_MESSAGE_NO_RAW_DATA",
                                    "Message has no raw data",
                                    0L);
                                ret = 1;
                            }
                        }
                        catch (MessagingException e)
                        {
                            // Parsing fallback: the whole raw message becomes the plain-text body
                            // and the state moves on anyway, which skips onMessage's spam, bounce,
                            // header and body steps. The counter is not lowered here, and the next
                            // pass saves these fields together with its own increment.
                            try
                            {
                                _log.warn(
                                    "LOG_RAW_EMAILPROCESSOR_2NDTRY_MSGEXP",
                                    "Putting all the raw message in" + " the "
                                        + "plain text body.",
                                    0L);
                                messageBio.set("text_body", new String(raw));
                                messageBio.set("content_type", "text/plain");
                                messageBio.set(
                                    "process_state_lkp",
                                    processStateInInboxQueue);
                                ret = 0;
                            }
                            catch (Exception e2)
                            {
                                EmailUtil.logRawMsg(messageBio);
                                EmailException ex =
                                    new EmailException(
                                        "EXP_MESSAGING_EXCEPTION_INBOX",
                                        "Messaging exception when "
                                            + "processing message from "
                                            + "inbox, please refer to the "
                                            + "epny_err_raw_message.log to "
                                            + "investigate the problem",
                                        null,
                                        e);
                                _log.warn(ex);
                                ret = 1;
                            }
                        }
                        catch (EmailException e)
                        {
                            // Same fallback for an EmailException from onMessage, which also
                            // carries data errors wrapped by onMessage.
                            try
                            {
                                _log.warn(
                                    "LOG_RAW_EMAILPROCESSOR_2NDTRY_EMAILEXP",
                                    "Putting all the raw message in the "
                                        + "plain text body.",
                                    0L);
                                messageBio.set("text_body", new String(raw));
                                messageBio.set("content_type", "text/plain");
                                messageBio.set(
                                    "process_state_lkp",
                                    processStateInInboxQueue);
                                ret = 0;
                            }
                            catch (Exception e2)
                            {
                                EmailUtil.logRawMsg(messageBio);
                                _log.warn(
                                    "LOG_LOGRAW_EMAILPROCESSOR",
                                    "Please refer to epny_err_raw_message.log "
                                        + "to analyze the problem.",
                                    0L);
                                _log.warn(e);
                                ret = 1;
                            }
                        }
                        catch (Exception e)
                        {
                            // Same fallback for any other exception. The message is marked dead
                            // only if the fallback itself fails.
                            try
                            {
                                _log.warn(
                                    "LOG_RAW_EMAILPROCESSOR_2NDTRY_EXP",
                                    "Putting all the raw message in the "
                                        + "plain text body.",
                                    0L);
                                messageBio.set("text_body", new String(raw));
                                messageBio.set("content_type", "text/plain");
                                messageBio.set(
                                    "process_state_lkp",
                                    processStateInInboxQueue);
                                ret = 0;
                            }
                            catch (Exception e2)
                            {
                                EmailUtil.logRawMsg(messageBio);
                                _log.warn(
                                    "LOG_JAVAMIALERR_LOGRAW_EMAILPROCESSOR",
                                    "Please refer to epny_err_raw_message.log "
                                        + "to analyze the problem. Error is "
                                        + "{0}",
                                    0L,
                                    e.getMessage());
                                ret = 1;
                            }
                        }
                    }
                    else
                    {
                        // Process step: the process-message extension event decides the result. On
                        // success the state becomes processed, and continue re-enters the loop for
                        // post-processing.
                        if (processState.equals(processStateInInboxQueue))
                        {
                            ret = fireProcessMessageEvent(ext, messageBio);
                            if (ret != 1)
                            {
                                messageBio.set(
                                    "process_state_lkp",
                                    processStateProcessed);
                                if (useRetryCount)
                                    EmailUtil.decrementProcessingRetryCount(
                                        messageBio);
                                else
                                    messageBio.set(
                                        "outbound_flag",
                                        IntegerConstants.getInteger(0));
                                uow.save();
                            }
                            // continue is used here instead of break: a result of 1 is then caught
                            // at the loop top, and any other result moves on to the next state.
                            continue;
                        }
                        else if (processState.equals(processStateProcessed))
                        {
                            // Post-process step: on success the state becomes post_processed, and
                            // an outbox send is requested for after the entry is dequeued.
                            ret = firePostProcessMessageEvent(ext, messageBio);
                            if (ret != 1)
                            {
                                messageBio.set(
                                    "process_state_lkp",
                                    processStatePostProcessed);
                                if (useRetryCount)
                                    EmailUtil.decrementProcessingRetryCount(
                                        messageBio);
                                else
                                    messageBio.set(
                                        "outbound_flag",
                                        IntegerConstants.getInteger(0));
                                uow.save();
                                launchSender = true;
                            }
                            continue;
                        }
                        else if (processState.equals(processStatePostProcessed))
                        {
                            // At post_processed the only work left is to undo the counter raise
                            // made earlier in this pass before leaving the loop.
                            if (useRetryCount)
                                EmailUtil.decrementProcessingRetryCount(
                                    messageBio);
                            else
                                messageBio.set(
                                    "outbound_flag",
                                    IntegerConstants.getInteger(0));
                            uow.save();
                        }
                        // Any other state, including dead, leaves the loop with ret at 0, so the
                        // message keeps its state and its entry is still dequeued below.
                        break;
                    }

                } // end of while loop for process state
                
                // Every stop path is marked dead here, once, after the loop. The label lookup
                // shows the new state in the log.
                if (ret == 1)
                {
                    messageBio.set("process_state_lkp", processStateDead);
                    _log.info(
                        "LOG_MESSAGE_PROCESS_STATEDEAD",
                        "Message \"{0}\" is set to Process State {1}",
                        0L,
                        new Object[] {
                            messageBio.get("subject"),
                            messageBio.getLabel("process_state_lkp")});
                }
                // The save after dequeuing also writes the dead state set above.
                _inboxQueue.dequeueLockedMessage(uow, messageBioRef);
                uow.save();
                
                // The sender is started once per completed message, and only after the dequeue has
                // been saved.
                if (launchSender == true)
                {
                    EmailSenderBean.sendMessagesFromQueueAsync(
                        _appName,
                        _outboxQueueName,
                        _serviceID.toString(),
                        null, false);
                }
            } // end of try
            
            catch (BioNotFoundException e)
            {
                // A missing record can never be processed, so its entry is removed instead of
                // being retried. If the removal fails, the run ends.
                _log.warn(e);
                if (messageBioRef != null)
                {
                    try
                    {
                        // unexpected data problem, get rid of this queue entry
                        _inboxQueue.dequeueLockedMessage(uow, messageBioRef);
                        uow.save();
                    }
                    catch (EpiException e2)
                    {
                        throw new EmailException(
                            "EXP_FAILED_TO_DEQUEUE_LOCKED_MESSAGE",
                            "Failed to dequeue locked message",
                            null,
                            e2);
                    }
                }
            }
            catch (RecordNotFoundException e)
            {
                // Handled the same way as a missing Bio: the entry is removed, and a failed
                // removal ends the run.
                _log.warn(e);
                if (messageBioRef != null)
                {
                    try
                    {
                        // unexpected data problem, get rid of this queue entry
                        _inboxQueue.dequeueLockedMessage(uow, messageBioRef);
                        uow.save();
                    }
                    catch (EpiException e2)
                    {
                        throw new EmailException(
                            "EXP_FAILED_TO_DEQUEUE_LOCKED_MESSAGE",
                            "Failed to dequeue locked message",
                            null,
                            e2);
                    }
                }
            }
            catch (OptimisticLockFailureException e)
            {
                // Lock conflict: the entry is unlocked and left in the queue so that a later pass
                // or another processor can take it, and the loop carries on.
                _log.warn(e); // somebody else got to it before us
                if (messageBioRef != null)
                    _inboxQueue.unlockMessage(messageBioRef);
            }
            catch (EpiDataException e)
            {
                // Any other data error ends the whole run, and the finally block still releases
                // this pass's resources.
                throw new EmailException(
                    "EXP_DATA_CHECK_INBOX_QUEUE_FOR_MESSAGES",
                    "Data exception occured when checking inbox queue for "
                        + "messages",
                    null,
                    e);
            }
            finally
            {
                // Runs after every pass, including the return when the queue is empty.
                if (uow != null)
                    uow.close();
                if (bioService != null)
                    bioService.cleanup();
            }
        } // end of endless while loop
    } // end of check QueueForMessages
    
    /**
     * Returns the extension's result, or 0 when firing fails. A firing error is therefore logged
     * with the raw message while the caller still advances the state. The arguments are the
     * message record and the inbox queue name.
     */
    protected int fireProcessMessageEvent(IExtension ext, Bio messageBio)
    {
        int returnCode = 0;
        Object[] args = new Object[2];
        try
        {
            args[0] = messageBio;
            args[1] = _inboxQueueName;
            _log.debug("LOG_FIRING_PROCESS_MESSAGE", "Firing Process Message Event", 0L);
            // email processor category, process message event
            returnCode =
                ext.fireEvent(
                    4,
                    6,
                    args);
        }
        catch (EpiException e)
        {
            EmailUtil.logRawMsg(messageBio);
            _log.warn(
                new EmailException(
                    "EXP_FIRE_PROCESS_MESSAGE_EVENT_FAILED",
                    "Could not fire process message event, please refer to "
                        + "the epny_err_raw_message.log to investigate the "
                        + "problem",
                    null,
                    e));
        }
        return returnCode;
    }
    
    /**
     * Same contract as fireProcessMessageEvent, for the post-process event. A result of 1 makes
     * the caller mark the message dead instead of starting the sender.
     */
    protected int firePostProcessMessageEvent(IExtension ext, Bio messageBio)
    {
        int returnCode = 0;
        Object[] args = new Object[2];
        try
        {
            args[0] = messageBio;
            args[1] = _inboxQueueName;
            _log.debug(
                "LOG_FIRING_POST_PROCESS_MESSAGE",
                "Firing PostProcess Message Event",
                0L);
            // email processor category, post process message event
            returnCode =
                ext.fireEvent(
                    4,
                    8,
                    args);
        }
        catch (EpiException e)
        {
            EmailUtil.logRawMsg(messageBio);
            _log.warn(
                new EmailException(
                    "EXP_FIRE_POST_PROCESS_MESSAGE_EVENT_FAILED",
                    "Could not fire post process message event, please refer "
                        + "to the epny_err_raw_message.log to investigate the "
                        + "problem",
                    null,
                    e));
        }
        return returnCode;
    }
    
    /**
     * Runs the parsed message through the intake steps in order and returns 1 as soon as one of
     * them rejects it: missing sender, spam address, malformed address, spam domain, pre-process
     * event, bounce detection, header processing, body processing. Data errors are wrapped in
     * EmailException, and a MessagingException goes to the caller's fallback.
     */
    protected int onMessage(
        UnitOfWork uow,
        MimeMessage emailMsg,
        Bio messageBio)
        throws EmailException, MessagingException
    {
        int returnCode = 0;

        try
        {
            Address[] addresses = emailMsg.getFrom();
            
            //This is part of emailaddress that will be tested against the spam list
            //only valid address will be tested
            String address = null;
            
            // Only the first From address is checked, and the cast expects it to be an
            // InternetAddress.
            if (addresses != null
                && addresses.length > 0
                && addresses[0] != null)
            {
                address = ((InternetAddress) addresses[0]).getAddress();
            }
            // A message with no sender address is rejected, and the caller turns that into the
            // dead state.
            if (address == null)
            {
                _log.warn(
                    "LOG_NULL_ADDRESS",
                    "No From field, ignore this message",
                    0L);
                return 1;
            }
            if (_spamlist != null)
            {
                if (_spamlist.contains(address.toLowerCase()) == true)
                {
                    _log.warn(
                        "LOG_SPAM_ADDRESS",
                        "The address {0} is in spam list",
                        0L,
                        address);
                    return 1;
                }
                // indexOf finds the first '@', so the domain is everything after that character.
                int index = address.indexOf("@");
                if (index == -1)
                {
                    _log.warn(
                        "LOG_WRONG_ADDRESS_FORMAT",
                        "Wrong address format, ignore this message",
                        0L);
                    return 1;
                }
                String domain = address.substring(index + 1);
                if (_spamlist.contains(domain.toLowerCase()) == true)
                {
                    _log.warn(
                        "LOG_SPAM_DOMAIN",
                        "The domain {0} is in spam list",
                        0L,
                        domain);
                    return 1;
                }
            }
            // Let the extensions pre-process the message bio
            IExtension ext = null;
            ext = ExtensionManager.getExtensions(_serviceID, false);

            Object[] args = new Object[1];
            args[0] = messageBio;

            // A failed pre-process event is only logged and returnCode stays 0, so processing goes
            // on; an extension that returns 1 stops it.
            try
            {
                _log.debug(
                    "LOG_FIRING_PREPROCESS_EVENT",
                    "Firing PreProcess Event",
                    0L);
                // email processor category, pre-process event
                returnCode =
                    ext.fireEvent(
                        4,
                        0,
                        args);
            }
            catch (EpiException e)
            {
                _log.warn(
                    new EmailException(
                        "EXP_FIRE_PREPROCESS_EVENT_FAILED",
                        "Could not fire PreProcess Event",
                        null,
                        e));
            }

            if (returnCode == 1)
                return returnCode;

            // The bounce scan runs after the pre-process event and before any header or body
            // parsing, so a bounce rejected here gets no header, body or attachment records.
            returnCode = scanForBounces(uow, emailMsg, messageBio);
            if (returnCode == 1)
            {
                _log.warn("LOG_EMAILPROCESSOR_BOUNCED", "message with subject [{0}] is  a bounced back message", 0L,emailMsg.getSubject());
                return returnCode;
            }

            //Scan through and process all header fields
            EmailProcessorUtil epu = new EmailProcessorUtil();
            returnCode =
                epu.processHeaders(uow, emailMsg, messageBio, _serviceID);
            if (returnCode == 1)
                return returnCode;

            _log.debug(
                "LOG_EMAILPROCESSOR_GOTMSGFROM", "Got Msg from: {0}", 0L,
                messageBio.get("sender_address"));
            _log.debug(
                "LOG_EMAILPROCESSOR_GOTMSGTO",      "          to: {0}", 0L,
                messageBio.get("recipient_address"));
            _log.debug(
                "LOG_EMAILPROCESSOR_GOTMSGSUBJECT", "  Subject: {0}", 0L,
                messageBio.get("subject"));

            //Scan through the body and create different attachments
            //based on the information
            returnCode = epu.processBody(uow, emailMsg, messageBio, _serviceID);
            if (returnCode == 1)
                return returnCode;

            if (_log.isDebugEnabled())
            {
                // Debug only: finds the message_content records for this message_id, which
                // processBody created, and logs each attachment's file name. It costs a query, so
                // it runs only when debug logging is on.
                BioCollection messageContentBios =
                    uow.findByQuery(
                        new Query(
                            "message_content",
                            "message_content.message_id = '"
                                + messageBio.get("message_id")
                                + "'",
                            null));
                for (int i = 0; i < messageContentBios.size(); i++)
                {
                    Bio contentBio = (Bio) messageContentBios.elementAt(i).get("content");
                    _log.debug("LOG_EMAILPROCESSOR_GOTATTACHMENT","Attachment: {0}",0L, contentBio.get("file_name"));
                }
            }
        } catch (EpiDataException e)
        {
            throw new EmailException("EXP_DATA_ON_MESSAGE",
                "Data exception processing message", null, e);
        }
        
        return returnCode;
    }
    
    /**
     * Stores a tracking number found by TrackingNumber in the message record. It always returns 0
     * and leaves the record unchanged when no number is found.
     */
    protected int processTrackingNumber(
        UnitOfWork uow,
        Message emailMsg,
        Bio messageBio)
        throws EmailException
    {
        int returnCode = 0;
        String trackingNumber = TrackingNumber.scanForTrackingNumber(messageBio);
        if (trackingNumber != null)
        {
            try
            {
                messageBio.set("tracking_number", trackingNumber);
            }
            catch (EpiDataException e)
            {
                throw new EmailException(
                    "EXP_DATA_SETTING_TRACKING_NUMBER",
                    "Data exception setting tracking number",
                    null,
                    e);
            }
        }
        return returnCode;
    }
    
    /**
     * Returns the bounce extension's result when a bounce is detected, and 0 otherwise. The event
     * receives the message record and the parsed message.
     */
    protected int scanForBounces(
        UnitOfWork uow,
        Message emailMsg,
        Bio messageBio)
        throws EmailException
    {
        int returnCode = 0;
        
        BounceEmailPatternDetector bounceEmailPatternDetector =
            new BounceEmailPatternDetector();
        try
        {
            boolean bounceDetected =
                bounceEmailPatternDetector.scanMessage(emailMsg);

            if (bounceDetected == true)
            {
                Bio origMessageBio = null;
                
                _log.info("LOG_MESSAGE_BOUNCE_DETECTED","Bounce Detected in message", 0L);
                                
                IExtension ext =
                    ExtensionManager.getExtensions(_serviceID, false);

                Object[] args = new Object[2];
                args[0] = messageBio;
                args[1] = emailMsg;

                _log.info("LOG_FIRING_BOUNCE_DETECTED_EVENT","Firing Bounce Detected Event", 0L);

                // email processor category, bounce detected event
                returnCode =
                    ext.fireEvent(
                        4,
                        5,
                        args);

                // Set whatever the extension returned, so a bounce that is marked dead still has
                // its subject and sender in the record.
                messageBio.set("subject", emailMsg.getSubject());

                Address[] addresses = emailMsg.getFrom();
                if (addresses != null
                    && addresses.length > 0
                    && addresses[0] != null)
                {
                    // Truncate the string to the length defined
                    //in EmailServiceBean
                    messageBio.set(
                        "sender_address",
                        EmailUtil.createAddressString(
                            addresses[0],
                            EmailServiceBean.fromFieldSize));
                }

            } // end of bounceDetected == true
        }
        catch (EpiException e)
        {
            // Firing errors are only logged, leaving returnCode as it was, so onMessage goes on to
            // header processing; parsing errors are rethrown instead.
            _log.warn(new EmailException("EXP_FIRE_BOUNCE_DETECTED_EVENT_FAILED",
                "Could not fire Bounce Detected Event", null, e));
        }
        catch (MessagingException e)
        {
            throw new EmailException("EXP_MESSAGING_EXCEPTION_SCAN_FOR_BOUNCES",
                "Messaging exception scanning for bounces", null, e);
        }
        return returnCode;
    } // end of scanForBounces

    /**
     * Pool task that carries only the parameter map and builds its own bean when run, so each run
     * gets its own inbox queue and a freshly read spam list.
     */
    private static class EmailProcessAsyncRunnable
        implements
            SerializableRunnable
    {
        HashMap _params;

        public EmailProcessAsyncRunnable(HashMap params)
        {
            _params = params;
        }

        /**
         * The bean is assigned before init so that the finally block can close a queue opened by a
         * partly failed init. Throwable is caught so that errors are logged here instead of
         * propagating into the pool.
         */
        public void run()
        {
            _log.debug(
                "LOG_EMAIL_PROCESS_ASYNC_RUN", "Process Email Async called", 0L);            
            EmailProcessorBean emailProcessor = null;
            try
            {
                emailProcessor = new EmailProcessorBean();
                emailProcessor.init(_params);
                emailProcessor.checkQueueForMessages();
            }
            catch (EpiException e)
            {
                _log.error(e);
            }
            //The following code is to handle problems such as 'NoClassDefFoundError'
            catch (Throwable boo)
            {
                _log.error(new EpiException(
                    "EXP_EMAILPROCESSASYNCRUNNABLE",
                    "Exception while performing email processing",
                    0L,
                    boo));
            }
            finally
            {
                if (emailProcessor != null)
                    emailProcessor.cleanup();
            }
        }
    }
}
