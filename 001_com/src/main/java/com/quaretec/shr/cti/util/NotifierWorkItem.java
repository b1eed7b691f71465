/*
 * Wraps one agent cleanup work item with a retry budget and delivers it to the CtiService on the
 * item's destination server. sendNotification resolves that service through the service manager
 * and submits the item. On any failure it logs a warning through AgentCleanupNotifier's shared
 * logger, spends one retry and returns -1; resending is left to the caller, which can read
 * getRetries.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Notifier work item for sending agent cleanup notification to the remote
 * server.
 */
class NotifierWorkItem
{
	private CtiWorkItem _item;
	private int _retries;
	
	protected NotifierWorkItem (CtiWorkItem item, int numRetries)
	{
		_item = item;
		_retries = numRetries;
	}

	protected int getRetries()
	{
		return _retries;
	}
	
	protected int sendNotification()
	{
		int retV = 0;
		
		// Read before the try so both values reach the failure warning as well as the debug
		// messages.
		Object agentUserID = _item.getParameter("epnyParam_Agent_User_ID");
		ServerRef destServer = _item.getDestination().getServer();
		
		try
		{
			if ( AgentCleanupNotifier._log.isDebugEnabled() )
				AgentCleanupNotifier._log.debug ( "LOG_CTISVC_AGENTCLEANUP_ABOUTTOSEND",
						"Trying to send agent cleanup notification to the remote server (agent, server)({0},{1})",
						SuggestedCategory.CTI, agentUserID, destServer );

			EpnyServiceManager svcMgr = EpnyServiceManagerFactory.getInstance();
			CtiService ctiSvc = (CtiService) svcMgr.getServiceAtServer("CtiService", destServer);
			ctiSvc.processWorkItem(_item);

			if ( AgentCleanupNotifier._log.isDebugEnabled() )
				AgentCleanupNotifier._log.debug ( "LOG_CTISVC_AGENTCLEANUP_ABOUTTOSEND_SUCCESS",
												  "Agent cleanup notification has been successfully sent to the remote server (agent, server)({0},{1})",
					SuggestedCategory.CTI, agentUserID, destServer );
		}
		catch ( Throwable boo )
		{
			AgentCleanupNotifier._log.warn(new EpiException("EXP_CTISVC_AGENTCLEANUP_SENDFAILED",
				"Agent Cleanup Notifier cannot send the notification to remote server (agent, server)({0},{1})",
				SuggestedCategory.CTI, boo, new Object[] { agentUserID, destServer }));
						
			retV = -1;
			// Only failures spend a retry; a success leaves the count unchanged.
			_retries--;
		}
		
		return retV;
	}
}
