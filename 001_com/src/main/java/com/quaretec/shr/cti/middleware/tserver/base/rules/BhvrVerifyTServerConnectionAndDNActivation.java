/*
 * Decides whether a CTI work item may proceed by first running the inherited connection check and
 * then checking the TServerDN stored for the item's agent user ID under the "TServerDNs" key of
 * the shared data access. A login item not from the provider either creates a missing DN, or is
 * bounced while a logout or unregister item on the already mapped DN is processed with the login
 * set as its follow-up. A reassignment item replaces the mapped DN with a fresh copy and starts
 * its registration. After that the DN's activation state decides the outcome. Only "active" keeps
 * the result 0; every other state, every early return and any exception gives 2.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleServerContext;

import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

/**
 * Builds on the connection check, so the DN logic below runs only when the inherited evaluate has
 * returned 0.
 */
public class BhvrVerifyTServerConnectionAndDNActivation
    extends BhvrVerifyTServerConnectionActivation {
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BhvrVerifyTServerConnectionAndDNActivation.class);
    
    /**
     * Returns 0 only when the inherited check returned 0 and the agent's TServerDN reports
     * "active". Every other path returns 2, including the paths that start logout, unregister or
     * register work, so callers see 2 both for failures and for items parked behind that work.
     */
    public int evaluate (CtiWorkItem inItem, CtiDataAccess inTServerDataAccess) {
        // Starting at 2 means an exception thrown before the inherited call assigns a value still
        // leaves a non-zero result.
        int result = 2;

        try {
            // Any non-zero code from the inherited check is replaced by 2 below, so its own codes
            // are not passed on to the caller.
            result = super.evaluate(inItem, inTServerDataAccess);

            if (result != 0) {
                // Bad result from trying to determine TServerConnection Activation.
                _log.warn("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_NOT_VERIFY_DNACTIVATION_BADRESULT_FROM_PARBHVR",
                          "BhvrVerifyTServerConnectionAndDNActivation could not determine if prerequisite TServerDN is active. Received bad result from trying to determine TServerConnection activation (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                          SuggestedCategory.CTI,
                          inItem.getType(),
                          inItem.getParameter("epnyParam_Party_Number"),
                          inItem.getParameter("epnyParam_Agent_ID"),
                          inItem.getParameter("epnyParam_Call_ID"));
                result = 2;
            } else {
                // The party number is the requested extension. It names the new DN when none is
                // mapped, and it is compared against the mapped DN in the login branch.
                String itemDN = inItem.getStringParameter("epnyParam_Party_Number");
                // The agent user ID, not the agent ID, is the key for both the agent's TServerDN
                // and its agent state.
                Object itemAgentUserID = inItem.getParameter("epnyParam_Agent_User_ID");

                // The cast assumes only TServerDN objects are stored under "TServerDNs". Anything
                // else throws, and the catch turns that into 2.
                TServerDN tServerDN = (TServerDN) inTServerDataAccess.getData(itemAgentUserID, "TServerDNs");
                if (tServerDN == null) {
                    // No DN is mapped to the agent yet. A login item not coming from the
                    // provider gets a new TServerDN; any other item is bounced.
                    if (inItem.getType().equals("epnyLoginAgent") &&
                        !inItem.getSource().getLocationType().equals("provider")) {
                        // Once the source is marked as the provider, this same item no longer
                        // matches either outside-login test if it is evaluated again. It therefore
                        // neither creates another DN nor bounces itself as a duplicate login.
                        inItem.getSource().setLocationType("provider");

                        _log.info("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_WILL_CREATE_NEW_TSERVERDN_FOR_LOGINITEM",
                                  "BhvrVerifyTServerConnectionAndDNActivation will create and map new TServerDN for this login work item. No TServerDN was previously mapped for specified agent (itemType,itemDN,itemNumberOfLines,itemAgentUserID) ({0},{1},{2},{3})",
                                  SuggestedCategory.CTI,
                                  inItem.getType(),
                                  itemDN,
                                  IntegerConstants.getInteger(4),
                                  itemAgentUserID);

                        // The new DN gets 4 lines and the TeleServerContext that is stored under a
                        // null key. This branch does not return, so whatever activation state the
                        // new DN starts in drives the state checks further down.
                        tServerDN = new TServerDN((TeleServerContext)inTServerDataAccess.getData(null, "TeleServerContext"),
                                                  inTServerDataAccess,
                                                  itemDN,
                                                  4);
                        // The agent state is created only when the query reports none, so a
                        // repeated login does not create it twice.
                        if (inTServerDataAccess.queryAgentState(itemAgentUserID) == false) {
                            // If necessary, create the agent state for this agent
                            inTServerDataAccess.createAgentState(itemAgentUserID);
                        }

                        // Once the DN is mapped, later items for this agent take the mapped-DN
                        // branch instead of this one.
                        inTServerDataAccess.setData(itemAgentUserID, "TServerDNs", tServerDN);

                    } else {
                        _log.error("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_NOT_VERIFY_DNACTIVATION_NULLTSERVERDN",
                                   "BhvrVerifyTServerConnectionAndDNActivation could not determine if prerequisite TServerDN is active. Found null reference for TServerDN (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                   SuggestedCategory.CTI,
                                   inItem.getType(),
                                   inItem.getParameter("epnyParam_Party_Number"),
                                   inItem.getParameter("epnyParam_Agent_ID"),
                                   inItem.getParameter("epnyParam_Call_ID"));
                        
                        // Non-login items, and login items already marked as from the provider,
                        // are bounced with no description arguments. They return 2 at once and
                        // skip the activation-state check.
                        TServerProvider.bounceWorkItem(inTServerDataAccess,
                                                       inItem,
                                                       "TXT_NO_DN_OBJECT",
                                                       "No phone extension object",
                                                       null);
                        
                        result = 2;

                        return result;
                    }
                } else {

                    // A DN is already mapped to the agent. A login item not coming from the
                    // provider is bounced, and the mapped DN is logged out or unregistered;
                    // the login follows up once that work item has been processed.
                    if (inItem.getType().equals("epnyLoginAgent") &&
                        !inItem.getSource().getLocationType().equals("provider")) {
                        // This item is processed on the agent's current DN before the bounced
                        // login can resume.
                        CtiWorkItem alternateItem = null;

                        // Example: a login for 2001 while 2000 is mapped takes the logout path,
                        // and a second login for 2000 takes the unregister path. A missing party
                        // number throws here and ends in the catch with 2.
                        if (! inItem.getStringParameter("epnyParam_Party_Number").equals(tServerDN.getDN())) {
                            // Another extension is requested: log out the mapped DN.
                            Object[] bounceDescriptionArguments = new Object[2];
                            // These two values fill {0} (the requested extension) and {1} (the
                            // mapped extension) in the bounce description.
                            bounceDescriptionArguments[0] = inItem.getParameter("epnyParam_Party_Number");
                            bounceDescriptionArguments[1] = tServerDN.getDN();

                            TServerProvider.bounceWorkItem(inTServerDataAccess,
                                                           inItem,
                                                           "TXT_AGENT_ALREADY_LOGGEDIN_TO_A_DN",
                                                           "Agent already logged in to a phone extension at another browser. Wait while logout is attempted. If logout is successful, then this current login will resume. If logout fails, there may be active calls on that extension which would need to be ended. Then this login would need to be reattempted (requested extension, extension currently logged in) ({0}, {1})",
                                                           bounceDescriptionArguments);

                            _log.info("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_WILL_PARK_LOGINITEM_AND_LOGOUT_TSERVERDN",
                                      "BhvrVerifyTServerConnectionAndDNActivation found an already mapped TServerDN for agent specified in work item. Will park login item and try to logout existing TServerDN (itemType,itemPartyNumber,alreadyMappedDN) ({0},{1},{2})",
                                      SuggestedCategory.CTI,
                                      inItem.getType(),
                                      inItem.getParameter("epnyParam_Party_Number"),
                                      tServerDN.getDN());

                            // The logout item is built from the mapped DN with no source item,
                            // unlike the inactive-DN registration below, which passes the login
                            // item.
                            alternateItem = tServerDN.createWorkItem(null, "epnyLogoutAgent", true);

                        } else {
                            // The same extension is requested: unregister the mapped DN.
                            Object[] bounceDescriptionArguments = new Object[1];
                            bounceDescriptionArguments[0] = inItem.getParameter("epnyParam_Party_Number");

                            TServerProvider.bounceWorkItem(inTServerDataAccess,
                                                           inItem,
                                                           "TXT_AGENT_ALREADY_LOGGEDIN_TO_THIS_DN",
                                                           "Agent already logged in to this phone extension at another browser. Wait while extension is re-registered for this browser. Once re-registration is successful, then this current login will resume",
                                                           bounceDescriptionArguments);

                            _log.info("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_PARK_LOGINITEM_AND_DEACTIVATE_MAPPEDTSERVERDN",
                                      "BhvrVerifyTServerConnectionAndDNActivation found an already mapped TServerDN for agent specified in work item. Will park login item and try to deactivate existing TServerDN (itemType,itemPartyNumber,alreadyMappedDN) ({0},{1},{2})",
                                      SuggestedCategory.CTI,
                                      inItem.getType(),
                                      inItem.getParameter("epnyParam_Party_Number"),
                                      tServerDN.getDN());

                            alternateItem = tServerDN.createWorkItem(null, "epnyUnregisterParty", true);
                        }

                        // The login is attached as follow-up before the alternate item is
                        // processed, so it is in place when that processing runs.
                        TServerProvider.setParameterFollowupWorkItems(alternateItem, inItem);
                        inTServerDataAccess.processWorkItem(alternateItem);

                        // Returning here skips the activation-state check, because the mapped DN
                        // is about to be logged out or unregistered.
                        result = 2;
                        return result;
                    } else if (inItem.getType().equals("epnyAgentReassigned")) {
                        // The agent's DN has been reassigned: replace the mapped TServerDN with a
                        // new one carrying over the non transient data, and register it.
                        String subjectDN = tServerDN.getDN();
                        // The replacement keeps the same extension number and 4 lines but is a new
                        // object. The old DN's data is carried over only through the copy below.
                        TServerDN newTServerDN = new TServerDN((TeleServerContext)inTServerDataAccess.getData(null, "TeleServerContext"),
                                                               inTServerDataAccess,
                                                               subjectDN,
                                                               4);
                        
                        try {
                            // A copy failure is only logged. The new DN is still mapped and
                            // registered, possibly without the old DN's data.
                            newTServerDN.copyNonTransientData(tServerDN);
                        } catch(Throwable exception) {
                            _log.error(new EpiException("EXP_CTI_BHVRVERIFYTSCONNANDDNACT_EXCEPTION_COPYING_FROM_OLD_TSERVERDN",
                                                        "Exception while BhvrVerifyTServerConnectionAndDNActivation was trying to copy non transient data from old TServerDN",
                                                        exception));
                        }

                        // Force all lines of the new DN to active.
                        for (int i = 1; i <= newTServerDN.getNumberOfLines(); i++) {
                            newTServerDN.getTServerLine(i).setActivationState("active");
                        }

                        tServerDN = newTServerDN;
                        // This overwrites the old mapping, so later lookups for this agent get the
                        // new DN.
                        inTServerDataAccess.setData(itemAgentUserID, "TServerDNs", tServerDN);

                        CtiWorkItem activationItem = tServerDN.createWorkItem(null, "epnyRegisterParty", true);
                        
                        // The new DN is mapped and marked "activation pending" before its register
                        // item is processed.
                        tServerDN.setActivationState("activation pending");

                        _log.info("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_MAPPEDDN_PROCESS_ACTIVATIONITEM_REASSIGNEDAGENT",
                                  "BhvrVerifyTServerConnectionAndDNActivation found an already mapped TServerDN for reassigned agent. Will process activation item (activationItemType,activationItemPartyNumber,alreadyMappedDN) ({0},{1},{2})",
                                  SuggestedCategory.CTI,
                                  activationItem.getType(),
                                  activationItem.getParameter("epnyParam_Party_Number"),
                                  tServerDN.getDN());
                        
                        inTServerDataAccess.processWorkItem(activationItem);
                        
                        // The reassignment item itself is neither bounced nor passed to the state
                        // check; it always ends with 2.
                        result = 2;
                        return result;
                    }

                    // This is reached only for a mapped DN when the item is neither an outside
                    // login nor a reassignment. The logged line count is the constant 4, not the
                    // DN's own count.
                    _log.debug("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_FOUND_ALREADYMAPPEDTSERVERDN",
                               "BhvrVerifyTServerConnectionAndDNActivation found an already mapped TServerDN for agent specified in work item (itemType,itemDN,itemNumberOfLines) ({0},{1},{2})",
                               SuggestedCategory.CTI,
                               inItem.getType(),
                               itemDN,
                               IntegerConstants.getInteger(4));
                }
    
                // The state comes from whichever DN reached this point: the one just created for a
                // login, or the one already mapped.
                String currentActivationState = tServerDN.getActivationState();

                // Any non-active state ends with 2 below. A state that matches none of the three
                // strings tested here is neither bounced nor activated, and simply returns 2.
                if (currentActivationState.equals("active") == false) {
                    // The DN object exists, but it is not active.
                    if ("inactive".equals(currentActivationState)) {
                        if (inItem.getType().equals("epnyLoginAgent")) {
                            // prerequisite TServerDN is inactive
                            _log.info("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_DN_INACTIVE_PARK_LOGINITEM_AND_ACTIVATE",
                                      "BhvrVerifyTServerConnectionAndDNActivation found that prerequisite TServerDN is inactive. Will park work item and try to activate TServerDN (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                      SuggestedCategory.CTI,
                                      inItem.getType(),
                                      inItem.getParameter("epnyParam_Party_Number"),
                                      inItem.getParameter("epnyParam_Agent_ID"),
                                      inItem.getParameter("epnyParam_Call_ID"));
                            // Set up follow up activation, park this item and request activation
                            CtiWorkItem activationItem = tServerDN.createWorkItem(inItem, "epnyRegisterParty", true);
                            // Unlike the non-provider login branches above, this one passes the
                            // login both as the source of the register item and as its follow-up.
                            TServerProvider.setParameterFollowupWorkItems(activationItem, inItem);

                            // The DN is marked pending before processing. Another item that
                            // arrives while registration runs therefore takes the pending branch
                            // and is bounced, instead of starting a second registration.
                            tServerDN.setActivationState("activation pending");
                                
                            inTServerDataAccess.processWorkItem(activationItem);

                        } else {
                            _log.error("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_FOUND_TSERVERDN_INACTIVE_WILL_BOUNCEITEM",
                                       "BhvrVerifyTServerConnectionAndDNActivation found that prerequisite TServerDN is inactive. Will bounce work item (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                       SuggestedCategory.CTI,
                                       inItem.getType(),
                                       inItem.getParameter("epnyParam_Party_Number"),
                                       inItem.getParameter("epnyParam_Agent_ID"),
                                       inItem.getParameter("epnyParam_Call_ID"));
                            
                            // Only logins may trigger registration. Any other item on an inactive
                            // DN is bounced and the DN stays inactive.
                            TServerProvider.bounceWorkItem(inTServerDataAccess, inItem, "TXT_DN_INACTIVE", "Phone extension not registered with CTI middleware", null);
                        }
                    } else if ("activation pending".equals(currentActivationState)) {
                            _log.error("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_FOUND_TSERVERDN_ACTIVATIONPENDING_WILL_BOUNCEITEM",
                                       "BhvrVerifyTServerConnectionAndDNActivation found that prerequisite TServerDN is not active, but activation is pending. Will bounce work item (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                       SuggestedCategory.CTI,
                                       inItem.getType(),
                                       inItem.getParameter("epnyParam_Party_Number"),
                                       inItem.getParameter("epnyParam_Agent_ID"),
                                       inItem.getParameter("epnyParam_Call_ID"));
                        
                        // Items arriving while registration is pending are bounced, not queued or
                        // attached as follow-ups.
                        TServerProvider.bounceWorkItem(inTServerDataAccess,
                                                       inItem,
                                                       "TXT_DN_ACTIVATION_PENDING",
                                                       "Phone extension not registered with CTI middleware, but registration is pending",
                                                       null);
                    } else if ("deactiviation pending".equals(currentActivationState)) {
                            _log.error("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_DN_DEACTIVATIONPENDING_BOUNCEITEM",
                                       "BhvrVerifyTServerConnectionAndDNActivation found that prerequisite TServerDN is not active, and deactivation is pending. Will bounce work item (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                       SuggestedCategory.CTI,
                                       inItem.getType(),
                                       inItem.getParameter("epnyParam_Party_Number"),
                                       inItem.getParameter("epnyParam_Agent_ID"),
                                       inItem.getParameter("epnyParam_Call_ID"));
                        
                        TServerProvider.bounceWorkItem(inTServerDataAccess,
                                                       inItem,
                                                       "TXT_DN_DEACTIVATION_PENDING",
                                                       "Phone extension is being unregistered from CTI middleware",
                                                       null);
                    }

                    // This covers every non-active state, including the login just parked behind
                    // its register item.
                    result = 2;
                } else {
                    // Prerequisite TServerDN is active
                    _log.debug("LOG_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_FOUND_TSERVERDN_ACTIVE",
                               "BhvrVerifyTServerConnectionAndDNActivation found that prerequisite TServerDN is active (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                               SuggestedCategory.CTI,
                               inItem.getType(),
                               inItem.getParameter("epnyParam_Party_Number"),
                               inItem.getParameter("epnyParam_Agent_ID"),
                               inItem.getParameter("epnyParam_Call_ID"));
                }
            }
        } catch (Throwable exception) {
            // Any Throwable is logged and not rethrown. Side effects already done, such as a new
            // mapping or processed work items, are not undone.
            _log.error(new EpiException("EXP_CTI_BHVRVERIFYTSERVERCONNECTIONANDDNACTIVATION_EXCEPTION_DURING_EVALUATE",
                                        "Exception while BhvrVerifyTServerConnectionAndDNActivation was evaluating",
                                        exception));
            result = 2;
        }

        // Only the active path reaches this point with the 0 from the inherited check still in
        // place.
        return result;
    } 
}
