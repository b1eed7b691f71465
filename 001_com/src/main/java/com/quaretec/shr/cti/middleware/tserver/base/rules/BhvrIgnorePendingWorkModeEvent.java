/*
 * Decides, for an agent Ready or NotReady event, whether the rule's later behaviors should still
 * run. evaluate takes the DN and the event from the work item's parameters and checks the event
 * type. It then asks areAnyLinesEstablished whether any line of that DN is established, or held
 * within a recovered call. If so it returns 2, which stops later behaviors for this raw item. In
 * every other case it logs and returns 0, so evaluation goes on; that covers a missing parameter,
 * a wrong event type and a thrown error.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleCallStatus;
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

public class BhvrIgnorePendingWorkModeEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{

    /**
     * One logger shared by all instances of this behavior.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrIgnorePendingWorkModeEvent.class);

    public BhvrIgnorePendingWorkModeEvent()
    {
    }

    public int evaluate(CtiWorkItem inItem, CtiDataAccess inTServerDataAccess)
    {
        // 0 is the default outcome; only the established-line branch changes it to 2.
        int result = 0;
        try
        {
            // A parameter of some other type makes this cast throw; the catch below logs it and
            // the method returns 0.
            TServerDN responsibleTServerDN = (TServerDN)inItem.getParameter("tServerParam_TeleObject");
            if (responsibleTServerDN == null)
            {
                _log.error(
                		"LOG_CTI_BHVRIGNOREPENDINGWORKMODEEVENT_NULLTSERVERDN_COULD_NOT_IGNORE_PENDINGWORKMODEEVENT",
                		"BhvrIgnorePendingWorkModeEvent could not ignore pending work mode event. " +
                		"Found null reference for responsible TServerDN (rawItemType) ({0})",
                		SuggestedCategory.CTI, inItem.getType());
            }
            else
            {
                TeleEvent teleEvent = (TeleEvent)inItem.getParameter("tServerParam_TeleEvent");
                if (teleEvent == null)
                {
                    _log.warn(
                    		"LOG_CTI_BHVRIGNOREPENDINGWORKMODEEVENT_NULLTELEEVENT_COULD_NOT_IGNORE_PENDINGWORKMODEEVENT",
                    		"BhvrIgnorePendingWorkModeEvent could not ignore pending work mode event. " +
                    		"Found null reference for TeleEvent (rawItemType) ({0})",
                    		SuggestedCategory.CTI, inItem.getType());
                }
                else
                if (!teleEvent.getEventType().equals(TeleEventType.EventAgentReady) &&
                    !teleEvent.getEventType().equals(TeleEventType.EventAgentNotReady))
                {
                    _log.warn(
                    		"LOG_CTI_BHVRIGNOREPENDINGWORKMODEEVENT_EXPECTED_EVENTESTABLISHED",
                    		"BhvrIgnorePendingWorkModeEvent could not ignore pending work mode event. " +
                    		"This behavior was designed to execute for EventAgentNotReady or EventAgentReady. " +
                            "Verify that the associated rule is filtering appropriately (rawItemType) ({0})",
                            SuggestedCategory.CTI, inItem.getType());
                }
                else
                {
                    // The event's work mode may be null; it is turned into a string only for the
                    // log line, and a null work mode is logged as null.
                    String eventWorkMode = null;
                    if (teleEvent.getWorkMode()!=null)
                    {
                        eventWorkMode = teleEvent.getWorkMode().toString();
                    }

                    // This check is reached only with a non-null DN and an AgentReady or
                    // AgentNotReady event.
                    if (areAnyLinesEstablished(responsibleTServerDN))
                    {
                        _log.info(
                        		"LOG_CTI_BHVRIGNOREPENDINGWORKMODEEVENT_WILL_STOP_EVALUATION",
                        		"BhvrIgnorePendingWorkModeEvent found that at least one line is ESTABLISHED. " +
                        		"Will stop evaluating subsequent behaviors for this raw item " +
                        		"(rawItemType,event:thisDN,agentID,thisQueue,workMode) ({0},{1},{2},{3},{4})",
                        		SuggestedCategory.CTI, inItem.getType(), teleEvent.getThisDN(),
                        		teleEvent.getAgentID(), teleEvent.getThisQueue(), eventWorkMode);
                        // stop evaluating subsequent behaviors
                        result = 2;
                    }
                }
            }
        }
        catch (Throwable exception)
        {
            // Any error, including a failed cast or a null from a line lookup, is logged here and
            // the result stays 0, so an error never stops later behaviors.
            _log.error(new EpiException("EXP_CTI_BHVRIGNOREPENDINGWORKMODEEVENT_EXCEPTION_DURING_EVALUATE",
                    "Exception while BhvrIgnorePendingWorkModeEvent was evaluating", exception));
        }
        return result;
    }

    /**
     * Returns true if at least one of the lines is ESTABLISHED, or HELD within a recovered call.
     *
     * @param inTServerDN The DN for which to search the lines for ESTABLISHED status.
     * @return True if at least one line is ESTABLISHED.
     */
    public boolean areAnyLinesEstablished(TServerDN inTServerDN)
    {
        boolean lineEstablished = false;
        // A null DN counts as having no established line, so evaluate keeps its result of 0.
        if (inTServerDN == null)
        {
            return lineEstablished;
        }

        // Line numbers are not zero-based
        for (int i = 1; i <= inTServerDN.getNumberOfLines(); i++)
        {
            // Lines run from 1 up to and including getNumberOfLines(); a DN with zero lines skips
            // the loop and yields false.
            TServerLine currentTServerLine = inTServerDN.getTServerLine(i);
            if (currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED) ||
                (currentTServerLine.isInRecoveredCall() &&
                 currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD)))
            {
                _log.debug(
                		"LOG_CTI_BHVRIGNOREPENDINGWORKMODEEVENT_FOUND_LINESTATUS_ESTABLISHED_ON_CURRENTTSERVERLINE",
                		"BhvrIgnorePendingWorkModeEvent found line status ESTABLISHED on current TServerLine " +
                		"(dn,currentTServerLineConnID) ({0},{1})",
                		SuggestedCategory.CTI, inTServerDN.getDN(), currentTServerLine.getConnectionID().connIDtoString());
                lineEstablished = true;
                // Stopping at the first match means only that line is logged at debug level.
                break;
            }
        }
        return lineEstablished;
    }
}
