package com.quaretec.shr.sync.pkg.results;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The SyncStatus encapsulates all the processing results for one Sync transaction. It also encapsulates a SyncStatus
 * for each action if the status was stored in a Parent-Child method.
 */

public class SyncStatus implements SyncConstants, Serializable {

    static private ILoggerCategory _log = LoggerFactory.getInstance(SyncStatus.class);

    /**
     * The transId is the ID assigned to the transaction in the Sync database.
     * 
     * The transGuid is the ID assigned in the SyncStatus object as an in-memory identifier linking SyncStatus objects
     * for actions to a parent SyncStatus. The ID is short-lived, and only used to references a SyncStatus object to its
     * parent SyncStatus.
     */
    private int txnId;
    private String txnGuid;

    // Sequence number of the transaction
    private int seqNumber;

    // ActionId
    private int axId;

    /**
     * The value -1 means no successful transaction id has been set.
     */
    private int lastTxnSuccessId = -1;
    private String lastSuccesTxnGuid;

    // Status Variables
    /**
     * SyncConstants index of status type
     */
    private int statusCodeInt;

    private String statusCode;

    /**
     * A repeatable summary status for the transaction or action Validation completed with warnings, with 3 changes Client
     * provided no changes, rejecting the request
     */
    private String statusSummaryKey, rolledUpStatusKey;

    /**
     * Arguments used to populate the main status strings e.g
     * "Validation completed with warnings, with {0} changes" & 3 ==> "Validation completed with warnings, with 3
     * changes"
     */
    private String statusSummaryArgs, rolledStatusArgs;

    // Detailed text list - includes fields populated from statusSummary and lower
    private List statusText;

    // Errors from DB
    private int dbType;
    private String dbErrorCode;
    private String dbErrorText;

    private boolean rolledBack;

    private boolean hasAlternateKeyToBeChecked = false;

    /**
     * User, timeStamp, action, and compType variables are used for the transaction summary
     */
    private String user;
    private Date timestamp;
    private String action;
    private String compType;
    private String compName;

    /**
     * Lower level details which contribute to main status including sub-method outbound replies.
     */
    private ArrayList actionStatus;
    private SyncStatus txnStatusObj;

    /**
     * Summary of the errors, warnings, messages of actions from last transaction for pub, response & incoming
     */
    private HashMap overallSummary;

    /**
     * Summary of the first action in this transaction Need not be filled for transactions with no actions
     */
    private String mainActionStatusText;

    // When available, a unique key of the component being processed
    private String itemName;

    // ********************************************************
    // Constructors
    // ********************************************************
    /**
     * Create a constructor for an overall status returned to the calling party when an exception makes it impossible
     * for the sync to even log a status.
     * 
     * @param statusCode
     *            The overall status code.
     * @param statusId
     *            an ID key to be used with the Core Messasging process
     * @param statusText
     *            the text description associated with this status. This will be set to a transaction description.
     */
    public SyncStatus(String statusCode, String statusId, String statusText, String statusArgs)
        throws SyncException {

        // create default values
        this(-1, null, -1, statusCode, statusId, -1, null, null);

        // Set description

        this.statusSummaryArgs = statusArgs;
    }

    /**
     * Create a constructor for an overall status returned to the calling party when an exception makes it impossible
     * for the sync to even log a status.
     * 
     * @param statusCode
     *            The overall status code.
     * @param statusText
     *            the text description associated with this status. This will be set to a transaction description.
     */
    public SyncStatus(String statusCode, String statusId, String statusText) throws SyncException {

        // create default values
        this(-1, null, -1, statusCode, statusId, -1, null, null);
    }

    /**
     * Create a constructor for action-level status. The status is added to the given transaction-level status.
     * 
     * @param statusCode
     *            The overall status code.
     * @param statusId
     *            Summary key for status
     * @param statusText
     *            the text description associated with this status. This will be set to a transaction description.
     * @param args
     *            Arguments used to complete status
     */
    public SyncStatus(SyncStatus txnStatus, SyncAction axn, String statusCode, String statusId,
        String statusText, String[] args) throws SyncException {

        // create default values
        this(txnStatus, axn.getActionId(), statusCode, statusId, -1, null, null);

        // Null args leave the summary arguments null.
        this.statusSummaryArgs = serializeArgs(args);
        this.setActionType(axn.getActionTypeDesc());
        this.setActionObjectType(axn.getActionComponentTypeDesc());
        this.setActionObject(axn.getActionComponentDesc());
    }

    /**
     * Create a constructor for action-level status. The status is added to the given transaction-level status.
     * 
     * @param statusCode
     *            The overall status code.
     * @param statusId
     *            Summary key for status
     * @param statusText
     *            the text description associated with this status. This will be set to a transaction description.
     * @param args
     *            Arguments used to complete status
     * @param t
     *            Throwable object to capture the error text. Typically, exceptions being thrown
     */
    public SyncStatus(SyncStatus txnStatus, SyncAction axn, String statusCode, String statusId,
        String statusText, String[] args, Throwable t) throws SyncException {

        // create default values
        this(txnStatus, axn.getActionId(), statusCode, statusId, -1, null, null);

        if (t != null) {
            // The throwable's message is recorded as detail text and, when there are no args,
            // becomes the only summary argument. Explicit args override it below, and setText
            // ignores a null message.
            this.setText(t.getLocalizedMessage());

            // use throwable message as argument
            if (args == null)
                this.statusSummaryArgs = t.getLocalizedMessage();
        }

        if (args != null)
            this.statusSummaryArgs = serializeArgs(args);
        this.setActionType(axn.getActionTypeDesc());
        this.setActionObjectType(axn.getActionComponentTypeDesc());
        this.setActionObject(axn.getActionComponentDesc());
    }

    /**
     * Create a constructor for transaction-level status. When the transaction is logged in the database, the
     * transaction status information will be copied to the SyncTransaction record.
     * 
     * @param txnId
     *            The transaction id passed in.
     * @param txnGuid
     *            A unique identifier for linking to actions
     * @param seqNumber
     *            The sequence number of the transaction
     * @param statusCode
     *            The overall status code.
     * @param statusSummary
     *            Summary for the status
     * @param statusText
     *            the text description associated with this status. This will be set to a transaction description.
     */
    public SyncStatus(int txnId, String txnGuid, int seqNumber, String statusCode,
        String statusSummary, String statusText, String[] args) throws SyncException {

        // create default values
        this(txnId, txnGuid, seqNumber, statusCode, statusSummary, -1, null, null);

        this.statusSummaryArgs = serializeArgs(args);
    }

    /**
     * This constructor is to be used only for creating transaction-level status. When the transaction is logged in the
     * database, the transaction status information will be copied to the SyncTransaction record.
     * 
     * @param txnId
     *            The transaction id passed in.
     * @param txnGuid
     *            A unique identifier for linking to actions
     * @param seqNumber
     *            The sequence number of the transaction
     * @param statusCode
     *            The overall status code.
     * @param dbType
     *            the type of database error or -1 if there was no error
     * @param dbErrorCode
     *            the database error code or null if there was no error
     * @param dbErrorText
     *            the database error text or null if there was no error
     */
    SyncStatus(int txnId, String txnGuid, int seqNumber, String statusCode,
        String statusSummary, int dbType, String dbErrorCode, String dbErrorText)
        throws SyncException {

        this.txnId = txnId;
        this.txnGuid = txnGuid;
        this.seqNumber = seqNumber;
        this.statusSummaryKey = statusSummary;
        this.statusCode = statusCode;

        // The action list stays null until the first action is added. Until then getActionStatus
        // returns null rather than an empty iterator.
        this.actionStatus = null;

        this.dbType = dbType;
        this.dbErrorCode = dbErrorCode;
        this.dbErrorText = dbErrorText;
        // The value -1 marks this as a transaction-level status, and addToTxnStatus and
        // addActionStatus depend on it.
        this.axId = -1;
    }

    /**
     * This constructor is to be used for creating action-level status. Upon termination of the action status for a
     * given transaction, that transaction status must be created and logged to the database prior to logging individual
     * action status. The transaction ID will be stored in the action level status when it is available from the
     * transaction-level status.
     * 
     * @param txnStatus
     *            Transaction-level status that will be populated when validation has occured.
     * @param axnId
     *            The action id for which status is being stored
     * @param statusCode
     *            The overall status code.
     * @param statusSummary
     *            Summary for the status
     * @param dbType
     *            the type of database error or -1 if there was no error
     * @param dbErrorCode
     *            the database error code or null if there was no error
     * @param dbErrorText
     *            the database error text or null if there was no error
     */
    SyncStatus(SyncStatus txnStatus, int axnId, String statusCode, String statusSummary,
        int dbType, String dbErrorCode, String dbErrorText) throws SyncException {

        // An action-level status takes its guid and id from the transaction, so a parent is
        // mandatory.
        if (txnStatus == null) {
            throw new SyncException("SYNC_STATUS", "Cannot have 'null' transaction status");
        }

        // populate with values known
        this.axId = axnId;
        this.statusSummaryKey = statusSummary;
        this.statusCode = statusCode;

        // Take over the transaction's guid and id
        this.txnGuid = txnStatus.getTxnGuid();
        this.txnId = txnStatus.getTxnId();

        this.actionStatus = null;

        this.dbType = dbType;
        this.dbErrorCode = dbErrorCode;
        this.dbErrorText = dbErrorText;

        // Add the action status object to the transaction status.
        addToTxnStatus(txnStatus);
    }

    /**
     * This constructor will be used by the UOW db for transaction-level status construction. The txnId, seqNumber and
     * txnGuid can be read from lower database tables and already exists
     * 
     * @param txnId
     *            The transaction id passed in.
     * @param txnGuid
     *            A unique identifier for linking to actions
     * @param seqNumber
     *            The sequence number of the transaction
     */
    SyncStatus(int txnId, String txnGuid, int seqNumber) throws SyncException {

        this(txnId, txnGuid, seqNumber, null, null, -1, null, null);
    }

    /**
     * This constructor will be used by the UOW db for action-level status construction. The actionId, and txnId can be
     * read from lower database tables
     * 
     * @param txnStatus
     *            Transaction-level status that will be populated when validation has occured
     * @param axnId
     *            The action id for which status is being stored
     */
    SyncStatus(SyncStatus txnStatus, int axnId) throws SyncException {

        this(txnStatus, axnId, null, null, -1, null, null);
    }

    /**
     * Add this action status to the Transaction-level status.
     * 
     * @param txnStatus
     *            The transaction status to add action status to.
     */
    public void addToTxnStatus(SyncStatus txnStatus) {

        // Linking happens at most once. A null parent, or an action already linked to a parent,
        // makes this a no-op, so a later call never moves the action or adds it to a list twice.
        if ((txnStatus != null) && (txnStatusObj == null)) {

            // if transaction status, dont add to another transaction status
            if (axId == -1)
                return;

            // The guid must be copied before addActionStatus, which accepts the action only when
            // its guid equals the parent's. If the parent's guid is null the action is not listed,
            // although the link and the status merge below still happen.
            this.txnGuid = txnStatus.getTxnGuid();
            this.txnId = txnStatus.getTxnId();
            txnStatus.addActionStatus(this);
            this.txnStatusObj = txnStatus;

            // The parent's code is merged with this action's code, so adding an action can change
            // the transaction's overall status.
            txnStatus.setStatusCode(SyncPackageUtils.getConsolidatedStatusCode(txnStatus
                .getStatusCode(), statusCode));
        }
    }

    // ********************************************************
    // getXXX methods
    // ********************************************************
    public int getTxnId() {

        return (this.txnId);
    }

    /**
     * @return the rolled back
     */
    public boolean isRolledBack() {

        return rolledBack;
    }

    /**
     * Retrieve the Transaction's transaction guid
     * 
     * @return String - The transaction's guid
     */
    public String getTxnGuid() {

        return this.txnGuid;
    }

    /**
     * Retrieve the transaction seq number
     * 
     * @return int - The transaction's sequence number
     */
    public int getTxnSeq() {

        return (this.seqNumber);
    }

    /**
     * Retrieve the Action's action ID
     * 
     * @return int - The action ID
     */
    public int getActionId() {

        return (this.axId);
    }

    /**
     * @return a status message key
     */
    public String getStatusId() {

        return this.statusSummaryKey;
    }

    /**
     * @return a status message
     */
    public String getStatusIdText() {

        // The key is passed as its own default text, so the key is what shows when no message is
        // found for it.
        String statusText = getStatusMessage(this.statusSummaryKey, this.statusSummaryKey,
            deserializeArgs(this.statusSummaryArgs));
        return statusText;
    }

    /**
     * @return a status message arguments
     */
    public String getStatusIdArgs() {

        return this.statusSummaryArgs;
    }

    /**
     * @return the status code
     */
    public String getStatusCode() {

        return (this.statusCode);
    }

    /*
     * Return a text description of the status code
     * 
     * @return the text description of the status
     */
    public String getStatusCodeText() {

        // STATUS_MSG is read at odd indices 2*i+1, so a statusCodeInt of 2 reads index 5.
        // getOverallStatusMessage uses the same layout.
        int idx = (statusCodeInt) * 2 + 1;

        if ((idx >= 0) && (idx <= SyncConstants.STATUS_MSG.length)) {
            return getStatusMessage(this.statusCode, SyncConstants.STATUS_MSG[idx], null);
        }
        else
            return ("UNKNOWN");
    }

    /**
     * @return a status message key
     */
    public String getRolledUpStatusKey() {

        return rolledUpStatusKey;
    }

    /**
     * @return a status message
     */
    public String getRolledUpStatusText() {

        // A null or blank rolled-up key yields null rather than an empty string, so callers must
        // handle null.
        if ((this.rolledUpStatusKey == null) || "".equals(this.rolledUpStatusKey.trim())) {
            return (null);
        }

        StringBuffer message = new StringBuffer();

        String statusText = getStatusMessage(this.rolledUpStatusKey, "Unknown", deserializeArgs(this.rolledStatusArgs));

        // Add first status
        message.append(statusText);
        // The action summary is appended as is, and it is empty when there are no actions.
        message.append(getActionSummaryText());

        return (message.toString());
    }

    /**
     * Return a string for use in final summary status if any action information is present
     * 
     * @return String
     */
    public String getActionSummaryText() {

        StringBuffer message = new StringBuffer();

        // With three actions the result looks like " ( text [ Total of 3 changes associated with
        // this item ]  ) ". With none it is an empty string.
        int sz = (actionStatus == null) ? 0 : actionStatus.size();

        if ((actionStatus != null) && (sz > 0)) {
            message.append(" ( ");

            // use the summary text if available
            if (mainActionStatusText != null) {
                // mainActionStatusText takes precedence over the first action's own summary text.
                message.append(mainActionStatusText);
            }
            else {
                message.append(((SyncStatus) actionStatus.get(0)).getStatusIdText());
            }

            if (sz > 1) {
                message.append(" [ Total of ").append(sz).append(
                    " changes associated with this item ] ");
            }
            message.append(" ) ");
        }

        return (message.toString());
    }

    /**
     * @return a status message arguments
     */
    public String getRolledUpStatusArgs() {

        return rolledStatusArgs;
    }

    /**
     * @return the comments text
     */
    public List getStatusText() {

        return (this.statusText);
    }

    /**
     * @return the database error type used or -1 if no error occured
     */
    public int getDbType() {

        return (this.dbType);
    }

    /**
     * @return the database error code or null if no error occured
     */
    public String getDbErrorCode() {

        return (this.dbErrorCode);
    }

    /**
     * @return the database error text or null if no error occured
     */
    public String getDbErrorText() {

        return (this.dbErrorText);
    }

    /**
     * @return the action status list or null if no action status added
     */
    public Iterator getActionStatus() {

        if (this.actionStatus == null)
            return (null);
        return (this.actionStatus.iterator());
    }

    public String getUser() {

        return user;
    }

    public Date getTimeStamp() {

        return timestamp;
    }

    public String getActionType() {

        return action; //Action type
    }

    public String getActionObject() {

        return compName; //e.g. Personal Information
    }

    // Convenience Method
    public String getActionObjectPlusKey() {

        if (itemName != null)
            return getActionObject() + " ( " + itemName + " ) ";

        return getActionObject();
    }

    public String getActionObjectType() {

        return compType; //e.g. Person
    }

    public String getMainActionStatusText() {

        return mainActionStatusText;
    }

    /*
     * Returns the number of transactions for Pub, Rsp or Incoming processing Check Status constants for key
     * 
     * return HashMap
     */
    public HashMap getOverallSummary() {

        return (overallSummary);
    }

    /**
     * Retrieve the items name
     * 
     * @return String the name/description of this transaction item, may be null
     */
    public String getItemName() {

        return (this.itemName);
    }

    /**
     * A convenience method to identify successful statuses (exceptions like PART_SUCCESS are treated as success)
     * 
     * @return whether the status code symbolizes SUCCESS
     */

    public boolean isSuccess() {

        return isSuccess(this.statusCode);

    }

    /**
     * A convenience method to identify successful statuses (exceptions like PART_SUCCESS are treated as success)
     * 
     * @param statusCode
     *            Status code
     * @return whether statusCode symbolizes SUCCESS
     */
    public static boolean isSuccess(String statusCode) {

        // Only STATUS[0] to STATUS[3] count as success. Any other code, including null, is treated
        // as failure.
        if (statusCode == null) {
            return false;
        }
        if (statusCode.equals(STATUS[1])
            || statusCode.equals(STATUS[2])
            || statusCode.equals(STATUS[0]) || statusCode.equals(STATUS[3])) {
            return true;
        }

        return false;
    }

    public int getLastTxnSuccessId() {

        return (this.lastTxnSuccessId);
    }

    public String getLastTxnSuccessGuid() {

        return (this.lastSuccesTxnGuid);
    }

    public void setLastTxnSuccessId(int id) {

        this.lastTxnSuccessId = id;
    }

    public void setLastTxnSuccessGuid(String p_id) {

        this.lastSuccesTxnGuid = p_id;
    }

    // ********************************************************
    // setXXX methods
    // ********************************************************
    /**
     * Set the status id text
     * 
     * @param statusId
     */
    public void setStatusId(String statusId, String statusText) {

        this.statusSummaryKey = statusId;
        // This clears the arguments of an earlier call so the new key is not formatted with stale
        // values. statusText is only logged, not stored.
        this.statusSummaryArgs = null;

        _log.debug("LOG_SYNC_STATUS", "Status Text: {0}", SuggestedCategory.SYNCHRONIZATION, statusText);
    }

    /**
     * Set the status with arguments to be used with message
     * 
     * @param statusId
     * @param statusText
     */
    public void setStatusId(String statusId, String statusText, String statusArgs) {

        this.statusSummaryKey = statusId;
        this.statusSummaryArgs = statusArgs;

        _log.debug("LOG_SYNC_STATUS1", "Status Text with args: {0}, {1}", SuggestedCategory.SYNCHRONIZATION, new Object[] {
            statusText, statusArgs });
    }

    /**
     * Set the status with arguments to be used with message
     * 
     * @param statusId
     * @param statusText
     * @param statusArgs
     */
    public void setStatusId(String statusId, String statusText, String[] statusArgs) {

        this.statusSummaryKey = statusId;
        // Null args leave the summary arguments null.
        this.statusSummaryArgs = serializeArgs(statusArgs);

        _log.debug("LOG_SYNC_STATUS1", "Status Text with args: {0}, {1}", SuggestedCategory.SYNCHRONIZATION, new Object[] {
            statusText, statusArgs });
    }

    /**
     * Set the status
     * 
     * @param status
     *            the status code to set
     */
    public void setStatusCode(String status) {

        this.statusCode = status;

        // A change on an action is pushed up into its transaction's code. Transaction-level
        // statuses never get a txnStatusObj, so the propagation stops one level up.
        if (txnStatusObj != null) {
            txnStatusObj.setStatusCode(SyncPackageUtils.getConsolidatedStatusCode(txnStatusObj
                .getStatusCode(), statusCode));
        }
    }

    /**
     * Set the value of user
     * 
     * @param p_user
     *            User text
     */
    public void setUser(String p_user) {

        this.user = p_user;
    }

    /**
     * Set TimeStamp of transaction
     * 
     * @param p_timeStamp
     *            TimeStamp
     */
    public void setTimeStamp(Date p_timeStamp) {

        this.timestamp = p_timeStamp;
    }

    /**
     * Set Action Type
     * 
     * @param p_actionType
     *            Action type
     */
    public void setActionType(String p_actionType) {

        this.action = p_actionType;
    }

    /**
     * Set Action Object. e.g. Personal Information
     * 
     * @param p_compName
     *            Component Name
     */
    public void setActionObject(String p_compName) {

        this.compName = p_compName;
    }

    /**
     * Set Action Object Type. e.g. Person
     * 
     * @param p_actionObjType
     *            Action Object Type
     */
    public void setActionObjectType(String p_actionObjType) {

        this.compType = p_actionObjType;
    }

    /**
     * Set the arguments
     * 
     * @param args
     *            arguments
     */
    void setStatusIdArgs(String args) {

        this.statusSummaryArgs = args;
    }

    /**
     * Set the arguments
     * 
     * @param args
     *            arguments
     */
    void setRolledUpStatusArgs(String args) {

        this.rolledStatusArgs = args;
    }

    /**
     * Set the status (methodStatus messageId)
     * 
     * @param message
     * @param statusText
     */
    public void setRolledUpStatus(String message, String statusText) {

        // Dont want to se the status multiple times.
        if (this.rolledUpStatusKey == null) {
            // The first call wins and later keys are ignored, but setRolledUpStatusArgs can still
            // replace the arguments afterwards.
            this.rolledUpStatusKey = message;
            this.rolledStatusArgs = null;

            _log.debug("LOG_SYNC_STATUS2", "Rolled up Status Text: {0}", SuggestedCategory.SYNCHRONIZATION, statusText);
        }
    }

    /**
     * Set the status (methodStatus messageId)
     * 
     * @param message
     * @param statusText
     */
    public void setRolledUpStatus(String message, String statusText, String arg) {

        // Dont want to se the status multiple times.
        if (this.rolledUpStatusKey == null) {
            this.rolledUpStatusKey = message;
            this.rolledStatusArgs = arg;

            _log.debug("LOG_SYNC_STATUS3", "Rolled up Status Text with args: {0}, {1}", SuggestedCategory.SYNCHRONIZATION,
                new Object[] { statusText, arg });
        }
    }

    /**
     * Set the status (methodStatus messageId)
     * 
     * @param message
     * @param statusText
     * @param args
     */
    public void setRolledUpStatus(String message, String statusText, String[] args) {

        // Dont want to se the status multiple times.
        if (this.rolledUpStatusKey == null) {
            this.rolledUpStatusKey = message;
            this.rolledStatusArgs = serializeArgs(args);

            _log.debug("LOG_SYNC_STATUS2", "Rolled up Status Text: {0}", SuggestedCategory.SYNCHRONIZATION, statusText);
        }
    }

    /**
     * @param text
     *            the error text to add
     */
    public void setErrorText(String text) {

        if (text == null)
            return;

        _log.error("LOG_SYNC_STATUS_ERROR", "Error Status: {0}", SuggestedCategory.SYNCHRONIZATION, text);

        // Errors are stored with a prefix so they can be told apart in the shared statusText list.
        // A null text is ignored before anything is logged.
        addStatusText("**ERROR** " + text);
    }

    /**
     * @param text
     *            the warning text to add
     */
    public void setWarningText(String text) {

        if (text == null) {
            return;
        }

        _log.debug("LOG_SYNC_STATUS_WARN", "Warning Status: {0}", SuggestedCategory.SYNCHRONIZATION, text);

        addStatusText("**WARN** " + text);
    }

    /**
     * @param text
     *            the text to add
     */
    public void setText(String text) {

        if (text == null) {
            return;
        }

        _log.debug("LOG_SYNC_STATUS_TEXT", "Debug: {0}", SuggestedCategory.SYNCHRONIZATION, text);

        addStatusText(text);
    }

    /**
     * @param dbtype
     *            the database error type to set
     */
    public void setDbType(int dbtype) {

        this.dbType = dbtype;
    }

    /**
     * @param dbcode
     *            the database error code to set
     */
    public void setDbErrorCode(String dbcode) {

        this.dbErrorCode = dbcode;
    }

    /**
     * @param dbtext
     *            the database error text to set
     */
    public void setDbErrorText(String dbtext) {

        this.dbErrorText = dbtext;
    }

    /**
     * @param rollback
     *            set the rollback
     */
    public void setRolledBack(boolean rollback) {

        this.rolledBack = rollback;
    }

    /**
     * Set a Summary status for the main action for this sync status. e.g. 1 changes associated with this item
     * 
     * @param status
     *            Status summary
     */
    public void setMainAction(SyncStatus status) {

        if ((mainActionStatusText == null) && (status != null)) {
            // Only the first non-null status is kept, and later calls leave it unchanged.
            mainActionStatusText = status.getStatusIdText();
        }
    }

    /**
     * Set a Summary status for the main action for this sync status. e.g. 1 changes associated with this item
     * 
     * @param statusText
     *            Status summary
     */
    public void setMainAction(String statusText) {

        if (mainActionStatusText == null) {
            // A null text leaves the field unset, so a later call can still set it.
            mainActionStatusText = statusText;
        }
    }

    /**
     * Set the items name
     * 
     * @param name
     *            the name/description to associate with this transaction item
     */
    public void setItemName(String name) {

        this.itemName = name;
    }

    /**
     * add the status and its value to the transaction's overall summary
     * 
     * @param status
     *            Pre-defined status
     * @param noOfTransactions
     *            Total number of histories with that status
     */
    public void addToOverallSummary(String status, int noOfTransactions) {

        if (status == null) {
            return;
        }

        // The map is created lazily, so getOverallSummary returns null until a count is added. A
        // second call for the same status replaces the earlier count.
        if (overallSummary == null) {
            overallSummary = new HashMap(STATUS.length);
        }
        overallSummary.put(status, new Integer(noOfTransactions));
    }

    /**
     * Add an action status to this transaction's list of action statuses
     * 
     * @param axn
     *            Action status
     */
    void addActionStatus(SyncStatus axn) {

        if (axn == null)
            return;
        // Only transaction-level statuses hold action lists, so this call is ignored on an
        // action-level status.
        if (this.axId != -1)
            return;
        String axGuid = axn.getTxnGuid();
        // Actions with a null guid, or with a guid from another transaction, are dropped silently.
        // No duplicate check happens here.
        if (axGuid != null && axn.getTxnGuid().equals(this.txnGuid)) {

            if (this.actionStatus == null) {
                this.actionStatus = new ArrayList();
            }

            this.actionStatus.add(axn);
        }
    }

    /**
     * @param text
     *            details to be added
     */
    void addStatusText(String text) {

        if (text == null) {
            return;
        }

        if (statusText == null) {
            // The list is created lazily, so getStatusText returns null until the first text is
            // added.
            statusText = new ArrayList(3);
        }

        statusText.add(text);
    }

    /**
     * Get the message for a specified constant key in the transaction's overall summary
     * 
     * @param key
     *            Pre-defined constant key
     */
    public static String getOverallStatusMessage(int key) {

        // Key 0 reads STATUS[0] and STATUS_MSG[1]. Keys outside STATUS give null.
        if ((key >= 0) && (key < SyncConstants.STATUS.length)) {
            return getStatusMessage(SyncConstants.STATUS[key], SyncConstants.STATUS_MSG[2 * key + 1],
                null);
        }
        else
            return (null);
    }

    /**
     * Return the message from the key. Falls back to formatting the given message if the lookup fails
     */
    public static String getStatusMessage(String key, String message, Object[] args) {
        String msgStr;

        try {
            // get string 
            if (key == null)
                return ("Unknown");

            String defaultMessage;
            // When no message is given, the key doubles as the default text.
            if (message == null)
                defaultMessage = key;
            else
                defaultMessage = message;

            msgStr = StringDisplay.getText(Locale.getDefault(), key, defaultMessage, args);
        }
        catch (Exception Ex) {
            // Try using localized text as it is
            if (message == null)
                message = "";
            try {
                MessageFormat mf = new MessageFormat(message);
                StringBuffer result = new StringBuffer();
                msgStr = mf.format(args, result, null).toString();
            }
            catch (Throwable t) {
                msgStr = message;
            }
        }
        return msgStr;
    }

    /**
     * Serialize the keys to be used to subtituted values into localized strings @@ is used as a delimiter
     * 
     * @param args
     *            arguments to be serialized
     * @return serialized string of args
     */
    private String serializeArgs(String[] args) {

        if (args == null)
            return null;

        StringBuffer ser = new StringBuffer();

        // The delimiter goes only between elements, so {"3", "Person"} gives "3@@Person". An empty
        // array gives an empty string, and a null element is written as "null".
        for (int i = 0; i < args.length; i++) {
            ser.append(args[i]);
            if (i != args.length - 1)
                ser.append("@@");
        }

        return ser.toString();
    }

    /**
     * Convert the arguments into Object Array so that it can be used with the localized string formatter
     * 
     * @return Array of objects
     */
    private Object[] deserializeArgs(String args) {

        if (args == null)
            return null;

        ArrayList argsList = new ArrayList();
        // StringTokenizer splits on each character of the delimiter string and returns no empty
        // tokens. For example, "3@@Person" gives {"3", "Person"}, which undoes serializeArgs.
        StringTokenizer st = new StringTokenizer(args, "@@");

        while (st.hasMoreTokens()) {
            argsList.add(st.nextToken());
        }

        return argsList.toArray();
    }

    /**
     * Stores a flag indicating that given record may have an alternate key which needs to be checked
     * 
     * @param flag
     */
    public void hasAlternateKeyToBeChecked(boolean flag) {

        this.hasAlternateKeyToBeChecked = flag;
    }

    /**
     * @return whether an alternate key has to be checked
     */
    public boolean hasAlternateKeyToBeChecked() {

        return this.hasAlternateKeyToBeChecked;
    }

}
