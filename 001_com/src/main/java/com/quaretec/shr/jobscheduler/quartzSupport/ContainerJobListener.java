package com.quaretec.shr.jobscheduler.quartzSupport;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * Broadcasts the completion of a job to all nodes in the cluster, so that threads waiting on that job can continue.
 */

public class ContainerJobListener implements JobListener {

    /**
     * ContainerJobListener.class is also the lock that guards jobsWaiting.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(ContainerJobListener.class);
    
    /**
     * Maps a job GUID to the object a waiting thread blocks on. Read and change it only while
     * holding the class lock. There is one entry per GUID, so a second waiter on the same GUID
     * replaces the first one's object.
     */
    private static Map jobsWaiting = new HashMap();

	public String getName() {
		return "containerJobListner";
	}

	public void jobToBeExecuted(JobExecutionContext jobExecutionContext) {
		// DO NOTHING
	}

	/**
	 * Called after the job has run.
	 */
	public void jobWasExecuted(JobExecutionContext jobExecutionContext, JobExecutionException e) {	
		
		// We dont do any processing on this end, we just want to broadcast the completion of the job to everyone else
        
        String job_guid = jobExecutionContext.getJobDetail().getName();
        
		// The method name given to globalCall is resolved by name on every node, so it must keep
		// the exact spelling of notfiyJobFinished below. Only EpiException is caught; it is logged
		// and the job's own outcome is left alone.
		try {
            _log.debug("LOG_CONTAINER_JOB_LISTENER_NOTIFY_EXECUTED", "Calling notifyJobFinished on all nodes in cluster" ,0);
            
            // Need to set super user context on this thread
            EpnyServiceManager serviceMgr = EpnyServiceManagerFactory.getInstance();
            ((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();
            
            // Everyone - call notifyJobFinished
            DistributedInvokerListener.globalCall(
                    
                ContainerJobListener.class,
                "notfiyJobFinished", new Object[] {job_guid}, false);

			_log.debug("LOG_CONTAINER_JOB_LISTENER_NOTIFIED", "Notification complete" ,0);
        }
        
		catch (EpiException e1) {
			_log.error("EXP_CONTAINER_JOB_LISTENER", "Exception while trying to broadcast completed job notification", e1);
		}

	}

    
    // Create an entry in the jobsWaiting map, with job_guid as the key, so 
    // the callback can find the appropriate thread to send a notifyall to
    public static void waitOnJob(String job_guid, Object jobMonitor) {
        
        // Register the object before waiting, so the callback can find it.
        synchronized(ContainerJobListener.class) {
            jobsWaiting.put(job_guid, jobMonitor);
        }
        
        // Blocks with no timeout until notfiyJobFinished has taken the entry out of the map and
        // called notifyAll on jobMonitor. An interrupt also ends the wait and is dropped.
        synchronized(jobMonitor) {
            try {
                while (isJobWaiting(job_guid)) {
                    jobMonitor.wait();
                }
            }
                catch (InterruptedException ie) {}
            }
    }
    
    // True while the entry for job_guid is still in the map, that is, before its finish call
    private static boolean isJobWaiting(String job_guid) {
        synchronized(ContainerJobListener.class) {
            return jobsWaiting.containsKey(job_guid);
        }
    }
    
    // Called on each node when a job has finished somewhere in the cluster
    public static void notfiyJobFinished(String job_guid) {
        
        Object jobMonitor = null;
        
        // job_guid must be non-null here, or toString throws.
        _log.debug("LOG_CONTAINER_JOB_LISTENER_NOTIFY_JOB_FINISHED", "Entering notifyJobFinished with GUID {0}" ,0, job_guid.toString());
        
        // The entry is taken out under the class lock, but jobMonitor is notified outside it, so this
        // method never holds the two locks together.
        synchronized(ContainerJobListener.class) {
            jobMonitor = jobsWaiting.remove(job_guid);
        }
        
        if (jobMonitor != null) {
            // found
            _log.debug("LOG_CONTAINER_JOB_LISTENER_NOTIFY_JOB_FINISHED_FOUND_JOB", "Found job object on this node - calling notifyAll to continue" ,0);
            synchronized(jobMonitor) {				
                jobMonitor.notifyAll();
            }
        }
        
        // cleanup the map entry for this job
        synchronized(ContainerJobListener.class) {
            // The entry is removed even when no waiter was found, so a GUID never stays in the map
            // after its finish call.
            jobsWaiting.remove(job_guid);
        }
        
        _log.debug("LOG_CONTAINER_JOB_LISTENER_NOTIFY_JOB_FINISHED_EXIT", "notifyJobFinished exiting" ,0);        
    }
    
	public void jobExecutionVetoed(JobExecutionContext jobExecutionContext) {
		// DO NOTHING
	}

}
