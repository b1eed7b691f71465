/*
 * Translates ICM agent events into generic agent work items. evaluate picks a handler by work item
 * type. Each handler creates new items through CtiDataAccess, copies the fixed parameter set in
 * _keysToCopy from the incoming item, and forwards them. Both handlers catch and log any Throwable
 * instead of passing it on, so evaluate returns 0 in every case.
 */
package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class BhvrICMAgentEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
	{
		int retV = 0;
		_log.info("LOG_CTI_ICM_BHVRICMAGENTEVENT","Executing rule BhvrICMAgentEvent. WORKITEM:{0}", SuggestedCategory.CTI, workItem);
		
		String wiType = workItem.getType();
		// Only these two types are handled; any other type forwards nothing and returns 0.
		if (wiType.equals("epnyICM_OnAgentStateChange"))
			retV = agentStateChange(workItem, data);
		else if (wiType.equals("epnyICM_OnQueryAgentStateConf"))
			retV = queryAgentStateConf(workItem, data);
		return(retV);
	}
	
	private int agentStateChange(CtiWorkItem workItem, CtiDataAccess data)
	{
		int retV = 0;
		try
		{
			String		agentModeObj = (String)workItem.getParameter("epnyParam_Agent_Mode");
			// A logout yields only epnyAgentLoggedOff. Any other mode yields epnyAgentModeChanged,
			// preceded by epnyAgentLoggedOn when the pending-login flag is set, so receivers see
			// the logon before the first mode.
			if (agentModeObj.equals("logout"))
			{
				CtiWorkItem newItem = data.createWorkItem( "epnyAgentLoggedOff");
				newItem.copyParameters(workItem, _keysToCopy);
				data.forwardWorkItem(newItem);
			}
			else
			{
				// Only the presence of the flag matters; its value is never read.
				Object pendingFlag = workItem.getParameter("epnyParam_ICM_Pending_Login_Flag");
				if (pendingFlag != null)
				{
					CtiWorkItem newItem = data.createWorkItem( "epnyAgentLoggedOn");
					newItem.copyParameters(workItem, _keysToCopy);
					data.forwardWorkItem(newItem);
				}
				CtiWorkItem newItem = data.createWorkItem( "epnyAgentModeChanged");
				newItem.copyParameters(workItem, _keysToCopy);
				data.forwardWorkItem(newItem);
			}
		}
		catch (Throwable boo)
		{
			// Any failure, including a missing mode parameter making equals throw, is logged and
			// swallowed. Items already forwarded before the failure stay forwarded.
			_log.error(
				new EpiException(
					"EXP_ICM_BHVR_AGENT_EVENT_AGENTSTATECHANGE",
					"Exception in BhvrICMAgentEvent.agentStateChange",
					boo));
		}
		return(retV);
	}
	
	private int queryAgentStateConf(CtiWorkItem workItem, CtiDataAccess data)
	{
		int retV = 0;
		try
		{
			String agentModeObj = (String)workItem.getParameter("epnyParam_Agent_Mode");
			// A confirmation for an invalid or logged-out agent forwards nothing. Every other mode
			// reports a logon followed by a mode change, in that order.
			if (agentModeObj.equals("invalid") || agentModeObj.equals("logout"))
				return(retV);

			CtiWorkItem newItem = data.createWorkItem("epnyAgentLoggedOn");
			newItem.copyParameters(workItem, _keysToCopy);
			data.forwardWorkItem(newItem);
			
			newItem = data.createWorkItem("epnyAgentModeChanged");
			newItem.copyParameters(workItem, _keysToCopy);
			data.forwardWorkItem(newItem);
		}
		catch (Throwable boo)
		{
			_log.error(
				new EpiException(
					"EXP_ICM_BHVR_AGENT_EVENT_QUERYAGENTSTATECONF",
					"Exception in BhvrICMAgentEvent.queryAgentStateConf",
					boo));
		}
		return(retV);
	}
	
	/**
	 * These are the parameters carried from the incoming item into every forwarded item, shared by
	 * both handlers.
	 */
	private static Object _keysToCopy[] = {
										"epnyParam_Agent_ID", 
										"epnyParam_Agent_User_ID",
										"epnyParam_Agent_Group",
										"epnyParam_Agent_Mode",
										"epnyParam_Party_Number",
										"epnyParam_Agent_User_ID",
										"epnyParam_Call_ID",
										"epnyParam_Call_ANI",
										"epnyParam_Call_DialedNumber",
										"epnyParam_Call_DNIS",
										"epnyParam_ApplicationData"
									};
	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrICMAgentEvent.class);
}
