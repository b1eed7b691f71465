/*
 * Drains an outbox email queue by sending each queued message through JavaMail transports, either
 * directly or as a job placed in a local or clustered thread pool. A run goes through init, which
 * reads the enabled outgoing server and mailbox pairs into _outgoingServerConfigList, then
 * sendMessagesFromQueue, which connects through connectToServer and loops locking, sending and
 * dequeuing messages, then cleanup, which closes the queue. connectToServer stores the chosen list
 * index in _connectedOutgoingServer, and sendMessage reads it back. sendMessage returns true when
 * a message should leave the queue and false when it should stay for another try, and the loop
 * saves retry state before each send attempt.
 */
package com.quaretec.shr.email.emailsender;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.emailservice.EmailServiceBean;
import com.quaretec.shr.email.error.EmailConfigException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.util.EmailQueue;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.util.threadpool.ThreadPoolManager;
import com.quaretec.shr.util.threadpool.ThreadPoolService;

import java.io.ByteArrayInputStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailSenderBean {

    private static ILoggerCategory _log = LoggerFactory.getInstance(EmailSenderBean.class);

    /**
     * Opened by init from _outboxQueueName and closed and nulled by cleanup; the send loop locks
     * and dequeues messages through it.
     */
    protected EmailQueue _outboxQueue;
    protected java.lang.String _outboxQueueName;
    /**
     * Created anew with empty Properties at the start of each sendMessagesFromQueue call;
     * connectToServer and sendMessage both use it, so neither may run before that call sets it.
     */
    protected javax.mail.Session _session;
    protected String _appName;
    protected GUID _serviceID;
    /**
     * When non-null, every message is delivered only to this one address instead of its own
     * recipients; the message headers themselves are not rewritten.
     */
    protected String _redirectAddress;
    /**
     * Keys of the parameter map built by sendMessagesFromQueueAsync and read back by init; both
     * sides must use these same constants.
     */
    public static final String PARAM_APPNAME = "AppName";
    public static final String PARAM_QUEUENAME = "QueueName";
    public static final String PARAM_ID = "ID";
    public static final String PARAM_REDIRECTADDRESS = "RedirectAddress";

    /**
     * Upper bound on connect attempts per server entry before connectToServer gives up; it is
     * public and not final, so other code can change it at runtime.
     */
    public static int MAX_CONNECT_ATTEMPTS = 3;
    /**
     * Holds one OutgoingServerConfig per enabled mailbox account on each enabled outgoing server,
     * filled by readConfiguration; a server with two enabled accounts therefore appears twice.
     */
    protected java.util.Vector _outgoingServerConfigList;
    /**
     * Index into _outgoingServerConfigList of the server the current transport is connected to, or
     * -1 when none; init sets -1 and connectToServer sets the real value.
     */
    protected int _connectedOutgoingServer;

    /**
     * Name of the pool that sendMessagesFromQueueAsync places jobs in, on either the clustered or
     * the local thread pool service.
     */
    public static final String EMAIL_SENDER_THREAD_POOL = "EmailSenderThreadPool";

    /**
     * Queues a send job rather than sending: the four values are packed into a map that a fresh
     * EmailSenderBean reads in init when the pool runs the job. loadBalanced picks the clustered
     * pool service over the local one. If no pool service is available, only an error is logged
     * and the call returns normally, so no messages go out; an EpiException from the pool lookup
     * or placement is rethrown wrapped in an EmailException.
     */
    public static void sendMessagesFromQueueAsync(String appName, String outboxQueueName, String serviceID, String redirectAddress, boolean loadBalanced) throws EmailException {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_SEND_MESSAGES_FROM_QUEUE_ASYNC", "Sending messages asynchronously", 0L);
        }
        try {
            HashMap params = new HashMap();
            params.put(PARAM_APPNAME, appName);
            params.put(PARAM_QUEUENAME, outboxQueueName);
            params.put(PARAM_REDIRECTADDRESS, redirectAddress);
            params.put(PARAM_ID, serviceID);
            EmailSenderAsyncRunnable processInstance = new EmailSenderAsyncRunnable(params);
            ThreadPoolService tps;
            if (loadBalanced) {
                tps = ThreadPoolManager.getClusteredThreadPoolService();
            } else {
                tps = ThreadPoolManager.getLocalThreadPoolService();
            }
            if (tps != null) {
                tps.placeInPool(EMAIL_SENDER_THREAD_POOL, processInstance);
            } else {
                _log.error("LOG_SENDER_TPS_ERROR", "Can't obtain ThreadPoolService instance", 0L);
            }
        } catch (EpiException e) {
            throw new EmailException("EXP_CALL_PROCESS_MESSAGES_IN_QUEUE_ASYNC", "Exception sending messages in queue async.", null, e);
        }
    }

    /**
     * Must run before sendMessagesFromQueue. The server list is created before readConfiguration
     * is called because that method clears and fills it; a non-numeric port or connectinterval
     * setting throws NumberFormatException out of this call.
     */
    public void init(HashMap params) throws EmailException {

		// Strings probably need to have whitespace (i.e. CRLF) trimmed
        _appName = (String) params.get(EmailSenderBean.PARAM_APPNAME);
        _outboxQueueName = (String) params.get(EmailSenderBean.PARAM_QUEUENAME);
        _redirectAddress = (String) params.get(EmailSenderBean.PARAM_REDIRECTADDRESS);
        _serviceID = new GUID((String) params.get(EmailSenderBean.PARAM_ID));

        _outboxQueue = new EmailQueue(_outboxQueueName);

        _outgoingServerConfigList = new Vector();
        // No server connected yet; connectToServer sets the real index once a transport connects.
        _connectedOutgoingServer = -1;

        readConfiguration();
    }

    /**
     * Nulling the queue after closing it makes a second call do nothing.
     */
    public void cleanup() {
        if (_outboxQueue != null) {
            _outboxQueue.close();
            _outboxQueue = null;
        }
    }

    /**
     * Returns true when the queue was empty or was worked through until lockAnyMessage found
     * nothing, and false when no transport could be had or an Exception stopped the loop; such
     * exceptions are logged as warnings, not thrown. The unit of work is created lazily on the
     * first locked message and recreated after a memory-pressure reset. The finally block releases
     * the bio service and closes the transport whether or not sending finished.
     */
    public boolean sendMessagesFromQueue() throws Throwable {

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_SEND_MESSAGES_FROM_QUEUE", "Sending messages from the queue", 0L);
        }
        BioService bioService = null;
        UnitOfWork uow = null;
        javax.mail.Transport transport = null;
        try {

            java.util.Properties properties = new java.util.Properties();
            // With empty Properties, all connection settings come from the OutgoingServerConfig
            // values later passed to getTransport and connect.
            _session = javax.mail.Session.getInstance(properties, null);

            int queueitemCount = _outboxQueue.count();

            // send messages
            BioRef messageBioRef = null;
            Bio messageBio = null;

            // With an empty queue no connection is opened at all and the method returns true.
            if (queueitemCount > 0) {
                // send messages
                Runtime rt = Runtime.getRuntime();
                long freeMemory = rt.freeMemory();
                // Example: with 400 MB free at the start, freeMemory >> 2 is 100 MB, so the
                // threshold is 300 MB and the unit of work is dropped once free memory falls below
                // that.
                long minFreeMemory = freeMemory - (freeMemory >> 2); // 75 % of the initial free memory

                // initialize the transport
                transport = connectToServer();
                if (transport == null) {
                    // could not connect
                    // (warning not error, it is recoverable)
                    _log.warn("LOG_NOTRANSPORT_EMAILSENDER", "Cannot connect to server.", 0L);
                    return false;
                }

                do {
                    // Returns null once nothing is left to lock, which ends the loop.
                    messageBioRef = _outboxQueue.lockAnyMessage();

					if (messageBioRef == null) {
						break;
					}

                    // Null on the first message and again after the memory check below discards
                    // it.
                    if (uow == null) {
                        bioService = EmailUtil.getBioService(_appName);
                        uow = EmailUtil.getUnitOfWork(bioService);
                    }

                    // fetch message bio
                    messageBio = uow.fetchBio(messageBioRef);

                    // Retry bookkeeping has two modes. Normally the bio's processing retry count
                    // is incremented. If that throws EmailException, outbound_flag is used
                    // instead: the old value is remembered and the flag is set to 2 before sending
                    // and back to 1 after a successful send, so finding it already at 2 means an
                    // earlier attempt on this message never completed.
                    int retrycount = 0;
                    boolean useRetryCount = true;
                    int outbound_flag = 1;
                    try {
                        retrycount = EmailUtil.incrementProcessingRetryCount(messageBio);
                    } catch (EmailException e) {
                        useRetryCount = false;
                        outbound_flag = ((Integer) messageBio.get("outbound_flag")).intValue();
                        messageBio.set("outbound_flag", IntegerConstants.getInteger(2));
                    }
                    // Saved before sending so that a send that never returns or crashes the run
                    // still counts as an attempt the next time the message is locked.
                    uow.save(); // make sure to save the retry count or state
                    // Example: with _maxProcessingRetry at 3, the fetches that return 1, 2 and 3
                    // go on to send, and the fourth returns 4 and drops the message.
                    if ((useRetryCount && retrycount > EmailServiceBean._maxProcessingRetry)
                        || (!useRetryCount && outbound_flag == 2)) {

                        // log the message & delete it from the queue
                        // by marking it obsolete
                        EmailUtil.logRawMsg(messageBio);
                        // Flag 3 marks the message obsolete before it is removed from the queue.
                        messageBio.set("outbound_flag", IntegerConstants.getInteger(3));
                        _log.warn("LOG_EXCEEDRETRYCOUNT_EMAILSENDER", "Exceed number of maximum processing retries. Please refer to epny_err_raw_message.log to analyze the problem.", 0L);

                        // dequeue the message
                        _outboxQueue.dequeueLockedMessage(uow, messageBioRef);
                        uow.save(); // make sure the deque is saved too

                    } else {

                        // send the message
                        if (_log.isDebugEnabled()) {
                            String subject = (String) messageBio.get("subject");
                            if (subject != null && subject.indexOf("Re: outBound thRow epNy erRor") > -1) {
                                throw new Throwable("Simulate Throwable @ EmailSender");
                            }
                            _log.debug("LOG_SEND_MESSAGES_FROM_QUEUE_WITH_SUBJECT", "Sending message from queue with subject \"{0}\"", 0L, subject);
                        }
                        // true means remove the message from the queue, either because it went out
                        // or because a retry would not help; false leaves it in the queue for a
                        // later attempt, where the retry count grows again.
                        boolean success = sendMessage(messageBio, transport);
                        if (success) {
                            // dequeue the message
                            _outboxQueue.dequeueLockedMessage(uow, messageBioRef);
                            // Clears the in-progress flag 2 set above, so a later pass does not
                            // mistake this message for an attempt that never completed.
                            if (!useRetryCount) {
                                messageBio.set("outbound_flag", IntegerConstants.getInteger(1));
                            }
                            uow.save(); // make sure the deque is saved too
                        }

                        // free some memory if the unit-of-work
                        // is getting heavy on memory consumption
                        if (rt.freeMemory() < minFreeMemory) {
                            if (bioService != null) {
                                bioService.cleanup();
                            }
                            uow = null;
                            if (_log.isDebugEnabled()) {
                                _log.debug("LOG_SEND_MESSAGES_FROM_QUEUE_FREED_UOW", "Unit of work was freed after memory limit was reached", 0L);
                            }
                        }
                    }

                    // if there is a message to handle
                    // retrieve next one
                } while (messageBioRef != null);
            }

            return true;
        } catch (Exception e) {
            // A failure here leaves the message being handled in whatever state the last uow.save
            // recorded.
            _log.warn(new EmailException("EXP_EMAILSENDER_FAILED", "Exception on Email Sender", null, e));
            return false;
        } finally {
            // Runs on every exit, including the early return when no transport could be opened.
            if (bioService != null) {
                bioService.cleanup();
            }

            // Close errors are only logged, so they cannot replace the method's return value.
            try {
                if (transport != null) {
                    if (transport.isConnected()) {
                        transport.close();
                    }
                    transport = null;
                }
            } catch (Exception e2) {
                _log.warn(new EmailException("EXP_EMAIL_CLEANUP", "Exception on Email Cleanup", null, e2));
            }
        }
    }

    /**
     * Rebuilds _outgoingServerConfigList from the EmailService registered under "EmailService". A
     * server entry is used only when its enabled and outgoing settings equal "true" exactly
     * (case-sensitive), and each of its accounts only when that account's enabled equals "true";
     * missing server, mailbox or account configs are logged and skipped. A null server ID list
     * logs an error and leaves the list as init left it, empty, which makes the next
     * connectToServer throw. The service is cleaned up in finally once it has been obtained.
     */
    protected void readConfiguration() throws EmailException {

        EmailService emailService = null;
        try {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            emailService = (EmailService) mgr.getLocalService("EmailService");
        } catch (EpiException e) {
            throw new EmailException("EXP_UNABLE_TO_FIND_EMAIL_LISTENER", "Unable to find email listener service", null, e);
        }

        try {
            if (emailService == null) {
                throw new EmailException("EXP_NO_EMAILSERVICE", "Can't obtain an emailservice instance, can't get config info.");
            }

            Vector messageServers = emailService.getAllMessageServerIDs();
            if (messageServers == null) {
                _log.error("LOG_SEND_NOMSGSVRS", "No message servers information", 0L);
                return;
            }

            // Clearing first keeps repeated calls from duplicating entries.
            _outgoingServerConfigList.clear();
            for (int i = 0; i < messageServers.size(); i++) {
                String serverConfigID = (String) messageServers.elementAt(i);
                if (serverConfigID != null) {
                    serverConfigID = serverConfigID.trim();
                }

                HashMap serverConfig = emailService.getMessageServer(serverConfigID);
                if (serverConfig == null) {
                    _log.error("LOG_SEND_NOSVRCFG", "No message server configuration, serverConfigID = {0}", 0L, serverConfigID);
                    continue;
                }

                // A missing enabled value counts as disabled.
                boolean enabled = false;
                String enabledStr = (String) serverConfig.get("enabled");
                if (enabledStr != null) {
                    enabled = enabledStr.equals("true");
                }

                String outgoingStr = (String) serverConfig.get("outgoing");
                if (!enabled || outgoingStr == null) {
                    continue;
                }
                boolean outgoing = outgoingStr.equals("true");
                if (!outgoing) {
                    continue;
                }

                Vector mailboxes = emailService.getMailboxAccountIDs(serverConfigID);
                if (mailboxes == null) {
                    _log.error("LOG_SEND_NOMAILBOX", "No mailbox, serverConfigID = {0}", 0L, serverConfigID);
                    continue;
                }
                for (int j = 0; j < mailboxes.size(); j++) {
                    String accountID = (String) mailboxes.elementAt(j);
                    if (accountID != null) {
                        accountID = accountID.trim();
                    }

                    HashMap accountConfig = emailService.getMailboxAccount(accountID);
                    if (accountConfig == null) {
                        _log.error("LOG_SEND_NOACCTCFG", "No account configuration, accountID = {0}", 0L, accountID);
                        continue;
                    }

                    boolean mbenabled = false;
                    String strMbEnabled = (String) accountConfig.get("enabled");
                    if (strMbEnabled != null) {
                        mbenabled = strMbEnabled.equals("true");
                    }
                    if (!mbenabled) {
                        continue;
                    }

                    // found it, save it
                    OutgoingServerConfig outgoingServerConfig = new OutgoingServerConfig();

                    outgoingServerConfig.host = (String) serverConfig.get("host");
                    if (outgoingServerConfig.host != null) {
                        outgoingServerConfig.host = outgoingServerConfig.host.trim();
                    }

                    // Defaults to 25 when absent; a non-numeric value throws
                    // NumberFormatException, which is not an EmailException and propagates out of
                    // init.
                    String portStr = (String) serverConfig.get("port");
                    if (portStr != null) {
                        outgoingServerConfig.port = Integer.valueOf(portStr).intValue();
                    } else {
                        outgoingServerConfig.port = 25;
                    }

                    outgoingServerConfig.provider = (String) serverConfig.get("provider");
                    if (outgoingServerConfig.provider != null) {
                        outgoingServerConfig.provider = outgoingServerConfig.provider.trim();
                    }

                    outgoingServerConfig.username = (String) accountConfig.get("username");
                    if (outgoingServerConfig.username != null) {
                        outgoingServerConfig.username = outgoingServerConfig.username.trim();
                    }

                    outgoingServerConfig.password = (String) accountConfig.get("password");
                    if (outgoingServerConfig.password != null) {
                        outgoingServerConfig.password = outgoingServerConfig.password.trim();
                    }

                    String debugStr = (String) serverConfig.get("debug");
                    if (debugStr != null) {
                        outgoingServerConfig.debug = debugStr.equals("true");
                    } else {
                        outgoingServerConfig.debug = false;
                    }

                    // Attempt counters start at zero here and are raised only by connectToServer,
                    // so each new bean starts with a clean count.
                    outgoingServerConfig.numAttempts = 0;

                    // optional number of seconds to wait between connect attempts.  Default is 2 mins.
                    String connectIntervalStr = (String) serverConfig.get("connectinterval");
                    if (connectIntervalStr != null) {
                        // In seconds; connectToServer multiplies by 1000 before sleeping.
                        outgoingServerConfig.connectInterval = Integer.valueOf(connectIntervalStr).intValue();
                    } else {
                        outgoingServerConfig.connectInterval = 120;	// default is 2 minutes
                    }

                    // add to list
                    _outgoingServerConfigList.addElement(outgoingServerConfig);
                }
            }
        } finally {
            if (emailService != null) {
                emailService.cleanup();
            }
        }
    }

    /**
     * Chooses servers by fewest failed attempts, ties going to the earliest in the list because
     * the scan uses strict less-than. Each failed connect raises that server's count and the loop
     * picks again, sleeping connectInterval seconds before any server's second or later try.
     * Example with two servers and MAX_CONNECT_ATTEMPTS 3: A, B, A, B, A, B are tried, then both
     * stand at 3 and EmailException is thrown. Counts persist across calls on the same bean. An
     * interrupted sleep returns null instead of throwing.
     */
    protected javax.mail.Transport connectToServer() throws EmailException {

        _connectedOutgoingServer = 0;

        // sanity check.
        // make sure we have at least one outgoing server configured.  In case we try to send before initializing
        if (_outgoingServerConfigList.size() < 1) {
            throw new EmailConfigException("EXP_NO_OUTGOING_EMAIL_SERVERS_CONFIGURED", "Cannot send, no outgoing email servers configured", null, null);
        }

        // loop until either 1.) we connect to a server, or 2.) all servers fail to connect
        // always try connecting to the server with the lowest number of attempts.
        try {
            for (;;) {

                int lowestAttemptServerID = 0;
                OutgoingServerConfig lowestAttemptServer = (OutgoingServerConfig) _outgoingServerConfigList.elementAt(0);
                for (int i = 1; i < _outgoingServerConfigList.size(); i++) {
                    OutgoingServerConfig outgoingServerConfig = (OutgoingServerConfig) _outgoingServerConfigList.elementAt(i);
                    if (outgoingServerConfig.numAttempts < lowestAttemptServer.numAttempts) {
                        lowestAttemptServerID = i;
                        lowestAttemptServer = outgoingServerConfig;
                    }
                }

                // Because this is the lowest count in the list, reaching the limit here means
                // every server has reached it.
                if (lowestAttemptServer.numAttempts >= MAX_CONNECT_ATTEMPTS) {
                    _connectedOutgoingServer = -1;
                    throw new EmailException("EXP_ALL_OUTGOING_SERVERS_DOWN", "All outgoing email servers are down.  Cannot send message.");
                }

                // first time through, try right away
                // otherwise sleep before next attempt (in case we only have one server configured)
                if (lowestAttemptServer.numAttempts >= 1) {
                    _log.debug("LOG_CONNECT_ATTEMPT_SLEEP", "Connect Attempt #{0} for {1}:{2}", 0L, new Object[]{new Integer(lowestAttemptServer.numAttempts), lowestAttemptServer.host, new Integer(lowestAttemptServer.port)});

                    // Example: a connectInterval of 120 gives a sleep of 120000 ms.
                    Thread.sleep((lowestAttemptServer.connectInterval * 1000));	// convert seconds to milliseconds
                }

                // The session is shared by all servers, so the debug flag of the server being
                // tried is applied before each attempt.
                _session.setDebug(lowestAttemptServer.debug);

                javax.mail.Transport transport = null;
                try {
                    transport = _session.getTransport(lowestAttemptServer.provider);
                } catch (javax.mail.NoSuchProviderException e) {
                    // An unknown provider name aborts the whole search instead of moving on to the
                    // next server.
                    throw new EmailConfigException("EXP_NO_SUCH_PROVIDER_SENDER", "No such email provider name = {0}", lowestAttemptServer.provider, e);
                }
                _log.debug("LOG_ATTEMPT_TO_CONNECT_TO_EMAIL_SERVER", "Connecting to Email Server {0}:{1}", 0L, new Object[]{lowestAttemptServer.host, new Integer(lowestAttemptServer.port)});
                try {
                    transport.connect(lowestAttemptServer.host, lowestAttemptServer.port, lowestAttemptServer.username, lowestAttemptServer.password);

                    // A connect that returns without throwing but leaves the transport
                    // disconnected is counted as a failed attempt, the same as a
                    // MessagingException.
                    if (transport.isConnected()) {
                        _connectedOutgoingServer = lowestAttemptServerID;

                        // found it
                        return transport;
                    }
                } catch (javax.mail.MessagingException e) {
                    _log.warn("LOG_FAILED_TO_CONNECT_TO_EMAIL_SERVER", "Failed to Connect to {0}:{1} reason={2}", 0L, new Object[]{lowestAttemptServer.host, new Integer(lowestAttemptServer.port), e.getMessage()});
                }

                // note the attempt
                lowestAttemptServer.numAttempts++;

                // couldn't connect, try next one
            }
        } catch (InterruptedException e) {
            // maybe we should err but i don't think so
        }
        return null;
    }

    /**
     * The return value tells the caller whether to dequeue: true when the message was sent, when
     * it has no raw content, when the server rejected some addresses, or when a messaging error is
     * not one of the transient codes; false when the process state is wrong, on a transient 421,
     * 451 or 452 error, or on a data or other unexpected exception. The message is rebuilt from
     * the stored raw bytes and only its sent date is changed before sending.
     */
    protected boolean sendMessage(Bio messageBio, javax.mail.Transport transport) throws EmailException {
        // load JavaMail message object from bio raw message

        MimeMessage emailMsg = null;
        try {

            // Only messages whose process state equals the in-outbox-queue lookup ID are sent;
            // others stay queued and are dropped by the caller once the retry limit is passed.
            String processStateInOutboxQueue = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "in_outbox_queue");
            String processState = (String) messageBio.get("process_state_lkp");
            if (processState == null || !processState.equals(processStateInOutboxQueue)) {
                _log.error("LOG_SEND_WRONGPROCESSSTATE", "Message Bio process state is not properly set, message ID = {0}, Process State = {1}", 0L, new Object[]{messageBio.get("message_id"), processState});
                return false;
            }
            byte[] raw = (byte[]) messageBio.get("raw_message");
            if (raw == null) {
                _log.error("LOG_SEND_NO_RAWMSG", "No raw message, message will be dequeued, message ID = {0}", 0L, messageBio.get("message_id"));
                return true;
            }
            ByteArrayInputStream iStream = new ByteArrayInputStream(raw);
            // Parsing uses _session, so sendMessagesFromQueue must have created it first.
            emailMsg = new MimeMessage(_session, iStream);
            if (emailMsg == null) {
                _log.error("LOG_SEND_NO_MSGOBJ", "Cannot construct message object, message will be dequeued, message ID = {0}", 0L, messageBio.get("message_id"));
                return true;
            }

            // send it
            OutgoingServerConfig outgoingServerConfig = (OutgoingServerConfig) _outgoingServerConfigList.elementAt(_connectedOutgoingServer);
            _log.debug("LOG_EMAILSENDER_SENDING", "Sending message {0}", 0L, outgoingServerConfig.host);

            // set the sent date
            GregorianCalendar gc = new GregorianCalendar();
            emailMsg.setSentDate(gc.getTime());


            if (_redirectAddress == null) {
                transport.sendMessage(emailMsg, emailMsg.getAllRecipients());
            } else {
                InternetAddress redirectAddress = new InternetAddress(_redirectAddress);
                transport.sendMessage(emailMsg, new Address[]{redirectAddress});
            }

            // save the sent state and date in the bio
            messageBio.set("process_state_lkp", EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "sent"));
            messageBio.set("date_sent", gc);
        } catch (javax.mail.SendFailedException sfE) {
            if (messageBio != null) {
                Address[] invalidAddresses = sfE.getInvalidAddresses();
                String[] invalid = null;
                if (invalidAddresses != null) {
                    invalid = new String[invalidAddresses.length];
                    for (int i = 0; i < invalidAddresses.length; i++) {
                        InternetAddress invalidIE = (InternetAddress) invalidAddresses[i];
                        invalid[i] = invalidIE.toUnicodeString();
                    }
                }
                Address[] validUnsentAddresses = sfE.getValidUnsentAddresses();
                String[] validUnsent = null;
                if (validUnsentAddresses != null) {
                    validUnsent = new String[validUnsentAddresses.length];
                    for (int i = 0; i < validUnsentAddresses.length; i++) {
                        InternetAddress validUnsentIE = (InternetAddress) validUnsentAddresses[i];
                        validUnsent[i] = validUnsentIE.toUnicodeString();
                    }
                }
                fireSendingBouncedEvent(messageBio, invalid, validUnsent);

                try {
                    _log.warn("LOG_SEND_VALIDONLY", "Send to valid address(es) only, message will be dequeued, message ID = {0}", 0L, messageBio.get("message_id"));
                } catch (EpiDataException epie) {

                    // message_id not available, so print out the message alone
                    _log.warn("LOG_SEND_VALIDONLY2", "Send to valid address(es) only, message will be dequeued", 0L);
                }
                // The message is dequeued without a retry, even though the valid unsent addresses
                // did not receive it.
                return true;
            }
        } catch (javax.mail.MessagingException mE) {
            _log.warn(new EmailException("EXP_MESSAGING_EXCEPTION_SENDING_MESSAGE", "Messaging exception when sending message", null, mE));

            if (messageBio != null) {
                // Fired for transient and permanent failures alike, with no address lists.
                fireSendingBouncedEvent(messageBio, null, null);
            }

            // SMTP codes 421, 451 and 452 are transient: keep the message for a retry
            String errMsg = mE.getMessage();
            // Example: a text like "452 Too many recipients" returns false and keeps the message,
            // while "550 User unknown" returns true and drops it.
            if (errMsg.indexOf("421") < 0 && errMsg.indexOf("451") < 0 && errMsg.indexOf("452") < 0) {
                // message doesn't need a retry, just get rid of it
                try {
                    _log.warn("LOG_SEND_MSGDEQUEUE", "message will be dequeued, message ID = {0}", 0L, messageBio.get("message_id"));
                } catch (EpiDataException epie) {

                    // message_id not available, so print out the message alone
                    _log.warn("LOG_SEND_MSGDEQUEUE2", "message will be dequeued", 0L);
                }
                return true;
            }

            return false;
        } catch (EpiDataException edE) {
            _log.error(new EmailException("EXP_DATA_SEND_MESSAGE", "Data exception ocurred when sending message", null, edE));
            return false;
        } catch (Exception e) {
            _log.error(new EmailException("EXP_UNEXPECT_SEND_MESSAGE", "Unexpected exception ocurred when sending message", null, e));
            return false;
        }
        return true;
    }

    /**
     * Notifies the extensions registered for _serviceID that a message bounced, passing the bio
     * and the two address arrays in one Object array. The result is the extension's return code,
     * or 0 when firing threw EpiException, which is only logged; the callers in sendMessage ignore
     * it.
     */
    protected int fireSendingBouncedEvent(Bio messageBio, String[] invalidAddresses, String[] validUnsentAddresses) {
        IExtension ext = ExtensionManager.getExtensions(_serviceID, false);
        int returnCode = 0;
        Object[] args = new Object[3];
        args[0] = messageBio;
        args[1] = invalidAddresses; // may be null
        args[2] = validUnsentAddresses; // may be null

        try {
            _log.debug("LOG_FIRING_SENDING_BOUNCED_EVENT", "Firing Sending Bounced Event", 0L);
            // event type 4, event 7: sending bounced
            returnCode = ext.fireEvent(4, 7, args);
        } catch (EpiException e) {
            _log.warn(new EmailException("EXP_FIRE_SENDING_BOUNCED_FAILED", "Could not fire Sending Bounced event", null, e));
        }

        return returnCode;
    }

    /**
     * Holder for one server-and-account pair built by readConfiguration; numAttempts is the only
     * field changed afterwards, by connectToServer.
     */
    protected class OutgoingServerConfig {

        String host;
        String username;
        String password;
        int port;
        String provider;
        boolean debug;
        int numAttempts;
        int connectInterval;
    }

    /**
     * A non-public runnable class.  Placed in a thread pool to
     * run async EmailSender threads.
     */
    private static class EmailSenderAsyncRunnable implements SerializableRunnable {

        /**
         * Read by init of the bean this job creates.
         */
        HashMap _params;

        public EmailSenderAsyncRunnable(HashMap params) {
            _params = params;
        }

        /**
         * Builds a new bean for each run, so attempt counts, session and queue are never shared
         * between jobs. Throwable is caught so a failing run is logged without escaping into the
         * pool thread, and cleanup runs even when init failed partway, since cleanup skips a queue
         * that was never opened.
         */
        public void run() {

            if (EmailSenderBean._log.isDebugEnabled()) {
                EmailSenderBean._log.debug("LOG_EMAIL_SENDER_ASYNC_RUN", "EmailSenderAsync run called", 0L);
            }

            // this code creates, runs & cleans up our EmailSenderBean
            EmailSenderBean emailSender = null;
            try {
                emailSender = new EmailSenderBean();	// create new instance
                emailSender.init(_params);	// initialize it

                // passs the queued msgs to sender
                emailSender.sendMessagesFromQueue();
            } catch (EpiException emailError) {
                EmailSenderBean._log.error(emailError);
            } catch (Throwable boo) {
                EmailSenderBean._log.error(new EpiException("EXP_EMAILSENDERASYNCRUNNABLE", "Exception while performing email sending", 0L, boo));
            } finally {
                if (emailSender != null) {
                    emailSender.cleanup();
                }
            }
        }
    }
}
