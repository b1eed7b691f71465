/*
 * Holds only String constants, which an interface makes implicitly public static final, one for
 * each kind of work item covering call, agent, party, middleware, UI, rule-engine, push and email
 * actions and notices. Most values are the constant's name in camel case after an "epny" prefix.
 * Being compile-time constants, the values are copied into every class that reads them, so
 * changing one means recompiling those classes, not just this one. Any code that turns a value
 * back into a name cannot tell apart constants that share a value.
 */
package com.quaretec.shr.cti.util;

public interface CtiWorkItemTypes 
{
    /**
     * The block from here down to the UI widget query is made of verb-led names for things to do
     * with a call, agent, party or connection, while the later blocks mostly name things that
     * happened.
     */
    public static final String ANSWER_CALL              = "epnyAnswerCall";
    public static final String ASSOCIATE_DATA           = "epnyAssociateData";
    public static final String DISSOCIATE_DATA          = "epnyDissociateData";
    public static final String CANCEL_CALL              = "epnyCancelCall";
    public static final String CALL_CLEARED             = "epnyCallCleared";
    public static final String COMPLETE_CONFERENCE      = "epnyCompleteConference";
    public static final String INITIATE_CONSULTATION    = "epnyInitiateConsultation";
    public static final String INITIATE_TRANSFER        = "epnyInitiateTransfer";
    public static final String INITIATE_CONFERENCE      = "epnyInitiateConference";
    public static final String HANGUP_CALL              = "epnyHangupCall";
    public static final String HOLD_CALL                = "epnyHoldCall";
    public static final String RETRIEVE_CALL            = "epnyRetrieveCall";
    public static final String MAKE_CALL                = "epnyMakeCall";
    /**
     * Follows the same prefix-plus-camel-case rule as its neighbours, so a new constant should
     * keep that pattern to stay consistent with the rest.
     */
    public static final String CREATE_SIMULATED_CALL    = "epnyCreateSimulatedCall";
    public static final String GET_AGENT_STATUS         = "epnyGetAgentStatus";
    public static final String SET_AGENT_STATUS         = "epnySetAgentStatus";
    public static final String LOGIN_AGENT              = "epnyLoginAgent";
    public static final String LOGOUT_AGENT             = "epnyLogoutAgent";
    public static final String SINGLE_STEP_CONFERENCE   = "epnySingleStepConference";
    public static final String PICKUP_CALL              = "epnyPickupCall";
    public static final String SINGLE_STEP_TRANSFER     = "epnySingleStepTransfer";
    public static final String SWAP_CALL                = "epnySwapCall";
    public static final String COMPLETE_TRANSFER        = "epnyCompleteTransfer";
    public static final String QUERY_CALL               = "epnyQueryCall";
    public static final String QUERY_PARTY              = "epnyQueryParty";
    public static final String QUERY_MIDDLEWARE         = "epnyQueryMiddleware";
    public static final String QUERY_SWITCH             = "epnyQuerySwitch";
    public static final String QUERY_REMOTE_LOCATION    = "epnyQueryRemoteLocation";
    /**
     * Register and unregister come in single-party and all-parties forms with distinct values, so
     * each form can be matched on its own.
     */
    public static final String REGISTER_PARTY           = "epnyRegisterParty";
    public static final String UNREGISTER_PARTY         = "epnyUnregisterParty";
    public static final String REGISTER_ALL_PARTIES         = "epnyRegisterAllParties";
    public static final String UNREGISTER_ALL_PARTIES       = "epnyUnregisterAllParties";
    public static final String LINK_PARTY               = "epnyLinkParty";
    public static final String UNLINK_PARTY             = "epnyUnlinkParty";    
    /**
     * Connection open and close for the middleware pair with the connected and disconnected
     * notices further down, which use different values.
     */
    public static final String OPEN_MIDDLEWARE_CONNECTION   = "epnyOpenMiddlewareConnection";
    public static final String CLOSE_MIDDLEWARE_CONNECTION  = "epnyCloseMiddlewareConnection";
    public static final String VERIFY_STATS                 = "epnyVerifyStats";
    /**
     * The get, set and query UI constants keep "UI" in capitals inside the value, as "ID" does
     * further down, rather than following plain camel case.
     */
    public static final String GET_UI_DATA                  = "epnyGetUIData";
    public static final String SET_UI_DATA                  = "epnySetUIData";
    public static final String QUERY_UI_WIDGET_STATE        = "epnyQueryUIWidgetState";
    
    /**
     * The value for NULL is an ordinary non-empty string, not a Java null, so it can be compared
     * like any other constant.
     */
    public static final String NULL                         = "epnyNull";
    /**
     * This constant and the one after it hold exactly the same string, so a check against either
     * value also matches the other.
     */
    public static final String INITIALIZE_RULE_ENGINE       = "epnyInitializeRuleEngine";
    public static final String RULE_ENGINE_INITIALIZE       = "epnyInitializeRuleEngine";
    
    /**
     * From here on the names read as past-tense or status notices about agents, parties, calls and
     * connections rather than requests.
     */
    public static final String AGENT_LOGGED_OFF             = "epnyAgentLoggedOff";
    /**
     * The extra space after String changes nothing; the declaration is the same as its neighbours.
     */
    public static final String  AGENT_LOGGED_ON             = "epnyAgentLoggedOn";
    public static final String AGENT_MODE_CHANGED           = "epnyAgentModeChanged";
    public static final String AGENT_SESSION_DISCONNECT     = "epnyAgentSessionDisconnect";
    public static final String  PARTY_ERROR_MESSAGE_CLEARED = "epnyPartyErrorMessageCleared";
    public static final String  PARTY_ERROR                 = "epnyPartyError";
    public static final String SYSTEM_ERROR                 = "epnySystemError";
    public static final String CALL_INFORMATION             = "epnyCallInformation";
    /**
     * This value differs from the earlier retrieve-call one only by the "Information" suffix, so
     * matching must use the whole string, not a prefix.
     */
    public static final String  RETRIEVE_CALL_INFORMATION    = "epnyRetrieveCallInformation";
    /**
     * The value spells "ID" in capitals, so building a value from the constant name by simple
     * camel-casing would not reproduce it.
     */
    public static final String CALL_ID_CHANGED              = "epnyCallIDChanged";
    public static final String CALL_PREVIEW                 = "epnyCallPreview";
    public static final String CALL_DESTINATION_BUSY        = "epnyCallDestinationBusy";
    public static final String CALL_DIALING                 = "epnyCallDialing";
    public static final String CALL_RINGING                 = "epnyCallRinging";
    public static final String CALL_ESTABLISHED             = "epnyCallEstablished";
    public static final String CALL_CONFERENCE_INITIATED    = "epnyCallConferenceInitiated";
    public static final String CALL_CONFERENCED             = "epnyCallConferenced";
    public static final String CALL_DISCONNECTED            = "epnyCallDisconnected";
    public static final String CALL_RETRIEVED               = "epnyCallRetrieved";
    public static final String CALL_HELD                    = "epnyCallHeld";
    public static final String CALL_TERMINATED              = "epnyCallTerminated";
    public static final String CALL_ERROR                   = "epnyCallError";
    public static final String CALL_PARTY_CHANGED           = "epnyCallPartyChanged";
    public static final String CALL_TRANSFER_INITIATED      = "epnyCallTransferInitiated";
    public static final String CALL_TRANSFERRED             = "epnyCallTransferred";
    public static final String CALL_CONSULTATION_INITIATED  = "epnyCallConsultationInitiated";
    public static final String CALL_CONSULTATION_TERMINATED = "epnyCallConsultationTerminated";
    /**
     * The conference-party-removed notice is the last of the call state notices grouped with
     * established, held, transferred and the others above.
     */
    public static final String CALL_CONFERENCE_PARTY_REMOVED = "epnyCallConferencePartyRemoved";
    
    /**
     * Popup and tab open and close notices form a separate group from the call state notices.
     */
    public static final String CALL_POPUP_INITIATED         = "epnyCallPopupInitiated";
    public static final String CALL_POPUP_CLOSED            = "epnyCallPopupClosed";
    public static final String CALL_POPUP_DISMISSED         = "epnyCallPopupDismissed";
    public static final String CALL_TAB_INITIATED           = "epnyCallTabInitiated";
    public static final String CALL_TAB_CLOSED              = "epnyCallTabClosed";
    
    
    public static final String CALL_ERROR_MESSAGE_CLEARED   = "epnyCallErrorMessageCleared";
    public static final String MIDDLEWARE_CONNECTED         = "epnyMiddlewareConnected";
    public static final String MIDDLEWARE_DISCONNECTED      = "epnyMiddlewareDisconnected";
    /**
     * Switch-to-middleware connection notices are kept apart from the middleware's own connected
     * and disconnected values.
     */
    public static final String SWITCH_CONNECTED_TO_MIDDLEWARE       = "epnySwitchConnectedToMiddleware";
    public static final String SWITCH_DISCONNECTED_FROM_MIDDLEWARE  = "epnySwitchDisconnectedFromMiddleware";
    public static final String PARTY_REGISTERED             = "epnyPartyRegistered";
    public static final String PARTY_UNREGISTERED           = "epnyPartyUnregistered";
    public static final String PARTY_LINKED                 = "epnyPartyLinked";
    public static final String PARTY_UNLINKED               = "epnyPartyUnlinked";
    /**
     * The info constants for party, conference, middleware, switch and remote location each have
     * their own value, distinct from the query constants above.
     */
    public static final String PARTY_INFO                   = "epnyPartyInfo";
    public static final String CONFERENCE_INFO              = "epnyConferenceInfo";
    public static final String MIDDLEWARE_INFO              = "epnyMiddlewareInfo";
    public static final String SWITCH_INFO                  = "epnySwitchInfo";
    public static final String REMOTE_LOCATION_INFO         = "epnyRemoteLocationInfo";
    /**
     * Ping and login-server lookup share no value with any other constant listed here.
     */
    public static final String PING                         = "epnyPing";
    public static final String FIND_LOGIN_SERVER            = "epnyFindLoginServer";
    
    public static final String LOAD_VALIDATION_RULES        = "epnyLoadValidationRules";
    /**
     * This constant and the one after it hold the same string, so either name can be used and both
     * match the same value.
     */
    public static final String LOAD_RULE_ENGINE             = "epnyLoadRuleEngine";
    public static final String LOAD_RULEENGINE             = "epnyLoadRuleEngine";
    
    /**
     * Agent assignment, reassignment and cleanup values form their own group after the rule-engine
     * loads.
     */
    public static final String AGENT_ASSIGNMENT_CLEARED     = "epnyAgentAssignmentCleared";
    public static final String AGENT_REASSIGNED             = "epnyAgentReassigned";
    public static final String AGENT_CLEANUP                = "epnyAgentCleanup";
    public static final String CLEAN_PENDING_AGENT_ITEM     = "epnyCleanPendingAgentItem";
    
    /**
     * The query-agent and push constants follow; the push ones cover selected interaction,
     * keep-alive outcome and connection set-up.
     */
    public static final String QUERY_AGENT = "epnyQueryAgent";
    public static final String PUSH_SELECTED_INTERACTION = "epnyPushSelectedInteraction";
    public static final String PUSH_KEEP_ALIVE_FAILURE = "epnyPushKeepAliveFailure";
    public static final String PUSH_KEEP_ALIVE_SUCCESS = "epnyPushKeepAliveSuccess";
    public static final String PUSH_CONNECTION_ESTABLISHED = "epnyPushConnectionEstablished";
    
    /**
     * Unlike most constants here, the value drops the last word of the name and ends at
     * "IncomingEmail", not "IncomingEmailEvent".
     */
    public static final String INCOMING_EMAIL_EVENT = "epnyIncomingEmail";
    
}
