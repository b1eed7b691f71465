/*
 * Turns an epnySetAgentStatus work item into an agent state request through the CTI OS library,
 * and reports failures back as error work items. agentSetStatus reads the agent id, state,
 * instrument and group from the item. It finds the agent session by casting data to ICMProvider,
 * fills an Arguments object and calls SetAgentState. A non-positive result, or any exception, goes
 * to reportErrorToManager, which builds a provider-to-application error item with
 * createWorkItemForApplication. evaluate returns 0 whatever the outcome.
 */
package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.cisco.cti.ctios.cil.Agent;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.CtiOs_EnumStrings;
import com.cisco.cti.ctios.cil.CtiOs_Enums;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.icm.base.provider.AgentSession;
import com.quaretec.shr.cti.middleware.icm.base.provider.AgentStateConverter;
import com.quaretec.shr.cti.middleware.icm.base.provider.ICMProvider;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class BhvrICMAgentRequest extends CtiRuleBehaviorCommonImpl implements CtiBehavior, 
	CtiOs_IKeywordIDs, CtiOs_Enums.EventID, CtiOs_Enums.AgentState, CtiOs_Enums.SubscriberList
{
	public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
	{
		int retV = 0;
		String wiType = workItem.getType();
		_log.info("LOG_CTI_ICM_BHVRICMAGENTREQUEST","Executing rule BhvrICMAgentRequest. WorkItemType:{0},WORKITEM:{1}", SuggestedCategory.CTI, wiType, workItem);
		
		if (wiType.equals("epnySetAgentStatus"))
			agentSetStatus(data, workItem);
		
		return(retV);
	}
	
	//agentSetStatus
	private void agentSetStatus(CtiDataAccess data, CtiWorkItem item)
	{
		try
		{
			int iRetVal = 0;
	
			String	agentID = item.getStringParameter("epnyParam_Agent_ID");
			Integer newState = item.getIntegerParameter("epnyParam_ICM_Agent_State");
			String 	agentState = item.getStringParameter("epnyParam_Agent_Mode");
			Object  agentGroupObj = item.getParameter("epnyParam_Agent_Group");
	
			//get the agent session
			AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
			String peripheralID = (String)data.getData(null, "ICM_PARSED_CONFIG_DATA_PERIPHRAL_ID");
	
			// An explicit numeric ICM state takes precedence, and the mode string is converted
			// only when none was supplied. If both are absent, newState stays null, no request is
			// sent, and the failure path below reports code 0.
			if ((newState == null) && (agentState != null))
			{
				newState = AgentStateConverter.CTI2ICM(agentState);
				_log.debug("LOG_CTI_CONVERT_STATE_CTI2ICM_PROVIDER", "ICMProvider called (CTI State,ICM State)({0},{1})", 
						SuggestedCategory.CTI, agentState, newState);
			}
	
			String agentGroup = null;
			// When no group was passed, null is sent as the group argument.
			if (agentGroupObj != null)	//might not be passed down
				agentGroup = agentGroupObj.toString();
	
			Agent cAgent = agentSes.getCurrentAgent();
			// With no current agent or no state, SetAgentState is never called and iRetVal stays
			// 0, which the check below treats as failure.
			if ((cAgent != null) && (newState != null))
			{
				String instrument = item.getStringParameter("epnyParam_Party_Number");
				Arguments          rArgAgent = new Arguments();
				// keyword ids: agent id, agent state, instrument, call type, peripheral, agent group
				rArgAgent.SetValue(367, agentID);
				rArgAgent.SetValue(10, newState.intValue());
				rArgAgent.SetValue(370, instrument);
				rArgAgent.SetValue(57, 0);
				rArgAgent.SetValue(3, peripheralID);
				rArgAgent.SetValue(24,agentGroup);
	
				iRetVal = cAgent.SetAgentState(rArgAgent);//sets status of selected agent
			}
	
			// Only a positive return counts as success; zero or negative values are reported with
			// the returned code.
			if (iRetVal > 0)
			{
				_log.info("LOG_CTI_ICMPROVIDER_AGENT_SET_STATUS_SUCCESS", "SET STATUS SUCCEEDED (agent,new state)({0},{1})",
					SuggestedCategory.CTI, agentID, newState);
			}
			else
			{
				_log.info("LOG_CTI_ICMPROVIDER_AGENT_SET_STATUS_FAILURE", "SET STATUS FAILED (agent,code)({0},{1})", 
					SuggestedCategory.CTI, agentID, new Integer(iRetVal));
	
				// The request code 38 is turned into a readable request name by EventIDToString
				// inside reportErrorToManager.
				reportErrorToManager(data, item, 38, iRetVal);
			}
		} 
		catch (Throwable boo) 
		{
			_log.error(
				new EpiException(
					"EXP_CTI_ICMPROVIDER_AGENT_SETSTATUS",
					"Exception in ICMProvider.agentSetStatus()",
					boo));
			// After an exception, including a failed ICMProvider cast or a missing session, the
			// error is reported with code 0, giving "TXT_CISCO_ICM_0".
			reportErrorToManager(data, item, 38,0);
		}
	}
	
	//reportErrorToManager
	private void reportErrorToManager(CtiDataAccess data, CtiWorkItem inWorkItem, int requestCode, int cilError)
	{
		try
		{
			CtiWorkItem wItem = createWorkItemForApplication(data, inWorkItem);
			wItem.copyParameters(inWorkItem, _keysToCopy);
	
			// The error key is a fixed prefix plus the numeric code, for example a cilError of -5
			// gives "TXT_CISCO_ICM_-5". The same string also serves as the description.
			String errCode	= new StringBuffer().append("TXT_CISCO_ICM_").append(IntegerConstants.getInteger(cilError).toString()).toString();
			String errDesc	= errCode.toString();
			String failedReq = CtiOs_EnumStrings.EventIDToString(requestCode);
	
	
			_log.error("LOG_CTI_ICMPROVIDER_REPORT_ERROR_1", "Reporting error (code, description, request)({0},{1},{2})", 
				SuggestedCategory.CTI, errCode, errDesc, failedReq);
	
			wItem.setParameter("epnyParam_Error_Code", errCode);
			wItem.setParameter("epnyParam_Error_Description", errDesc);
			wItem.setParameter("epnyParam_Error_Data", failedReq);
			// A failure while building or forwarding the error item is only logged; nothing is
			// retried.
			data.forwardWorkItem(wItem);	//post error to manager
		} 
		catch (Throwable boo) 
		{
			_log.error(
				new EpiException(
					"EXP_CTI_ICMPROVIDER_REPORT_ERROR_TO_MANAGER_1",
					"Exception in reportErrorToManager()-1",
					boo));
		}
	}
	
	//createWorkItemForApplication
	private CtiWorkItem createWorkItemForApplication(CtiDataAccess data, CtiWorkItem inWorkItem)
	{
		// The presence of a call id decides the error type: epnyCallError with a call,
		// epnyPartyError without one.
		Object callID = inWorkItem.getParameter("epnyParam_Call_ID");
		String wiType = callID != null ? "epnyCallError" : "epnyPartyError";
		CtiWorkItem newItem = data.createWorkItem(wiType);
		// The error item keeps the incoming item's provider as its source and is addressed to the
		// application location.
		newItem.getSource().setLocationType("provider"); 
		newItem.getSource().setProvider(inWorkItem.getSource().getProvider());
		newItem.getDestination().setLocationType("application");
		return(newItem);
	}
	
	//Data
	private Object _keysToCopy[] = {
										"epnyParam_Agent_ID", 
										"epnyParam_Agent_User_ID",
										"epnyParam_Call_ID",
										"epnyParam_Call_SecondaryID",
										"epnyParam_Party_Number",
										"epnyParam_Agent_Locale"
									};
	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrICMAgentRequest.class);

}
