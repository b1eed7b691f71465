/*
 * Wraps the WfActivity state change in its own bio service and unit of work, retrying after
 * optimistic lock failures and turning other failures into a recorded error state. changeState
 * re-fetches the activity and application bios into a fresh unit of work, delegates to
 * WfActivity.changeState and cleans up the service. On an EpiException it hands off to
 * processChangeStateError, which opens another service, logs the failure and, unless it is to be
 * ignored or the activity is already in state 5, writes two audit entries and moves the activity
 * to state 5. recoverChangeStateError drives a failed activity on by calling changeState with
 * action 12.
 */
package com.quaretec.shr.workflow_old;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.workflow.EpiWorkflowException;
import com.quaretec.shr.workflow.IWFConstants;
import com.quaretec.shr.workflow.WfActivity;
import com.quaretec.shr.workflow.WfAudit;
import com.quaretec.shr.workflow.WfUtil;

/**
 * Holds only static helpers and adds no instance state to WfActivity.
 */
public class WfActivity_Old
    extends WfActivity
    implements IWFConstants
{
    /**
     * The bio arguments are used only as sources of BioRefs to re-fetch, so a null argument
     * reaches WfActivity.changeState as null. The method returns after success or after the error
     * has been processed, and never passes an EpiException on to the caller.
     */
    public static void changeState( EpnyServiceContext ctx,
                                    Bio activity_bio1,
                                    Bio app_bio1,
                                    int action,
                                    boolean notify_completion,
                                    ILoggerCategory log )
    {
        BioService service = null;
        Bio activity_bio = null;
        Bio app_bio = null;
        Bio task_bio = null;
                                
        // retry on optimistic lock failures
        while( true )
        {
            // Each pass gets a new bio service, so after an optimistic lock failure the bios are
            // fetched again with current data and the change is retried until a pass ends without
            // that exception.
            try
            {
                service = WfUtil.getBioService( ctx );
                try
                {
                    UnitOfWork uow = service.getUnitOfWork();
                    if( activity_bio1 != null )
                    {
                        activity_bio = uow.fetchBio( activity_bio1.getBioRef() );
                    }
                    if( app_bio1 != null )
                    {
                        app_bio = uow.fetchBio( app_bio1.getBioRef() );
                    }
                    
                    WfActivity.changeState( ctx,
                                            activity_bio,
                                            app_bio,
                                            action,
                                            notify_completion,
                                            log );
                }
                finally
                {
                    // Runs before either catch clause, so the failed unit of work is released
                    // before a retry starts or before the error handler opens its own service.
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
                // The caller's bios, not the fetched copies, go to the handler, which fetches them
                // again into its own unit of work.
                processChangeStateError( ctx, log, e, activity_bio1, task_bio, action );
                return;
            }
        }
    }
        
    /**
     * Runs the error processing under its own optimistic-lock retry loop. An EpiException raised
     * by that processing is wrapped as an unrecoverable failure and logged rather than thrown, so
     * apart from unchecked exceptions the method returns normally.
     */
    public static void processChangeStateError( EpnyServiceContext ctx,
                                                ILoggerCategory log,
                                                EpiException e, 
                                                Bio activity_bio1, 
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
                    processChangeStateError_core( uow, ctx, log, e, activity_bio1, task_bio1, action );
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
                EpiException te = new EpiException( "EXP_WF_CHANGE_ACTIVITY_STATE_FAILED_UNRECOVABLE",
                                                    "The activity state change failed. The failure is unrecovable. \n",
                                                    0L,
                                                    etce );
                // write to log
                log.error( te );
                return;
            }
        }
    }
    
    private static void processChangeStateError_core( UnitOfWork uow,
                                                      EpnyServiceContext ctx,
                                                      ILoggerCategory log,
                                                      EpiException e, 
                                                      Bio activity_bio1, 
                                                      Bio task_bio1, 
                                                      int action ) throws EpiException
    {
        // Does the work of processChangeStateError inside the given unit of work. activity_bio1
        // must be non-null because its BioRef is read at once, while task_bio1 may be null.
        // Exceptions from fetching, auditing or saving propagate, so the caller can retry or log
        // them.
        Bio activity_bio = null;
        Bio task_bio = null;
        
        // Fetch bios
        activity_bio = uow.fetchBio( activity_bio1.getBioRef() );
        if( task_bio1 != null )
        {
            task_bio = uow.fetchBio( task_bio1.getBioRef() );
        }
        
        // log exception
        try
        {
            // If activity_instance_id can't be read while the message is built, that failure is
            // logged instead, so a logging problem does not stop the state update below.
            EpiException be = new EpiException( "LOG_WF_ACTIVITY_CHANGE_STATE_FAILED", 
                                                "Can not change the activity state. \n Activity ID: {0}.", 
                                                0, 
                                                e, 
                                                new Object[] { activity_bio.getString( "activity_instance_id" ) });
            log.error( be );
        }
        catch( EpiException ne )
        {
            // log the exception raised while building the message
            log.error( ne );
        }

        // should igonre exception
        if( WfUtil.shouldIgnoreChangeStateException( activity_bio ) == true )
        {
            return;
        }

        // Read only after the ignore check. The cast expects activity_state to hold an Integer.
        int current_state = ((Integer)activity_bio.get( "activity_state" )).intValue();

        // record audit message for the failure unless already in error state (5)
        if( current_state != 5 )
        {
            // Two audit entries bracket the change. This one carries the code ACTIVITY_UNEXPECTED,
            // the state the activity had (say 3) and the action that failed. The one after
            // setActivityState carries no code and state 5. Both are linked to the process bio and
            // to the task bio when one was fetched.
            Bio audit_bio = WfAudit.createAuditEntry_ActivityStateChanged( activity_bio.getBio( "ProcessLink" ), 
                                                                           activity_bio, 
                                                                           "ACTIVITY_UNEXPECTED", 
                                                                           current_state, 
                                                                           action, 
                                                                           task_bio );
        
            // set activity error state
            WfActivity.setActivityState( WfUtil.getMetaData(), 
                                         activity_bio, 
                                         5 );

            WfAudit.createAuditEntry_ActivityStateChanged( activity_bio.getBio( "ProcessLink" ), 
                                                           activity_bio, 
                                                           null, 
                                                           5, 
                                                           action, 
                                                           task_bio );
            
            // Save the bio changes
            uow.save();

            // The audit entry's workflow_event_id goes into the message so the logged failure can
            // be matched to its audit record. The id is read after uow.save().
            EpiException ne = new EpiException( "EXP_WF_ACTIVITY_CHANGESTATE_FAILED", 
                                                "Changing state operation failed for activity {0}. The error audit entry is {1}.", 
                                                0, 
                                                new Object[] { activity_bio.getString( "activity_instance_id" ), 
                                                               audit_bio.getString( "workflow_event_id" ) } );
            log.error( ne );
        }
    }
    
    /**
     * Works in the activity bio's own unit of work to find the application bio through the process
     * link's app_bioref; with no app_bioref the application bio stays null. It then calls
     * changeState with action 12 and notify_completion true, and changeState opens its own unit of
     * work.
     */
    public static void recoverChangeStateError( EpnyServiceContext ctx,
                                                ILoggerCategory log,
                                                Bio activity_bio ) throws EpiWorkflowException
    {
        UnitOfWork uow = null;
        
        try
        {
            uow = activity_bio.getUnitOfWork();

            // get task
            WfAudit.getErrorStandAloneTaskBio( activity_bio );

            // get application bio
            Bio process_bio = activity_bio.getBio( "ProcessLink" );
            BioRef app_bioref = (BioRef)process_bio.get( "app_bioref" );
            Bio app_bio = null;
            
            if( app_bioref != null )
            {
                app_bio = uow.fetchBio( app_bioref );
            }
            
            // continue the activity (event 12)
            WfActivity_Old.changeState( ctx, activity_bio, app_bio, 12, true, log );
        }
        catch( Exception e )
        {
            EpiWorkflowException we = null;
            
            // If the activity id can't be read for the message, the form without the id is used
            // instead, so the original exception is still thrown as the cause.
            try
            {
                we = new EpiWorkflowException( "EXP_WF_ACTIVITY_RECOVER_FROM_ERROR_FAILED_IDKNOWN",
                                               "Can not recover the activity from error. \n Activity ID: {0}.",
                                               0L,
                                               e,
                                               new Object[] { activity_bio.getString( "activity_instance_id" ) } );
            }
            catch( EpiException ne )
            {
                we = new EpiWorkflowException( "EXP_WF_ACTIVITY_RECOVER_FROM_ERROR_FAILED",
                                               "Can not recover the activity from error.",
                                               0L,
                                               e );
            }
                                           
            throw we;
        }
    }
}
