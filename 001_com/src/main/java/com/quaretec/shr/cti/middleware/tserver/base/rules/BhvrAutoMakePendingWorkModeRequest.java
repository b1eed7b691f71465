/*
 * Rule behavior that, for an EventEstablished, asks the DN behind the responsible TServerLine for
 * a new 'epnySetAgentStatus' work item. It sets that item's agent mode to "after call work" and
 * hands it to the data access for processing. Each missing input or wrong event type is logged as
 * a warning, and then nothing is sent. evaluate returns 0 whether the request was sent, skipped or
 * ended in an exception.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This behavior makes a pending work mode request for an EventEstablished: it creates a set agent
 * status work item on the DN of the responsible TServerLine with the agent mode "after call work"
 * and processes it.
 */
public class BhvrAutoMakePendingWorkModeRequest extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
    /**
     * The logger.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrAutoMakePendingWorkModeRequest.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.cti.ctirules.CtiBehavior#evaluate(com.quaretec.shr.cti.util.CtiWorkItem,
     * com.quaretec.shr.cti.util.CtiDataAccess)
     */
    public int evaluate(CtiWorkItem inRawItem, CtiDataAccess inTServerDataAccess)
    {

        // The whole body is guarded, so every failure is logged here instead of being thrown to
        // the caller.
        try
        {
            // A TeleObject that is not a TServerLine throws ClassCastException here, which the
            // catch logs. So an item owned by a DN or a connection never produces a request.
            TServerLine responsibleTServerLine = (TServerLine) inRawItem
                    .getParameter("tServerParam_TeleObject");
            if (responsibleTServerLine == null)
            {
                _log
                        .warn(
                                "LOG_CTI_BHVRAUTOMAKEPENDINGWMREQ_NULLTSERVERLINE_COULD_NOT_PROCEED",
                                "BhvrAutoMakePendingWorkModeRequest could not make pending work mode request. Found null reference for responsible TServerLine (rawItemType)({0})",
                                SuggestedCategory.CTI, inRawItem.getType());

            }
            else
            {
                // The checks run in a fixed order: line, event, event type, then DN. The first one
                // that fails logs its warning and ends the behavior.
                TeleEvent teleEvent = (TeleEvent) inRawItem.getParameter("tServerParam_TeleEvent");
                if (teleEvent == null)
                {
                    _log
                            .warn(
                                    "LOG_CTI_BHVRAUTOMAKEPENDINGWMREQ_NULLTELEEVENT_COULD_NOT_PROCEED",
                                    "BhvrAutoMakePendingWorkModeRequest could not make pending work mode request. Found null reference for TeleEvent (rawItemType)({0})",
                                    SuggestedCategory.CTI, inRawItem.getType());

                }
                else if (!teleEvent.getEventType().equals(TeleEventType.EventEstablished))
                {
                    // The event type is checked even though the rule is expected to filter for it.
                    // Any other event reaching here is only logged and causes no mode change.
                    _log
                            .warn(
                                    "LOG_CTI_BHVRAUTOMAKEPENDINGWMREQ_EXPECTED_EVENTESTABLISHED",
                                    "BhvrAutoMakePendingWorkModeRequest could not make pending work mode request. This behavior was designed to execute for EventEstablished only. Verify that the associated rule is filtering for EventEstablished (rawItemType) ({0})",
                                    SuggestedCategory.CTI, inRawItem.getType());

                }
                else
                {

                    TServerDN associatedTServerDN = responsibleTServerLine.getTServerDN();
                    if (associatedTServerDN == null)
                    {
                        _log
                                .warn(
                                        "LOG_CTI_BHVRAUTOMAKEPENDINGWMREQ_NULLTSERVERDN_COULD_NOT_PROCEED",
                                        "BhvrAutoMakePendingWorkModeRequest could not make pending work mode request. Found null reference for associated TServerDN (rawItemType)({0})",
                                        SuggestedCategory.CTI, inRawItem.getType());

                    }
                    else
                    {

                        // The item is built by the DN rather than assembled here. The agent user
                        // ID, agent ID, group and party number read back in the log below are
                        // whatever createWorkItem put on it.
                        CtiWorkItem setAgentStatusItem = associatedTServerDN.createWorkItem(null,
                                "epnySetAgentStatus", true);
                        // Only the agent mode is set by this behavior, and it always has the same
                        // text.
                        setAgentStatusItem.setParameter("epnyParam_Agent_Mode",
                                "after call work");

                        _log
                                .info(
                                        "LOG_CTI_BHVRAUTOMAKEPENDINGWMREQ_WILL_PROCESS_SETAGENTSTATUSITEM",
                                        "BhvrAutoMakePendingWorkModeRequest will process set agent status item for work mode (item:agentUserID,agentID,agentGroup,agentMode,partyNumber)({0},{1},{2},{3},{4})",
                                        SuggestedCategory.CTI, setAgentStatusItem.getParameter("epnyParam_Agent_User_ID"), setAgentStatusItem
                                                .getParameter("epnyParam_Agent_ID"), setAgentStatusItem.getParameter("epnyParam_Agent_Group"), setAgentStatusItem
                                                .getParameter("epnyParam_Agent_Mode"), setAgentStatusItem.getParameter("epnyParam_Party_Number"));

                        // Processing is started from inside evaluate. An exception thrown from it
                        // is caught below, and the method still returns 0.
                        inTServerDataAccess.processWorkItem(setAgentStatusItem);

                    }
                }
            }

        }
        catch (Throwable exc)
        {
            // The cause is wrapped in an EpiException with its own key, so the stack trace of the
            // original failure is kept in the log.
            _log.error(new EpiException("EXP_CTI_BHVRAUTOMAKEPENDINGWMREQ_EXCEPTION_DURING_EVALUATE",
                    "Exception while BhvrAutoMakePendingWorkModeRequest was evaluating", exc));
        }

        // The result is 0 on every path, so callers cannot tell from it whether a work mode
        // request was made.
        return 0;
    }

}
