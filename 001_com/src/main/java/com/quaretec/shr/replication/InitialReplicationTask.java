package com.quaretec.shr.replication;

import com.quaretec.shr.replication.util.ReplicationState;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Full load. Its state record keeps a null last sync date while running, and BatchReplicationTask
 * refuses to run in that state.
 */
public class InitialReplicationTask extends ReplicationTask
{
    /**
     * Records per chunk, used only when the InitialLoadBatchSize property is absent.
     */
    public static int DEFAULT_CHUNK_SIZE = 64;//records

    private static ILoggerCategory _log = LoggerFactory.getInstance(InitialReplicationTask.class);

    public InitialReplicationTask(EpnyServiceContext ctx, String btMapId, String sourceQuery, int timeout, int forwardChunkSize)
    {
        // There is no target query, the direction is fixed to UNIDIRECTIONAL, and the reverse
        // chunk size is 0.
        super(ctx, btMapId, sourceQuery, null, "UNIDIRECTIONAL", timeout, forwardChunkSize, 0);
    }

    /**
     * Checks if another replication may be started: if a replication state record exists and a processing is still in progress,
     *  and the associated timeout has not expired, throws an exception, otherwise updates the replication state record and
     *  returns true
     */
    protected boolean acquirePermission() throws EpiException
    {
        // Unlike the batch task, a missing record is created here. Refusals are a non-null last
        // sync date (already done) or an unexpired attempt in progress. An expired attempt with a
        // null date is taken over.
        boolean retV = false;
        ReplicationState repState = new ReplicationState();

        try
        {
            //update the replication state record, making sure that it has not been locked
            if(!repState.retrieve(_btMapId))
            //a replication state record does not yet exist for this bio transformation map
            {
                //create it now
                repState.create(_btMapId);
            }
            //a replication state record already exists
            else
            {
                //if the last replication date is not null then we already ran an "initial replication"
                if(repState.getLastSyncDate() != null)
                {
                    throw new EpiException("EXP_REPSVC_INITIAL_ALREADY_COMPLETED", "An initial replication for this Bio transformation map was already performed (btMapId)({0})", 0L, new Object[]{_btMapId});
                }

                //if the timeout has not yet expired, throw an exception
                else if(!repState.isTimeoutExpired(_timeout))
                {
                    throw new EpiException("EXP_REPSVC_INITIAL_ALREADY_INPROGRESS", "An initial replication for this Bio transformation map is already in progress (btMapId)({0})", 0L, new Object[]{_btMapId});
                }
            }

            //lock the modified date to the current time so that it won't be picked up by the current replication
            repState.lock();
            // The created or retrieved record and its lock are committed before true is returned.
            repState.commit();
            retV = true;
        }
        //EpiException is thrown from lower level - let it go on up
        catch(EpiException epiBoo)
        {
            // Rethrown as is, so the refusal codes are kept instead of being wrapped as
            // EXP_REPSVC_INITIAL_LOCK.
            throw epiBoo;
        }
        catch(Throwable boo)
        {
            throw new EpiException("EXP_REPSVC_INITIAL_LOCK", "Unexpected exception while trying to lock the replication state record (btMapId)({0})", 0L, boo, new Object[]{_btMapId});
        }
        finally
        {
            // Runs on every path, including refusals.
            repState.cleanup();
        }
        return retV;
    }

    /**
     * Updates the replication state record to log the completion of a replication session
     * @param success indicates success (true) or failure (false)
     */
    protected void complete(boolean success) throws EpiException
    {
        // On success the last sync date is set, after which batches may run and this task refuses.
        // On failure the record is deleted, so a later initial replication creates it afresh, and
        // batches refuse until then.
        ReplicationState repState = new ReplicationState();
        
        try
        {
            repState.retrieve(_btMapId);
            
            //update the last sync date to the "app server time" that we captured as the job was being started
            if(success)
            {
                //if the initial replication succeeds, convert this into a regular replication state record
                repState.updateLastSyncDate(_startTime);
                //release the lock on the replication state record
                repState.unlock();
                if(_log.isDebugEnabled())
                {
                    _log.debug("LOG_REPSVC_INITIAL_COMPLETED_SUCCESS", "Initial replication is completed successfully (btMapId)({0})", 0L, _btMapId);
                }
            }
            //if the initial replication failed, delete the replication state record
            else
            {
                //delete the bad initial replication state record so that a new one will be run later on
                repState.delete();
                _log.error("LOG_REPSVC_INITIAL_COMPLETED_FAILURE", "Initial replication failed (btMapId)({0})", 0L, _btMapId);
            }
            // A single commit persists either the date update with the unlock, or the delete.
            repState.commit();
        }
        //EpiException is thrown from lower level - let it go on up
        catch(EpiException epiBoo)
        {
            throw epiBoo;
        }
        catch(Throwable boo)
        {
            throw new EpiException("EXP_REPSVC_INITIAL_UNLOCK", "Unexpected exception while trying to unlock the replication state record (btMapId)({0})", 0L, boo, new Object[]{_btMapId});
        }
        finally
        {
            repState.cleanup();
        }
    }
}
