/*
 * Runs a workflow task state change under a fresh bio service, retries on optimistic lock failures
 * and turns other failures into a logged, audited move of the task to state 5. changeState fetches
 * the task into the pass's unit of work, calls WfTask.changeState and cleans up the service. An
 * EpiException goes to processChangeStateError, which opens its own service, retries on lock
 * failures and only logs if the error processing fails too. recoverChangeStateError reruns
 * changeState with action 12.
 */
package com.quaretec.shr.workflow_old;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.workflow.EpiWorkflowException;
import com.quaretec.shr.workflow.IWFConstants;
import com.quaretec.shr.workflow.WfAudit;
import com.quaretec.shr.workflow.WfTask;
import com.quaretec.shr.workflow.WfUtil;

public class WfTask_Old
    extends WfTask
    implements IWFConstants
{
    /**
     * task_bio1 must be non-null because its BioRef is read on every pass. The method returns
     * after success or after error processing, without passing an EpiException on.
     */
    public static void changeState( EpnyServiceContext ctx,
                                    Bio task_bio1, 
                                    int action,
                                    boolean notify_completion,
                                    ILoggerCategory log )
    {
        BioService service = null;
        // retry on optimistic lock failures
        while( true )
        {
            // A new service on each pass means a retry after an optimistic lock failure starts in
            // a fresh unit of work.
            try 
            {
                service = WfUtil.getBioService( ctx );
                try
                {
                    UnitOfWork uow = service.getUnitOfWork();
                    uow.fetchBio( task_bio1.getBioRef() );
                    WfTask.changeState( ctx,
                                        task_bio1,
                                        action,
                                        notify_completion,
                                        log );
                }
                finally 
                {
                    // Runs before the catch clauses, so a retry or the error handler starts after
                    // this service is released.
                    service.cleanup();
                }
                return;
            }
            catch( OptimisticLockFailureException olE )
            {
                continue;
            }
            catch( EpiException e )
            {
                processChangeStateError( ctx, log, e, task_bio1, action );
                return;
            }
        }        
    }

    /**
     * The action is named event here and is only passed through to the audit entries.
     */
    public static void processChangeStateError( EpnyServiceContext ctx,
                                                ILoggerCategory log, 
                                                EpiException e, 
                                                Bio task_bio1, 
                                                int event )
    {
        BioService service = null;
        
        while( true )
        {
            try
            {
                service = WfUtil.getBioService( ctx );
                try
                {
                    UnitOfWork uow = service.getUnitOfWork();
                    processChangeStateError_core( uow, ctx, log, e, task_bio1, event );
                }
                finally
                {
                    service.cleanup();
                }
                return;
            }
            catch( OptimisticLockFailureException olE )
            {
                continue;
            }
            catch( EpiException etce )
            {
                EpiException te = new EpiException( "EXP_WF_CHANGE_TASK_STATE_FAILED_UNRECOVABLE",
                                                    "The task state change failed. The failure is unrecovable. \n",
                                                    0L,
                                                    etce );
                // write to log
                log.error( te );
                return;
            }
        }
    }
    
    /**
     * Metadata comes from the context and is used by setTaskState. The declared
     * OptimisticLockFailureException lets the caller's loop restart the processing from the fetch.
     */
    private static void processChangeStateError_core( UnitOfWork uow,
                                                      EpnyServiceContext ctx,
                                                      ILoggerCategory log,
                                                      EpiException e, 
                                                      Bio task_bio1, 
                                                      int event )
        throws OptimisticLockFailureException, EpiException
    {
        Bio task_bio = null;
        Metadata md = WfUtil.getMetaData( ctx );

        // Fetch bios
        task_bio = uow.fetchBio( task_bio1.getBioRef() );
        
        // log exception
        try
        {
            // If workflow_task_id can't be read for the message, the original exception is logged
            // alone.
            EpiException be = new EpiException( "LOG_WF_TASK_CHANGE_STATE_FAILED", 
                                                "Can not change the task state. \n Task ID: {0}.", 
                                                0, 
                                                e, 
                                                new Object[] { task_bio.getString( "workflow_task_id" ) } );
            log.error( be );
        }
        catch( EpiException ne )
        {
            // just log the original exception
            log.error( e );
        }
        
        // should igonre exception
        if( WfUtil.shouldIgnoreChangeStateException( task_bio ) == true )
        {
            return;
        }

        // The cast expects task_state to hold an Integer.
        int current_state = ((Integer)task_bio.get( "task_state")).intValue();

        // record audit message for the failure unless already in error state (5)
        if( current_state != 5 )
        {
            // The task's ActivityLink bio goes to both audit entries. The first carries
            // TASK_UNEXPECTED with the state before the failure, for example 2, and the second
            // carries state 5 with no code.
            Bio audit_bio = WfAudit.createAuditEntry_TaskStateChanged( task_bio.getBio( "ActivityLink" ), 
                                                                       task_bio, 
                                                                       "TASK_UNEXPECTED", 
                                                                       current_state, 
                                                                       event );

            // set task error state
            WfTask.setTaskState( md, task_bio, 5 );
            // The reminder flag is set together with the error state, before the second audit
            // entry and the single save.
            WfTask.setReminderFlag( task_bio );
            
            WfAudit.createAuditEntry_TaskStateChanged( task_bio.getBio( "ActivityLink" ), 
                                                       task_bio, 
                                                       null, 
                                                       5, 
                                                       event );

            // Save the bio changes
            uow.save();

            // Logged only when this call moved the task to state 5.
            EpiException ne = new EpiException( "EXP_WF_TASK_CHANGESTATE_FAILED", 
                                                "Changing state operation failed for task {0}. The error audit entry is {1}.", 
                                                0, 
                                                new Object[] { task_bio.getString( "workflow_task_id" ), 
                                                               audit_bio.getString( "workflow_event_id" ) } );
            log.error( ne );
        }
    }
    
    /**
     * A failure during the rerun goes through changeState's own error path. While the task is
     * still in state 5, that path logs but writes no new audit entries.
     */
    public static void recoverChangeStateError( EpnyServiceContext ctx,
                                                ILoggerCategory log,
                                                Bio task_bio ) throws EpiWorkflowException
    {
        // continue the task (event 12)
        changeState( ctx,
                     task_bio,
                     12,
                     true,
                     log );
    }
}
