package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.syncserver.SyncReplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * This abstract class is the replay handler for Extensions
 */
public abstract class ExtensionReplay implements SyncReplay {

    /*
     * Members
     */
    protected BioService _bioService = null;
    /**
     * Set by init and cleared by end. Commit, rollback and end all act on it.
     */
    protected UnitOfWork _uow = null;

    // Logger
    protected static ILoggerCategory _log = LoggerFactory.getInstance(ExtensionReplay.class);

    /**
     * Interface method used by sync replay. Do not override.
     */
    public final void init(Object source, Object bio) throws SyncException {
        // Any failure, including one from getUnitOfWork, is wrapped in a SyncException.
        // _bioService may then be set while _uow stays null.
        try {
            _bioService = BioServiceUtil.getBioService();
            _uow = _bioService.getUnitOfWork();
        } catch (Exception e) {
            throw new SyncException("EXP_SYNC_EXT_REPLAY",
                    "Error getting BIO Service for the Extension replay plugin", e);
        }
    }

    /**
     * Interface method for XAResource used by sync replay. Do not override.
     */
    public final void start(Xid xid, int flags) throws XAException {
    }

    /**
     * Interface method for XAResource used by sync replay. Do not override.
     */
    public final void commit(Xid xid, boolean onePhase) throws XAException {
        // Commit the work
        try {
            // Exceptions from save or close are swallowed, so commit never throws. If save fails,
            // close is skipped.
            _uow.save();
            _uow.close();
        } catch (Exception x) {
        }
    }

    /**
     * Interface method for XAResource used by sync replay. Do not override.
     */
    public final void rollback(Xid xid) throws XAException {
        // Rollback the work
        try {
            // Rollback only closes the unit of work without calling save. Exceptions are
            // swallowed.
            _uow.close();
        } catch (Exception x) {
        }
    }

    /**
     * Interface method for XAResource used by sync replay. Do not override.
     */
    public final void end(Xid xid, int flags) throws XAException {
        // Cleanup
        try {
            // The fields are cleared even when close or cleanup throws, so this instance needs
            // init again before further work. If close throws, cleanup is skipped.
            _uow.close();
            _bioService.cleanup();
        } catch (Exception e) {
            // Ignore
        } finally {
            _uow = null;
            _bioService = null;
        }
    }

    /**
     * Interface method giving sync the exposed interface for sync replay. Do not override.
     */
    public SyncStatus replay(Xid actionXid, Xid txnXid, Object ctxObj, Object syncCtxObj,
            SyncStatus txStatus, SyncReplayState state) throws SyncException {

        // Validate passed in parameters
        if (actionXid == null || !(actionXid instanceof SyncAction)) {
            // instanceof is false for null, so null arguments are rejected here too. They surface
            // as IllegalArgumentException.
            throw new IllegalArgumentException(
                    "Must provide a 'SyncAction' Xid for extension sync replay");
        }

        if (txnXid == null || !(txnXid instanceof SyncTransaction)) {
            throw new IllegalArgumentException(
                    "Must provide a 'SyncTransaction' Xid for extension sync replay");
        }

        if (ctxObj == null || !(ctxObj instanceof EpnyServiceContext)) {
            throw new IllegalArgumentException(
                    "Expected EpnyServiceContext as argument to replay()");
        }

        if (syncCtxObj == null || !(syncCtxObj instanceof SyncContext)) {
            throw new IllegalArgumentException("Expected SyncContext as argument to replay()");
        }

        // cast
        SyncAction action = (SyncAction) actionXid;
        SyncTransaction txn = (SyncTransaction) txnXid;
        EpnyServiceContext ctx = (EpnyServiceContext) ctxObj;
        SyncContext syncCtx = (SyncContext) syncCtxObj;

        // Call subclass
        return replay(action, txn, ctx, syncCtx, txStatus, state);
    }

    /**
     * This method is implemented by the platform implementation to actually replay extensions.
     * 
     * @param action
     *            Sync action for this replay
     * @param txn
     *            Sync transaction to which we belong
     * @param ctx
     *            Service context for replay
     * @param syncCtx
     *            SyncContext for replay
     * @param txStatus
     *            Status for parent transaction
     * @param state
     *            State object for this replay
     * @return Status for this replay attempt
     * @throws SyncException
     *             Thrown if a fatal error occurred during replay
     */
    abstract protected SyncStatus replay(SyncAction action, SyncTransaction txn,
            EpnyServiceContext ctx, SyncContext syncCtx, SyncStatus txStatus, SyncReplayState state)
            throws SyncException;

    /*
     * Method stubs
     */
    public final DataSource getDataSource() {
        return null;
    }

    public final DPConnection getDPConnection() {
        return null;
    }

    public final int getTransactionTimeout() throws XAException {
        return 0;
    }

    /**
     * Always false, so this instance is never joined with another XAResource as the same resource
     * manager.
     */
    public final boolean isSameRM(XAResource other) throws XAException {
        return false;
    }

    public final void forget(Xid arg0) throws XAException {
    }

    /**
     * Returns 0, which XAResource defines as XA_OK, so prepare always votes to commit.
     */
    public final int prepare(Xid arg0) throws XAException {
        return 0;
    }

    /**
     * Returns null rather than an empty array.
     */
    public final Xid[] recover(int arg0) throws XAException {
        return null;
    }

    /**
     * A timeout is never kept, and getTransactionTimeout above always reports zero.
     */
    public final boolean setTransactionTimeout(int arg0) throws XAException {
        return false;
    }
}
