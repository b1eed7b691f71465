/*
 * When a work item carries a dialed number, this behavior does two things in order. First it
 * checks the number against an outbound campaign dial recorded on the agent info; on a match it
 * copies the campaign call handle onto the work item, and either way it clears the three campaign
 * entries. Then it shortens 12- and 11-character numbers. Campaign matching therefore sees the
 * number as dialed, before any stripping.
 */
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
 * Class com.quaretec.shr.cti.middleware.general.rules.BhvrStripAccessCode
 */
public class BhvrStripAccessCode extends CtiRuleBehaviorCommonImpl implements CtiBehavior{

    /**
    * Logger used for this behavior.
    */
    private static ILoggerCategory _log = LoggerFactory.getInstance( BhvrStripAccessCode.class );

    public int evaluate(CtiWorkItem workItem, CtiDataAccess data) {
        if(!CtiManagerDataAccess.class.isAssignableFrom(data.getClass())) {
			_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",// error identifier
					   "The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})", // error message
					   SuggestedCategory.CTI, // suggested category
					   workItem.getType(),getClass().toString()); // inserted values
            // A -2 result reports the wrong data access type, and the work item is left untouched.
            return -2;
        }

		CtiManagerDataAccess managerData = (CtiManagerDataAccess)data;

        // The cast to String assumes this parameter, when present, holds a String.
        String dialedNumber = (String)workItem.getParameter("epnyParam_Call_DialedNumber");

        if (dialedNumber != null) {

			AgentInfo aInfo = managerData.getAgentInfo(workItem,false);

            if (aInfo != null) {
				// compare dialed number against the agent's outbound campaign dialed number
				if (aInfo.containsParameter("epnyParam_Agent_Outbound_Campaign_Call_Dialed_Number")) {
					String campaignDialedNumber = aInfo.getStringParameter("epnyParam_Agent_Outbound_Campaign_Call_Dialed_Number");
					// The comparison uses the unstripped number, so the campaign record must hold
					// the full dialed form, access code included.
					if (dialedNumber.equals(campaignDialedNumber)) {
						workItem.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID",aInfo.getParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID"));
					}
					// Clear the outbound campaign call data from the agent info
					aInfo.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Dialed_Number", null);
					// The clearing sits outside the equality test, so the first work item with a
					// dialed number consumes the stored campaign dial whether or not it matched.
					aInfo.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Handle_ID"     , null);
					aInfo.setParameter("epnyParam_Agent_Outbound_Campaign_Call_Time_Of_Dial"  , null);
				}
			}

            // Strip the leading access code from 12 and 11 digit numbers
            String newNumber = null;
            int len = dialedNumber.length();

            // Only length matters, not content. For example, "901234567890" (12) becomes
            // "1234567890", and "12345678901" (11) becomes "2345678901". Any other length leaves
            // newNumber null.
            if (len==12)
                newNumber = dialedNumber.substring(2);
            else if (len==11)
                newNumber = dialedNumber.substring(1);

            // A null here means the length was neither 11 nor 12, so the original parameter is
            // kept as is.
            if(newNumber != null)
                workItem.setParameter("epnyParam_Call_DialedNumber", newNumber);

        }

        // Returns 0 whether or not anything was changed, including when no dialed number was
        // present.
        return 0;
    }
}
