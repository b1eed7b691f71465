/*
 * Keeps an agent's stored call records in step with consult, transfer, conference and
 * pending-cleanup events, and retypes or discards the incoming work item as needed. evaluate picks
 * one branch by item type (and, for consult initiation, by event reason), looks up the
 * GenesysAilAgent through the data access and edits its _callList and _pendingItems maps. A
 * consult record and its primary call point at each other through _otherCallID; the conferenced
 * and cleanup branches later break that link and drop the secondary record. The result is 2 on the
 * two paths that mark the item discarded, when they finish, and 0 otherwise.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgent;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilCall;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.event.InteractionEvent;

public class BhvrAdvanceCallEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

    private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrAdvanceCallEvent.class);

    /**
     * Only the first matching branch runs; an unmatched type leaves the item untouched and returns
     * 0. Any Throwable is logged and swallowed, and the result keeps whatever value was set before
     * the failure.
     */
    public int evaluate(CtiWorkItem inItem, CtiDataAccess inDataAccess) {
        int result = 0;
        try {
            GenesysAilCall lCall = null;
            String lType = inItem.getType();
            //  discard consultation-initiated events caused by network-reached or info-changed reasons
            String eventReason = (String)inItem.getParameter(
                                    PARAM_INTERACTION_EVENT_REASON);
            // Tested before the generic initiation branch, so a consult-initiated event whose
            // reason is NETWORK_REACHED or INFO_CHANGED (compared ignoring case) creates no
            // consult record and is discarded instead; a null reason skips this test.
            if (eventReason != null &&
                    (eventReason.equalsIgnoreCase(
                        InteractionEvent.EventReason.NETWORK_REACHED.toString()) ||
                    eventReason.equalsIgnoreCase(
                        InteractionEvent.EventReason.INFO_CHANGED.toString())) &&
                    lType.equals(EVENT_CALL_CONSULT_INITIATED)) {
                inItem.getSource().setLocationType("discarded");
                inItem.getDestination().setLocationType("discarded");
                result = 2;
            }else
            if(lType.equals(EVENT_CALL_CONF_INITIATED) ||
               lType.equals(EVENT_CALL_TRANSFER_INITIATED) ||
               lType.equals(EVENT_CALL_CONSULT_INITIATED) ) {

                // Conference, transfer and consult initiation are recorded alike: PARAM_CALL_ID
                // names the existing primary call and PARAM_CALL2_ID the new secondary, stored as
                // a consult record in state initialed that points back to the primary.
                String lCallID = inItem.getStringParameter(PARAM_CALL_ID);
                String lConsultCallID = inItem.getStringParameter(PARAM_CALL2_ID);
                lCall = new GenesysAilCall();
                lCall._callID = lConsultCallID;
                lCall._callState = CALL_STATE_INITIALED;
                lCall._callType = CALL_TYPE_CONSULT;
                lCall._otherCallID = lCallID;

                // The agent is keyed by the raw user-ID parameter object; with no stored agent the
                // new record is dropped and only a warning is logged.
                GenesysAilAgent lAgent = (GenesysAilAgent)inDataAccess.getData(inItem.getParameter(PARAM_AGENT_USER_ID), DATA_AGENT);
                if(lAgent != null) {
                    _log.info(LOG_CONSULT_CREATE, "Consult Call Initiated (AgentID, CallID, ConsultCallID) ({0}, {1}, {2})",
                              SuggestedCategory.CTI, lAgent._agentID, lCallID, lConsultCallID);
                    // Links both ways: the consult record is stored under its own ID, then the
                    // primary, expected already under lCallID, points to it. For primary C1 and
                    // consult C2 this leaves C2 linked to C1 and C1 linked to C2.
                    lAgent.setCall(lCall._callID, lCall);
                    GenesysAilCall lPrimaryCall = lAgent.getCall(lCallID);
                    lPrimaryCall._otherCallID = lConsultCallID;
                }else
                    _log.warn(FAILED_TO_GET_AGENT, "Failed to get Agent information for Agent (AgentID) ({0})",
                              SuggestedCategory.CTI, inItem.getStringParameter(PARAM_AGENT_ID));
            } else if(lType.equals(EVENT_CALL_CONFERENCED)) {
                String lCallID = inItem.getStringParameter(PARAM_CALL_ID);
                GenesysAilAgent lAgent = (GenesysAilAgent)inDataAccess.getData(inItem.getParameter(PARAM_AGENT_USER_ID), DATA_AGENT);
                if(lAgent != null) {
                    lCall = (GenesysAilCall)lAgent._callList.get(lCallID);
                    // A conferenced event on a held call is treated as a retrieve: the call
                    // becomes active and the item is retyped as a retrieved event for later rules.
                    if(CALL_STATE_ONHOLD.equals(lCall._callState)) {
                        _log.info(LOG_RETRIEVE_CHANGE, "Retrieve event from conferenced event (Agent, CallID)",
                                  SuggestedCategory.CTI, lAgent._agentID, lCallID);
                        lCall._callState = CALL_STATE_ACTIVE;
                        inItem.setType(EVENT_CALL_RETRIEVED);
                    }else {
                        _log.info(LOG_CONF_EVENT_RECEIVED, "Conference Event (AgentID, CallID, SecondaryCallID) ({0}, {1}, {2})",
                                  SuggestedCategory.CTI, lAgent._agentID, lCallID, lCall._otherCallID);
                        // The linked secondary's pending item and call record are removed, its ID
                        // is passed on as PARAM_CALL2_ID, and the link is cleared, so a repeated
                        // conferenced event finds nothing to merge.
                        if(lCall._otherCallID != null) {
                            lAgent._pendingItems.remove(lCall._otherCallID);
                            inItem.setParameter(PARAM_CALL2_ID, lCall._otherCallID);
                            lAgent._callList.remove(lCall._otherCallID);
                            lCall._otherCallID = null;
                        }
                    }
                }else
                    _log.warn(FAILED_TO_GET_AGENT, "Failed to get Agent information for Agent (AgentID) ({0})",
                              SuggestedCategory.CTI, inItem.getStringParameter(PARAM_AGENT_ID));

            }else if(lType.equals(EVENT_CLEAN_PENDING_ITEM)) {
                String lAgentID = inItem.getStringParameter(PARAM_AGENT_ID);
                String lAgentUserID = inItem.getStringParameter(PARAM_AGENT_USER_ID);
                String lCallID = inItem.getStringParameter(PARAM_CALL_ID);
                // The cleanup item itself is marked discarded before the agent lookup, so this
                // holds even when no agent or pending item is found.
                inItem.getSource().setLocationType("discarded");
                inItem.getDestination().setLocationType("discarded");
                GenesysAilAgent lAgent = (GenesysAilAgent)inDataAccess.getData(lAgentUserID, DATA_AGENT);
                if(lAgent != null) {
                    CtiWorkItem lWorkItem = (CtiWorkItem)lAgent._pendingItems.get(lCallID);
                    if(lWorkItem != null) {
                        String lItemType = lWorkItem.getType();
                        _log.info(LOG_PENDING_ITEM_RETRIEVED, "Retrieved Pending Item (Type, AgentID, CallID) ({0}, {1}, {2})",
                               SuggestedCategory.CTI, lType, lAgentID, lCallID);
                        // Only a pending disconnected item is acted on: it is released to the
                        // application and the call record removed; other pending types stay in
                        // _pendingItems.
                        if(lItemType.equals(EVENT_CALL_DISCONNECTED)) {
                            lWorkItem.getDestination().setLocationType("application");
                            inDataAccess.forwardWorkItem(lWorkItem);
                            lCall = (GenesysAilCall)lAgent._callList.remove(lCallID);
                            // The partner of a removed linked call is unlinked and reset; removing
                            // consult C2 linked to C1 leaves C1 a regular call with no
                            // _otherCallID.
                            if(lCall != null && lCall._otherCallID != null) {
                                GenesysAilCall lOtherCall = (GenesysAilCall)lAgent._callList.get(lCall._otherCallID);
                                if(lOtherCall != null) {
                                    lOtherCall._otherCallID = null;
                                    lOtherCall._callType = CALL_TYPE_REGULAR;
                                }
                            }
                        }
                    }
                }else
                    _log.warn(FAILED_TO_GET_AGENT, "Failed to get Agent information for Agent (AgentID) ({0})",
                              SuggestedCategory.CTI, inItem.getStringParameter(PARAM_AGENT_ID));
                // Set last, so an exception earlier in this branch returns 0 even though the item
                // was already marked discarded.
                result = 2;
            }
        }catch(Throwable thr) {
            _log.error(new EpiException(EXP_CTI_CLASS_BHVR_ADVANCE_EVENT,
                                               "Exception in Advance Call event",
                                               thr));
        }
        return result;
    }

    /**
     * Call state and type values written into GenesysAilCall records; the conferenced branch
     * compares against the on hold value.
     */
    static final String CALL_STATE_INITIALED = "initialed";
    static final String CALL_STATE_ONHOLD = "on hold";
    static final String CALL_STATE_ACTIVE = "active";
    static final String CALL_TYPE_CONSULT = "generic consult call";
    static final String CALL_TYPE_REGULAR = "regular call";
    /**
     * Item types tested by evaluate, plus the retrieved type an item may be rewritten to.
     */
    static final String EVENT_CLEAN_PENDING_ITEM = "epnyCleanPendingAgentItem";
    static final String EVENT_CALL_CONSULT_INITIATED = "epnyCallConsultationInitiated";
    static final String EVENT_CALL_DISCONNECTED = "epnyCallDisconnected";
    static final String EVENT_CALL_CONF_INITIATED = "epnyCallConferenceInitiated";
    static final String EVENT_CALL_TRANSFER_INITIATED = "epnyCallTransferInitiated";
    static final String EVENT_CALL_CONFERENCED = "epnyCallConferenced";
    static final String EVENT_CALL_RETRIEVED  = "epnyCallRetrieved";
    static final String PARAM_AGENT_ID = "epnyParam_Agent_ID";
    static final String PARAM_AGENT_USER_ID = "epnyParam_Agent_User_ID";
    static final String PARAM_CALL_ID = "epnyParam_Call_ID";
    /**
     * Carries the secondary call ID both on input and on the item passed on after a conference.
     */
    static final String PARAM_CALL2_ID = "epnyParam_Call_SecondaryID";
    static final String PARAM_INTERACTION_EVENT_REASON = "ailParam_InteractionEventReason";
    /**
     * Key under which the data access holds each GenesysAilAgent.
     */
    static final String DATA_AGENT = "GenesysAilAgent";
    /**
     * Message keys given to the logger and to EpiException.
     */
    static final String LOG_CONSULT_CREATE = "LOG_CTI_AIL_CONSULT_INITATED";
    static final String LOG_RETRIEVE_CHANGE = "LOG_CTI_AIL_RETRIEVE_EVENT_FROM_CONFERENCED_EVENT";
    static final String LOG_CONF_EVENT_RECEIVED = "LOG_CTI_AIL_CONFERENCE_EVENT";
    static final String LOG_PENDING_ITEM_RETRIEVED = "LOG_CTI_AIL_GOT_PENDING_ITEM";
    static final String FAILED_TO_GET_AGENT = "LOG_CTI_AIL_FAILED_TO_GET_AGENT";
    static final String EXP_CTI_CLASS_BHVR_ADVANCE_EVENT = "EXP_CTI_AIL_ADVANCED_CALL_EVENT";

}
