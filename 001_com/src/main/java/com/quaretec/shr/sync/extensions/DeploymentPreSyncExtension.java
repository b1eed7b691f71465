package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.List;

/**
 * Implementation of the deployment pre-sync extension 
 */
public class DeploymentPreSyncExtension 
	extends SyncExtensionBase
{
	public static ILoggerCategory _log = LoggerFactory.getInstance(DeploymentPreSyncExtension.class);
	
	/**
	 * Store the deployed units in the replay state before replay
	 */
    @Override
    protected int preSyncReplay(EpnyServiceContext serviceContext, 
                                 SyncContext context, 
                                 SyncAction action, 
                                 SyncReplayState replayState) throws EpiException
    {
    	// Start-up replay returns before "__DEPLOY_UNITS" is stored, so code reading that state
    	// value must cope with it being absent.
    	if (context.isFromStartup()) {
    		// This is start-up replay -- do not get deployed package contents
    		return 0;
    	}
    	ISyncDescriptor syncDesc = replayState.getSyncDesc();
    	// Every "DEPLOY" entry from the descriptor's current position is kept in the replay state
    	// for use during replay.
    	List txns = syncDesc.getAllFromCurrent("DEPLOY");
    	replayState.addStateValue("__DEPLOY_UNITS",txns);
    	return 0;
    }

}
