package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.icm.base.provider.AgentStateConverter;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class defines the behavior for converting agent states. It fills in the ICM agent state from the
 * CTI agent mode of a workItem, or the CTI agent mode from the ICM agent state, whichever one is missing.
 *
 */
public class BhvrICMConvertAgentState extends CtiRuleBehaviorCommonImpl implements CtiBehavior{

    /**
     * Entry point for the behavior
     *
     * @param workItem The data-item for this rule
     * @param data Data access object to allow collaboration via data objects between rules
     * @return Status indicating whether or not an error or data-condition occurred while processing the rule
     *
     */
    public int evaluate(CtiWorkItem workItem, CtiDataAccess data){
        String agentState = (String) workItem.getParameter("epnyParam_Agent_Mode");
        Object ICMAgentState = workItem.getParameter("epnyParam_ICM_Agent_State");

        _log.info(
            "LOG_CTI_ICM_BHVRICMCONVERTAGENTSTATE_BEGIN",
            "Executing rule BhvrICMConvertAgentState." + " AgentState {0}." + " ICMAgentState {1}\n WORKITEM:{2}",
            SuggestedCategory.CTI, agentState, ICMAgentState, workItem);

        // Only a missing value is filled in. When both values are present, or both are absent, the
        // item is left unchanged.
        if (agentState != null) {
            if (ICMAgentState == null) {
                ICMAgentState = AgentStateConverter.CTI2ICM(agentState);
                // A converted state of 6 becomes 5 when the work-not-ready flag is true, matching
                // the flag that state 5 sets below.
                if (ICMAgentState != null && ((Integer)ICMAgentState).intValue() == 6) {
                    Boolean workNotReady = (Boolean) workItem.getParameter("epnyParam_ICM_WorkNotReady");
                    if (workNotReady != null && workNotReady.booleanValue() == true) {
                        ICMAgentState = IntegerConstants.getInteger(5);
                    }
                }
                if (ICMAgentState != null){
                    workItem.setParameter("epnyParam_ICM_Agent_State",ICMAgentState);
                    _log.debug(
                        "LOG_CTI_ICM_CONVERT_STATE_CTI2ICM",
                        "BhvrICMConvertAgentState called (CTI State,ICM State)({0},{1})",
                        SuggestedCategory.CTI, agentState, ICMAgentState);
                }
            }
        }
        else if (ICMAgentState != null){
            int icmState;
            // The ICM state may be an Integer or any object whose text parses as an integer; other
            // text throws NumberFormatException.
            if (ICMAgentState instanceof Integer) {
                icmState = ((Integer) ICMAgentState).intValue();
            }
            else {
                icmState = Integer.parseInt(ICMAgentState.toString());
            }

            //Map states 8 and 10 back to basic states; state 5 also sets the work-not-ready flag
            if (icmState == 8){
                icmState = 3;
            } else if (icmState == 10){
                icmState = 4;
            } else if (icmState == 5){
                // Only the flag is set for state 5; the state passed to ICM2CTI is still 5.
                workItem.setParameter("epnyParam_ICM_WorkNotReady", new Boolean(true));
            }
            agentState = AgentStateConverter.ICM2CTI(icmState);
            if (agentState != null){
                workItem.setParameter("epnyParam_Agent_Mode",agentState);
                // The log shows the ICM value as received, before the 8 and 10 remapping.
                _log.debug(
                    "LOG_CTI_ICM_CONVERT_STATE_ICM2CTI",
                    "BhvrICMConvertAgentState called (CTI State,ICM State)({0},{1})",
                    SuggestedCategory.CTI, agentState, ICMAgentState);
            }
        }

        _log.info(
            "LOG_CTI_ICM_BHVRCONVERTAGENTSTATE_END",
            "Done Executing rule BhvrConvertAgentState." + "WORKITEM:{0}",
            SuggestedCategory.CTI, workItem);

        // Always returns 0, whether or not a conversion happened.
        return 0;
    } //end evaluate

    /**
     * static Logger instance
     */
    static private ILoggerCategory _log = LoggerFactory.getInstance(BhvrICMConvertAgentState.class);

}
