/*
 * Polls one mailbox on a mail server through JavaMail, stores each new message as a "message"
 * record in an inbound email queue, and removes it from the server once it is saved. Each cycle is
 * driven by doStep as a small state machine: reset state, connect, open the folder and start
 * worker threads, read messages one by one into a shared Vector, then join the workers and close
 * the folder and store. The reading thread downloads the raw bytes and hands them to the
 * WorkerThread pool, which writes each message to the database in its own unit of work and flags
 * it DELETED, so closing the folder with _commit expunges it. Duplicate detection uses _uidlist,
 * the UIDs already stored, while the static UID sets on EmailServiceBean hold back a new UID for
 * one cycle before it is downloaded. init must run first so that configuration, queue and interval
 * are set before any step.
 */
package com.quaretec.shr.email.emaillistener;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailprocessor.EmailProcessorBean;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.emailservice.EmailServiceBean;
import com.quaretec.shr.email.error.EmailConfigException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.pop3epny.POP3Folder;
import com.quaretec.shr.email.util.EmailQueue;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.ClusterSingletonStepped;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Acts as its own single step: each doStep call runs one stage and returns this to be called
 * again, or null to stop stepping for the current run.
 */
public class EmailListenerInstance extends ClusterSingletonStepped implements ClusterSingletonStepped.SingletonStep {
    private static ILoggerCategory _log = LoggerFactory.getInstance(EmailListenerInstance.class);
    protected EmailQueue _inboxQueue;

    /**
     * Current stage of doStep, post-incremented by the switch, so a case that does not assign it
     * moves to the next case on the following call; any value of 5 or more means cleanup.
     */
    private int _state = 0;

    // internal messaging setup
    protected Folder _folder = null;

    // our connection to the mail server
    protected Store _store = null;

    protected int _messageCount; // number of messages in this folder
    /**
     * 1-based JavaMail message number of the next message to read; after the read loop it is one
     * past the last message handled, e.g. 101 when 100 messages were read.
     */
    protected int _currentMessage;
    /**
     * Set when any message is flagged DELETED, by getMessage for a duplicate or by a worker after
     * a save; cleanupConnection passes it to Folder.close so deletions are expunged only in that
     * case.
     */
    private boolean _commit = false;
    protected long _startTime;
    /**
     * Created in fetchMessageList only when the folder has messages, and set to null once
     * cleanupConnection has joined every thread.
     */
    protected WorkerThread[] _workerThread;
    /**
     * Static, so each instance's initConfigSettings overwrites the value used by every instance;
     * it sizes the worker array and is also the queue depth above which getMessage pauses.
     */
    public static int _numWorkerThreads = 8; // num of worker threads
    /**
     * Guarded by its own monitor: getMessage appends and notifies, and workers wait on it for up
     * to 500 ms and remove from index 0.
     */
    protected Vector _msgQueue; // queue of message items to be processed
    /**
     * While false, workers keep waiting on an empty queue; once true, each worker exits as soon as
     * the queue is empty.
     */
    private boolean _completeWorkerThreads = true;
    /**
     * UIDs already stored in the message table; getMessage deletes any server message whose UID is
     * in it, and workers append after a save, so both sides lock on the list itself.
     */
    private ArrayList _uidlist;
    /**
     * Static cycle counter shared by every instance; 0 means the UID list has not been loaded from
     * the database yet.
     */
    private static int _count = 0;
    /**
     * Workers also stop adding UIDs once _count reaches this value.
     */
    private final int MAXNUMCYCLE = 100; // it is to define how many cycle to clear the _uidlist
    // configuration settings

    protected String _serverConfigID; // ID of this EmailListener from the config service
    protected String _accountID; // mailbox account id
    protected String _serviceID; // EmailService ID
    protected String _host;
    protected int _port;
    protected String _provider; // email provider (imap, pop, etc)
    protected String _userName;
    protected String _password;
    protected String _mailbox;
    protected String _authenticationType;
    protected String _inboxQueueName;
    protected String _outboxQueueName;
    protected int _connectInterval; // how often in seconds to connect to email server

    protected boolean _debug;
    protected Integer _readTimeout; // socket read timeout in ms
    protected int _maxMessageSize; // 0 = unlimited
    protected int _maxMessagesPerConnection; // max number of messages
    // processed per
    // connection
    // cycle
    protected int _maxMessagesinQueue; // max number of messages in queue,
    // it is to avoid too many messages
    // in queue which may cause
    // outofmemory

    // dynamic max # of msgs to put in queue (adjusted each time we look
    // inside the inbound email queue)
    protected int _maxMsgtoPutInQueue;

    /**
     * Initialize the EmailListener instance.
     */
    public void init() throws EpiException {
        // The instance name carries both configuration keys; StringTokenizer treats each ':' as a
        // delimiter, so "srv1::acct7" yields serverConfigID "srv1" and accountID "acct7", and
        // fewer than two tokens throws NoSuchElementException.
        String params = getServiceContext().getCWSInstanceName();
        _log.debug("LOG_INIT_EMAIL_LISTENER_INSTANCE", "Init EmailListener Instance with config {0}", 0, params);
        StringTokenizer st = new StringTokenizer(params, "::", false);
        String serverConfigID = st.nextToken();
        String accountID = st.nextToken();
        initConfigSettings(serverConfigID, accountID);
        // Must follow initConfigSettings, since _connectInterval is only read from the server
        // config there.
        initClusterSingleton(_connectInterval);
    }

    /**
     * Reads queue names from the EmailService and the server and mailbox settings by ID, filling
     * every connection field and applying defaults; host, port and provider are required and raise
     * EmailConfigException when absent. Numeric values are parsed with new Integer, so a
     * non-numeric value throws NumberFormatException out of this method. The EmailService is
     * cleaned up in the finally block on every path.
     */
    public void initConfigSettings(String serverConfigID, String accountID) throws EmailException {
        EmailService emailService = null;

        try {
            try {
                emailService = (EmailService) getServiceContext().getLocalService("EmailService");
            } catch (EpiException e) {
                throw new EmailException("EXP_CANNOT_FIND_EMAIL_LISTENER",
                        "Cannot find EmailService service", null, e);
            }

            // retrieve queue names from EmailService instance config settings
            _inboxQueueName = emailService.getInboxQueueName();
            _outboxQueueName = emailService.getOutboxQueueName();
            // initState counts this queue to limit how many messages a cycle may add, and workers
            // enqueue into it.
            _inboxQueue = new EmailQueue(_inboxQueueName);

            // Retrieve host and email account info
            HashMap serverConfig = emailService.getMessageServer(serverConfigID);
            HashMap accountConfig = emailService.getMailboxAccount(accountID);

            //
            // Set data in corresponding EmailListenerInstancte variables
            //

            _host = (String) serverConfig.get("host");
            if (_host == null) {
                throw new EmailConfigException("EXP_EMAIL_CONFIG_MISSING_HOST",
                        "Email configuration exception, missing host for server {0}", serverConfigID, null);
            }
            _host = _host.trim();

            String port = (String) serverConfig.get("port");
            if (port == null) {
                throw new EmailConfigException("EXP_EMAIL_CONFIG_MISSING_PORT",
                        "Email configuration exception, missing port for server {0}", serverConfigID, null);
            }
            _port = new Integer(port).intValue();

            // if provider is missing for server - can't continue
            _provider = (String) serverConfig.get("provider");
            if (_provider == null) {
                throw new EmailConfigException("EXP_EMAIL_CONFIG_MISSING_PROVIDER",
                        "Email configuration exception, missing provider for server {0}", serverConfigID, null);
            }

            _debug = false;

            // if no authentication type is specified, default to auto
            _authenticationType = (String) serverConfig.get("authenticationtype");
            if (_authenticationType == null) {
                // The value is passed unchanged as the mail.pop3.authtype session property in
                // connectToServer.
                _authenticationType = "auto";
            }

            //
            // Retrieve account information params
            //

            _userName = (String) accountConfig.get("username");

            if (_userName != null) {
                _userName = _userName.trim();
            }

            _password = (String) accountConfig.get("password");
            if (_password != null) {
                _password = _password.trim();
            }

            _mailbox = (String) accountConfig.get("folder");
            if (_mailbox != null) {
                _mailbox = _mailbox.trim();
            }

            // -------------------------------------------------------------------------
            //
            // Set up values for max number of messages processed per
            // connection
            //
            String maxMessagesPerConnectionStr = (String) serverConfig.get("max_messages_per_connection");
            if (maxMessagesPerConnectionStr != null) {
                _maxMessagesPerConnection = new Integer(maxMessagesPerConnectionStr).intValue();
            } else {
                // This limit also bounds the UID lookup in loadUIDList, to 300 rows with this
                // default.
                _maxMessagesPerConnection = 100;
            }

            _log.debug("LOG_SET_MAX_MESSAGES_PER_CONNECTION", "Setting maximum number of messages per connection to {0}", 0, new Integer(_maxMessagesPerConnection));

            // --------------------------------------------------------------------------
            //
            // Set up values for max number of messages in email queue
            //
            String maxMessagesinQueueStr = (String) serverConfig.get("max_messages_in_queue");
            if (maxMessagesinQueueStr != null) {
                _maxMessagesinQueue = new Integer(maxMessagesinQueueStr).intValue();
            } else {
                // initState subtracts the current queue size from this, e.g. 499990 queued leaves
                // room for 10 messages in the next cycle.
                _maxMessagesinQueue = 500000;
            }

            _log.debug("LOG_SET_MAX_MESSAGES_IN_QUEUE", "Setting maximum number of messages in queue to {0}", 0, new Integer(_maxMessagesinQueue));

            //
            // If debug is not set, set default debug to false
            //

            String strDebug = (String) serverConfig.get("debug");
            if (strDebug != null) {
                // Only the exact string "true" enables debug, which turns on JavaMail session
                // debugging and per-step logging; "TRUE" or "yes" leave it false.
                _debug = strDebug.equals("true");
            }

            //
            // Retrieve connect interval param; default to 30
            //
            String strConnectInterval = (String) serverConfig.get("connectinterval");
            if (strConnectInterval != null) {
                _connectInterval = new Integer(strConnectInterval).intValue();
                _log.debug("LOG_SET_CONNECT_INTERVAL", "Setting connect interval to {0}", 0, strConnectInterval);
            } else {
                _connectInterval = 30;
                _log.debug("LOG_SET_CONNECT_INTERVAL_DEFAULT", "Setting connect interval to {0}", 0, strConnectInterval);
            }
            // -------------------------------------------------------------------------------
            //
            // Set up max email size param - the size limit applies to all
            // servers and is defined as a global configuration parameter
            //
            _maxMessageSize = EmailServiceBean._maxMessageSize;

            // Set up the number of worker threads
            String numWorkerThreadsStr = emailService.getProperty("num_worker_threads");
            if (numWorkerThreadsStr != null) {
                _numWorkerThreads = new Integer(numWorkerThreadsStr).intValue();
                _log.debug("LOG_SET_NUM_WORKER_THREADS", "Setting num worker threads to {0}", 0, numWorkerThreadsStr);
            } else {
                _numWorkerThreads = 8;
                _log.debug("LOG_SET_NUM_WORKER_THREADS_DEFAULT", "Setting num worker threads to {0}", 0, numWorkerThreadsStr);
            }

            String readTimeoutStr = (String) serverConfig.get("read_timeout");
            if (readTimeoutStr != null) {
                _readTimeout = new Integer(readTimeoutStr);
                _log.debug("LOG_SET_READ_TIMEOUT", "Setting read timeout to {0}", 0, _readTimeout);
            } else {
                // Default of 30000 ms, later set as the mail.pop3.readtimeout session property.
                _readTimeout = new Integer(30000);
                _log.debug("LOG_SET_READ_TIMEOUT_DEFAULT", "Setting read timeout to {0}", 0, _readTimeout);
            }

            _serverConfigID = serverConfigID;
            _accountID = accountID;
            _serviceID = emailService.getProperty("ID");
            // Starts empty; initState replaces it with the database list on the first cycle when
            // that load returns rows.
            _uidlist = new ArrayList();

        } finally {
            if (emailService != null) {
                emailService.cleanup();
            }
        }

    }

    /**
     * Because _state is reset here, a run always begins at initState, whatever stage a previous
     * run stopped in.
     */
    public SingletonStep getFirstStep(boolean bInitial) {
        _state = 0;
        return this;
    }

    public SingletonStep doStep(boolean bInitial) {
        if (_debug) {
            _log.debug("LOG_EMAILLISTENER_INSTANCE_STATE", "EmailListener initial={0} state={1}", 0, new Object[]{
                        new Boolean(bInitial), new Integer(_state)});
        }

        try {
            // Post-increment: each case sees its own number while _state already points to the
            // next case, so returning this without assigning it advances one stage.
            switch (_state++) {

                case 0:
                    // reset the per-cycle state
                    initState();
                    return this;

                case 1:
                    // connect to server by using Javamail API
                    if (!connectToServer()) {
                        // Setting 5 sends the next call to the default branch, which closes
                        // whatever was opened; e.g. a locked account skips fetching and goes
                        // straight to cleanup.
                        _state = 5;
                    }

                    return this;

                case 2:

                    // get a list of messages from the server by using Javamail
                    // API
                    if (!fetchMessageList()) {
                        _state = 5;
                    }

                    return this;

                case 3:
                    // Ends the read loop once any limit is passed: e.g. with 250 messages on the
                    // server, 100 per connection and room for 40 in the queue, messages 1 to 40
                    // are read, and at 41 this returns with _state already 4.
                    if ((_currentMessage > _messageCount) || (_currentMessage > _maxMessagesPerConnection) || (_currentMessage > _maxMsgtoPutInQueue)) {
                        return this;
                    }

                    // fetch the next message and stay in this state
                    if (!getMessage(_currentMessage)) {
                        _state = 5;
                        return this;
                    }

                    _currentMessage++;
                    // Undoes the post-increment so the next call reads the following message in
                    // this same case.
                    _state = 3;
                    return this;

                case 4:

                    // commitMessages always returns true, so stage 4 simply passes on to cleanup.
                    if (!commitMessages()) {
                        _state = 5;
                    }

                    return this;

                default:
                    // Cleanup returns false while a worker is still alive after its one-second
                    // join; keeping _state at 5 repeats cleanup on the next call until every
                    // worker has exited.
                    if (!cleanupConnection()) {
                        _state = 5;
                        return this;
                    }

                    _state = 0;
                    // Repeating asks for an immediate new cycle, but only when reading stopped
                    // after at least one message while still within the message count and both
                    // limits, and something was flagged for deletion; otherwise null is returned.
                    boolean bRepeating = ((_currentMessage > 1)
                            && (_currentMessage <= _messageCount)
                            && (_currentMessage <= _maxMessagesPerConnection)
                            && (_currentMessage <= _maxMsgtoPutInQueue) && _commit);

                    // Return "this" if we are in "repeat" mode or null if
                    // we are to do nothing until the sleep interval has
                    // expired

                    return bRepeating ? this : null;
            }
        } catch (EmailException e) {
            // An EmailException closes the connection and returns null, so no further step runs in
            // this run.
            _log.error(e);
            cleanupConnection();
            return null;
        } catch (Exception e) {
            // Other exceptions also close the connection but return this, so stepping continues
            // with _state already past the stage that failed; e.g. a failure in stage 2 leaves
            // _state at 3.
            _log.error(new EmailException("EXP_EMAIL_SERVICE_FAILURE", "General Exception ocurred in Email Service", null, e));
            cleanupConnection();
            return this;
        }
    }

    /**
     * It is to load the uid list from the database
     */
    public List loadUIDList() {
        ArrayList localUIDlist = null;
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            // Opens a transactional unit of work only for this read; both it and the service are
            // closed in finally whether the query succeeds or not.
            bioService = EmailUtil.getBioService(getServiceContext().getAppName(), UnitOfWork.TRANSACTION_UOW);
            uow = EmailUtil.getUnitOfWork(bioService);

            // Selects incoming messages that have a tracking number, the server UID saved by
            // workers, for this server and mailbox, newest first.
            String stmt = new StringBuffer().append("message.outbound_flag = 0 and NOT (message.tracking_number IS NULL)"
                    + " and message.email_server = " + "'").append(_serverConfigID).append("' and message.mailbox_name ='").append(_accountID).append("'").toString();
            Query MsgQuery = new Query("message", stmt, "message.date_entered desc");
            BioCollection MsgBios = uow.findByQuery(MsgQuery);
            if (MsgBios != null && MsgBios.size() > 0) {
                localUIDlist = new ArrayList();
                // Asks for the range 0 to three times the per-connection limit, e.g. 300 UIDs with
                // the default 100; each row comes back as an Object array whose first element is
                // tracking_number.
                Object[] UIDs = MsgBios.getAttributes(new String[]{"tracking_number"}, 0, _maxMessagesPerConnection * 3);
                for (int i = 0; i < UIDs.length; i++) {
                    Object uid = ((Object[]) (UIDs[i]))[0];
                    localUIDlist.add(uid);
                }
            }
        } catch (EpiException e) {
            _log.error(new EmailException("EXP_LOAD_UIDLIST", "Error in loading uids from message table", null, e));
            // A data error returns null like an empty result, so initState keeps the list it
            // already has.
            return localUIDlist;
        } finally {
            if (uow != null) {
                uow.close();
                uow = null;
            }
            if (bioService != null) {
                bioService.cleanup();
                bioService = null;
            }
        }
        return localUIDlist;

    }

    /**
     * Resets per-cycle counters, sizes how many messages may be queued and manages the UID list;
     * it always returns true.
     */
    protected boolean initState() throws EmailException {
        _commit = false;
        _currentMessage = 1;
        _startTime = System.currentTimeMillis();
        // Room left in the inbound queue, e.g. 500000 - 499990 = 10; a zero or negative result
        // ends the read loop before the first message.
        _maxMsgtoPutInQueue = _maxMessagesinQueue - _inboxQueue.count();
        // The first cycle loads the UID list from the database and later cycles count up; once
        // _count reaches MAXNUMCYCLE it stops rising, so the list is cleared at the start of every
        // later cycle.
        if (_count == 0) {
            List returnList = loadUIDList();
            if (returnList != null) {
                _uidlist = (ArrayList) returnList;
            }
            _count++;
        } else if (_count >= MAXNUMCYCLE) {
            _uidlist.clear();
        } else {
            _count++;
        }
        return true;
    }

    /**
     * Builds a fresh JavaMail Session each cycle from the pop3 properties and connects the store
     * named by _provider. It returns false only for a lock error, so the cycle goes to cleanup;
     * other failures throw.
     */
    public boolean connectToServer() throws EmailException {
        Properties properties = new Properties();

        if (_readTimeout != null) {
            properties.put("mail.pop3.readtimeout", _readTimeout.toString());
        }

        properties.put("mail.pop3.authtype", _authenticationType);

        Session session = Session.getInstance(properties, null);
        session.setDebug(_debug);

        _log.debug("LOG_GETTING_EMAIL_MESSAGES", "Getting Messages from Server {0}", 0, _host);

        try {
            _store = session.getStore(_provider);
            _store.connect(_host, _port, _userName, _password);
        } catch (NoSuchProviderException e) {
            throw new EmailConfigException("EXP_NO_SUCH_PROVIDER", "No such email provider named {0}", _provider, e);
        } catch (MessagingException e) {
            String errorMsg = e.getMessage();
            // Matches "lock" anywhere after the first character of the server's error text, the
            // case logged as another login holding the account.
            if (errorMsg.indexOf("lock") > 0) {
                _log.warn("LOG_EMAILACCT_LOCK", "Email account is logged in by somebody, will try to login again later", 0, new Integer(_connectInterval));
                return false;
            } else {
                throw new EmailException("EXP_CANNOT_CONNECT_TO_EMAIL_SERVER", "Cannot connect to email server {0}:{1}", new Object[]{
                            _host, new Integer(_port)}, e);
            }
        }

        return true;
    }

    /**
     * READ_WRITE is needed because messages in this folder are flagged DELETED. Workers start only
     * when messages exist; with a count of 0 the read loop ends at once and cleanup has no threads
     * to join.
     */
    protected boolean fetchMessageList() throws EmailException {
        try {
            _folder = _store.getFolder(_mailbox);
            _folder.open(Folder.READ_WRITE);
            _messageCount = _folder.getMessageCount();
            _currentMessage = 1;
            if (_messageCount > 0) {
                _msgQueue = new Vector();
                _workerThread = new WorkerThread[_numWorkerThreads];
                // Cleared before the threads start so a worker finding an empty queue waits
                // instead of exiting.
                _completeWorkerThreads = false;
                for (int i = 0; i < _numWorkerThreads; i++) {
                    _workerThread[i] = new WorkerThread(this, i);
                    _workerThread[i].start();
                }
            }
            return true;
        } catch (MessagingException e) {
            throw new EmailException("EXP_CANNOT_FETCH_MESSAGE_FROM_FOLDER", "Cannot fetch messages from message server folder {0}", _folder, e);
        }
    }

    /**
     * Reads one message by number and decides by UID: a stored UID means delete it from the
     * server, an unseen UID means note it and skip, and a UID from an earlier cycle means download
     * and queue it. Per-message failures are logged and true is returned, so one bad message does
     * not stop the cycle.
     */
    protected boolean getMessage(int currentMessage) throws EmailException {
        try {
            // The cast requires the store's folder to be this POP3Folder class; any other folder
            // type throws ClassCastException, which doStep's general handler logs.
            String uid = ((POP3Folder) _folder).getUID(currentMessage);
            Message msg = _folder.getMessage(currentMessage);
            boolean known;
            synchronized (_uidlist) {
                known = _uidlist.contains(uid);
            }
            // A known UID is flagged DELETED and _commit set; the DELETED check below then returns
            // without downloading it again.
            if (known) {
                _log.warn("LOG_MESSAGE_DUPLICATE", "Duplicated message.", 0);
                // delete the message
                msg.setFlag(Flags.Flag.DELETED, true);
                _commit = true;
            } else if (!EmailServiceBean._delayMsgUIDSet.contains(uid)) {
                // first sighting of this uid: defer the download to a later cycle
                _log.debug("LOG_MESSAGE_ADDTODELAY_SET", "uid added to delayUIDSet is {0}", 0, uid);
                // A first sighting only records the UID; cleanupConnection moves it into the delay
                // set, so a UID first seen in cycle N is downloaded in cycle N+1 if it is still on
                // the server.
                EmailServiceBean._newMsgUIDSet.add(uid);
                return true;
            }
            // skip messages already flagged for deletion
            if (msg.isSet(Flags.Flag.DELETED)) {
                return true;
            }
            int messageSize = msg.getSize();
            // Both sizes must be positive for the limit to apply, so a limit of 0 or an unknown
            // size of -1 lets the message through; with a limit of 1000000, a 1500000-byte message
            // is skipped and left on the server.
            if (messageSize > 0 && _maxMessageSize > 0 && messageSize > _maxMessageSize) {
                _log.warn("LOG_MESSAGE_SKIPPED_TOO_BIG", "Message with size {0} did not download because it was too big.  Increase the max_message_size parameter.", 0, new Integer(messageSize));
                return true;
            }
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            // The whole message is buffered in memory so workers can save it without reading from
            // the folder.
            msg.writeTo(oStream);
            oStream.close();
            MsgQueueItem msgQueueItem = new MsgQueueItem();

            msgQueueItem.msgNumber = currentMessage;
            msgQueueItem.msg = msg;
            msgQueueItem.raw = oStream.toByteArray();
            msgQueueItem.uid = uid;
            try {
                // Back-pressure: while more items wait than there are workers, e.g. 9 or more with
                // 8 workers, the reader wakes a worker and sleeps 300 ms; an interrupt just ends
                // the wait.
                while (_msgQueue.size() > _numWorkerThreads) {
                    synchronized (_msgQueue) {
                        _msgQueue.notify();
                    }
                    Thread.sleep(300);
                }
            } catch (InterruptedException ex) {
            }

            synchronized (_msgQueue) {
                _msgQueue.addElement(msgQueueItem);
                _msgQueue.notify();
            }
            // Once the message is queued, its uid leaves the delay set. The worker adds it to
            // _uidlist once it is stored, which marks it as a duplicate on later cycles until the
            // list is cleared.
            EmailServiceBean._delayMsgUIDSet.remove(uid);

            return true;
        } catch (MessagingException e) {
            String errorMsg = e.getMessage();
            // Error text containing "delete" after its first character is logged as the message
            // having been removed already.
            if (errorMsg.indexOf("delete") > 0) {
                _log.warn("LOG_MSG_DELETED_ALREADY", "The message was deleted by someone", 0);
            } else {
                _log.warn(new EmailException("EXP_MESSAGING_GET_MESSAGE", "Messaging exception ocurred when getting message", null, e));
            }
            return true;
        } catch (IOException e) {
            _log.warn(new EmailException("EXP_IO_GET_MESSAGE", "IO exception ocurred when getting message", null, e));
            return true;
        }
    }

    /**
     * Has no work of its own; deletions take effect when cleanupConnection closes the folder with
     * _commit set.
     */
    protected boolean commitMessages() {
        return true;
    }

    /**
     * Stops the workers before releasing the folder and store, since workers still flag messages
     * in the open folder. Returns false only while a worker is still running, leaving the array in
     * place so the next call joins the rest; any other exception is logged and true is returned so
     * the state machine moves on.
     */
    public boolean cleanupConnection() {
        try {
            try {
                if (_workerThread != null) {
                    // Tells workers to exit once the queue is empty; the notify below wakes each
                    // one from its wait so it sees the flag.
                    _completeWorkerThreads = true;

                    // wait for the worker threads to complete before closing
                    // the folder
                    for (int i = 0; i < _numWorkerThreads; i++) {
                        if (_workerThread[i] != null) {
                            if (_msgQueue != null) {
                                synchronized (_msgQueue) {
                                    _msgQueue.notify();
                                }
                            }

                            // Waits up to one second per thread; a worker still saving a message
                            // after that makes this return false before the folder is closed.
                            _workerThread[i].join(1000);
                            if (_workerThread[i].isAlive()) {
                                return false;
                            }

                            _workerThread[i] = null;
                        }
                    }
                }
                // move the UIDs first seen in this cycle into the delay set
                EmailServiceBean._delayMsgUIDSet.addAll(EmailServiceBean._newMsgUIDSet);
                EmailServiceBean._newMsgUIDSet.clear();
            } catch (InterruptedException e) {
            }

            _workerThread = null;

            if (_folder != null) {
                // Passing _commit expunges the messages flagged DELETED; with false they are not
                // removed from the server.
                _folder.close(_commit);
                _folder = null;
            }

            if (_store != null) {
                _store.close();
                _store = null;
            }

            long endTime = System.currentTimeMillis();
            // Measured from _startTime set in initState, so it spans the whole cycle including
            // connecting and joining workers.
            long duration = endTime - _startTime;

            _log.info("LOG_EMAIL_CONNECTION_DURATION", "Email Connection duration {0}", 0, (new Long(duration)).toString());
            return true;
        } catch (Exception e) {
            _log.warn(new EmailException("EXP_EMAIL_CLEANUP_CONNECTION", "Exception on cleanup connection", null, e));
            return true;
        }
    }

    /**
     * One downloaded message passed from getMessage to a worker: its folder number, the JavaMail
     * Message used to flag it deleted, its raw bytes and its server UID.
     */
    class MsgQueueItem {
        public int msgNumber;
        public Message msg;
        public byte[] raw;
        public String uid;
    }

    /**
     * Reads the listener's fields directly; fetchMessageList creates one per slot each cycle and
     * cleanupConnection joins them.
     */
    static class WorkerThread extends Thread {
        protected int _threadID;
        private final EmailListenerInstance listener;

        public WorkerThread(EmailListenerInstance listener, int id) {
            this.listener = listener;
            _threadID = id;
        }

        public void run() {
            Bio messageBio = null;
            try {
                _log.debug("LOG_EMAIL_WORKERTHREAD_START", "Email WorkerThread#{0} started", 0, new Integer(_threadID));
                while (true) {
                    MsgQueueItem msgQueueItem = null;

                    // The lock is held only to take an item; the database work below runs outside
                    // it so the reader and other workers are not blocked.
                    synchronized (listener._msgQueue) {

                        // wait up to half a second for a new item
                        if (listener._msgQueue.isEmpty()) {
                            if (listener._completeWorkerThreads) // only quit if this flag has been set and the queue is
                            // empty
                            {
                                break;
                            }

                            // wait releases the lock and returns on a notify from getMessage or
                            // cleanupConnection, or after 500 ms.
                            listener._msgQueue.wait(500);
                        }

                        // timed out or another worker thread has taken the item
                        if (listener._msgQueue.isEmpty()) {
                            // quit once the listener has signalled completion,
                            // otherwise wait again at the synchronized point
                            if (listener._completeWorkerThreads) {
                                break;
                            }

                            // Loops back to re-check the queue and the completion flag under the
                            // lock.
                            continue;
                        }

                        _log.debug("LOG_EMAIL_WORKERTHREAD_GOTSIGNAL", "Email WorkerThread#{0} Gotsignal", 0, new Integer(_threadID));

                        // Takes the oldest item, so messages start in download order, though
                        // workers may finish them in any order.
                        msgQueueItem = (MsgQueueItem) listener._msgQueue.elementAt(0);
                        listener._msgQueue.removeElementAt(0);
                    } // sync (_msgQueue)

                    // get a message from the queue, do the deed
                    if (msgQueueItem != null) {
                        BioService bioService = null;
                        UnitOfWork uow = null;
                        try {
                            // Each message gets its own transactional unit of work, closed in
                            // finally, so one failed save does not affect others.
                            bioService = EmailUtil.getBioService(listener.getServiceContext().getAppName(), UnitOfWork.TRANSACTION_UOW);
                            uow = EmailUtil.getUnitOfWork(bioService);

                            messageBio = uow.createBio("message");

                            messageBio.set("message_id", new GUID());
                            messageBio.set("outbound_flag", MessageBio.OUTBOUND_INCOMING);
                            messageBio.set("process_state_lkp", EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "incoming_raw"));
                            messageBio.set("email_server", listener._serverConfigID);
                            messageBio.set("mailbox_name", listener._accountID);
                            messageBio.set("draft_flag", new Boolean(false));
                            messageBio.set("date_entered", new GregorianCalendar());
                            messageBio.set("raw_message", msgQueueItem.raw);
                            // The server UID is stored as tracking_number, which loadUIDList reads
                            // back on the first cycle to detect duplicates.
                            messageBio.set("tracking_number", msgQueueItem.uid);

                            // enqueue the message and commit the data to the database
                            listener._inboxQueue.enqueueMessage(uow, messageBio);
                            uow.save();
                            // The UID is kept only while _count is below MAXNUMCYCLE; from then on
                            // initState clears the list every cycle.
                            if (_count < listener.MAXNUMCYCLE) {
                                synchronized (listener._uidlist) {
                                    listener._uidlist.add(msgQueueItem.uid);
                                }
                            }

                            // delete the message from the mail server only if successfully enqueued in the
                            // database
                            msgQueueItem.msg.setFlag(Flags.Flag.DELETED, true);
                            // Any failure in the save above throws before the DELETED flag is set,
                            // so that message stays on the server and is seen again in a later
                            // cycle.
                            listener._commit = true;

                            // asynchronously start processing of incoming messages
                            EmailProcessorBean.processMessagesInQueueAsync(listener.getServiceContext().getAppName(),
                                    listener._inboxQueueName, listener._outboxQueueName, listener._serviceID, true);

                        } catch (MessagingException e) {
                            // Each failure is logged, the raw message too when messageBio is set,
                            // and the loop goes on to the next item.
                            if (messageBio != null) {
                                EmailUtil.logRawMsg(messageBio);
                            }
                            _log.debug(new EmailException("EXP_MESSAGING_GET_MESSAGE", "Messaging exception ocurred when getting message", null, e));
                        } catch (EmailException e) {
                            if (messageBio != null) {
                                EmailUtil.logRawMsg(messageBio);
                            }
                            _log.warn(new EmailException("EXP_EMAIL_PROCESS_MSG", "Email exception ocurred when putting message in inbound queue", null, e));
                        } catch (EpiException e) {
                            if (messageBio != null) {
                                EmailUtil.logRawMsg(messageBio);
                            }
                            _log.warn(new EmailException("EXP_DATA_GET_MESSAGE", "Data exception ocurred when getting message", null, e));
                        } catch (Throwable boo) {
                            if (messageBio != null) {
                                EmailUtil.logRawMsg(messageBio);
                            }
                            _log.error(new EmailException("EXP_WORKERTHREAD_ERROR", "Exception while running workerthread in EmailListener", null, boo));
                        } finally {
                            if (uow != null) {
                                uow.close();
                                uow = null;
                            }

                            if (bioService != null) {
                                bioService.cleanup();
                                bioService = null;
                            }
                        }

                    } // if msgQueueItem

                    _log.debug("LOG_EMAIL_WORKERTHREAD_WAIT", "Email WorkerThread#{0} waiting", 0, new Integer(_threadID));
                } // while (true)

            } catch (InterruptedException e) {
                // An interrupt while waiting ends this worker, and cleanupConnection's join then
                // finds it finished.
                _log.warn("LOG_EMAIL_WORKERTHREAD_INTERRUPTED", "Email WorkerThread#{0} got interrupted", 0, new Integer(_threadID), e);
            }

            _log.debug("LOG_EMAIL_WORKERTHREAD_EXIT", "Email WorkerThread#{0} exited", 0, new Integer(_threadID));
        }
    }
}
