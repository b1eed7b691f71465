/*
 * Replays one synchronization package file against this replica and reports a status for the
 * package and for each of its transactions. replay opens and checks the package, runs its
 * pre-instructions, claims access, and works out whether the sender is a registered child (upward)
 * or the parent (downward). It then passes each transaction to executeTransaction and tallies the
 * per-transaction codes into an overall status. executeTransaction sends each action to a replay
 * plugin chosen by component type, commits or rolls back every plugin it used, and advances the
 * replica's last-synced id. Plugins, metadata lookups and column types live in instance fields
 * that replay creates at its start and clears in its finally block, so the private methods only
 * work during a replay call.
 */
package com.quaretec.shr.sync.services.syncserver;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.extensions.SyncEventGenerator;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.ReplicaType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncPendingPkg;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.plugins.replay.BioReplay;
import com.quaretec.shr.sync.plugins.replay.DataReplayImpl;
import com.quaretec.shr.sync.plugins.replay.SyncAlternateKeyBean;
import com.quaretec.shr.sync.services.SyncServiceBean;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.sync.services.exception.SyncServiceException;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.sync.services.syncserver.instructions.InstructionProcessor;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.Timer;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a session bean that performs the replay of synchronization
 * packages.
 */
public class SyncReplayServiceBean extends SyncServiceBean implements
		SyncReplayService, EpnyServiceBean {

	/**
	 * One logger shared by every instance of the bean, because the field is static.
	 */
	static private ILoggerCategory _log = LoggerFactory
			.getInstance(SyncReplayServiceBean.class);

    /**
     * Column-type cache filled by loadDatabaseMetadata. The key is the data source name, an
     * underscore and the physical table name; the value maps each column name to its JDBC type. It
     * is created lazily, handed to record replay plugins, and cleared and set to null at the end
     * of replay.
     */
    private HashMap _dbMetaData = null;
    /**
     * Transaction log manager, looked up as a startup service at the start of each replay. If the
     * lookup fails it stays null and insertSyncTransaction skips logging but still reports
     * success.
     */
    private ISyncTransactionManager _syncMgr = null;
    /**
     * Every plugin created during the current replay call. Keys are the data source name, the
     * component type's DSName, or the replay Class for dynamic components. Each entry gets end()
     * in replay's finally block.
     */
    private HashMap _plugins = null;                  // all plugin modules
    /**
     * Plugins started within the current transaction, under the same keys as _plugins.
     * executeTransaction resets it at entry with only the log plugin, and every entry is committed
     * or rolled back when that transaction ends.
     */
    private HashMap _activePlugins = null;            // only the ones needed for current transaction.
    /**
     * Record set types by component name. executeTransaction clears it after each transaction, so
     * a lookup is reused only by later actions of the same transaction.
     */
    private HashMap _records = null;
    /**
     * Bio types by component name, used only by dynamic components. Like _records, it is cleared
     * after each transaction.
     */
    private HashMap _bios = null;  
    /**
     * Replay plugin for the sync log data source, set by setTxnPlugin. Its connection is used for
     * replica metadata updates and transaction logging. Record sets on CONTENT data sources are
     * also replayed through it.
     */
    private SyncReplay _logPlugin = null;
    /**
     * Fires the global and per-action pre-sync, post-sync and on-error extension events. It is
     * recreated right after the log manager lookup succeeds and set to null when replay finishes.
     */
    private SyncEventGenerator _syncEvent = new SyncEventGenerator();
    /**
     * Built once per package, after the replica checks pass, from the context, the package reader
     * and the descriptor. It is passed to every extension event and plugin replay call, and stays
     * null if replay fails earlier.
     */
    private SyncReplayState _state = null;           // changes each call.
    /**
     * Actions whose extension check passed after they finished with code 1, 2 or 3, each mapped to
     * the data source of the plugin that replayed it. Post-sync events fire for them after the
     * commit, and the map is cleared for every transaction.
     */
    private HashMap _postSyncActions = new HashMap(5);
    /**
     * Taken once at the start of replay and passed to every replica metadata update in that call,
     * so all updates from one package carry the same time.
     */
    private Date now = null;
    /**
     * Reset at the start of every replay, because the field survives between calls on the same
     * instance. An action that is not rolled back and asks for a server restart sets it, and on a
     * mobile replica it turns the final status into the restart-needed code.
     */
    private boolean _serverRestart = false;
    

	public SyncReplayServiceBean() {
        super();
    }

    /**
     * Perform the sync replay operation for a package.<br/>
     * Perform the following steps:
     * <ol>
     * <li>Get the service for recording sync transactions</li>
     * <li>Check the package and process the pre-instructions from the package header</li>
     * <li>Establish the sync direction and replay each transaction</li>
     * <li>Process the post-instructions and clear the local caches</li>
     * </ol>
     *
     * @see com.quaretec.shr.sync.services.syncserver.SyncReplayService#replay(com.quaretec.shr.sync.services.common.SyncContext,String,File)
     * @param syncCtx Synchronization context information.
     * @param pkgId     Package ID.
     * @param pkgFile   Physical package file.
     * @return Results from synchronization.
     */
    public ISyncResults replay(SyncContext syncCtx, String pkgId, File pkgFile)
            throws SyncServiceException
    {
        // The Timer is keyed by this class. ckpt is logged after each transaction, total is logged
        // once at the end, and the timer is cleared in the finally block.
        Timer time = Timer.getInstance();
        time.startTimer(SyncReplayServiceBean.class);
        now = new Date();
        _serverRestart = false;
        
        // Later steps read and write this._syncCtx (header, direction, replica ids). The finally
        // block sets it to null, so each call must supply its context again.
        setSyncContext(syncCtx);

        // The results object is created before anything can fail, so the finally block always has
        // something to attach the overall status and summary to, even when an early return or
        // exception occurs.
        ISyncResults results = SyncPackageFactory.getFactory().createSyncResults(pkgId);
        SyncStatus overallStatus = null;

        // collect status of each transaction in the package ...
        int cntStatus[] = new int[SyncConstants.STATUS.length];
        // Counts transactions that end with code 2 or 3. Once it passes 20, no further shown
        // status is added to results, including later failures, although every code is still
        // counted in cntStatus.
        int numWarningMessages = 0;
        // Used both as the sequence number passed to executeTransaction and as the total logged at
        // the end. Transactions skipped during startup resumption are not counted, while
        // transactions reported as already done are.
        int i = 0; // keeps count of the number of transactions replayed.
        ISyncPackage spr = null;
        _log.info("LOG_SYNC_REPLAY_START", "Starting replay for package: {0}", SuggestedCategory.SYNCHRONIZATION, pkgId);
        SyncPackageHeader sph = null;

        // A failed lookup is only logged, so replay continues with _syncMgr left null.
        try {
            // Locate the sync transaction log manager.
            this._syncMgr = (SyncTransactionManagerProxyService) _ctx.getStartupService("SyncTransactionManagerProxyService");
            _syncEvent = new SyncEventGenerator();
        } catch (Exception exc) {
            _log.warn("LOG_SYNC_REPLAY_ERROR", "Error during Synchronization", SuggestedCategory.SYNCHRONIZATION, exc.getMessage());
        }

        // Fresh caches for this call. The finally block ends every plugin in _plugins and then
        // sets these maps to null.
        _plugins = new HashMap();
        _activePlugins = new HashMap();
        _records = new HashMap();
        _bios = new HashMap(2);
        _mutexData = null;
        
        _log.debug("LOG_REPLAY_MSG1", "Starting the replay after getting txn manager service", SuggestedCategory.SYNCHRONIZATION);
        try {

            SyncMetadataManager replicaMgr = SyncMetadataUtils.getSyncMetadataManager();
            CurrentReplica curr = replicaMgr.getCurrentReplica();
            ChildReplica chld = null;
            // The status starts with the success code. Each check below overwrites the code and id
            // before it throws, so the catch blocks keep that specific id and only force the
            // failure code.
            overallStatus = new SyncStatus(SyncConstants.STATUS[1],
                    "LOG_SYNC_SUCCESSFUL",
                    "Synchronization successful");

            // If either argument is null, no package is read and the outer else reports "no
            // package". That early return still passes through the finally block.
            if (pkgId != null && pkgFile != null) {
                _log.debug("LOG_REPLAY_MSG2",
                        "Checking the package: {0}", SuggestedCategory.SYNCHRONIZATION, pkgId);
                // checkPackage throws SyncException when the id in the header differs from pkgId.
                // That is caught below with overallStatus already built.
                spr = checkPackage(pkgId, pkgFile);
                _log.debug("LOG_REPLAY_MSG21",
                        "Finished Checking the package, reader is: {0}", SuggestedCategory.SYNCHRONIZATION, spr);
                ISyncDescriptor sdesc = spr.getSyncDescriptor();
                sph = sdesc.getHeader();
                // The header goes into the context so instruction processing and extensions can
                // read it.
                this._syncCtx.setSyncHeader(sph);
                _log.debug("LOG_REPLAY_MSG3",
                        "Replay Desc: {0}, Header: {1}", SuggestedCategory.SYNCHRONIZATION, new Object[]{sdesc, sph});

                // Process instructions (if any) - processing them will take care of all validations
                // If the instruction, processing fails, there is no further processing, and the whole
                // package must be resent.
                Map instr = sph.getPreInstructions();
                // Pre-instructions run in the map's key order. Each receives the current overall
                // status and returns the one to keep. The first unsuccessful result aborts the
                // package before acquire, so no transaction is replayed.
                if (instr != null) {
                    Iterator instrIter = instr.keySet().iterator();
                    while (instrIter.hasNext()) {
                        String instrName = (String) instrIter.next();
                        String instrValue = (String)instr.get(instrName);
                        overallStatus = InstructionProcessor.processPreInstruction(sph, instrName, instrValue, this._syncCtx, overallStatus);
                        if (!overallStatus.isSuccess()) {
                            throw new SyncServiceException("EXP_SYNC_REPLAY_PRE_INSTR_FAILED", "Synchronization instruction {0} failed.", new String[]{instrName});
                        }
                    }
                }

                // now, attempt to "get access" to replay
                if (acquire(sph.isSpecial()) == false) {
                    // acquire is asked for access in special or normal mode. On refusal the status
                    // code is set to the failure code before the exception is thrown. release() in
                    // the finally block runs whether or not access was granted.
                    overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                    overallStatus.setStatusId("TXT_SYNC_REPLAY_NOT_ALLOWED",
                            "Synchronization cannot proceed now. Try again later.");
                    final String argFillers = "Service not allowed now";
                    throw new SyncServiceException(
                            "EXP_SYNC_REPLAY_LATER",
                            "Synchronization cannot proceed now. Try later. {0}",
                            new String[]{argFillers});
                }

                // Process the transactions in the package ...
                if (!sdesc.hasNext()) {
                    // An empty package returns with code 0 before any replica checks. The finally
                    // block still runs, including post-instructions when the status counts as
                    // success.
                    overallStatus.setStatusCode(SyncConstants.STATUS[0]);
                    overallStatus.setRolledUpStatus("LOG_SYNC_EMPTY_PACKAGE",
                            "Package was empty. No replay performed.");
                    overallStatus.setStatusId("LOG_SYNC_EMPTY_PACKAGE",
                            "Package was empty. No replay performed.");
                    return results;
                } else {
                    // Step 1. Establish direction and check replica meta data
                    String fromReplicaId = sph.getRequestReplicaId();
                    // The direction defaults to upward. It flips to downward only when this
                    // replica has a parent and the sender's id equals that parent's id; any other
                    // sender must be a registered child.
                    boolean isChild = true;
                    // No current replica metadata means the replica's own id cannot be compared,
                    // so the package is refused.
                    if (curr == null) {

                        overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                        overallStatus.setStatusId("EXP_SYNC_CANT_DO",
                                "Synchronization cannot proceed. Fatal error, contact admin");
                        throw new SyncServiceException("EXP_SYNC_REPLAY_NO_METADATA",
                                "Replica meta-data is not present. Contact admin");
                    }
                    else if (curr.getCurrentReplica().getID().getStringForInsert().equals(fromReplicaId)) {
                        // A package sent from this replica's own id is refused.
                        overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                        overallStatus.setStatusId("EXP_SYNC_CANT_DO",
                                "Synchronization cannot proceed. Fatal error, contact admin");
                        throw new SyncServiceException("EXP_SYNC_REPLAY_SAME_REPLICA",
                                "Cannot synchronized with yourself !!");
                    }
                    else if (!curr.getCurrentReplica().getID().getStringForInsert().equals(sph.getTargetReplicaId())) {
                        // The header's target replica id must equal this replica's id exactly, as
                        // compared by getStringForInsert.
                        overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                        overallStatus.setStatusId("EXP_SYNC_REPLAY_WRONG_REPLICA",
                                "Sync package is not intended for this replica. It is intended for {0}", sph.getTargetReplicaId());
                        throw new SyncServiceException("EXP_SYNC_REPLAY_WRONG_REPLICA1",
                                "Sync package is not intended for this replica");
                    }
                    else {
                        // game on: Find the sync direction
                        if (curr.getParentReplica() != null) {
                            if (curr.getParentReplica().getID().getStringForInsert().equals(fromReplicaId)) {
                                isChild = false;
                            }
                        }
                        if (isChild) {
                            // The sender's id is parsed as a GUID and looked up among the child
                            // replicas. An unknown child stops the package with the failure code.
                            ChildReplica childReplica = replicaMgr.getChildReplica(new GUID(fromReplicaId));
                            if (childReplica == null) {
                                overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                                overallStatus.setStatusId("EXP_SYNC_REPLAY_UNKNOWN_REPLICA",
                                "Requesting replica {0} is unknown. Cannot perform synchronization", fromReplicaId);
                                throw new SyncServiceException("EXP_SYNC_REPLAY_UNKNOWN_REPLICA",
                                "Requesting replica {0} is unknown. Cannot perform synchronization");
                            }
                            else {
                                chld = childReplica;
                                // Direction 1 is upward. chld is kept so the id range and metadata
                                // updates use the child's last sync-up id instead of the current
                                // replica's sync-down id.
                                this._syncCtx.setDirection(1);
                                _log.debug("LOG_REPLAY_MSG31",
                                        "Direction: {0}", SuggestedCategory.SYNCHRONIZATION, "Upwards");
                            }
                        }
                        else {
                            // Direction 2 is downward. chld stays null, which executeTransaction
                            // treats as "synced from the parent".
                            this._syncCtx.setDirection(2);
                            _log.debug("LOG_REPLAY_MSG32",
                                    "Direction: {0}", SuggestedCategory.SYNCHRONIZATION, "Downwards");
                        }
                    }

                    // Step 2. Free objects that are no longer needed and start processing transactions.
                    replicaMgr = null;
                    
                    // Created only after every replica check passes, so extensions and plugins all
                    // share one state object for the whole package.
                    _state = new SyncReplayState(_syncCtx, spr, sdesc);
                    // Step 3. Fire pre-application level extensions. There is nothing to process.
                    _log.debug("LOG_SYNC_REPLAY_PRE_EXT",
                        "Firing Pre-Sync Event ({0}).", SuggestedCategory.SYNCHRONIZATION, "Global");
                    // Global pre-event with no action. A false return vetoes the whole package
                    // before any transaction runs.
                    boolean proceed = _syncEvent.firePreSyncReplayEvent(_ctx, _syncCtx, null, this._state);
                    if (!proceed) {
                        overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                        overallStatus.setStatusId("EXP_SYNC_REPLAY_EXT_DISALLOW",
                        "Pre-Synchronization extension did not allow replay to proceed.");
                        throw new SyncServiceException("EXP_SYNC_REPLAY_EXT_DISALLOW",
                        "Pre-Synchronization extension did not allow replay to proceed.");
                    }

                    // Step 4. Establish transaction "range"
                    int lastTxId = 0;
                    // lastTxId is the highest transaction id already recorded from this sender:
                    // the child's last sync-up id when going up, or this replica's last sync-down
                    // id when going down.
                    if (chld != null) {
                        lastTxId = chld.getLastSyncUpId();
                    }
                    else {
                        lastTxId = curr.getLastSyncDnId();
                    }

                    // Step 5. Replay transactions. set up ... Start from beginning ...
                    i = 0;
                    // Example with lastTxId 50 and a header starting id of 40. Txn 35 is executed
                    // with the GUID check switched on. Txn 45 is reported as already done without
                    // running. Txn 51, and any negative id, is executed normally.
                    int initialId = sph.getStartingTxnId();
                    boolean txnError = false;
                    // Once set it is never reset, so every later transaction in the package is
                    // also checked by GUID and has its code-0 and code-1 statuses shown.
                    boolean checkAlreadyDone = false;
                    boolean startupProcessingDone = false; // set to true after jumping to correct txn if this is startup
                    // Must run before the first executeTransaction, because getTxnPluginConnection
                    // throws while _logPlugin is null.
                    this.setTxnPlugin(); // initialize the logging plugin

                    // Step 6. Process the transactions
                    while (sdesc.hasNext() && !txnError) {
                        SyncTransaction strans = sdesc.next();
                        SyncStatus status = null;

                        // On startup, skip the transactions before the last one recorded in the context.
                        if (syncCtx.isFromStartup() && !startupProcessingDone) {
                            // In startup mode, transactions are skipped without counting until
                            // one's id equals the context's last txn id; that one and all later
                            // ones are processed. If no id matches, nothing is replayed.
                            int lastFromPkg = syncCtx.getLastTxnId();
                            if (lastFromPkg != strans.getTxnId()) {
                                continue; // continue the loop and do not process anything
                            }
                            startupProcessingDone = true;
                        }

                        int originalTxnId = strans.getTxnId();
                        // Only non-negative ids up to lastTxId are treated as possibly already
                        // replayed.
                        if (originalTxnId >= 0 && originalTxnId <= lastTxId) {
                            if (originalTxnId <= initialId) {
                                checkAlreadyDone = true;
                                _log.info("LOG_SYNC_REPLAY_TXN_START_SKIPPED",
                                    "Staring Transaction Replay for (Previously Skipped) {0}.", SuggestedCategory.SYNCHRONIZATION, IntegerConstants.getInteger(originalTxnId));
                                status = executeTransaction(strans, i, checkAlreadyDone, curr, chld); // will perform good replay
                            }
                            else {
                                // Built directly with code 0; executeTransaction is not called, so
                                // no plugin or replica metadata is touched.
                                status = new SyncStatus(originalTxnId, strans.getTxnGuidString(), i, SyncConstants.STATUS[0], "LOG_SYNC_ALREADY_DONE", "Item has already been synchronized", null);
                                status.setUser(strans.getTxnUser());
                                status.setTimeStamp(strans.getTxnTimestamp());
                            }
                        }
                        else {
                            _log.debug("LOG_SYNC_REPLAY_TXN_START",
                                    "Staring Transaction Replay for {0}.", SuggestedCategory.SYNCHRONIZATION, IntegerConstants.getInteger(originalTxnId));
                            // Transactions above lastTxId, or with negative ids, are always
                            // executed.
                            status = executeTransaction(strans, i, checkAlreadyDone, curr, chld); // will perform good replay
                            
                        }

                        i = i + 1;     // increment needs to be done even if transaction was skipped.
                        
                        // Decides whether this status is added to results. Codes 0 and 1 are
                        // hidden unless the GUID-check mode has started; every other code is
                        // shown.
                        boolean show = true;

                        // Each known code increments its own counter, and codes 2 and 3 also count
                        // as warnings. A code outside the seven STATUS entries is counted nowhere.
                        if (SyncConstants.STATUS[0].equals(status.getStatusCode())) {
                            cntStatus[0] = cntStatus[0] + 1;
                            if (!checkAlreadyDone) show = false;
                        }
                        else if (SyncConstants.STATUS[1].equals(status.getStatusCode())) {
                            cntStatus[1] = cntStatus[1] + 1;
                            if (!checkAlreadyDone) show = false;
                        }
                        else if (SyncConstants.STATUS[2].equals(status.getStatusCode())) {
                            cntStatus[2] = cntStatus[2] + 1;
                            numWarningMessages ++;
                        }
                        else if (SyncConstants.STATUS[3].equals(status.getStatusCode())) {
                            cntStatus[3] = cntStatus[3] + 1;
                            numWarningMessages ++;
                        }
                        else if (SyncConstants.STATUS[4].equals(status.getStatusCode())) {
                            cntStatus[4] = cntStatus[4] + 1;
                        }
                        else if (SyncConstants.STATUS[5].equals(status.getStatusCode())) {
                            cntStatus[5] = cntStatus[5] + 1;
                        }
                        else if (SyncConstants.STATUS[6].equals(status.getStatusCode())) {
                            cntStatus[6] = cntStatus[6] + 1;
                        }
                        // Only successful transactions with a positive id move the last-success
                        // marker, so an id of 0 never does.
                        if (status.isSuccess() && originalTxnId > 0) {
                        	overallStatus.setLastTxnSuccessId(originalTxnId);
                        	overallStatus.setLastTxnSuccessGuid(strans.getTxnGuidString());
                        }
                        // Only the failure code stops the loop; codes 5 and 6 are counted and the
                        // loop continues, unless code 6 triggers the shutdown branch below.
                        if (!txnError && SyncConstants.STATUS[4].equals(status.getStatusCode())) {
                            txnError = true;
                        }
                        if (show) {
                            // that is, only show items in error, and if you are not already over 20, show those. Else just count
                            if (numWarningMessages <= 20) {
                                results.addTransactionStatus(status);
                            }
                        }
                        
                        _log.debug("LOG_SYNC_TXN_TIME", "Transaction {0} replayed in {1} ms", SuggestedCategory.SYNCHRONIZATION,
                        		strans.getTxnGuidString(), 
                        		String.valueOf(time.ckpt(SyncReplayServiceBean.class)));

                        // Record the package for replay at startup if an application restart is needed.
                        if (isShutdownNeeded(status)) {

                            // This piece of code will:
                            // - stick a package into the pending set
                            // - go ahead and replay the thing from the main startup
                            SyncPendingPkg pending = new SyncPendingPkg();
                            // The package path, sender, agent user, session object and this
                            // transaction's id are recorded as a pending package. In startup mode
                            // the loop above resumes from the transaction whose id matches the
                            // context's last txn id.
                            BioService bio = null;
                            UnitOfWork uow = null;
                            try {
                                bio = BioServiceUtil
                                        .getBioService();
                                uow = bio.getUnitOfWork();
                                String agentUserId = sph.getAgentUserId();
                                pending
                                        .createSyncPendingPkg(
                                                uow,
                                                sph.getPackageId(),
                                                sph.getRequestReplicaId(),
                                                pkgFile.getAbsolutePath(),
                                                agentUserId == null ? null : new GUID(
                                                        agentUserId),
                                                sph.getSessionObject(), strans
                                                        .getTxnId(),
                                                SyncMetadataUtils
                                                        .getCurrentDateUTC());
                            } catch (Exception exc) {
                                // this should not happen, but log it so we know what is going on ...
                                _log
                                        .warn(
                                                "LOG_SYNC_PENDING_PKG",
                                                "Could not record sync package into pending list: {0}",
                                                SuggestedCategory.SYNCHRONIZATION,
                                                exc.getMessage());
                                // A failure to record the pending package only adds warning text
                                // to this transaction's status. The overall code still becomes the
                                // restart-needed code below.
                                status
                                        .setWarningText("Error while recording sync package for replay during startup");
                            } finally {

                                // Runs in finally so the BIO service is cleaned up whether or not
                                // the pending record was created.
                                if (bio != null) {
                                    // release any BIO stuff, particularly
                                    // closing the connection so it can be GCed
                                    bio.cleanup();
                                    uow = null;
                                    bio = null;
                                }
                            }
                            // The restart-needed code replaces the overall code, and the break
                            // leaves the remaining transactions unreplayed.
                            overallStatus
                                    .setStatusCode(SyncConstants.STATUS[6]);
                            overallStatus
                                    .setStatusId(
                                            "TXT_SHUTDOWN_NEEDED",
                                            "Synchronization completed, but new functionality to be installed. Requires application re-start.");
                        	
                            break; // must break out of loop so other stuff can happen.
                        }
                    }
                    
                    // A failed transaction overrides the success code even though earlier
                    // transactions stay committed; only the failing transaction's plugins were
                    // rolled back.
                    if (txnError) {
                        overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                        overallStatus.setStatusId("EXP_TX_FAILED",
                                "Synchronization failed for at least one item");
                    }

                    // Step 7. Fire post-sync, application level plugins.
                    _log.debug("LOG_SYNC_REPLAY_POST_EXT",
                            "Firing Post-Sync Event ({0}).", SuggestedCategory.SYNCHRONIZATION, "Global");
                    // The global post-event receives the overall status, including on failure. It
                    // is not reached when an exception is thrown above.
                    _syncEvent.firePostSyncReplayEvent(_ctx, _syncCtx, null, overallStatus, null, this._state);
                }
            } else {
                // Reached when the package id or file is null.
                overallStatus.setStatusCode(SyncConstants.STATUS[0]);
                overallStatus.setRolledUpStatus("LOG_SYNC_NO_PACKAGE",
                        "No Package available. Nothing to synchronize.");
                overallStatus.setStatusId("LOG_SYNC_NO_PACKAGE",
                        "No Package available. Nothing to synchronize.");
                return results;
            }
        } catch (SyncServiceException exc) {
            // Checks that fail above keep their specific status id and only force the failure code
            // plus the exception text. overallStatus is still null only if the failure happened
            // before the success status was built.
            _log.error("EXP_SYNC_REPLAY_EXCEPTION_1",
                    "Sync Replay exception occurred {0}.", exc);
            if (overallStatus == null) {
                try {
                    // this is a big-timer. try to soldier on ...
                    overallStatus = new SyncStatus(SyncConstants.STATUS[4],
                            "EXP_SYNC_OTHER_ERROR", "Other Fatal synchronization error: {0}",
                            exc.getMessage());
                    overallStatus.setErrorText(exc.getMessage());
                } catch (Exception exc2) {
                    // no op. This should never happen
                }
            }
            else {
                // will get handled below.
                overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                overallStatus.setErrorText(exc.getMessage());
            }
                        
        } catch (SyncException se) {
            _log.error("EXP_SYNC_REPLAY_EXCEPTION_1",
                    "Sync Replay exception occurred {0}.", se);
            // Covers SyncException from checkPackage, setTxnPlugin and executeTransaction, and
            // handles it the same way as the service exception above.
            if (overallStatus == null) {
                try {
                    // this is a big-timer. try to soldier on ...
                    overallStatus = new SyncStatus(SyncConstants.STATUS[4],
                            "EXP_SYNC_OTHER_ERROR", "Other Fatal synchronization error: {0}",
                            se.getMessage());
                    overallStatus.setErrorText(se.getMessage());
                } catch (Exception exc2) {
                    // no op. This should never happen
                }
            }
            else {
                overallStatus.setStatusCode(SyncConstants.STATUS[4]);
                overallStatus.setErrorText(se.getMessage());
            }
        } catch (Throwable t) {
            // Any other throwable replaces overallStatus entirely, discarding whatever id an
            // earlier step had set.
            _log.error("EXP_SYNC_REPLAY_EXCEPTION_1", "Sync Replay exception occurred {0}.", t);
            try {
                // this is a big-timer. try to soldier on ...
                overallStatus = new SyncStatus(SyncConstants.STATUS[4], "EXP_SYNC_OTHER_ERROR",
                        "Other Fatal synchronization error: {0}", t.getMessage());
                overallStatus.setErrorText(t.getMessage());
            } catch (Exception exc2) {
                // no op. This should never happen
            }
        } finally {
            // always close everything down ....
        	try{
        		// refresh the cache first 
        		SyncMetadataUtils.refreshSyncMetadataInCluster();
        	}
        catch(Exception ref){
        	// A failed cluster metadata refresh is only logged, so the rest of the cleanup still
        	// runs.
        	_log.warn("LOG_SYNC_REPLAY_REFRESH", "Error refreshing sync metadata {0}.", SuggestedCategory.SYNCHRONIZATION, ref, "Could not refresh cache");

        }
        	
    		// _syncCtx must still be set here; it is only set to null further down. The mobile
    		// restart check overrides any earlier code, including the failure code.
    		if(_syncCtx.getThisReplica().getReplicaType().isMobile() &&  
    			_serverRestart && overallStatus != null)
    		{
    			overallStatus.setStatusCode(SyncConstants.STATUS[6]);
                overallStatus.setStatusId("TXT_MOBILE_SERVER_RESTART",
                        "The Mobile Sales application needs to be restarted in order to fully synchronize data.");
            	
    		}
            

            // The status is attached only when it has a code. The summary then adds one count per
            // STATUS entry in order; for example, three code-1 transactions and one failure give a
            // 3 and a 1, with 0 for the rest.
            if (overallStatus != null && overallStatus.getStatusCode() != null) {
                results.setOverallStatus(overallStatus);
                for (int statusIdx = 0; statusIdx < SyncConstants.STATUS.length; statusIdx++) {
                    overallStatus.addToOverallSummary(SyncConstants.STATUS[statusIdx], cntStatus[statusIdx]);
                }
            }
            try {
                // spr is null when no package was given or checkPackage failed.
                if (spr != null) {
                    spr.close();
                }
                _log.debug("LOG_SYNC_REPLAY_RESULTS", "Synchronization results for package {0} are {1}", SuggestedCategory.SYNCHRONIZATION, pkgId, results.getOverallStatusString());
            } catch (Exception exc) {
                // what else can be done ?
                _log.warn("LOG_SYNC_REPLAY_PKG", "Synchronization Package error {0}.", SuggestedCategory.SYNCHRONIZATION, exc, "Cannot close package");
            }

            // Processed play down instructions - these are the post instructions
            Metadata meta = Metadata.getInstance();
            SyncMetadataManager smm = com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils.getSyncMetadataManager(meta);
            // Post-instructions run only for a successful overall result. They may return a new
            // results object, which replaces the one returned; their failures are only logged.
            if (results.getOverallStatus().isSuccess()) {
                try {
                    results = InstructionProcessor.processPostInstructions(smm, sph, results, syncCtx);
                } catch (Exception exc) {
                    _log.warn("LOG_SYNC_REPLAY_PLAYDOWN", "Error processing play-down instructions.", SuggestedCategory.SYNCHRONIZATION, exc);
                }
            }


            // clear each of the caches to restart things clean for next set of transactions
            try {
                // Every plugin created during this call is ended, with one fixed code when the
                // results are unsuccessful and another when they succeed.
                Iterator iter = this._plugins.keySet().iterator();
                while (iter.hasNext()) {
                    SyncReplay pluginObj = (SyncReplay) this._plugins.get(iter.next());
                    if (!results.isSuccess()) {
                        pluginObj.end(null, 536870912);
                    } else {
                        pluginObj.end(null, 67108864);
                    }
                }

                // The caches are cleared and set to null, so any use of executeTransaction or
                // loadDatabaseMetadata outside a replay call fails.
                _activePlugins.clear();
                _activePlugins = null;
                _plugins.clear();
                _plugins = null;
                _records.clear();
                _records = null;
                _state = null;
                _bios.clear();
                _bios = null;
            } catch (Exception exc) {
                // not big deal. should not throw.
                _log.warn("LOG_SYNC_CLEANUP1", "Error during cleanup after synchronization: {0}", SuggestedCategory.SYNCHRONIZATION,
                        new Object[]{exc.getMessage()});
            }

            smm = null;
            meta = null;
            _logPlugin = null;
            // The column-type cache lasts for the whole package, unlike _records and _bios, which
            // are cleared per transaction.
            if (this._dbMetaData != null) {
                this._dbMetaData.clear();
                _dbMetaData = null;
            }

            // Runs on every path, even when acquire was never reached or refused access.
            release();       // in case there was a failure, we need to release it before the next attempt.
            // The logged count is i, which includes transactions reported as already done.
            _log.info("LOG_SYNC_TXN_TIME_ALL", "A total of {1} Transactions Synchronized in {0} ms", SuggestedCategory.SYNCHRONIZATION,
            		new Object[]{String.valueOf(time.total(SyncReplayServiceBean.class)), new Integer(i)});
            time.clear();
            time = null;
            // These fields are set to null so nothing from this package carries into the next call
            // on the same bean.
            _syncCtx = null;
            _syncEvent = null;
            _syncMgr = null;
        }
        
        try {
            if (_log.isDebugEnabled()) {
            }
        } catch (Exception exc) {
            // no op
        }

        return results;
    }

    /**
     * Converts the path to a File and delegates, so both overloads behave the same.
     */
    public ISyncResults replay(SyncContext syncCtx, String pkgId, String pkgFile)
            throws SyncServiceException {
        return replay(syncCtx, pkgId, new File(pkgFile));
    }

    /**
     * Check to determine whether the current service
     * can proceed, or should be stopped ...
     *
     * @see com.quaretec.shr.sync.services.syncserver.SyncReplayService#canContinue(boolean)
     * @param exclusive If true, then this needs to be the only service running.
     * @return true if this service can proceed, false otherwise.
     */
    public boolean canContinue(boolean exclusive) {
        // With exclusive set, any matching running service anywhere blocks continuation. Otherwise
        // only a matching service running for the calling replica blocks it. Both checks pass this
        // context's service id together with 0.
        SyncServicesManager mgr = SyncServicesManager.getSyncServicesManager();
        if (exclusive) {
            // must be the only one running
            if (mgr.isServiceRunning(new int[]{_syncCtx.getServiceId(), 0})) {
                return false;
            }
        }
        else {
            // I am looking to know whether anybody else is running this for the calling replica
            if (mgr.isServiceRunning(
                    _syncCtx.getCallingReplica().getID().getStringForInsert(),
                    new int[]{_syncCtx.getServiceId(), 0}
            )) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method creates the replay plugin for the synchronization log data
     * source and registers it with the plugins.
     *
     * @postcondition global variable _logPlugin is set up
     * @throws SyncException.
     * @throws EpiException
     */
    private void setTxnPlugin() throws SyncException, EpiException {

        // Retrieve data source pointer from metadata
        Metadata meta = Metadata.getInstance();
        // Without the sync log data source no transaction can be logged, so a SyncException is
        // thrown, which replay reports as a failure.
        DataSource ds = SyncMetadataUtils.getSyncLogDataSource(meta);
        if (ds == null) {
            throw new SyncException("EXP_SYNC_REPLAY_LOG_DS", "Datasource for synchronization logs not located");
        }
        SyncMetadataManager smm = SyncMetadataUtils.getSyncMetadataManager(meta);
        // The log plugin is created with the REC component type and registered under its data
        // source name. Record actions on that data source, and CONTENT ones redirected to it,
        // therefore reuse it instead of getting a second plugin.
        SyncReplay replayPluginObj = SyncReplayPluginFactory.getFactory().getReplayPlugin(ds, smm.getSyncComponentType("REC"));
        _logPlugin = replayPluginObj;
        _plugins.put(ds.getDataSourceName(), replayPluginObj);
    }

    /**
     * This method uses the TXN Plugin and returns the SQL connection
     * pointer.
     *
     * @return The sync services connection.
     * @throws SyncException.
     */
    private SQLDPConnection getTxnPluginConnection() throws SyncException {
        // Guards calls made before setTxnPlugin or after replay has set the field to null.
        if (_logPlugin == null) {
            throw new SyncException("EXP_SYNC_REPLAY_LOG_CONN", "Synchronization log Data provider connection not located");
        }
        // The log plugin's connection is cast to the SQL connection type, so the log data source
        // must be SQL-backed.
        return (SQLDPConnection) _logPlugin.getDPConnection();
    }

    /**
     * This method will read the package and check that it carries the
     * expected package id.
     *
     * @param pkgId   Package ID.
     * @param pkgFile Package file.
     * @return ISyncPackage object.
     * @throws IOException, SyncException.
     */
    private ISyncPackage checkPackage(String pkgId, File pkgFile)
            throws IOException, SyncException {
        // Reads the package from the file. pkgId must not be null, because the caller only calls
        // this after checking it.
        ISyncPackage pkg = SyncPackageFactory.getFactory().getSyncPackage(pkgFile, 0);
        _log.debug("LOG_REPLAY_PKG_OBJ", "Package object is {0}", SuggestedCategory.SYNCHRONIZATION, pkg);
        String pkgIdFromPackage = pkg.getSyncDescriptor().getHeader().getPackageId();
        // The expected id must equal the header's package id exactly; otherwise a SyncException is
        // thrown without returning the package.
        if (!pkgId.equals(pkgIdFromPackage)) {
            _log.error("EXP_SYNC_REPLAY_PKG", "Synchronization Package error {0}.", SuggestedCategory.SYNCHRONIZATION,
                    new String[]{"Package Id does not match with package"});
            throw new SyncException("EXP_SYNC_REPLAY_PKG",
                    "Synchronization Package error {0}.",
                    new String[]{"Package Id does not match with package"});

        }
        return pkg;
    }

    /**
     * This method iterates through the transaction and the actions, and for
     * each stores the status messages.
     *
     * @param strans This is the synchronization transaction.
     * @param seq    Sequence number of the transaction in the package.
     * @param check  If true, check whether the transaction was already synchronized.
     * @param curr   The current replica.
     * @param chld   The requesting child replica, or null when syncing down.
     * @return The status of the transaction.
     * @throws a SyncException
     */
    private SyncStatus executeTransaction(SyncTransaction strans, int seq, boolean check, CurrentReplica curr, ChildReplica chld)
            throws SyncException, EpiException, SQLException {

        // Starts with no status code. Actions, a main action, or the finally block below fill it
        // in.
        SyncStatus txnStatus = new SyncStatus(strans.getTxnId(), strans.getTxnGuidString(), seq, null, null, null, null);
        txnStatus.setUser(strans.getTxnUser());
        txnStatus.setTimeStamp(strans.getTxnTimestamp());


        boolean rollback = false, alreadyDone = false, shutdownNeeded = false;
        // Fetched before any action runs. Replica metadata updates and the transaction log insert
        // all use this connection.
        SQLDPConnection txnSql = getTxnPluginConnection();
        
        // The log plugin is always active, so it is committed or rolled back with every
        // transaction even when no action touches it.
        this._activePlugins.clear();
        this._activePlugins.put(_logPlugin.getDataSource().getDataSourceName(), _logPlugin);
        
        try {
        	Iterator actions = strans.getActions().iterator();
            // Returns early with code 0, but the finally block still runs: it logs the
            // transaction, advances replica metadata, commits, and replaces this status id with
            // the replayed id.
            if (actions == null) {
                txnStatus.setStatusCode(SyncConstants.STATUS[0]);
                txnStatus.setStatusId(
                        "LOG_SYNC_NOTHING_TO_SYNC",
                        "No items to be synchronized");
                return txnStatus;
            }

            // Only transactions in the "previously skipped" range reach here with check set. A log
            // entry with the same GUID means the transaction is not replayed again.
            if (check) {
                // In this case, it may be possible that this is already done. Check if it is done
                SyncTransaction altStrans = SyncTransaction.getTransactionById(strans.getTxnGuid());
                if (altStrans != null) {
                    // There is already some thing in there. We will not replay this any more.
                    // However this will result in the replica meta-data variables to be incorrect.
                    // Dont just test for ID. Test for GUID. GUID with 0 id is actually fine.
                    try {
                        if (chld == null) {
                            // The metadata only moves forward. With a last sync-down id of 40, txn
                            // 35 leaves it unchanged and txn 45 raises it to 45.
                            if (curr.getLastSyncDnId() < strans.getTxnId()) {
                                curr.updateSyncDn(txnSql, strans.getTxnId(), strans.getTxnGuid(), this.now);
                            }
                        }
                        else {
                            if (chld.getLastSyncUpId() < strans.getTxnId()) {
                                chld.updateSyncUp(txnSql, strans.getTxnId(), strans.getTxnGuid(), this.now);
                            }
                        }
                    } catch (Exception exc) {
                        // Not a huge deal. Proceed
                        _log.warn("LOG_SYNC_REPLAY_META",
                                "Error refreshing replica meta-data with newly synchronized data", SuggestedCategory.SYNCHRONIZATION,
                                exc.getMessage());
                    }

                    // Code 0 plus alreadyDone makes the finally block skip the log insert; the
                    // plugins are still committed.
                    txnStatus.setStatusCode(SyncConstants.STATUS[0]);
                    txnStatus.setRolledUpStatus(
                            "LOG_SYNC_ALREADY_DONE1",
                            "Item was already synchronized");
                    txnStatus.setStatusId(
                            "LOG_SYNC_ALREADY_DONE2",
                            "Item was already synchronized");
                    alreadyDone = true;
                    return txnStatus;
                }
            }

            // Post-sync candidates are collected per transaction.
            _postSyncActions.clear();
            // Stops at the first action that sets rollback, so later actions in the transaction
            // are never replayed.
            while (actions.hasNext() && !rollback) {
                SyncAction actionObj = (SyncAction) actions.next();
                SyncComponentType compType = actionObj.getSyncComponentType();

                // relationship actions are not replayed
                if (actionObj.getActionComponentTypeText().equals("RELATIONSHIP"))
                {
                	// Relationship actions are skipped before any extension event fires, so they
                	// produce no status.
                	continue;
                }
                String compTypeText = compType.getID().getStringForInsert();
                String comp = actionObj.getActionComponentName();
                
                RecordSetType rsType = null;
                BioType bioType = null;
                SyncReplay replayPluginObj = null;
                SyncStatus actionStatus = null;
                _log.debug("LOG_SYNC_REPLAY_ACTION", "Replay {0} action for {1}.", SuggestedCategory.SYNCHRONIZATION, compTypeText, comp);

                // Extensions processing
                _log.debug("LOG_SYNC_REPLAY_PRE_EXT", "Firing Pre-Sync Event ({0}).", SuggestedCategory.SYNCHRONIZATION, "Component Level");
                // A vetoing extension gives the action code 5, and continue skips
                // processActionStatus, so the veto alone does not set rollback.
                boolean proceed = _syncEvent.firePreSyncReplayEvent(_ctx, _syncCtx, actionObj, this._state);
                if (!proceed) {
                    actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[5],
                            "LOG_SYNC_EXT_DISALLOW",
                            "Synchronization was disallowed by a Pre-Sync extension", null);
                    continue;
                }
                else {
                    if ("REC".equals(compTypeText)) {
                        // This is a record, retrieve recordset structure and assign the correct plugin
                        // Cache record sets, so you don't have to retrieve every time ...
                        rsType = (RecordSetType) _records.get(comp);
                        // A null lookup result is also stored, so a later get for the same
                        // component returns null again and repeats the metadata query.
                        if (rsType == null) {
                            rsType = Metadata.getInstance().getRecordSetType(comp);
                            _records.put(comp, rsType);
                        }

                        // A missing record set skips the action with code 3 and does not roll back
                        // the transaction.
                        if (rsType == null) {
                            actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[3], "LOG_SYNC_RS_MISSING", "Record set {0} missing. Cannot synchronized item", new String[]{comp});
                            continue;
                        } else {
                            DataSource ds = rsType.getDataSource();
                            // Only SQL and CONTENT data sources are replayed. Any other type, or
                            // no data source, gives code 5 and skips the action without setting
                            // rollback.
                            if (ds == null || !("SQL".equals(ds.getDataSourceType().getDataSourceTypeName()) || 
                            		("CONTENT".equals(ds.getDataSourceType().getDataSourceTypeName())))) {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[5],
                                        "LOG_SYNC_RS_UNKNOWN_DATA_SOURCE", "Data Source {0} is unknown for record set {1}",
                                        new String[]{ds == null ? null : ds.getDataSourceType().getDataSourceTypeName(), comp});
                                continue;
                            } else {

                            	// CONTENT record sets use the log plugin's data source, so their
                            	// column metadata is read from the log database and the active log
                            	// plugin replays them.
                            	if("CONTENT".equals(ds.getDataSourceType().getDataSourceTypeName())) {
                            		ds = this._logPlugin.getDataSource();
                            	}
                            	
                                try {
                                    // Column types are required for record replay; failing to load
                                    // them rolls back the whole transaction.
                                    loadDatabaseMetadata(ds, rsType);
                                } catch (Exception exc) {
                                    actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                            "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                            null, exc);
                                    rollback = true;
                                    continue;
                                }

                                // Resolution order: plugin already active in this transaction,
                                // then one created earlier in this replay, then a new one from the
                                // factory. start() runs once per transaction before first use,
                                // then the plugin is marked active.
                                replayPluginObj = (SyncReplay) this._activePlugins.get(ds.getDataSourceName());
                                if (replayPluginObj == null) {
                                    replayPluginObj = (SyncReplay) this._plugins.get(ds.getDataSourceName());
                                    if (replayPluginObj == null) {
                                        try {
                                            replayPluginObj = SyncReplayPluginFactory.getFactory().getReplayPlugin(ds, compType);
                                        } catch (Exception exc) {
                                            actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                                    "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                                    null, exc);
                                            rollback = true;
                                            continue;
                                        }
                                        this._plugins.put(ds.getDataSourceName(), replayPluginObj);
                                    }
                                    try {
                                        replayPluginObj.start(actionObj, 0);
                                    } catch (Exception exc) {
                                        actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                                "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                                null, exc);
                                        rollback = true;
                                        continue;
                                    }
                                    this._activePlugins.put(ds.getDataSourceName(), replayPluginObj);
                                }

                                try {
                                    // When the plugin flags an alternate key check, the status is
                                    // not processed here. It is handled after commit from the
                                    // plugin's deferred list.
                                    actionStatus = replayPluginObj.replay(actionObj, strans, rsType, this._dbMetaData, txnStatus, this._state);
                                	if (!actionStatus.hasAlternateKeyToBeChecked())
                                	{
                                		rollback = processActionStatus(actionObj, actionStatus);
                                	}
                                } catch (Throwable t) {
                                    // The error event can ask for the error to be ignored, which
                                    // gives code 3 and no rollback. Otherwise the action fails and
                                    // the transaction rolls back.
                                    boolean ignore = _syncEvent.fireOnSyncReplayErrorEvent(_ctx, _syncCtx, actionObj, actionStatus, t, replayPluginObj.getDataSource(), this._state);
                                    if (ignore) {
                                        actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[3],
                                                "LOG_SYNC_ON_ERROR_IGNORED", "Error {0} was ingored", null, t);
                                    } else {
                                        actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                                "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                                null, t);
                                        rollback = true;
                                        actionStatus.setRolledBack(rollback);
                                    }
                                }

                                // Audit, row-level audit and ACL entry tables never become the
                                // main action. Statuses awaiting an alternate key check are set as
                                // main action after commit instead.
                                if (!rollback && !"audit".equals(rsType.getName()) && !"row_level_audit".equals(rsType.getName())&& !"e_acl_entry".equals(rsType.getName())) {
                                	// audit, row level audit and ACL entry actions are not used as the main action.
                                	if(!actionStatus.hasAlternateKeyToBeChecked()) {
                                		txnStatus.setMainAction(actionStatus);
                                	}
                                }
                            }
                        }
                    }
                    // This is an extension
                    else if ("EXTENSION".equals(compTypeText) || "EXTENSION_INSTANCE".equals(compTypeText)) {
                        // Extension plugins are keyed by the component type's DSName and are
                        // created with no data source.
                        replayPluginObj = (SyncReplay) this._activePlugins.get(compType.getDSName());
                        if (replayPluginObj == null) {
                            replayPluginObj = (SyncReplay) _plugins.get(compType.getDSName());
                            if (replayPluginObj == null) {
                                try {
                                    replayPluginObj = SyncReplayPluginFactory.getFactory().getReplayPlugin(null, compType);
                                } catch (Exception exc) {
                                    actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                            "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                            null, exc);
                                    rollback = true;
                                    continue;
                                }
                                this._plugins.put(compType.getDSName(), replayPluginObj);
                            }
                            try {
                                replayPluginObj.start(actionObj, 0);
                            } catch (Exception exc) {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                        "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                        null, exc);
                                rollback = true;
                                continue;
                            }
                            this._activePlugins.put(compType.getDSName(), replayPluginObj);
                        }


                        try {
                            // Extension plugins get the service and sync contexts instead of
                            // record set and column metadata.
                            actionStatus = replayPluginObj.replay(actionObj, strans, _ctx, this._syncCtx, txnStatus, this._state);
                            rollback = processActionStatus(actionObj, actionStatus);
                        } catch (Throwable t) {
                            boolean ignore = _syncEvent.fireOnSyncReplayErrorEvent(_ctx, _syncCtx, actionObj, actionStatus, t, replayPluginObj.getDataSource(), this._state);
                            if (ignore) {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[3],
                                        "LOG_SYNC_ON_ERROR_IGNORED", "Error {0} was ingored", null, t);
                            } else {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                        "EXP_SYNC_EXT_FATAL", "Fatal Error during Synchronization {0}",
                                        null, t);
                                rollback = true;
                                actionStatus.setRolledBack(rollback);
                            }
                        }
                    }

                    // This is a BIO
                    else if ("DYN".equals(compTypeText)) {
                        // A dynamic component may have a record set, a bio type, both or neither;
                        // each is looked up and cached separately, and either may stay null.
                        rsType = (RecordSetType) _records.get(comp);
                        Metadata meta = Metadata.getInstance();
                        if (rsType == null) {
                            rsType = meta.getRecordSetType(comp);
                            _records.put(comp, rsType);
                        }
                        DataSource ds = null;
                        if (rsType != null) {
                            ds = rsType.getDataSource();
                        }
                        bioType = (BioType) _bios.get(comp);
                        if (bioType == null) {
                            // now try to do it from metadata
                            bioType = meta.getBioType(comp);
                            _bios.put(comp, bioType);
                        }
                        meta = null;

                        // Try to locate a replay plugin for this
                        Class replayClass = null;
                        
                        try {
                            // The transaction's own replay class wins; otherwise the component
                            // type's default class is used. An exception here rolls back the
                            // transaction.
                            replayClass = strans.getDynReplayClass();
                            if (replayClass == null) {
                                _log.warn("LOG_DYN_CLASS", "Replay class for dynamic component not specified, Using default", SuggestedCategory.SYNCHRONIZATION);
                                replayClass = compType.getReplayClass();
                            }
                        } catch (Exception exc) {
                            actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4], "EXP_SYNC_NO_REPLAY_IMPL", "No replay class defined. Sync failed", null, exc);
                            rollback = true;
                            continue;
                        }

                        // Retrieve meta data just in case it is not available. In some cases it is created
                        // dynamically. As a result, it may not be available
                        try {
                            // Failures here, including a null data source, are only logged,
                            // because the table may not exist yet.
                            if (rsType != null) {
                                loadDatabaseMetadata(ds, rsType);
                            }
                        } catch (Exception exc) {
                            _log.warn("LOG_NO_META", "No Meta-data found for {0}. Ignoring ... ", SuggestedCategory.SYNCHRONIZATION, comp);
                        }

                        // Dynamic plugins are keyed by their Class object, so they never share an
                        // entry with data-source-keyed plugins.
                        replayPluginObj = (SyncReplay) this._activePlugins.get(replayClass);
                        if (replayPluginObj == null) {
                            replayPluginObj = (SyncReplay) this._plugins.get(replayClass);
                            if (replayPluginObj == null) {
                                try {
                                    replayPluginObj = SyncReplayPluginFactory.getFactory().getReplayPlugin(ds, compType, replayClass);
                                } catch (Exception exc) {
                                    actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4], "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}", null, exc);
                                    rollback = true;
                                    continue;
                                }
                                this._plugins.put(replayClass, replayPluginObj);
                            }
                            try {
                                replayPluginObj.start(actionObj, 0);
                            } catch (Exception exc) {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4], "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}", null, exc);
                                rollback = true;
                                continue;
                            }
                            this._activePlugins.put(replayClass, replayPluginObj);
                        }

                        try {
                            // BioReplay implementations get the bio type and no column map; any
                            // other plugin gets the record set and the column-type cache.
                            if (BioReplay.class.isAssignableFrom(replayPluginObj.getClass())) {
                                actionStatus = replayPluginObj.replay(actionObj, strans, bioType, null, txnStatus, this._state);
                            } else {
                                actionStatus = replayPluginObj.replay(actionObj, strans, rsType, this._dbMetaData, txnStatus, this._state);
                            }
                            rollback = processActionStatus(actionObj, actionStatus);
                        } catch (Throwable t) {
                            boolean ignore = _syncEvent.fireOnSyncReplayErrorEvent(_ctx, _syncCtx, actionObj, actionStatus, t, replayPluginObj.getDataSource(), this._state);
                            if (ignore) {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[3],
                                        "LOG_SYNC_ON_ERROR_IGNORED", "Error {0} was ingored", null, t);
                            } else {
                                actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                        "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                        null, t);
                                rollback = true;
                                actionStatus.setRolledBack(rollback);
                            }
                        }
                    } else if ("DEPLOY".equals(compTypeText)){
                    	// Deploy components are handled like extensions: keyed by DSName, created
                    	// with no data source, and replayed with the contexts.
                    	replayPluginObj = (SyncReplay) this._activePlugins.get(compType.getDSName());
                    	
                    	 if (replayPluginObj == null) {
                             replayPluginObj = (SyncReplay) _plugins.get(compType.getDSName());
                             if (replayPluginObj == null) {
                                 try {
                                     replayPluginObj = SyncReplayPluginFactory.getFactory().getReplayPlugin(null, compType);
                                 } catch (Exception exc) {
                                     actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                             "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                             null, exc);
                                     rollback = true;
                                     continue;
                                 }
                                 this._plugins.put(compType.getDSName(), replayPluginObj);
                             }
                             try {
                                 replayPluginObj.start(actionObj, 0);
                             } catch (Exception exc) {
                                 actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                         "EXP_SYNC_RS_FATAL", "Fatal Error during Synchronization {0}",
                                         null, exc);
                                 rollback = true;
                                 continue;
                             }
                             this._activePlugins.put(compType.getDSName(), replayPluginObj);
                         }


                         try {
                             actionStatus = replayPluginObj.replay(actionObj, strans, _ctx, this._syncCtx, txnStatus, this._state);
                             rollback = processActionStatus(actionObj, actionStatus);
                         } catch (Throwable t) {
                             boolean ignore = _syncEvent.fireOnSyncReplayErrorEvent(_ctx, _syncCtx, actionObj, actionStatus, t, replayPluginObj.getDataSource(), this._state);
                             if (ignore) {
                                 actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[3],
                                         "LOG_SYNC_ON_ERROR_IGNORED", "Error {0} was ingored", null, t);
                             } else {
                                 actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[4],
                                         "EXP_SYNC_EXT_FATAL", "Fatal Error during Synchronization {0}",
                                         null, t);
                                 rollback = true;
                                 actionStatus.setRolledBack(rollback);
                             }
                         }
                    
                    }
                    else {
                        // Unknown component types give code 3 and are skipped without rolling
                        // back.
                        actionStatus = new SyncStatus(txnStatus, actionObj, SyncConstants.STATUS[3],
                                "EXP_SYNC_UNSUPPORTED_TYPE", "Unsupported object type for sync. Contact admin",
                                null);
                        continue;
                    }
                }
                
                // A restart-needed action stops the action loop. The finally block then skips
                // logging, metadata and post events, but still commits the active plugins, because
                // rollback is false.
                if (isShutdownNeeded(actionStatus)) {
                    shutdownNeeded = true;
                    break;
                }

                _log.debug("LOG_SYNC_REPLAY_POST_EXT", "Firing Post-Sync Event ({0}).", SuggestedCategory.SYNCHRONIZATION, "Component Level");
                // Only codes 1, 2 and 3 qualify for a post-sync event; code 0 results are not
                // queued.
                if (actionStatus.getStatusCode() == SyncConstants.STATUS[1] ||
                        actionStatus.getStatusCode() == SyncConstants.STATUS[2] ||
                        actionStatus.getStatusCode() == SyncConstants.STATUS[3]) {
                    // Only actions that were not rolled back get a post-sync event.
                    if (_syncEvent.isExtensionDefined(actionObj, 14)) {
                        // The plugin's data source is stored so the post-event can be told where
                        // the action was applied.
                        _postSyncActions.put(actionObj, replayPluginObj.getDataSource()); // Place for a post-sync
                    }
                }
                // The flag is only raised, never cleared, during the package, so one such action
                // marks the whole replay.
                if (!rollback) {
                	if(actionObj.isServerRestartRequired()) {
                		_serverRestart = true;
                	}
                }             
            }           
        }finally {
            GUID lastguid = null;

            // Once you get here, update the meta data.
                if (!shutdownNeeded && 
                        !rollback && 
                        strans.getTxnId() >= 0) {
                    // Transactions are logged and replica metadata advanced only when there was no
                    // shutdown, no rollback, and the id is not negative.
                    try {
                        // Refresh replica meta data variables
                        int lastid;
                        // When syncing down, the transaction is marked as coming from the parent;
                        // when syncing up, from the child. The downward direction is only chosen
                        // when a parent exists.
                        if (chld == null) {
                            lastid = strans.getTxnId();
                            lastguid = strans.getTxnGuid();
                            strans.setSyncedFromReplicaId(curr.getParentReplica().getID());
                        }
                        else {
                            lastid = strans.getTxnId();
                            lastguid = strans.getTxnGuid();
                            strans.setSyncedFromReplicaId(chld.getReplica().getID());
                        }
                        
                        // High-level insertion of sync transaction link
                        if (!alreadyDone) {
                            // On a mobile replica a failed log insert only adds a warning.
                            // Otherwise the thrown exception is caught below and turns into a
                            // rollback.
                            if (!insertSyncTransaction(txnSql, strans, txnStatus, chld, curr)) {
                                ReplicaType rtype = curr.getCurrentReplica().getReplicaType();
                                if (rtype != null && "MOBILE".equals(rtype.getID())) {
                                    // On a mobile replica a failure to log the transaction back
                                    // is treated as a warning, not as an error.
                                    txnStatus.setWarningText("Failed to log item back during synchronization. Ignoring ..");
                                }
                                else {
                                    txnStatus.setStatusCode(SyncConstants.STATUS[4]);
                                    txnStatus.setStatusId("EXP_SYNC_REPLAY_TXN_INSERT_ERROR",
                                            "Error logging item for further synchronization with other servers");
                                    throw new SyncException("EXP_SYNC_REPLAY_TXN_INSERT_ERROR",
                                            "Error logging item for further synchronization with other servers");
                                }
                            }
                        }
                        
                        // As in the check path, the last id is only raised, never lowered.
                        if (chld == null) {
                            if (curr.getLastSyncDnId() < lastid) {
                                curr.updateSyncDn(txnSql, lastid, lastguid, this.now);
                            }
                        }
                        else {
                            if (chld.getLastSyncUpId() < lastid) {
                                chld.updateSyncUp(txnSql, lastid, lastguid, this.now);
                            }
                        }
                    } catch (Exception exc) {
                        // We must rollback this transaction.
                        _log.warn("EXP_SYNC_REPLAY_REPLICA_META",
                                "Error updating replica meta-data with newly replayed transaction ids", SuggestedCategory.SYNCHRONIZATION,
                                exc.getMessage());
                        // Any failure while logging or updating metadata rolls back every active
                        // plugin below.
                        rollback = true;
                    }
                }
       
   
            try {
                // Each active plugin, including the log plugin, is committed or rolled back
                // according to rollback as it stands when that plugin is reached.
                Iterator iter = this._activePlugins.keySet().iterator();
                while (iter.hasNext()) {
                    SyncReplay pluginObj = (SyncReplay) _activePlugins.get(iter.next());
                    
                    if (rollback) {
                        pluginObj.rollback(strans);
                    }
                    else {
                        pluginObj.commit(strans, true);
                        // After a DataReplayImpl commits, its deferred alternate-key statuses are
                        // processed. Each result overwrites rollback, so the last one decides
                        // rollback for plugins iterated afterwards and the final transaction
                        // status; this plugin's own commit is not undone.
                        if (pluginObj instanceof DataReplayImpl)
                        {
                        	((DataReplayImpl)pluginObj).alternateKeyCheck();
                        	for(int i=0;i<((DataReplayImpl)pluginObj).altKeyToBeChecked.size();i++)
                        	{
                        		SyncAlternateKeyBean akb = (SyncAlternateKeyBean)((DataReplayImpl)pluginObj).altKeyToBeChecked.get(i);
                        		rollback = processActionStatus(akb.getAction(), akb.getActionStatus());
                        		if (!rollback && !"audit".equals(akb.getRst().getName())
                        				&& !"row_level_audit".equals(akb.getRst().getName())
                        				&& !"e_acl_entry".equals(akb.getRst().getName()))
                        		{
                        			txnStatus.setMainAction(akb.getActionStatus());
                        		}
                        	}
                        	((DataReplayImpl)pluginObj).altKeyToBeChecked.clear();                      		
                        }

                    }
	   
                }

                // Records the final rollback decision, which replay reads through the status.
                txnStatus.setRolledBack(rollback);
                // Post-sync events fire only after the commit loop, and not when a restart is
                // needed.
                if (!shutdownNeeded) {
	                // Fire the post-sync events for the collected actions once the
	                // component-level commit is finished through a plugin.
	                Iterator fireActIter = _postSyncActions.keySet().iterator();
	                while (fireActIter.hasNext()) {
	                    SyncAction actionObj = (SyncAction) fireActIter.next();
	                    _syncEvent.firePostSyncReplayEvent(_ctx, _syncCtx, actionObj, txnStatus, (DataSource) _postSyncActions.get(actionObj), this._state);
	                }
                }
                
                // The per-transaction caches are cleared here, so _records and _bios never carry
                // over between transactions.
                _postSyncActions.clear();
                this._activePlugins.clear();
                this._records.clear();
                this._bios.clear();

                // Only the status ids are set here; the status code comes from the actions or from
                // the failure paths above.
                if (rollback) {
                    txnStatus.setStatusId("EXP_SYNC_REPLAY_TXN_ROLLBACK",
                            "Synchronization encountered errors and was aborted.");
                    txnStatus.setRolledUpStatus("EXP_SYNC_REPLAY_TXN_ROLLBACK",
                            "Synchronization encountered errors and was aborted.");
                    _log.warn("LOG_SYNC_REPLAY_ROLLBACK", "Transaction rolled back.", SuggestedCategory.SYNCHRONIZATION);
                } else {
                    txnStatus.setStatusId("LOG_SYNC_REPLAY_TXN_REPLAYED",
                            "Synchronized with warnings");
                    txnStatus.setRolledUpStatus("LOG_SYNC_REPLAY_TXN_REPLAYED",
                            "Synchronized with warnings");
                    _log.debug("LOG_SYNC_REPLAY_COMMIT", "Transaction committed.", SuggestedCategory.SYNCHRONIZATION);
                }
            } catch (Exception exc) {
                // this is a big time rollback. Not much hope is left at this point
                txnStatus.setRolledBack(true);
                // A failure while committing or firing events marks the transaction failed and
                // rolled back, although plugins already committed in the loop stay committed.
                txnStatus.setErrorText(exc.getLocalizedMessage());
                txnStatus.setStatusCode(SyncConstants.STATUS[4]);
                txnStatus.setStatusId("EXP_SYNC_REPLAY_COMMIT_ERROR",
                        "Error while committing item {0} while synchronizing",
                        exc.getMessage());
            }
        }

        // Returned to replay, which counts the code and decides whether to stop or to record a
        // pending package.
        return txnStatus;
    }

    /**
     * Logs the replayed transaction through the manager on the log connection and commits it,
     * returning true on success. On failure it rolls the log entry back. If a transaction with the
     * same GUID is already logged, it advances replica metadata, sets code 0 and returns true;
     * otherwise it sets code 3 and returns false.
     */
    private boolean insertSyncTransaction(SQLDPConnection conn, SyncTransaction txn, SyncStatus txnStatus, ChildReplica chld, CurrentReplica curr)
    {
        boolean success = false;

        try {
            // With no log manager, nothing is logged and the call still counts as success.
            if (_syncMgr != null) {
                _syncMgr.logSyncTransactionInternal(txn, conn);
                _syncMgr.commitTransaction(txn, conn);
                // txn is set to null only after both calls succeed, so the catch sees it non-null
                // whenever logging failed.
                txn = null;
            }
            success = true;
        }
		catch (Exception exc) {
            if (txn != null) {
                _syncMgr.rollbackTransaction(txn);
            }

            // Now, its possible that an identical copy of the item exists.
            // Check if that is the case. This will happen for example when you log 
            // something for the same repository.
            try {
                SyncTransaction altStrans = SyncTransaction.getTransactionById(txn.getTxnGuid());
                // A GUID already present in the log counts as success, and the replica's last id
                // moves forward if it is lower.
                if (altStrans != null) {
                    if (chld == null) {
                        if (curr.getLastSyncDnId() < txn.getTxnId()) {
                            curr.updateSyncDn(conn, txn.getTxnId(), txn.getTxnGuid(), this.now);
                        }
                    }
                    else {
                        if (chld.getLastSyncUpId() < txn.getTxnId()) {
                            chld.updateSyncUp(conn, txn.getTxnId(), txn.getTxnGuid(), this.now);
                        }
                    }
                    success = true;
                }
            }
            catch (Exception f) {
                _log.warn("LOG_SYNC_REPLAY_META1",
                        "Error updating replica meta-data with newly replayed transaction ids", SuggestedCategory.SYNCHRONIZATION,
                        f.getMessage());
            }

            // Success after a failed insert means the transaction already existed, reported with
            // code 0. Otherwise the status is marked rolled back with code 3 and the exception
            // text.
            if (success) {
                txnStatus.setStatusCode(SyncConstants.STATUS[0]);
                txnStatus.setStatusId("LOG_SYNC_ALREADY_DONE3",
                        "Synchronization was already done for this transaction");
            }
            else {
                txnStatus.setRolledBack(true);
                txnStatus.setWarningText(exc.getMessage());
                txnStatus.setStatusCode(SyncConstants.STATUS[3]);
                txnStatus.setStatusId("LOG_SYNC_REPLAY_RECORDING_ERROR",
                        "Error updating sync status");
            }
        }
        return success;
	}

    /**
     * Loads the column types of the record set's physical table and caches
     * them by data source and table name.
     *
     * @param ds     Data source of the record set.
     * @param rsType Record set type.
     * @return false if no column meta-data was found, true otherwise.
     */
    private boolean loadDatabaseMetadata(DataSource ds, RecordSetType rsType)
            throws Exception {
        // Example key: data source "main" and table "orders" give "main_orders".
        String phyName = rsType.getRecordSetPhysicalName();
        String dsName = ds.getDataSourceName();

        StringBuffer key = new StringBuffer().append(dsName).append("_").append(phyName);

        if (_dbMetaData == null) {
            _dbMetaData = new HashMap(5);
        }

        // Cached objects - Always preload these if you need to.
        HashMap cols = (HashMap) _dbMetaData.get(key.toString());
        // Each table is queried at most once per replay. The always-false where clause returns no
        // rows but still gives the column metadata.
        if (cols == null) {
            // A connection is taken from the data source's factory only when the columns are not
            // cached yet.
            DPConnection sqlConn = ds.getConnectionFactory().getConnection();
            Connection conn = null;
            Statement stmt = null;
            try {
                conn = ((SQLDPConnection) sqlConn).getConnection();
                stmt = conn.createStatement();
                cols = new HashMap(5);
                StringBuffer sql = new StringBuffer().append("select * from ").append(phyName).append(" where 1 = 2");
                ResultSet res = stmt.executeQuery(sql.toString());
                if (res != null) {
                    ResultSetMetaData resMeta = res.getMetaData();
                    if (resMeta == null) {
                        // Returning false caches nothing, so the next call queries again. The
                        // callers here ignore the boolean and react only to exceptions.
                        return false;
                    }
                    int cnt = resMeta.getColumnCount();
                    if (cnt == 0) {
                        return false;
                    }
                    for (int i = 0; i < cnt; i++) {
                        // JDBC column indexes start at 1, hence i + 1.
                        int typeInt = resMeta.getColumnType(i + 1);
                        String colName = resMeta.getColumnName(i + 1);
                        // stick with Integer
                        Integer type = IntegerConstants.getInteger(typeInt);
                        cols.put(colName, type);
                    }

                    _dbMetaData.put(key.toString(), cols);
                }
            } finally {
                // Statement and connection are closed on every path, including the early false
                // returns and exceptions.
                SQLFactory.safeClose(null, stmt, conn);
            }
        }
        return true;
    }
    
    /**
     * A null status means no restart is needed. Otherwise the code is compared by reference to the
     * restart-needed constant.
     */
    private boolean isShutdownNeeded(SyncStatus actionStatus) {
        return (actionStatus != null && 
                actionStatus.getStatusCode() == SyncConstants.STATUS[6]);
    }

    /**
     * Sets a rolled-up message on the action status for its code and returns whether the
     * transaction must roll back. Only codes 4 and 5 return true and mark the status rolled back.
     * For example, code 3 returns false with the "completed with errors" message.
     */
    private boolean processActionStatus(SyncAction actionObj, SyncStatus actionStatus) throws SyncException
    {
        // The third argument stays empty for code 4, whose message uses only two placeholders.
        final String[] formatArgs = {"", "", ""};
        boolean rollback = false;
    	if (actionStatus.getStatusCode() == SyncConstants.STATUS[4]) {
            rollback = true;
            actionStatus.setRolledBack(rollback);
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            actionStatus.setRolledUpStatus("TXT_SYNC_ERROR_FORMAT",
                    "Synchronization failed for \"{0}\" of \"{1}\" ...", formatArgs);
        } else if (actionStatus.getStatusCode() == SyncConstants.STATUS[5]) {
            rollback = true;
            actionStatus.setRolledBack(rollback);
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            formatArgs[2] = actionObj.getActionComponentTypeText();
            actionStatus.setRolledUpStatus("TXT_SYNC_NOT_DONE_FORMAT",
                    "\"{0}\" of \"{1}\" (\"{2}\") was not synchronized. See log for details", formatArgs);
        } else if (actionStatus.getStatusCode() == SyncConstants.STATUS[6]) {
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            formatArgs[2] = actionObj.getActionComponentTypeText();
            actionStatus.setRolledUpStatus("TXT_SYNC_SHUTDOWN_FORMAT",
                    "Synchronized \"{0}\" of \"{1}\" (\"{2}\") successfully, but requires application restart", formatArgs);
        } else if (actionStatus.getStatusCode() == SyncConstants.STATUS[3]) {
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            formatArgs[2] = actionObj.getActionComponentTypeText();
            actionStatus.setRolledUpStatus("TXT_SYNC_ERROR_IGNORED_FORMAT",
                    "Synchronization \"{0}\" of \"{1}\" (\"{2}\") completed with errors. See log for details", formatArgs);
        } else if (actionStatus.getStatusCode() == SyncConstants.STATUS[2]) {
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            formatArgs[2] = actionObj.getActionComponentTypeText();
            actionStatus.setRolledUpStatus("TXT_SYNC_CONFLICTS_RESOLVED_FORMAT",
                    "Conflicts resolved, and synchronization of \"{0}\" of \"{1}\" (\"{2}\") was successful", formatArgs);
        } else if (actionStatus.getStatusCode() == SyncConstants.STATUS[0]) {
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            formatArgs[2] = actionObj.getActionComponentTypeText();
            actionStatus.setRolledUpStatus("TXT_SYNC_NO_OP_FORMAT",
                    "Nothing to Synchronize for \"{0}\" of \"{1}\" (\"{2}\")", formatArgs);
        } else {
            formatArgs[0] = actionObj.getActionTypeString();
            formatArgs[1] = actionObj.getActionComponentName();
            formatArgs[2] = actionObj.getActionComponentTypeText();
            actionStatus.setRolledUpStatus("TXT_SYNC_FORMAT",
                    "Synchronized \"{0}\" of \"{1}\" (\"{2}\") successfully", formatArgs);
        }
    	return rollback;
    }
}
