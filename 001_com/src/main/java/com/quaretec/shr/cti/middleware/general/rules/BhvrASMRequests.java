/*
 * Dispatches agent state requests to a shared ASMManager, which evaluate fetches from the manager
 * data store under the key "ASMMgr" and picks the operation by matching the work item type against
 * fixed strings. Query results are written back onto the incoming work item as parameters.
 * Follow-up work goes out as new work items: agent status changes through processWorkItem,
 * provider unregistration through forwardWorkItem, and UI notifications through
 * createUpdateUIWorkItem. getIntegrationType resolves an agent's integration type from provider
 * info and falls back to "standard". An EpiException from any branch is logged, not propagated,
 * and the manager's debug dump still runs afterwards.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.ctiservice.CtiServiceStartup;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiProviderInfo;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class BhvrASMRequests extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	/**
	 * Instance logger keyed on the runtime class, so a subclass logs under its own category rather
	 * than this one.
	 */
	protected ILoggerCategory _log =  LoggerFactory.getInstance(getClass());

	// called by the rule execution engine 
	public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
	{
		// Requires the data access object to be a CtiManagerDataAccess. Otherwise the error is
		// logged and -2 is returned without touching the work item.
		if(!CtiManagerDataAccess.class.isAssignableFrom(data.getClass()))
		{
			_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",
				"The type of data access object being used to evaluate this CTI manager behavior cannot be converted "
				+ "to a CTI manager type data access object (itemType,behavior) ({0},{1})",
				SuggestedCategory.CTI, workItem.getType(), this.getClass().toString());
			return -2;
		}
		CtiManagerDataAccess managerData = (CtiManagerDataAccess) data;
		// Never reassigned, so every request that passes the type check returns 0, including
		// unmatched types and requests whose branch threw EpiException.
		int retV = 0;
		ASMAgent agent = null;

		// Fetched with a null key scope before any branch runs, so every request type below shares
		// this one manager instance.
		ASMManager mgr = (ASMManager)managerData.getData(null, "ASMMgr");

		String wiType = workItem.getType();
		_log.info("LOG_BHVR_ASM_REQUESTS_EVALUATE", "ASM BhvrASMRequests (workItemType) {0}", SuggestedCategory.ASM, wiType);
		try
		{
			if(wiType.equals("epnyASMAgentLogin"))
			{
														// Get agent info
				managerData.getAgentInfo(workItem, true);
				String agentUserID = (String)workItem.getParameter("epnyParam_Agent_User_ID");

				String sub = workItem.getStringParameter("epnyASMParam_Subsystem");
				workItem.getStringParameter("epnyParam_Agent_ID");
				// Resolved before the manager call so the agent is registered with its provider's
				// integration type, or "standard" when none is found.
				String integrationType = getIntegrationType(workItem, managerData);

				mgr.agentLogin(agentUserID, sub, integrationType);
			}

			else if(wiType.equals("epnyASMAgentLogout"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				String sub = workItem.getStringParameter("epnyASMParam_Subsystem");

				// The manager logout happens first, and the stored agent info is looked up only
				// afterwards for the provider cleanup.
				mgr.agentLogout(agentID, sub);

				AgentInfo agentInfo = managerData.getAgentInfo(workItem, false);
				if(agentInfo != null)
				{
					// The provider unregistration needs both the agent ID and the instrument
					// (party number); if either is missing, only the stored data below is cleared.
					if((agentInfo.getID() != null) && agentInfo.getInstrument() != null)
					{
															// unregister the agent's party at the provider
						CtiWorkItem unregisterItem = managerData.createWorkItem("epnyUnregisterParty");
						unregisterItem.getDestination().setLocationType("provider");
						unregisterItem.setParameter("epnyParam_Agent_User_ID", agentID);
						unregisterItem.setParameter("epnyParam_Agent_ID", agentInfo.getID());
						unregisterItem.setParameter("epnyParam_Party_Number", agentInfo.getInstrument());

						managerData.forwardWorkItem(unregisterItem);
					}
					managerData.setData(agentID, "AgentInfo", null);	// delete agent info
					managerData.setData(agentID, "CallList", null);
				}
			}

			else if(wiType.equals("epnyASMAgentStartTask"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				String skillgroupid = (String)workItem.getParameter("epnyASMParam_SkillGroupID");
				GUID taskid = (GUID)workItem.getParameter("epnyASMParam_TaskID");
				// The manager must update the agent before the UI item is built, because
				// createUpdateUIWorkItem reads the agent's current state from the manager.
				mgr.agentStartTask(agentID, skillgroupid, taskid);

				//create workitem to update UI with new mode
				createUpdateUIWorkItem("epnyEmailAgentModeChanged", managerData, mgr, agentID);
			}

			else if(wiType.equals("epnyASMAgentWrappingupTask"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				String skillgroupid = (String)workItem.getParameter("epnyASMParam_SkillGroupID");
				GUID taskid = (GUID)workItem.getParameter("epnyASMParam_TaskID");
				mgr.agentWrappingupTask(agentID, skillgroupid, taskid);

				//create workitem to update UI with new mode
				createUpdateUIWorkItem("epnyEmailAgentModeChanged", managerData, mgr, agentID);
			}

			else if(wiType.equals("epnyASMAgentTaskDone"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				String skillgroupid = (String)workItem.getParameter("epnyASMParam_SkillGroupID");
				GUID taskid = (GUID)workItem.getParameter("epnyASMParam_TaskID");
				mgr.agentDone(agentID, skillgroupid, taskid);

				// if the agent is logged in to the CTI server make them ready
				ASMAgent a = mgr.agentStats(agentID);
				if(a.loggedinCTI())
				{
					CtiWorkItem tReq = managerData.createWorkItem("epnySetAgentStatus");
					tReq.setParameter("epnyParam_Agent_User_ID", agentID);
					tReq.setParameter("epnyParam_Agent_Mode", "ready");
					managerData.processWorkItem(tReq);
				}

				//create workitem to update UI with new mode
				createUpdateUIWorkItem("epnyEmailAgentModeChanged", managerData, mgr, agentID);
			}

			else if(wiType.equals("epnyASMMakeAccepting"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				mgr.agentMakeAccepting(agentID);

				//create workitem to update UI with new mode
				createUpdateUIWorkItem("epnyEmailAgentModeChanged", managerData, mgr, agentID);
			}

			else if(wiType.equals("epnyASMMakeUnaccepting"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				mgr.agentMakeUnaccepting(agentID);

				//create workitem to update UI with new mode
				createUpdateUIWorkItem("epnyEmailAgentModeChanged", managerData, mgr, agentID);				
			}

			else if(wiType.equals("epnySingleAgentStats"))
			{
				_log.debug("LOG_BHVR_ASM_REQUESTS_SINGLEAGENTSTATS", "SINGLEAGENTSTATS", SuggestedCategory.ASM);
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				ASMAgent a = mgr.agentStats(agentID);
				// The statistics are returned on the same work item, so the caller reads them
				// after evaluate finishes.
				workItem.setParameter("epnyASMParam_SingleAgentStats", a);
			}

			else if(wiType.equals("epnySingleMachineStats"))
			{
				// One array entry is returned for the agents the manager tracks, under a separate
				// parameter name from the single-agent query.
				ASMGetAgentStatistics[] a = mgr.allAgentStats();
				workItem.setParameter("epnyASMParam_SingleMachineStats", a);
			}

			else if(wiType.equals("epnyASMAgentChannelLogin"))
			{
				String agentID = null;
				String channel = (String)workItem.getParameter("epnyASMParam_Channel");
				_log.info("LOG_BHVR_ASM_REQUESTS_CHANNEL_LOGIN", "Channel login : {0}", SuggestedCategory.ASM, channel);

				// Only "EMAIL" and "CLIENT_MONITOR" are handled; any other channel value leaves
				// everything unchanged.
				if(channel.equals("EMAIL"))
				{
					agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
					agent = mgr.agentStats(agentID);
					agent.setLoginState(true);

					Locale locale = (Locale)workItem.getParameter("epnyParam_Agent_Locale");
					agent.setLocale(locale);

					// Each element is cast to String and logged in as a skill group ID, one
					// manager call per element; an empty vector logs in no groups but still sends
					// both UI notifications.
					Vector v = (Vector)workItem.getParameter("epnyASMParam_SkillGroupVector");
					Enumeration e = v.elements();
					while(e.hasMoreElements())
					{
						String g = (String)e.nextElement();
						mgr.agentSkillGroupLogin(agentID, g);
					}

					//create workitem to update UI with new mode
					createUpdateUIWorkItem("epnyEmailAgentLoggedOn", managerData, mgr, agentID);
					createUpdateUIWorkItem("epnyEmailAgentModeChanged", managerData, mgr, agentID);
				}

				else if(channel.equals("CLIENT_MONITOR"))
				{
					agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
					agent = mgr.agentStats(agentID);
					agent.setLoginState(true);
					agent.clientMonitorConnect();
				}
			}

			else if(wiType.equals("epnyASMAgentChannelLogout"))
			{
				String agentID = null;
				String channel = (String)workItem.getParameter("epnyASMParam_Channel");
				_log.info("LOG_BHVR_ASM_REQUESTS_CHANNEL_LOGOUT", "channel logout : ", SuggestedCategory.ASM);
				if(channel.equals("EMAIL"))
				{
					agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
					agent = mgr.agentStats(agentID);

					//create workitem to update UI with new mode (before the channel logout)
					createUpdateUIWorkItem("epnyEmailAgentLoggedOff", managerData, mgr, agentID);

					// The channel string is passed through unchanged, so the manager receives
					// "EMAIL" here and "CLIENT_MONITOR" in the branch below.
					mgr.agentChannelLogout(agentID, channel);
					agent.setLoginState(false);
				}
				else if(channel.equals("CLIENT_MONITOR"))
				{
					agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
					agent = mgr.agentStats(agentID);
					// Unlike the email channel, a client monitor logout sends no UI notification;
					// it only updates the manager and the agent object.
					mgr.agentChannelLogout(agentID, channel);
					agent.setLoginState(false);
					agent.clientMonitorDisconnect();
				}
			}

			// Tested apart from the chain above, so these two types match here, skip every branch
			// below, and fall through to the debug print.
			if(wiType.equals("epnyAgentSkillGroupLogin") || wiType.equals("epnyAgentSkillGroupLogout")) 
			{
				// Skill group login/logout needs no handling here
			}

			else if(wiType.equals("epnyReserveAgent"))
			{
				String skillgroupid = (String)workItem.getParameter("epnyASMParam_SkillGroupID");
				Object param = workItem.getParameter("epnyASMParam_DispatcherArgs");
				GUID taskid = (GUID)workItem.getParameter("epnyASMParam_TaskID");

				// The manager returns a table rather than an agent; the reserved agent ID and the
				// WAIT flag are copied onto the work item so the caller can read both.
				Hashtable ht = mgr.agentReserve(skillgroupid, taskid, param);
				String agentid = (String)ht.get(ASMManager.RESERVED_AGENT_ID);
				Boolean b = (Boolean)ht.get(ASMManager.WAIT);
				workItem.setParameter("epnyParam_Agent_User_ID", agentid);
				workItem.setParameter(ASMManager.WAIT, b);
															// give agent other work
				if(b)	// a 'real' reservation is happening
				{
					// Runs only when WAIT is true; when it is false the agent ID is still returned
					// but no status request is made.
					CtiWorkItem tReq = managerData.createWorkItem("epnySetAgentStatus");
					tReq.setParameter("epnyParam_Agent_User_ID", agentid);
					tReq.setParameter("epnyParam_Agent_Mode", "other work");
					managerData.processWorkItem(tReq);
				}
			}

			else if(wiType.equals("epnyUnreserveAgent"))
			{
				String agentID = (String)workItem.getParameter("epnyParam_Agent_User_ID");
				Boolean b = workItem.getBooleanParameter("epnyASMParam_sendAgentIsFreeEvent");
				// Missing parameter means true: with no "epnyASMParam_sendAgentIsFreeEvent" set,
				// agentUnreserve(id, true) is called; an explicit false is passed through as
				// false.
				mgr.agentUnreserve(agentID, (b != null) ? b : true);	// default true
			}

			else if(wiType.equals("epnyGetAgentIntegrationType"))
			{
				String integrationType = getIntegrationType(workItem, managerData);
				// Returned on the work item so callers can query an agent's integration type
				// without a login request.
				workItem.setParameter("epnyParam_IntegrationType", integrationType);
			}
		}
		catch(EpiException e)
		{
			_log.error(e);
		}
		// Runs after the try block whether or not a branch threw, so the manager state is dumped
		// once per evaluated request.
		mgr.printDebug();
		return retV;
	}

	/**
	 * Builds a notification addressed to the "application" location from the manager's current
	 * view of the agent, and processes it at once. Because callers in evaluate pass a
	 * CtiManagerDataAccess, Java picks this overload over the CtiDataAccess one.
	 */
	private void createUpdateUIWorkItem(String wiType, CtiManagerDataAccess managerData, ASMManager mgr, String agentID) throws EpiException
	{
		ASMAgent agent = mgr.agentStats(agentID);
		CtiWorkItem wi = managerData.createWorkItem(wiType);
		wi.setParameter("epnyParam_Agent_User_ID", agentID);
		wi.setParameter("epnyParam_Agent_Locale", agent.getLocale());
		wi.setParameter("epnyParam_IntegrationType", agent.getIntegrationType());
		wi.setParameter("epnyParam_Agent_Event_Message", wi.getType());
		wi.getDestination().setLocationType("application");

		// Only states 1, 2, 4 and 5 get a label; any other value, such as 3, sends the item
		// without an "epnyASMParam_AgentState" parameter.
		switch(agent.getCurrentAgentState())
		{
			case 1:
				wi.setParameter("epnyASMParam_AgentState", "not ready");
				break;
			case 2:
				wi.setParameter("epnyASMParam_AgentState", "ready");
				break;
			case 4:
				wi.setParameter("epnyASMParam_AgentState", "on call");
				break;
			case 5:
				wi.setParameter("epnyASMParam_AgentState", "after call work");
				break;
			default:
				break;
		}
		managerData.processWorkItem(wi);
	}

	/**
	 * Same construction as the overload above, for callers that hold only the general data access
	 * type.
	 */
	private void createUpdateUIWorkItem(String wiType, CtiDataAccess data, ASMManager mgr, String agentID) throws EpiException
	{
		ASMAgent agent = mgr.agentStats(agentID);
		CtiWorkItem wi = data.createWorkItem(wiType);
		wi.setParameter("epnyParam_Agent_User_ID", agentID);
		wi.setParameter("epnyParam_Agent_Locale", agent.getLocale());
		wi.setParameter("epnyParam_IntegrationType", agent.getIntegrationType());
		wi.setParameter("epnyParam_Agent_Event_Message", wi.getType());
		wi.getDestination().setLocationType("application");

		switch(agent.getCurrentAgentState())
		{
			case 1:
				wi.setParameter("epnyASMParam_AgentState", "not ready");
				break;
			case 2:
				wi.setParameter("epnyASMParam_AgentState", "ready");
				break;
			case 4:
				wi.setParameter("epnyASMParam_AgentState", "on call");
				break;
			case 5:
				wi.setParameter("epnyASMParam_AgentState", "after call work");
				break;
			default:
				break;
		}
		data.processWorkItem(wi);
	}

	/**
	 * Returns "standard" when the work item has no agent ID parameter, when no provider info is
	 * found, or when the provider reports a null type.
	 */
	public String getIntegrationType(CtiWorkItem workItem, CtiManagerDataAccess managerData)
	{
		String integrationType = null;
		if(workItem.containsParameter("epnyParam_Agent_ID"))
		{
			CtiProviderInfo providerInfo = managerData.getProviderInfoForAgent(workItem);
			if(providerInfo != null)
			{
				integrationType = providerInfo.getIntegrationType();
			}
		}

		if(integrationType == null)
		{
			integrationType = "standard";
		}

		return integrationType;
	}

	/**
	 * Like the overload above, but also returns "standard" when the data access object is not a
	 * CtiManagerDataAccess, since only that type can look up provider info.
	 */
	public String getIntegrationType(CtiWorkItem inItem, CtiDataAccess inDataAccess)
	{
		String integrationType = null;

		if(CtiManagerDataAccess.class.isAssignableFrom(inDataAccess.getClass()))
		{
			if(inItem.containsParameter("epnyParam_Agent_ID"))
			{
				CtiProviderInfo providerInfo = ((CtiManagerDataAccess)inDataAccess).getProviderInfoForAgent(inItem);
				if(providerInfo != null)
				{
						integrationType = providerInfo.getIntegrationType();
				}
			}
		}

		if(integrationType == null)
		{
			integrationType = "standard";
		}

		return integrationType;
	}

	/**
	 * Looks up a pending reservation by ID in the shared startup table; if an entry exists, it
	 * synchronizes on that entry and wakes one thread waiting on it.
	 */
	void checkForFailedReservation(String id)
	{
		Hashtable h = CtiServiceStartup.pendingReservations;

		Object o = h.get(id);
		if(o != null)	// the reservation was interrupted
		{
			Object lock = o;
			synchronized(lock)
			{
				o = "NOT_OK";	// to quit the reserve process if it starts momentarily
				lock.notify();
			}
		}
	}

}
