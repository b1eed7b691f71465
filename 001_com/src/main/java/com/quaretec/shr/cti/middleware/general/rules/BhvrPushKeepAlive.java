package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Tracks consecutive push keep-alive failures per agent. Each failure event raises the count, and
 * a connection or keep-alive success event sets it back to zero.
 */
public class BhvrPushKeepAlive extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

    // Set up the category for debug trace
    private static  ILoggerCategory _log = LoggerFactory.getInstance(BhvrPushKeepAlive.class);

     //Called when a work item matches the current behavior rule
    public  int evaluate(CtiWorkItem  workItem, CtiDataAccess  data) {
    // Check to make sure data is of type CtiManagerDataAccess
        if(!CtiManagerDataAccess.class.isAssignableFrom(data.getClass())) {
            _log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE", // error identifier
            "The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})", // error message
            SuggestedCategory.CTI, // suggested category
            workItem.getType(),getClass().toString());// inserted values
        // Returns -2 when the data access is not a CTI manager type, and changes nothing.
        return -2;
    }

        CtiManagerDataAccess  managerData = (CtiManagerDataAccess  )data;

        String wiType = workItem.getType();

        AgentInfo aInfo = managerData.getAgentInfo(workItem,false);

        // Without agent info, the event changes no count and still returns 0.
        if (aInfo != null) {
            if (wiType.equals("epnyPushKeepAliveFailure")) {
                // Example: a stored count of 2 becomes 3, which is saved on the agent and also
                // copied onto the work item.
                int pushKeepAliveFailure = aInfo.getPushKeepAliveFailure() + 1;
                aInfo.setPushKeepAliveFailure(pushKeepAliveFailure); // Update agent info in cti middleware data access
                workItem.setIntParameter("epnyParam_KeepAliveFailure", pushKeepAliveFailure); // update work item parameter
            }

            else if (wiType.equals("epnyPushConnectionEstablished") || wiType.equals("epnyPushKeepAliveSuccess")) {
                // Reset push keep alive failure count to 0
                aInfo.setPushKeepAliveFailure(0);
            }
        }

        return 0;
    }
}
