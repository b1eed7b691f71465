/*
 * Completes a workflow activity on a pool thread and deletes the asynchronous event record that
 * stood for that pending work. The activity and event references given to the constructor are the
 * task's only state. run waits first, then repeats an attempt that fetches both records in a fresh
 * unit of work, completes the activity, deletes the event and saves. It retries on optimistic lock
 * failure and stops on any other workflow error.
 */
package com.quaretec.shr.workflow.threadpool;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;
import com.quaretec.shr.workflow.WorkflowServiceBean;

/**
 * This is a thread pool task used to complete an activity asynchronously. 
 */
public class CompleteActivityThreadPoolTask
implements 
SerializableRunnable
{
	public CompleteActivityThreadPoolTask(
			BioRef activity_bioref,
            BioRef async_event_bioref)
	{
		_activity_bioref = activity_bioref;
        _async_event_bioref = async_event_bioref;
	}
	
	/**
	 * Creates its own unit of work to fetch all the BioRefs.
	 */
	public void run()
	{
        try
        {
            // A fixed 15 second pause comes before the first attempt; if it is interrupted, the
            // interruption is only logged and the task still goes on to complete the activity.
            Thread.sleep(15000L);
        }
        catch (InterruptedException ex)
        {
            _log.error("EXP_WFASYN_COMPLETEACTIVITY_INTERRUPTED", "Completing workflow activity asynchrnously is interrupted. The activity bio is {0}, the async event bio is {1}.", 0L, new Object[]{_activity_bioref.getBioRefString(), _async_event_bioref.getBioRefString()});
        }
        if (_log.isDebugEnabled())
        	_log.debug("LOG_COMPLETEACTIVITYTHREADPOOLTASK_RUN_START", "CompleteActivityThreadPoolTask:executing", 0L);

		BioService		bio_svc = null;
		WorkflowService	wf_svc = null;
		
		// Each pass gets new services and a new unit of work, so a retry works on freshly fetched
		// records. There is no retry limit; the loop ends only on success, on an EpiException, or
		// when another exception escapes run.
		while (true)
		{
			try
			{
				bio_svc = WfUtil.getBioService();
				UnitOfWork	uow = bio_svc.getUnitOfWork();
				wf_svc = WfUtil.getWorkflowService();
		        wf_svc.completeActivity_sync(uow.fetchBio(_activity_bioref));
		        
		        // Remove the asynchronous event
	            Bio	async_event_bio = uow.fetchBio(_async_event_bioref);
	            async_event_bio.delete();

	            // The activity completion and the event deletion are pending in the same unit of
	            // work and are written by this one save call.
	            WorkflowServiceBean.saveUOW(uow);
	            break;
			}
			catch (OptimisticLockFailureException ex)
			{
				// Continue the while loop and try again
			}
			catch (EpiException ex)
			{
	            _log.error("EXP_COMPLETEACTIVITYTHREADPOOLTASK_FAILED", "The asynchronous execution of complete activity failed. Activity instance is {0}.", ex, new Object[]{_activity_bioref.getKeyString()});
	            // Any other workflow error is logged with the activity key and ends the task
	            // without another attempt.
	            break;
			}
			finally
	        {   
				// Release the workflow and bio services
	            if (wf_svc != null) WfUtil.cleanupService(wf_svc);
	            // This runs after every attempt, retried ones included, so each pass releases its
	            // services before the next pass obtains new ones.
	            if (bio_svc != null) WfUtil.cleanupService(bio_svc);
	        }
		}
		
        if (_log.isDebugEnabled())
        	_log.debug("LOG_COMPLETEACTIVITYTHREADPOOLTASK_RUN_FINISHED", "CompleteActivityThreadPoolTask:executed successfully", 0L);
	}
	
	public BioRef				_activity_bioref;
	public BioRef				_async_event_bioref;
    private static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowService.class);
}
