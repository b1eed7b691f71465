package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.icm.base.provider.DeviceState;
import com.quaretec.shr.cti.middleware.icm.base.provider.ICMUtil;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
* BhvrICMAddAgentAndDN
* This behavior adds the DN (from the call id) and the agent id and group (from the device state) to work items
* 
*/
public class BhvrICMAddAgentAndDN extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
	{		
		// A party number already on the work item is kept; the call id is used only when it is
		// missing.
		String callID ,DN = workItem.getStringParameter("epnyParam_Party_Number");
		_log.info("LOG_CTI_ICM_BHVRICMADDAGENTANDDN_BEGIN","Executing rule BhvrICMAddAgentAndDN. WORKITEM:{0}", SuggestedCategory.CTI, workItem);
		
		if (DN == null)
		{
			//get the DN from the call id
			callID = workItem.getStringParameter("epnyParam_Call_ID");
			// With neither a party number nor a call id, the item passes on without a DN.
			if (callID != null)
			{
				DN = ICMUtil.getDNFromCallID(callID);
				// Written back so later rules see the derived DN.
				workItem.setParameter("epnyParam_Party_Number",DN);
			}
		}
		
		
		//get the user id from evt stream
		Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
		// The agent user id is the key for the stored device state; without it, agent id and group
		// stay as they are.
		if (agentLogin != null)
		{
			//get the Device State
			DeviceState dnState = (DeviceState)data.getData(agentLogin, "Device_State");
			if (dnState != null)
			{
				// Set the agent id in the work item
				Object agentID = workItem.getParameter("epnyParam_Agent_ID");
				// Values already on the item are never overwritten from the device state.
				if (agentID == null)
					workItem.setParameter("epnyParam_Agent_ID",dnState.getAgentID());
				//set the group
				Object agentGrp = workItem.getParameter("epnyParam_Agent_Group");
				if (agentGrp == null)
					workItem.setParameter("epnyParam_Agent_Group", dnState.getSplit());
			}
		}
		
		_log.info("LOG_CTI_ICM_BHVRICMADDAGENTANDDN_END","Done Executing rule BhvrICMAddAgentAndDN. WORKITEM:{0}", SuggestedCategory.CTI, workItem);
		return(0);
	}
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrICMAddAgentAndDN.class);
}
