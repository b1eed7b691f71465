package com.quaretec.shr.replication;

import com.quaretec.shr.replication.util.ReplicationState;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * Incremental replication. It runs only after an initial replication has left a state record with
 * a non-null last sync date.
 */
public class BatchReplicationTask extends ReplicationTask
{
    /**
     * Chunk sizes in records, passed as forward and reverse sizes by
     * ReplicationServiceBean.replicateBatch. They are public and not final, so a change affects
     * every task built afterwards.
     */
    public static int DEFAULT_CHUNK_SIZE = 16;//records
    public static int DEFAULT_REVERSE_CHUNK_SIZE = 1;//records

    private static ILoggerCategory _log = LoggerFactory.getInstance(BatchReplicationTask.class);

    public BatchReplicationTask(EpnyServiceContext ctx, String btMapId, String sourceQuery, String targetQuery, String syncDirection, int timeout, int forwardChunkSize, int reverseChunkSize)
    {
        super(ctx, btMapId, sourceQuery, targetQuery, syncDirection, timeout, forwardChunkSize, reverseChunkSize);
    }

    /**
     * Checks if another replication may be started: if no replication state record exists, or a processing is still in progress
     *  and the associated timeout has not expired, throws an exception, otherwise updates the replication state record and
     *  returns true
     */
    protected boolean acquirePermission() throws EpiException
    {
        // There are three refusals: no state record, a null last sync date (initial replication
        // still running), or an unexpired timeout. Each throws, so this returns only true. The
        // date cloned below is non-null because the null case has already thrown.
        boolean retV = false;
        ReplicationState repState = new ReplicationState();

        try
        {
            //update the replication state record, making sure that it has not been locked
            if(repState.retrieve(_btMapId))
            //a replication state record exists for this bio transformation map
            {
                //if the last replication date is null then we have an inprogress "initial replication"
                if(repState.getLastSyncDate() == null)
                {
                    throw new EpiException("EXP_REPSVC_BATCH_INITIAL_ALREADY_INPROGRESS", "An initial replication for this Bio transformation map is still in progress. Cannot run a batch replication yet (btMapId)({0})", 0L, new Object[]{_btMapId});
                }

                //if the timeout has not yet expired, throw an exception
                else if(!repState.isTimeoutExpired(_timeout))
                {
                    throw new EpiException("EXP_REPSVC_BATCH_ALREADY_INPROGRESS", "A batch replication for this Bio transformation map is already in progress. Cannot fulfill this request (btMapId)({0})", 0L, new Object[]{_btMapId});
                }
            }
            //no replication state record: the initial replication has not been performed yet
            else
            {
                throw new EpiException("EXP_REPSVC_BATCH_CANNOT_FIND_REPLICATION_STATE_CANCELING", "The replication state record cannot be found. Please, make sure that the Initial replication has been performed, before attempting to run a batch replication (btMapId)({0})", 0L, new Object[]{_btMapId});
            }

            //acquire the locking date and time for possible future use
            _lastSyncTime = (Calendar)repState.getLastSyncDate().clone();

            //lock the modified date to the current time so that it won't be picked up by the current replication
            repState.lock();
            // The lock is committed before true is returned, so permission is granted only if this
            // write succeeds. A failure here is wrapped as EXP_REPSVC_BATCH_LOCK.
            repState.commit();
            retV = true;
        }
        //EpiException is thrown from lower level - let it go on up
        catch(EpiException epiBoo)
        {
            // Rethrown as is, so the specific refusal codes above reach the caller instead of
            // being wrapped as EXP_REPSVC_BATCH_LOCK.
            throw epiBoo;
        }
        catch(Throwable boo)
        {
            throw new EpiException("EXP_REPSVC_BATCH_LOCK", "Unexpected exception while trying to lock the replication state record (btMapId)({0})", 0L, boo, new Object[]{_btMapId});
        }
        finally
        {
            // Runs on every path, including the three refusals.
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
        // The record is unlocked whether or not the run succeeded. Only success moves the last
        // sync date forward.
        ReplicationState repState = new ReplicationState();
        
        try
        {
            repState.retrieve(_btMapId);
            
            //update the last sync date to the "app server time" that we captured as the job was being started
            if(success)
            {
                // The next batch starts from the time this run began, not from when it finished.
                repState.updateLastSyncDate(_startTime);
                if(_log.isDebugEnabled())
                {
                    _log.debug("LOG_REPSVC_BATCH_COMPLETED_SUCCESS", "Batch replication is completed successfully (btMapId)({0})", 0L, _btMapId);
                }
            }
            else
            {
                _log.error("LOG_REPSVC_BATCH_COMPLETED_FAILURE", "Batch replication failed (btMapId)({0})", 0L, _btMapId);
            }
            // On failure the last sync date is left unchanged. The unlock still happens, so a new
            // batch need not wait for the timeout.
            repState.unlock();
            repState.commit();
        }
        //EpiException is thrown from lower level - let it go on up
        catch(EpiException epiBoo)
        {
            throw epiBoo;
        }
        catch(Throwable boo)
        {
            throw new EpiException("EXP_REPSVC_BATCH_UNLOCK", "Unexpected exception while trying to unlock the replication state record (btMapId)({0})", 0L, boo, new Object[]{_btMapId});
        }
        finally
        {
            repState.cleanup();
        }
    }
}
