/*
 * Performs a workflow process state change in a fresh bio service, retries on optimistic lock
 * failures and records other failures by moving the process to state 5. changeState re-fetches the
 * process and task bios, calls WfProcess.changeState and cleans up the service. An EpiException
 * goes to processChangeStateError, which retries in another service, logs the failure and, unless
 * the failure is to be ignored or the process is already in state 5, writes two audit entries and
 * sets workflow_state to 5. recoverChangeStateError looks up the task bio for the error and calls
 * changeState with action 12.
 */
package com.quaretec.shr.workflow_old;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.workflow.EpiWorkflowException;
import com.quaretec.shr.workflow.IWFConstants;
import com.quaretec.shr.workflow.WfAudit;
import com.quaretec.shr.workflow.WfProcess;
import com.quaretec.shr.workflow.WfUtil;

public class WfProcess_Old
    extends WfProcess
    implements IWFConstants
{
    /**
     * Null bio arguments are passed on as null. Non-null ones are re-fetched by BioRef into each
     * pass's unit of work, so every retry sees current data. The method returns after success or
     * after error processing and never hands an EpiException to the caller.
     */
    public static void changeState( EpnyServiceContext ctx,
                                    Bio process_bio1,
                                    Bio task_bio1,
                                    int action,
                                    ILoggerCategory log )
    {
        BioService service = null;
        Bio process_bio = null;
        Bio task_bio = null;
                                
        // retry on optimistic lock failures
        while( true )
        {
            try
            {
                service = WfUtil.getBioService( ctx );
                try
                {
                    UnitOfWork uow = service.getUnitOfWork();
                    if( process_bio1 != null )
                    {
                        process_bio = uow.fetchBio( process_bio1.getBioRef() );
                    }
                    if( task_bio1 != null )
                    {
                        task_bio = uow.fetchBio( task_bio1.getBioRef() );
                    }
                    
                    WfProcess.changeState( ctx, process_bio, task_bio, action, log );
                }
                finally
                {
                    // Because the finally block runs first, the service is cleaned up before a
                    // retry starts or before the error handler opens its own.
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
                // The caller's bios are passed on, since the handler fetches them again into a new
                // unit of work.
                processChangeStateError( ctx, log, e, process_bio1, task_bio1, action );
                return;
            }
        }
    }
        
    /**
     * Never throws an EpiException. A failure of the error processing itself is wrapped as
     * unrecoverable and written to the log, and an optimistic lock failure restarts the processing
     * with a new service.
     */
    public static void processChangeStateError( EpnyServiceContext ctx,
                                                ILoggerCategory log,
                                                EpiException e, 
                                                Bio process_bio1, 
                                                Bio task_bio1, 
                                                int action )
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
                    processChangeStateError_core( uow, ctx, log, e, process_bio1, task_bio1, action );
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
                EpiException te = new EpiException( "EXP_WF_CHANGE_PROCESS_STATE_FAILED_UNRECOVABLE",
                                                    "The process state change failed. The failure is unrecovable. \n",
                                                    0L,
                                                    etce );
                // write to log
                log.error( te );
                return;
            }
        }
    }
    
    /**
     * process_bio1 must be non-null. task_bio1 may be null, in which case the audit entries get a
     * null task.
     */
    private static void processChangeStateError_core( UnitOfWork uow,
                                                      EpnyServiceContext ctx,
                                                      ILoggerCategory log,
                                                      EpiException e, 
                                                      Bio process_bio1, 
                                                      Bio task_bio1, 
                                                      int action ) throws EpiException
    {
        Bio process_bio = null;
        Bio task_bio = null;
        
        // Fetch bios
        process_bio = uow.fetchBio( process_bio1.getBioRef() );
        if( task_bio1 != null )
        {
            task_bio = uow.fetchBio( task_bio1.getBioRef() );
        }
        
        // log exception
        try
        {
            // If process_instance_id can't be read, the original exception e is logged on its own
            // instead of the wrapped one.
            EpiException be = new EpiException( "EXP_WF_PROCESS_CHANGE_STATE_FAILED", 
                                                "Can not change the process state. \n Process ID: {0}.", 
                                                0, 
                                                e, 
                                                new Object[] { process_bio.getString( "process_instance_id" ) });
            log.error( be );
        }
        catch( EpiException ne )
        {
            // just log the original exception
            log.error( e );
        }

        // should igonre exception
        if( WfUtil.shouldIgnoreChangeStateException( process_bio ) == true )
        {
            return;
        }
        
        // if already in error state (5), ignore
        int current_state = ((Integer)process_bio.get( "workflow_state" )).intValue();
        // Skipping state 5 keeps a repeated failure from adding more audit entries or saving
        // again.
        if( current_state != 5 )
        {
            // The first entry records the code PROCESS_UNEXPECTED with the state held when the
            // action failed, for example 2. The second is written after the state is set and
            // records state 5 with no code.
            Bio audit_bio = WfAudit.createAuditEntry_ProcessStateChanged( process_bio, 
                                                                          "PROCESS_UNEXPECTED", 
                                                                          current_state, 
                                                                          action, 
                                                                          task_bio );

            // The state is written straight into the workflow_state field of the bio.
            process_bio.set( "workflow_state", new Integer( 5 ));
            
            WfAudit.createAuditEntry_ProcessStateChanged( process_bio, 
                                                          null, 
                                                          5, 
                                                          action, 
                                                          task_bio );
            // Saves both audit entries and the new state in this unit of work. If the save fails
            // with an optimistic lock failure, processChangeStateError runs this method again from
            // the fetch.
            uow.save();

            EpiException ne = new EpiException( "EXP_WF_PROCESS_CHANGESTATE_FAILED", 
                                                "Changing state operation failed for process {0}. The error audit entry is {1}.", 
                                                0, 
                                                new Object[] { process_bio.getString( "process_instance_id" ), 
                                                               audit_bio.getString( "workflow_event_id" ) } );
            log.error( ne );
        }
    }
    
    /**
     * Uses the task bio recorded with the error, which may be null, then calls changeState with
     * action 12. An EpiException from these steps is rethrown as EpiWorkflowException, with the
     * process instance id in the message when it can be read.
     */
    public static void recoverChangeStateError( EpnyServiceContext ctx,
                                                ILoggerCategory log,
                                                Bio process_bio ) throws EpiWorkflowException
    {
        UnitOfWork uow = null;
        
        try
        {
            uow = process_bio.getUnitOfWork();

            // get task
            Bio task_bio = WfAudit.getErrorStandAloneTaskBio( process_bio );
            
            // continue the process (event 12)
            WfProcess_Old.changeState( ctx, process_bio, task_bio, 12, log );
        }
        catch( EpiException e )
        {
            EpiWorkflowException we = null;
            
            try
            {
                we = new EpiWorkflowException( "EXP_WF_RECOVER_PROCESS_FROM_STATE_ERROR_FAILED_IDKNOWN",
                                               "Can not recover process from its state error. \n Process ID: {0}.",
                                               0L,
                                               e,
                                               new Object[] { process_bio.getString( "process_instance_id" ) } );
            }
            catch( EpiException ne )
            {
                we = new EpiWorkflowException( "EXP_WF_RECOVER_PROCESS_FROM_STATE_ERROR_FAILED",
                                               "Can not recover process from its state error. \n",
                                               0L,
                                               e );
            }
                                           
            throw we;
        }
    }
}
