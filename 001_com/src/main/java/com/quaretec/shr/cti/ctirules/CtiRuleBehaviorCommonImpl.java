/*
 * Shared helper logic for CTI rule behaviors that keeps per-agent state in a CtiDataAccess store,
 * keyed by the work item's agent user ID, under two entries: "AgentInfo" and "CallList".
 * getAgentInfo creates and registers agent info on demand and seeds an empty call list alongside
 * it. The call-object methods then read, create and remove calls in that list, finding a call by
 * call ID, by application handle, or by falling back to the last call. createCallObject also
 * writes the resulting handles back onto the work item so that later items can locate the call.
 * The tab-closed and in-progress checks only read the same call list.
 */
package com.quaretec.shr.cti.ctirules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.middleware.general.rules.AgentInfo;
import com.quaretec.shr.cti.middleware.general.rules.CallList;
import com.quaretec.shr.cti.middleware.general.rules.CtiCallObject;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class CtiRuleBehaviorCommonImpl
{
	/**
	 * Set only by initialize, so getName returns null until initialize has run.
	 */
	private String _name = null;
	private static ILoggerCategory _log = LoggerFactory.getInstance(CtiRuleBehaviorCommonImpl.class);

	/**
	 * Records the name and always returns true; param and allType are not used here.
	 */
	public boolean initialize(String name, Map param, Map allType)
	{
		_name = name;
		return true;
	}

	public String getName()
	{
		return _name;
	}

	// Looks up the stored agent info; when none exists and createNew is set, creates and registers it from the work item
	protected AgentInfo getAgentInfo(CtiWorkItem workItem, CtiDataAccess data, boolean createNew)
	{
		_log.debug("LOG_CTI_GET_AGENTINFO_ENTER", "Looking for agent info (agentUserID,agentID)({0},{1})", SuggestedCategory.CTI, workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Agent_ID"));
		AgentInfo retV = null;
		// The agent user ID, not the CTI agent ID, is the key for both the AgentInfo and the
		// CallList entries used throughout this class.
		String agentLogin = workItem.getStringParameter("epnyParam_Agent_User_ID");
		retV = (AgentInfo) data.getData(agentLogin,"AgentInfo"); 
		
		if (retV != null)
		{
			_log.debug("LOG_CTI_GET_AGENTINFO_FOUND_EXISTING", "Retrieved information for existing agent (agentLogin)({0})", SuggestedCategory.CTI, agentLogin);
		}
		else 
		{
			// When createNew is false nothing is stored and null is returned; the two branches
			// below only pick the log level, info for a login item and a warning for any other
			// item type.
			if (createNew)
			{
				retV = createAgentInfoFromWorkItem(workItem, data); 
				// Creation yields null when the item is destined for a provider and no provider is
				// assigned to its agent ID. Nothing is registered in that case, so a later item
				// for the same agent goes through creation again.
				if (retV == null)
				{
					_log.error("LOG_CTI_CANNOT_GET_AGENTINFO_CREATEFAIL", "Cannot create agent info from the work item. Verify that one of the providers has been configured to be responsible for this agentID, or that only one provider is enabled (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, agentLogin, workItem.getStringParameter("epnyParam_Agent_ID"));		
					return null;
				}
				Object ctiLogin = workItem.getParameter("epnyParam_Agent_ID");
				_log.info("LOG_CTI_GET_AGENTINFO_CREATENEW", "Adding new agent to agent map (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, agentLogin, ctiLogin);
				// The agent state is created first, then the agent info and a fresh empty CallList
				// are stored under the same key. The call methods below return null for an agent
				// with no CallList, so this registration is what lets them work for this agent.
				data.createAgentState(agentLogin);
				data.setData(agentLogin, "AgentInfo", retV);
				data.setData(agentLogin, "CallList", new CallList());
			}
			else if (workItem.getType().equals("epnyLoginAgent"))
			{
				_log.info("LOG_CTI_NO_AGENTINFO_DURING_LOGIN", "Could not find existing agent info during this login work item (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, agentLogin, workItem.getStringParameter("epnyParam_Agent_ID"));	
			}
			else
			{
				_log.warn("LOG_CTI_CANNOT_GET_AGENTINFO", "Could not find existing agent info during this non-login work item. Agent has not previously logged in (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, agentLogin, workItem.getStringParameter("epnyParam_Agent_ID"));	
			}
		}

		return retV;
		
	}

	/**
	 * Copies the same seven work-item parameters as the two-argument overload but skips the
	 * provider-assignment check, so it always returns a new AgentInfo.
	 */
	protected AgentInfo createAgentInfoFromWorkItem(CtiWorkItem workitem)
	{
		AgentInfo retV= new AgentInfo();

		retV.setUserID(workitem.getStringParameter("epnyParam_Agent_User_ID"));
		retV.setID(workitem.getStringParameter("epnyParam_Agent_ID"));
		retV.setData(workitem.getStringParameter("epnyParam_Agent_Data"));
		retV.setInstrument(workitem.getStringParameter("epnyParam_Party_Number"));
		retV.setQueueInfo(workitem.getStringParameter("epnyParam_Agent_Group"));
		// The locale parameter is cast directly, so a value that is not a Locale throws
		// ClassCastException.
		retV.setLocale((Locale)workitem.getParameter("epnyParam_Agent_Locale"));
		retV.setReferenceCode(workitem.getStringParameter("epnyParam_Party_RefCode"));
			
		return retV;
	}

	/**
	 *  Create the agent info from the workitem, unless the workitem is destined for a provider and no provider is assigned to its agent ID
	 * @return the new agent info, or null if it was not created
	 */
	protected AgentInfo createAgentInfoFromWorkItem(CtiWorkItem inItem, CtiDataAccess inDataAccess)
	{
		// A workitem destined for a provider only yields agent info when a provider is assigned to its agent ID
		if (inItem.getDestination().getLocationType() != null && inItem.getDestination().getLocationType().equals("provider"))
		{
			// The cast requires inDataAccess to be a CtiManagerDataAccess, and any other
			// CtiDataAccess throws ClassCastException here. Items whose destination location type
			// is null or not "provider" skip this check entirely.
			if (!((CtiManagerDataAccess) inDataAccess).isAgentAssignedToProvider(inItem))
			{
				_log.error("LOG_CTI_WILL_NOT_CREATE_AGENTINFO_FROM_WORKITEM_NO_ASSIGNED_PROVIDER", "Will not create agent info, since this work item is destined for a provider but no provider has been assigned to the agentID found in this work item.  Configure a provider to be responsible for this agentID, or make sure that no more than one provider is enabled (itemType,itemAgentID)({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_ID"));
				return null;
			}
			_log.debug("LOG_CTI_WILL_CREATE_AGENTINFO_FROM_WORKITEM_PROVIDER_ASSIGNED", "Will create agent info, since this work item is destined for a provider and a provider has been assigned to the agentID found in this work item (itemType,itemAgentID)({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_ID"));
		}



		AgentInfo retV= new AgentInfo();

		retV.setUserID(inItem.getStringParameter("epnyParam_Agent_User_ID"));
		retV.setID(inItem.getStringParameter("epnyParam_Agent_ID"));
		retV.setData(inItem.getStringParameter("epnyParam_Agent_Data"));
		retV.setInstrument(inItem.getStringParameter("epnyParam_Party_Number"));
		retV.setQueueInfo(inItem.getStringParameter("epnyParam_Agent_Group"));
		retV.setLocale((Locale)inItem.getParameter("epnyParam_Agent_Locale"));  
		retV.setReferenceCode(inItem.getStringParameter("epnyParam_Party_RefCode"));
	
		return retV;
	}
		

	/**
	 * Returns null when the agent has no call list, when the item carries neither call ID nor
	 * handle, or when the lookup finds nothing. inBeQuiet silences only the error logs for failed
	 * lookups; the debug logs for a missing ID or handle are still written.
	 */
	protected CtiCallObject getCallObjectFromWorkItem(CtiWorkItem inWorkItem, CtiDataAccess inData, boolean inBeQuiet)
	{
		CtiCallObject callObject = null;
		
		String agentLogin = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");

		CallList callList = (CallList)inData.getData(agentLogin,"CallList");
		if(callList == null)	{	return null; }

		String itemCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");
		// A call ID takes precedence: if the item has one that the list does not know, the handle
		// is not tried even when the item carries one.
		if (itemCallID != null)
		{
			callObject = callList.getCallObjectFromCallID(itemCallID);
			if(callObject == null && !inBeQuiet)
			{
				_log.error("LOG_CTI_CANNOT_GET_CALLOBJECT_VIA_ID", "Cannot get the Call Object associated with call id (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inWorkItem.getType(), agentLogin, itemCallID.toString());
			}
		}
		else 
		{
			_log.debug("LOG_CTI_CANNOT_GET_CALLOBJECT_FROM_WORKITEM_NO_ID", "Cannot get the Call Object from the work item. No call ID (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inWorkItem.getType(), agentLogin);
			
			// Try using the handle instead.
			GUID callHandle = (GUID)inWorkItem.getParameter("epnyParam_Call_Handle_ID");
			
			if (callHandle != null)
			{
				callObject = callList.getCallObjectFromApplicationID(callHandle);
				if(callObject == null && !inBeQuiet)
				{
					_log.error("LOG_CTI_CANNOT_GET_CALLOBJECT_VIA_HANDLE", "Cannot get the Call Object associated with handle (itemType,itemAgentUserID,itemCallHandleID) ({0},{1},{2})", SuggestedCategory.CTI, inWorkItem.getType(), agentLogin, callHandle.toString());
				}
			}
			else 
			{
				_log.debug("LOG_CTI_CANNOT_GET_CALLOBJECT_FROM_WORKITEM_NO_HANDLE", "Cannot get the Call Object from the work item. No call handle (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inWorkItem.getType(), agentLogin);
			}
		}
		

		return callObject;
	}

	/**
	 * Differs from getCallObjectFromWorkItem only when the item has neither a Call_ID nor a
	 * Call_Handle_ID key. In that case the agent's last call object is returned instead of null.
	 */
	protected CtiCallObject getCallObject(CtiWorkItem inWorkItem, CtiDataAccess inData, boolean beQuiet)
	{
		CtiCallObject lRetVal = null;

		Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");

		CallList lList = (CallList)inData.getData(agentLogin,"CallList");
		if(lList == null)	{	return null; }

		if (!inWorkItem.containsParameter("epnyParam_Call_ID") && !inWorkItem.containsParameter("epnyParam_Call_Handle_ID"))
		{
			lRetVal = lList.getLastCallObject();
			if (lRetVal == null && !beQuiet)
			{
				_log.error("LOG_CTI_CANNOT_FIND_CALLID", "Cannot find the Call ID in the Work Item For Agent ID {0}", SuggestedCategory.CTI, inWorkItem.getStringParameter("epnyParam_Agent_ID"));
			}
		}
		else
		{
			lRetVal = getCallObjectFromWorkItem(inWorkItem, inData, beQuiet);
		}
		return lRetVal;
	}

	/**
	 * Builds a call with a fresh GUID as its application handle, stores it in the agent's call
	 * list, and writes the handle onto the work item. Returns null, with nothing stored, when the
	 * agent has no call list or no call ID can be found.
	 */
	protected CtiCallObject createCallObject(CtiWorkItem inWorkItem, CtiDataAccess inData)
	{
		CtiCallObject lCallObject = null;
		Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");

		CallList lList = (CallList)inData.getData(agentLogin,"CallList");
		if(lList == null)	{	return null; }

		String lType = inWorkItem.getType();
		String lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");

		String lCallType = "regular call";
		String lConnState = "initialed";
		GUID lGUID = new GUID();
		GUID lOtherGUID = null;
		Boolean lPrimaryCallTabOpen = Boolean.FALSE;
		GUID appCallHandle = lGUID;
		
		// For conference, transfer and consultation initiation, the new call is the secondary
		// call. Its ID comes from SecondaryID, and the primary call, found by the item's Call_ID,
		// is linked to it both ways by handle. Example: with primary handle P and new GUID S, the
		// primary's other handle becomes S and the new call's other handle becomes P. The item
		// then gets Primary_ID P, Secondary_ID S and Call_Handle_ID P.
		if (lType.equals("epnyCallConferenceInitiated") || lType.equals("epnyCallTransferInitiated") || lType.equals("epnyCallConsultationInitiated"))
		{
			lCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
			lCallType = "generic consult call";
			CtiCallObject lCall = lList.getCallObjectFromCallID(inWorkItem.getStringParameter("epnyParam_Call_ID"));
			if (lCall != null)
			{
				lOtherGUID = lCall.getApplicationHandle();
				lCall.setOtherApplicationHandle(lGUID);

				lPrimaryCallTabOpen = lCall.getCallTabOpen();
				// When the primary call is found, the item's call handle stays the primary call's
				// handle for consult calls, not the new call's.
				appCallHandle = lOtherGUID;	
			}
		}

		// For the three consult-type items lCallID holds the secondary ID, so a missing
		// SecondaryID fails here even when Call_ID is present.
		if (lCallID == null)
		{
			_log.error("LOG_CTI_CANNOT_FIND_DN","Cannot find Party number in Work Item", SuggestedCategory.CTI);
			return null;
		}
		
		lCallObject = new CtiCallObject();
		if (lCallObject == null)
		{
			_log.fatal("LOG_CTI_OUT_OF_MEMORY","Out of memory", SuggestedCategory.CTI);
			return null;
		}

		lCallObject.setCallType(lCallType);
		// "initialed" is one of the states areAnyCallsInProgress counts, so a newly created call
		// counts as in progress until its state changes.
		lCallObject.setCallState(lConnState);
		lCallObject.setDeviceDN(inWorkItem.getStringParameter("epnyParam_Party_Number"));
		lCallObject.setAlertingDevice(inWorkItem.getStringParameter("epnyParam_Call_DialedNumber"));
		lCallObject.setCallID(lCallID);
		lCallObject.setApplicationHandle(lGUID);
		lCallObject.setLastMessageToApplication(inWorkItem.getType());
		
		lCallObject.setParameter("epnyParam_Call_ANI", inWorkItem.getParameter("epnyParam_Call_ANI"));
		lCallObject.setParameter("epnyParam_Call_DNIS", inWorkItem.getParameter("epnyParam_Call_DNIS"));
		lCallObject.setParameter("epnyParam_CallingNumber", inWorkItem.getParameter("epnyParam_CallingNumber"));

		if (lType.equals("epnyCallDialing"))
		{
			// Only dialing items are flagged outbound; for other item types the parameter is left
			// unset rather than set to false.
			lCallObject.setParameter("epnyParam_Call_IsOutbound", new Boolean(true));
		}

		// lOtherGUID is non-null only when a consult-type item found its primary call and that
		// call had a handle. The new call then inherits the primary's tab-open flag.
		if (lOtherGUID != null)
		{
			lCallObject.setOtherApplicationHandle(lOtherGUID);
			lCallObject.setCallTabOpen(lPrimaryCallTabOpen);
			// Put both the primary and the secondary handle on the work item.
			inWorkItem.setParameter("epnyParam_Call_Handle_Primary_ID", lOtherGUID);
			inWorkItem.setParameter("epnyParam_Call_Handle_Secondary_ID",lGUID);
		}
		// Always written: ordinary calls get the new call's own GUID, and consult items whose
		// primary was found get the primary's handle. If that primary has no handle, null is
		// written.
		inWorkItem.setParameter("epnyParam_Call_Handle_ID",appCallHandle);
			
		_log.info("LOG_CTI_RBCOMMON_SETCALLHANDLE","CtiRuleBehaviorCommonImpl createCallObject just set call handle (handle)({0})", SuggestedCategory.CTI, lCallObject.getApplicationHandle());
		lList.setCallObject(lCallObject);

		return lCallObject;
	}

	/**
	 * Finds the call through CtiManagerDataAccess, which the cast requires, and copies its call ID
	 * onto the item so that later steps can use Call_ID. When no call is found it returns false
	 * and leaves the item unchanged.
	 */
	protected boolean updateWorkItemCallID(CtiWorkItem inWorkItem, CtiDataAccess inData)
	{

		CtiCallObject lCall = null;
		lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem, false);

		if (lCall == null)
		{
			_log.error("LOG_CTI_UPDATE_WORKITEM_CALLID_FAILED", "Failed to update work item", SuggestedCategory.CTI);
			return false;
		}
		
		inWorkItem.setParameter("epnyParam_Call_ID", lCall.getCallID());

		return true;
	}

	/**
	 * Performs the same lookup as updateWorkItemCallID but writes nothing onto the item; the
	 * result only reports whether the call could be found.
	 */
	protected boolean updateWorkItemAppID(CtiWorkItem inWorkItem, CtiDataAccess inData)
	{

		CtiCallObject lCall = null;
		lCall = ((CtiManagerDataAccess)inData).getCallObject(inWorkItem, false);

		if (lCall == null)
		{
			_log.error("LOG_CTI_UPDATE_WORKITEM_APPID_FAILED", "Failed to update work item", SuggestedCategory.CTI);
			return false;
		}
		
		return true;
	}

	/**
	 * Removal uses the item's Call_ID alone and never its handle. The result is false when the
	 * agent has no call list or the list reports that nothing was removed.
	 */
	protected boolean removeCallObject(CtiWorkItem inWorkItem, CtiDataAccess inData)
	{
		boolean lRetVal = false;
		
		Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");

		CallList lList = (CallList)inData.getData(agentLogin,"CallList");
		String lCallID = inWorkItem.getStringParameter("epnyParam_Call_ID");

		if(lList != null)
		{
			lRetVal = lList.removeCallObject(lCallID);
		}
		
		if (!lRetVal)
		{
			_log.debug("LOG_CTI_CANNOT_REMOVE_CALLOBJECT", "Cannot remove the call object (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inWorkItem.getType(), agentLogin, lCallID);
		}
		else
		{
			_log.debug("LOG_CTI_REMOVED_CALLOBJECT", "Removed the call object (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inWorkItem.getType(), agentLogin, lCallID);
		}
		return lRetVal;
	}

	/**
	 * A call found in the list decides by its own tab flag. Otherwise the item's CallTabOpen
	 * parameter decides, but only when the item also carries a call ID or handle. Every other case
	 * reports the tab as open, returning false. Example: with no stored call and an item holding
	 * Call_ID plus CallTabOpen=false the result is true; the same item without CallTabOpen gives
	 * false.
	 */
	public boolean isTabClosedForCallWorkItem(CtiWorkItem inItem, CtiDataAccess inData)
	{
		CtiCallObject call = getCallObjectFromWorkItem(inItem, inData, true);
		if (call != null)
		{
			if (call.isCallTabOpen())
			{
				_log.debug("LOG_CTI_TAB_IS_NOT_CLOSED_FOR_CALL_OBJECT", "Tab is not closed for the call object obtained from this work item (itemType,itemAgentUserID,callID) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), call.getCallID());
				return false;
			}
			_log.debug("LOG_CTI_TAB_IS_CLOSED_FOR_CALL_OBJECT", "Tab is closed for the call object obtained from this work item (itemType,itemAgentUserID,callID) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), call.getCallID());
			return true;
		}
		
		if ((inItem.containsParameter("epnyParam_Call_ID") || inItem.containsParameter("epnyParam_Call_Handle_ID")) && inItem.containsParameter("epnyParam_CallTabOpen"))
		{
			Boolean itemCallTabOpen = (Boolean) inItem.getParameter("epnyParam_CallTabOpen");
			if (!itemCallTabOpen)
			{
				_log.debug("LOG_CTI_TAB_IS_CLOSED_FOR_CALL_ITEM", "Tab is closed based on the parameter indication from this work item (itemType,itemAgentUserID,itemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), inItem.getStringParameter("epnyParam_Call_ID"));
				return true;
			}
		}
		return false;
	}
	
	/***
	 * This will distinguish if any calls are in progress for agent
	 * @param inItem
	 * @param inData
	 * @return boolean
	 */
	public boolean areAnyCallsInProgress(CtiWorkItem inItem, CtiDataAccess inData)
	{
		//get agent ID
		Object itemAgentUserID = inItem.getParameter("epnyParam_Agent_User_ID");
		//get call list
		CallList callList = (CallList)inData.getData(itemAgentUserID,"CallList");
		
		if(callList == null) 
		{
			_log.debug("LOG_CTI_NO_CALLS_IN_PROGRESS_NO_CALL_LIST","No calls are in progress for the agent specified in this work item. No call list available (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"));
			return false; 
		}
			
		Vector calls = callList.getCallObjects();
		
		if(calls == null || calls.isEmpty())
		{
			_log.debug("LOG_CTI_NO_CALLS_IN_PROGRESS_CALL_LIST_EMPTY","No calls are in progress for the agent specified in this work item. Call list empty (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"));
			return false;
		}
	
		// Default to false
		boolean anyCallsInProgress = false;
		// The loop breaks as soon as it sets the result to true, so a
		// ConcurrentModificationException can only arise before any in-progress call is found. In
		// that case the exception is logged as a warning and false is returned.
		try
		{
			// iterate through call list looking for any call in an in-progress state
			for (Iterator callsIterator = calls.iterator(); callsIterator.hasNext();)
			{
				CtiCallObject currentCall = (CtiCallObject) callsIterator.next();
				// A call with a null state is skipped: it neither counts as in progress nor stops
				// the search.
				if (currentCall.getCallState() == null)
				{
					_log.debug("LOG_CTI_NO_STATE_FOR_DETERMINING_CURRENT_CALL_IN_PROGRESS","Cannot determine if current call is in progress for the agent specified in this work item. No state found for current call (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"));
					continue;   // try next call in list
				}
				// Five states count as in progress: active, alerting, connected, on hold, and
				// initialed, which createCallObject assigns. Any other state string counts as not
				// in progress. Example: a list holding a null-state call and an "on hold" call
				// returns true at the second call.
				if (currentCall.getCallState().equals("active") || currentCall.getCallState().equals("alerting") || currentCall.getCallState().equals("connected") || currentCall.getCallState().equals("on hold") || currentCall.getCallState().equals("initialed"))
				{
					//currentCall is in progress, break out of call list loop.
					_log.debug("LOG_CTI_CURRENT_CALL_IN_PROGRESS","Current call is in progress for the agent specified in this work item (itemType,itemAgentUserID,currentCallID,currentCallState) ({0},{1},{2},{3})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID(), currentCall.getCallState());
					anyCallsInProgress = true;
					break;
				}
				_log.debug("LOG_CTI_CURRENT_CALL_NOT_IN_PROGRESS","Current call is no longer in progress for the agent specified in this work item (itemType,itemAgentUserID,currentCallID,currentCallState) ({0},{1},{2},{3})", SuggestedCategory.CTI, inItem.getType(), inItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID(), currentCall.getCallState());
			}
		}
		catch (ConcurrentModificationException exception)
		{
			_log.warn(new EpiException("EXP_CTI_ANY_CALLS_IN_PROGRESS_CONCURRENTMODIFICATION_OF_CALL_LIST", "Concurrent modification exception while accessing call list to determine if any calls are in progress", exception));
		}
		return anyCallsInProgress;
	}
}
