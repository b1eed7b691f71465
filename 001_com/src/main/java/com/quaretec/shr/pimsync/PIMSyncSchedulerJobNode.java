/*
 * Runs on a node and syncs users one at a time through the local PIMSyncService: it locks the next
 * user, syncs that user and unlocks them. The loop ends when the service returns no user, when a
 * user comes up a second time, or when the job is stopped. An EpiException from any step ends the
 * run and calls the service's cleanup.
 */
package com.quaretec.shr.pimsync;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyStatelessJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class PIMSyncSchedulerJobNode extends BaseJob implements EpnyStatelessJob
{

    public LoadFactor getLoadFactor()
    {
        return LoadFactor.HIGHLOAD;
    }

    public void process(JobExecutionContext context)
            throws JobExecutionException
    {
        PIMSyncService pimSyncService = null; 
        HashMap synchedUsersMap = new HashMap();
        
        try
        {
	        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	        pimSyncService = (PIMSyncService) mgr.getLocalService("PIMSyncService");
	
	        for(;;)
	        {
	            // Checked before each user, so a stop request takes effect between users, not in
	            // the middle of one here.
	            if(isStopped())
	                return;
	
		        /* puts lock on next user to be in/out synced, 
		          returns null if no more users to sync */
	            String userDataID = pimSyncService.lockNextPimSyncUser();
	            if(userDataID == null)
	                return;
	    
		        // A repeated user is unlocked and ends the run, so no user is synced twice in one
		        // run; only the map's keys are checked, and the stored time is not read.
		        if(synchedUsersMap.get(userDataID) != null)
		        {
		            pimSyncService.unlockPimSyncUser(userDataID);
		            return;
		        }
	            
		        synchedUsersMap.put(userDataID, new GregorianCalendar());
	            
		        pimSyncService.doPimSyncForLockedUser(userDataID);
		        
		        pimSyncService.unlockPimSyncUser(userDataID);
	        }
        }
        catch (EpiException e)
        {
        	e.printStackTrace();
        	// The service is still null if the lookup itself threw.
        	if (pimSyncService != null)
        		pimSyncService.cleanup();	
        }
    }

    public boolean isStopable()
    {
    	return true;
    }
}
