package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 *
 * This rule handles errors reported by ICM.
 * It turns them into a call error work item when the
 * event carries a call ID, or a party error work item otherwise.
 * <p>
 * It takes the following input parameters from
 * the event.
 * <ul>
 * <li><code>epnyParam_Call_ID</code> Call ID of the call on which this was triggered</li>
 * <li><code>epnyParam_ICM_Failure_Code</code> The failure code copied directly from the ICM</li>
 * <li><code>epnyParam_ICM_Error_Message</code> The error description from the ICM</li>
 * <li><code>epnyParam_ICM_Message_Type</code> The message type from the 
 *    event that was copied directly from the ICM</li>
 * </ul>
 *
 * Agent, party and call data of the event are copied to the new work item.
 */

public class BhvrICMErrorEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
    /**
    * Evaluate the call for an event
    *
    * @param workItem the work item
    * @param data the data manager
    */

    public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
    {
        // Always returned as 0, whether or not the error work item was created and processed.
        int retV = 0;

        _log.info("LOG_CTI_ICM_BHVRICMERROREVENT", 
            "Executing rule BhvrICMErrorEvent. WORKITEM:{0}", 
             SuggestedCategory.CTI, 
            workItem);

        try
        {        
            // Errors tied to a call become call errors, others party errors
            Object callID = workItem.getParameter(
                "epnyParam_Call_ID");
               
            // Only null is tested, so any non-null call ID selects the call error type.
            String wiType = (callID != null)?"epnyCallError":"epnyPartyError";

            CtiWorkItem wItem = data.createWorkItem(wiType);
            // Copies only the keys in _keysToCopy; the ICM error parameters are set separately
            // below under new names.
            wItem.copyParameters(workItem,_keysToCopy);

            Object errCode = workItem.getParameter(
                "epnyParam_ICM_Failure_Code");
            Object errDesc = workItem.getParameter(
                "epnyParam_ICM_Error_Message");
            Object failedReq = workItem.getParameter(
                "epnyParam_ICM_Message_Type");
        
            // Stays null when the event has no failure code, so the error code parameter is then
            // set to null. For example, a failure code of 12 gives "TXT_CISCO_ICM_12".
            String errCodeString = null;
            if (errCode != null)
            {
                errCodeString = "TXT_CISCO_ICM_" + errCode.toString();
            }

            wItem.setParameter("epnyParam_Error_Code",
                errCodeString);
            wItem.setParameter("epnyParam_Error_Description",
                errDesc);
            wItem.setParameter("epnyParam_Error_Data",
                failedReq);

            // Kick off the new work item
            data.processWorkItem(wItem);
        }

        catch (Throwable boo)
        {
            // Any failure, including one from creating or processing the work item, is logged here
            // and not rethrown; the rule still returns 0.
            _log.error(new EpiException(
                "EXP_ICM_BHVR_CREATE_ERROR_EVENT", 
                "Exception in BhvrICMErrorEvent.evaluate",
                 boo));
        }

        return retV;
    }

    /**
     * Keys copied from the triggering event to the new work item. The call ID is among them, so a
     * call error keeps the ID that selected its type.
     */
    private static Object[] _keysToCopy =
    {
        "epnyParam_Agent_ID",
        "epnyParam_Agent_User_ID",
        "epnyParam_Agent_Group",
        "epnyParam_Agent_Mode",
        "epnyParam_Party_Number",
        "epnyParam_Call_ID",
        "epnyParam_Call_ANI",
        "epnyParam_Call_DialedNumber",
        "epnyParam_Call_DNIS",
        "epnyParam_ApplicationData"
    };

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BhvrICMErrorEvent.class);
 
}
