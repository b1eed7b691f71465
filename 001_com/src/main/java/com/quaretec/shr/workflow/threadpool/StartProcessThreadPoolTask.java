/*
 * Creates a new workflow process instance for an application record on a pool thread and deletes
 * the asynchronous event record for that request. The constructor stores the process definition
 * id, the application reference, the event reference and the autostart flag. run waits, then loops
 * over attempts that each open new services and a unit of work, create the process, delete the
 * event and save. Lock conflicts cause a retry, and other workflow errors are logged and stop the
 * loop.
 */
package com.quaretec.shr.workflow.threadpool;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;
import com.quaretec.shr.workflow.WorkflowServiceBean;

/**
 * This is a thread pool task used to create & start a new process asynchronously. 
 */
public class StartProcessThreadPoolTask
implements 
SerializableRunnable
{
	public StartProcessThreadPoolTask(
			GUID proc_def_id,
            BioRef app_bioref, 
            BioRef async_event_bioref,
            boolean autostart)
	{
		_proc_def_id = proc_def_id;
        _app_bioref = app_bioref;
        _async_event_bioref = async_event_bioref;
        _autostart = autostart;
	}
	
	/**
	 * Creates its own unit of work to fetch all the BioRefs.
	 */
	public void run()
	{
        try
        {
            // A 15 second pause always comes first; if it is interrupted, the interruption is
            // logged and the process is still created.
            Thread.sleep(15000L);
        }
        catch (InterruptedException ex)
        {
            _log.error("EXP_WFASYN_STARTPROCESS_INTERRUPTED", "Starting workflow process asynchrnously is interrupted. The process definition id is {0}, the application bio is {1}, the async event bio is {2}.", 0L, new Object[]{_proc_def_id, _app_bioref.getBioRefString(), _async_event_bioref.getBioRefString()});
        }
        if (_log.isDebugEnabled())
        	_log.debug("LOG_STARTPROCESSTHREADPOOLTASK_RUN_START", "StartProcessThreadPoolTask:executing", 0L);

		BioService		bio_svc = null;
		WorkflowService	wf_svc = null;
		
		// The loop has no retry cap. Every optimistic lock failure restarts the full attempt with
		// new services and a new unit of work, and any exception other than the two caught types
		// propagates after cleanup.
		while (true)
		{
			try
			{
				bio_svc = WfUtil.getBioService();
				UnitOfWork	uow = bio_svc.getUnitOfWork();
				wf_svc = WfUtil.getWorkflowService();
		        // The unit of work itself is passed in, so the process is created among the same
		        // pending changes as the event deletion below. The autostart flag is passed
		        // through unchanged.
		        wf_svc.createProcess_sync(
		                     uow,
		                     _proc_def_id, 
		                     _app_bioref, 
		                     _autostart);
		        
		        // Remove the asynchronous event
	            Bio	async_event_bio = uow.fetchBio(_async_event_bioref);
	            async_event_bio.delete();

	            // One save call writes the new process and the deleted event together, and the
	            // debug message after it is reached only when that save returns.
	            WorkflowServiceBean.saveUOW(uow);
	            if (_log.isDebugEnabled())
	            	_log.debug("LOG_WF_PERSISTEDALL_ASYNC_CREATEPROCESS", "Workflow saved all data after process instance is created asynchronously. The process template is {0}. The application bio is {1}.", 0L, new Object[]{_proc_def_id.toString(), _app_bioref.getBioRefString()});
	            break;
			}
			catch (OptimisticLockFailureException ex)
			{
				// Continue the while loop and try again
			}
			catch (EpiException ex)
			{
	            // The log names the process definition and the application record's type and key,
	            // then the loop stops without retrying.
	            _log.error("EXP_STARTPROCESSTHREADPOOLTASK_FAILED", "The asynchronous execution of start process failed. The process definition is {0}, the primary objects is type of {1} with key {2}.", ex, new Object[]{_proc_def_id.toString(), _app_bioref.getBioTypeName(), _app_bioref.getKeyString()});
	            break;
			}
			finally
	        {   
				// Release the workflow and bio services
	            if (wf_svc != null) WfUtil.cleanupService(wf_svc);
	            // Each attempt releases its own services here, including attempts that ended in a
	            // lock conflict.
	            if (bio_svc != null) WfUtil.cleanupService(bio_svc);
	        }
		}
		
        if (_log.isDebugEnabled())
        	_log.debug("LOG_STARTPROCESSTHREADPOOLTASK_RUN_FINISHED", "StartProcessThreadPoolTask:executed successfully", 0L);
	}
	
	/**
	 * These four public fields hold everything the task needs; the constructor sets them, and run
	 * reads them on the pool thread.
	 */
	public GUID					_proc_def_id;
	public BioRef				_app_bioref;
	public BioRef				_async_event_bioref;
    public boolean				_autostart;
    private static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowService.class);
}
