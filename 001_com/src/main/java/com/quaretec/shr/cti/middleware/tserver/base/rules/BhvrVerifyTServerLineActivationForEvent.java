/*
 * Checks whether the TServerLine attached to a raw work item under "tServerParam_TeleObject" is
 * active, and returns 0 only in that case. A missing line, a line in any other state, or any
 * exception is logged and gives 2. Nothing is bounced and no state is changed.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Holds no per-item state, only the shared static logger, so one instance can evaluate any number
 * of items.
 */
public class BhvrVerifyTServerLineActivationForEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior{
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BhvrVerifyTServerLineActivationForEvent.class);
    
    public int evaluate (CtiWorkItem inItem, CtiDataAccess inTServerDataAccess) {
        // The result stays 2 unless the active branch sets it to 0.
        int result = 2;
        try {
            // A different object type under this key throws ClassCastException, which the catch
            // below turns into 2.
            TServerLine responsibleTServerLine = (TServerLine) inItem.getParameter("tServerParam_TeleObject");
            
            if (responsibleTServerLine == null) {
                _log.error("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFOREVENT_NOT_VERIFY_TSERVERLINEACTIVATION_NULLTSERVERLINE",
                           "BhvrVerifyTServerLineActivationForEvent could not determine if responsible TServerLine is active. Found null reference for TServerLine (rawItemType) ({0})",
                           SuggestedCategory.CTI,
                           inItem.getType());
            } else {
                String currentActivationState = responsibleTServerLine.getActivationState();
                // The match is exact, so "activation pending" or "inactive" both return 2. A null
                // state throws here and is caught as 2.
                if (currentActivationState.equals("active") == false) {
                    _log.error("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFOREVENT_LINE_NOT_ACTIVE_NOT_PROCEED_RAWITEM",
                               "BhvrVerifyTServerLineActivationForEvent found that responsible TServerLine is not active (ie agent is not logged in). Will not proceed raw work item (rawItemType) ({0})",
                               SuggestedCategory.CTI,
                               inItem.getType());
                } else {
                    _log.debug("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFOREVENT_FOUND_TSERVERLINE_ACTIVE",
                               "BhvrVerifyTServerLineActivationForEvent found that responsible TServerLine is active, ie agent is logged in (rawItemType) ({0})",
                               SuggestedCategory.CTI,
                               inItem.getType());
                    // This is the only place the result becomes 0.
                    result = 0;
                }
            }
        } catch(Throwable exception) {
            _log.error(new EpiException("EXP_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFOREVENT_EXCEPTION_DURING_EVALUATE",
                                        "Exception while BhvrVerifyTServerLineActivationForEvent was evaluating",
                                        exception));
            result = 2;
        }
        
        return result;
    }
}
