/*
 * Agent keeps one CTI agent's identifiers and state in public fields and turns each agent
 * operation into a CTI work item sent through _ctiSvc. Most request methods build their item with
 * setupApplicationWorkItem, which copies the current field values into it. The item is then routed
 * to location type "provider" or "manager" and sent with processWorkItem, or with
 * processWorkItemSync when the reply is read back into the fields. The fields must therefore be
 * filled, by the event constructor or queryAgentInfo, before requests go out. Inbound CTI events
 * come through createPushEvent, which pushes UI updates to the agent's _userName at the static
 * _dest that all agents share.
 */
package com.quaretec.shr.cti.application;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.cti.util.CtiParameters;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Agent provides services specific to a CTI agent. This class encapsulates configuration and state information for this
 * particular agent.
 */
public class Agent extends AppObject implements CtiParameters {
    /**
     * Unique session ID of the agent.
     */
    public String _agentSessionId;

    /**
     * The agent's user name, used to address pushes and to identify the agent in work items.
     */
    public String _userName;

    // The following identify the agent to the CTI system and are copied into every agent work item.

    /** This is the agent's name within the CTI system. */
    public String _agentCtiId;

    /** This is the agent's password within the CTI system. */
    public String _agentCtiPassword;

    /** This is the agent's directory number /extension. */
    public String _dN;

    /** This is the agent's queue. */
    public String _queueId;

    /* Supports multiple queues */
    public Vector _queueVector;

    /** The state of the agent. */
    public String _state;

    /** The agent's error message. */
    public String _agentMessage;

    /** Agent's current state. */
    public String _currentAgentState;

    /** Agent's previous state. */
    public String _previousAgentState;

    /** This is the agent's reference code. */
    public String _refCode;

    /** The CTI provider's integration method */
    public String _integrationType;

    /**
     * The PushDestination for Agent Actions, be it a JSP page or other client-facing destination.
     */
    public static PushDestination _dest = new PushDestination("CtiAgentControlSlot", 0, "Navigation");

    /**
     * Standard ctor.
     */
    public Agent() throws EpiException {
        super();
    }

    /**
     * Static, so every Agent instance logs through this one category; it sits between
     * constructors, but static initializers run when the class loads, before any constructor.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(Agent.class);

    /**
     * The ctor which takes the agent's user name and initializes the agent with it.
     */
    public Agent(String agentLogin) throws EpiException {
        super();
        // Only _userName is set here; the CTI id, DN, queue and the other fields stay null until
        // queryAgentInfo or a caller assigns them, and setupApplicationWorkItem copies them as
        // they are.
        _userName = agentLogin;
    }

    /**
     * Standard ctor.
     */
    public Agent(Event event) throws EpiException {
        super();

        // Registration
        // epnyParameter parameters to Agent Registration - see CtiParameters
        CtiWorkItem lWorkItem = null;

        // The registration data travels inside the event as a work item; a property of any other
        // type fails this cast, and the constructor lets that unchecked exception through.
        lWorkItem = (CtiWorkItem) event.getEventProperty("epnyParam_AEF_WorkItem");

        // These keys are the same ones setupApplicationWorkItem writes back, so an agent built
        // from registration sends its own identity in later requests.
        _agentSessionId = lWorkItem.getStringParameter("epnyParam_Agent_SessionID");
        _agentCtiId = lWorkItem.getStringParameter("epnyParam_Agent_ID");
        _agentCtiPassword = lWorkItem.getStringParameter("epnyParam_Agent_Data");
        _userName = lWorkItem.getStringParameter("epnyParam_Agent_User_ID");
        _dN = lWorkItem.getStringParameter("epnyParam_Party_Number");
        _queueId = lWorkItem.getStringParameter("epnyParam_Agent_Group");
        _agentMessage = lWorkItem.getStringParameter("epnyParam_Agent_Event_Message");
        _state = lWorkItem.getStringParameter("epnyParam_Agent_Mode");
        _refCode = lWorkItem.getStringParameter("epnyParam_Party_RefCode");

        // The application data is cast to HashMap and handed to addOption as is; a value of
        // another map type would fail the cast.
        HashMap opt = (HashMap) lWorkItem.getParameter("epnyParam_ApplicationData");
        addOption(opt);

    }

    /**
     * Attempt to log this agent into the CTI provider.
     *
     * @throws EpiException
     *             if the agent cannot login.
     */

    public void login(Locale locale) throws EpiException {
        try {
            // Setup epnyLoginAgent work item & send to Broker Mgr
            CtiWorkItem agentItem = setupApplicationWorkItem("epnyLoginAgent");
            // Locale and integration type are added only to this item. The type is always
            // "standard" here, whatever _integrationType holds.
            agentItem.setParameter("epnyParam_Agent_Locale", locale);
            agentItem.setParameter("epnyParam_IntegrationType", "standard");
            agentItem.getDestination().setLocationType("provider");
            // processWorkItem returns nothing, so the outcome of the login is not seen here; only
            // an exception thrown by the call reaches the catch.
            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable e) {
            // Catching Throwable wraps even Errors. The array fills the {0},{1},{2} placeholders,
            // in the order session ID, user name, DN.
            throw new EpiException("EXP_CTI_APP_AGENT_LOGIN",
                                   "Exception during agent login (Agent Session ID, User Name, DN)({0},{1},{2})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName, _dN
            });
        }
    }

    /**
     * Attempt to log this agent out of the CTI provider.
     *
     * @throws EpiException
     *             if the agent cannot logout.
     */
    public void logout() throws EpiException {
        try {
            // Setup epnyLogoutAgent work item & send to Broker Mgr
            CtiWorkItem agentItem = setupApplicationWorkItem("epnyLogoutAgent");
            // "provider" sends the item to the CTI provider; the notification and client-monitor
            // channel items use "manager" instead.
            agentItem.getDestination().setLocationType("provider");
            _log.info("LOG_CTI_APP_CTI_LOGOUT", "Logout to CTI userName: {0} ", SuggestedCategory.CTI, _userName);
            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_LOGOUT",
                                   "Exception during agent logout (Agent Session ID, User Name, DN)({0},{1},{2})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName, _dN
            });
        }
    }

    /**
     * Change the state of the agent.
     *
     * @throws EpiException
     *             if there is an error setting the state of the agent
     */
    public void setStatus(String state) throws EpiException {
        try {
            CtiWorkItem agentItem = setupApplicationWorkItem("epnySetAgentStatus");

            // State
            _state = state;
            // setupApplicationWorkItem already copied the previous _state into this key, and this
            // line replaces it with the new one. _state was assigned first, so it holds the
            // requested state even if the send below fails.
            agentItem.setParameter("epnyParam_Agent_Mode", _state);
            agentItem.getDestination().setLocationType("provider");

            _log.info("LOG_CTI_APP_CTI_SET_AGENT_STATE", "Login to UserName, State: {0}, {1} ", SuggestedCategory.CTI,
                      _userName, _state);

            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_SET_STATE",
                                   "Exception during agent state change (Agent Session ID, UserName, DN, State)({0},{1},{2},{3})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName, _dN, _state
            });
        }
    }

    /**
     * Get the state of the agent.
     *
     * @throws EpiException
     *             if there is an error getting the state of the agent
     */
    public String getStatus() throws EpiException {
        try {
            // Setup epnyGetAgentStatus work item & send it to the Broker Mgr
			CtiWorkItem agentItem = setupApplicationWorkItem("epnyGetAgentStatus");
			agentItem.getDestination().setLocationType("provider");

            // The synchronous call returns the answered item, which replaces the local reference,
            // so the mode read next comes from the reply, not from the request.
            agentItem = _ctiSvc.processWorkItemSync(agentItem);
            _state = (String) agentItem.getParameter("epnyParam_Agent_Mode");
            return _state;
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_GET_STATE",
                                   "Exception during agent get state (User Name, DN)({0},{1})", SuggestedCategory.CTI, e,
                                   new Object[] {
                    _userName, _dN
            });
        }
    }

    /**
     * Notifies the manager that the agent's party error message has been cleared.
     */
    public void errorMessageCleared() throws EpiException {
        try {
            CtiWorkItem agentItem = setupApplicationWorkItem("epnyPartyErrorMessageCleared");
            // Goes to the manager rather than the provider. The logged values are read back from
            // the item, where setupApplicationWorkItem put _userName and _agentCtiId.
            agentItem.getDestination().setLocationType("manager");
            _log.info("LOG_CTI_APP_AGENT_ERROR_MESSAGE_CLEARED",
                      "Agent will have service process party error message cleared item for manager (itemAgentUserID,itemAgentID) ({0},{1})",
                      SuggestedCategory.CTI, agentItem.getParameter("epnyParam_Agent_User_ID"),
                      agentItem.getParameter("epnyParam_Agent_ID"));
            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable exception) {
            // This is also reached from createPushEvent, whose own catch wraps it again.
            throw new EpiException("EXP_CTI_APP_AGENT_ERROR_MESSAGE_CLEARED_ITEM",
                                   "Exception while Agent was handling party error message cleared notification",
                                   exception);
        }
    }

    public void callPickup() throws EpiException {
        try {
            // Setup workitem for pickup call
            CtiWorkItem agentItem = setupApplicationWorkItem("epnyPickupCall");
            // Built like the other agent requests; only the request type and the log entry differ
            // from logout.
            agentItem.getDestination().setLocationType("provider");
            _log.info("LOG_CTI_APP_CTI_CALL_PICKUP", "Call Pickup to CTI userName: {0} ", SuggestedCategory.CTI, _userName);
            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_CALL_PICKUP",
                                   "Exception during agent call pickup (Agent Session ID, userName, DN)({0},{1},{2})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName, _dN
            });
        }
    }

    public void noIntegrationAnswer(Locale locale) throws EpiException {
        try {
            // A synchronous login is done first, and the simulated call is sent only after it
            // returns. A login failure is reported under this method's NO_PROVIDER_ANSWER code.
            noIntegrationLogin(locale);

            CtiWorkItem agentItem = setupApplicationWorkItem("epnyCreateSimulatedCall");
            // This overrides the CTI id that setupApplicationWorkItem put under this key; the
            // simulated call names the agent by user name.
            agentItem.setParameter("epnyParam_Agent_ID", this._userName);
            // Fill in non-essential fields to produce item type epnyCreateSimulatedCall
            agentItem.setParameter("epnyParam_Simulated_Call_Type", "inbound");
            // The integration type is fixed here, while the preceding login sends whatever
            // _integrationType holds.
            agentItem.setParameter("epnyParam_IntegrationType", "noIntegration");
            agentItem.getDestination().setLocationType("provider");

            _log.info("LOG_CTI_APP_CTI_NO_PROVIDER_ANSWER", "Answer with no provider for CTI userName: {0} ",
                      SuggestedCategory.CTI, _userName);

            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_NO_PROVIDER_ANSWER",
                                   "Exception during agent call pickup (Agent Session ID, userName)({0},{1})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName
            });
        }
    }

    public void noIntegrationDial(Locale locale) throws EpiException {
        try {
            // Same sequence as noIntegrationAnswer: a synchronous login, then a simulated call
            // item, here typed "outbound".
            noIntegrationLogin(locale);

            CtiWorkItem agentItem = setupApplicationWorkItem("epnyCreateSimulatedCall");
            agentItem.setParameter("epnyParam_Agent_ID", this._userName);
            // Fill in non-essential fields to produce item type epnyCreateSimulatedCall
            agentItem.setParameter("epnyParam_Call_DialedNumber", "outbound_call");
            agentItem.setParameter("epnyParam_Simulated_Call_Type", "outbound");
            agentItem.setParameter("epnyParam_IntegrationType", "noIntegration");
            agentItem.getDestination().setLocationType("provider");

            _log.info("LOG_CTI_APP_CTI_NO_PROVIDER_DIAL", "Dial with no provider for CTI userName: {0} ",
                      SuggestedCategory.CTI, _userName);

            _ctiSvc.processWorkItem(agentItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_NO_PROVIDER_DIAL",
                                   "Exception during agent call dial (Agent Session ID, userName )({0},{1})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName
            });
        }

    }

    // Do the login work necessary for the no integration provider
    private void noIntegrationLogin(Locale locale) throws EpiException {
        // For no integration, login.
        CtiWorkItem ctiLogin = _ctiSvc.createWorkItem("epnyLoginAgent");

        // The item comes from createWorkItem directly, not setupApplicationWorkItem, so only the
        // keys set here go out: no session ID, password, DN or mode. Group and party number are
        // fixed placeholder strings.
        ctiLogin.setParameter("epnyParam_Agent_ID", this._agentCtiId);
        ctiLogin.setParameter("epnyParam_Agent_User_ID", this._userName);
        ctiLogin.setParameter("epnyParam_Agent_Group", "no_group");
        ctiLogin.setParameter("epnyParam_Party_Number", "no_party_number");
        ctiLogin.setParameter("epnyParam_Agent_Locale", locale);
        ctiLogin.setParameter("epnyParam_Party_RefCode", this._refCode);
        ctiLogin.setParameter("epnyParam_IntegrationType", this._integrationType);
        ctiLogin.getDestination().setLocationType("provider");
        // The synchronous variant is used and its returned item is ignored. The caller sends its
        // simulated call only after this returns.
        _ctiSvc.processWorkItemSync(ctiLogin);
    }

    public void connect(Vector agentQueues, Locale locale) throws EpiException {
        try {
            // Set Agent Client Monitor Channel Login
            CtiWorkItem agentItem = setupApplicationWorkItem("epnyASMAgentChannelLogin");
            agentItem.setParameter("epnyASMParam_Channel", "CLIENT_MONITOR");
            agentItem.setParameter("epnyParam_Agent_User_ID", this._userName);
            // The queues passed in go under their own key. _queueVector, if set, is also added
            // under the group vector key by setupApplicationWorkItem.
            agentItem.setParameter("epnyASMParam_SkillGroupVector", agentQueues);
            agentItem.setParameter("epnyParam_Agent_Locale", locale);
            agentItem.getDestination().setLocationType("manager");
            _log.info("LOG_CTI_APP_CTI_CONNECT",
                      "Connect for client monitor integration for CTI userName: {0} ", SuggestedCategory.CTI,
                      _userName);

            // Both items are built before either is sent, so a failure while building one sends
            // nothing. The group and party number that setupApplicationWorkItem copied from the
            // fields are overwritten with placeholders.
            CtiWorkItem loginItem = setupApplicationWorkItem("epnyLoginAgent");
            loginItem.setParameter("epnyParam_Agent_ID", this._agentCtiId);
            loginItem.setParameter("epnyParam_Agent_User_ID", this._userName);
            loginItem.setParameter("epnyParam_Agent_Group", "no_group");
            loginItem.setParameter("epnyParam_Party_Number", "no_party_number");
            loginItem.setParameter("epnyParam_IntegrationType", "clientSideMonitor");
			loginItem.getDestination().setLocationType("provider");
            loginItem.setParameter("epnyParam_Agent_Locale", locale);

            // The manager channel login is sent before the provider login. If the second send
            // fails, the first has already gone out.
            _ctiSvc.processWorkItem(agentItem);
            _ctiSvc.processWorkItem(loginItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_CONNECT",
                                   "Exception during agent connect (Agent Session ID, userName )({0},{1})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName
            });
        }
    }

    public void disconnect() throws EpiException {
        try {
            // Set Agent Client Monitor Channel Logout
            CtiWorkItem agentItem = setupApplicationWorkItem("epnyASMAgentChannelLogout");
            agentItem.setParameter("epnyASMParam_Channel", "CLIENT_MONITOR");
            agentItem.setParameter("epnyParam_Agent_ID", this._userName);
            agentItem.getDestination().setLocationType("manager");
            _log.info("LOG_CTI_APP_CTI_DISCONNECT",
                      "Disconnect for client monitor integration for CTI userName: {0} ", SuggestedCategory.CTI,
                      _userName);

            // Mirrors connect: the group and party number copied from the fields are overwritten
            // with the same placeholders, and "clientSideMonitor" is sent as the integration type.
            CtiWorkItem logoutItem = setupApplicationWorkItem("epnyLogoutAgent");
            logoutItem.setParameter("epnyParam_Agent_ID", this._agentCtiId);
            logoutItem.setParameter("epnyParam_Agent_User_ID", this._userName);
            logoutItem.setParameter("epnyParam_Agent_Group", "no_group");
            logoutItem.setParameter("epnyParam_Party_Number", "no_party_number");
            logoutItem.setParameter("epnyParam_IntegrationType", "clientSideMonitor");
			logoutItem.getDestination().setLocationType("provider");

            // Same order as connect, channel item first; a failure on the provider logout leaves
            // the channel logout already sent.
            _ctiSvc.processWorkItem(agentItem);
            _ctiSvc.processWorkItem(logoutItem);
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_DISCONNECT",
                                   "Exception during agent disconnect (Agent Session ID, userName )({0},{1})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName
            });
        }
    }

    public void queryAgentInfo() throws EpiException {
        try {
			// For "epnyQueryAgent", setupApplicationWorkItem sets only the user ID, so the query
			// is keyed by _userName alone.
			CtiWorkItem agentItem = setupApplicationWorkItem("epnyQueryAgent");
			agentItem.getDestination().setLocationType("manager");
			// The reply is read field by field. If a cast fails partway, the fields assigned
			// before it keep their new values when the exception is wrapped.
			agentItem = _ctiSvc.processWorkItemSync(agentItem);

			// Set the fields here.
			_agentCtiId = (String)agentItem.getParameter("epnyParam_Agent_ID");
			_dN = (String) agentItem.getParameter("epnyParam_Party_Number");
			_agentCtiPassword = (String) agentItem.getParameter("epnyParam_Agent_Data");
			_integrationType = agentItem.getStringParameter("epnyParam_IntegrationType");
			// The queue is only taken over for integrated agents
			if (!"noIntegration".equals(_integrationType))
			{
		        // Because equals is called on the literal, a null _integrationType does not throw
		        // and counts as integrated, so the queue is taken. For "noIntegration", _queueId
		        // keeps whatever it held before the query.
		        _queueId = (String) agentItem.getParameter("epnyParam_Agent_Group");
			}
			_refCode = agentItem.getStringParameter("epnyParam_Party_RefCode");
        } catch (Throwable e) {
            throw new EpiException("EXP_CTI_APP_AGENT_QUERY_INFO",
                                   "Exception during agent query info (Agent Session ID, userName, DN)({0},{1},{2})",
                                   SuggestedCategory.CTI, e, new Object[] {
                    _agentSessionId, _userName, _dN
            });
        }
    }

    public void createPushEvent(CtiWorkItem eventWorkItem) throws EpiException {
        try {
            boolean pushed = false;
            // Party-error items take only this branch: their message is built and pushed, and no
            // UI maps, error clearing or simulated requests are handled for them.
            if (eventWorkItem.getType().equals("epnyPartyError")) {
                createAndPushErrorMessage(eventWorkItem);
            } else {
                String message;
                HashMap UIWidgetUpdates;
                HashMap UIValuesUpdates;

                // Next, hitch a ride on the UI toolkit interface for setting values
                message = (String) eventWorkItem.getParameter("epnyParam_Agent_Event_Message");
                UIWidgetUpdates = (HashMap) eventWorkItem.getParameter("epnyParam_UIPropsUpdates");
                UIValuesUpdates = (HashMap) eventWorkItem.getParameter("epnyParam_UIValuesUpdates");

                // Now finally, push the properties.
                String interactionID = "homeInteractionId";
                _log.info("LOG_APP_CTI_AGENT_USERNAME2",
                          "Login to CTI Agent Extension: member values(UserName,Agent CTI ID,DN,Interaction ID)({0},{1},{2},{3})",
                          SuggestedCategory.CTI, _userName, _agentCtiId, _dN, interactionID);

                // Each map is pushed on its own. pushed becomes true when a map is present, even
                // an empty one, and that stops the simulated requests below.
                if (UIWidgetUpdates != null) {
                    _pushSvc.pushProperties(_userName, interactionID, _dest, UIWidgetUpdates);
                    pushed = true;
                }

                if (UIValuesUpdates != null) {
                    _pushSvc.pushValues(_userName, interactionID, _dest, UIValuesUpdates);
                    pushed = true;
                }
                // if the error message is being cleared from the CTI agent control panel push a blank error message
                Boolean itemAgentShowingErrorMessage = (Boolean) eventWorkItem.getParameter("epnyParam_AgentShowingErrorMessage");
                // Only Boolean TRUE triggers the clearing; null or FALSE skips it. The blank push
                // does not set pushed, so simulated requests can still follow.
                if (itemAgentShowingErrorMessage != null && (itemAgentShowingErrorMessage.booleanValue() == true)) {
                    _log.info("LOG_CTI_AGENT_APP_PUSH_BLANK_ERROR_MESSAGE",
                              "Will push blank error message to clear existing error message from CTI agent control panel (itemType,agentID,interactionID,pushDestination) ({0},{1},{2},{3})",
                              SuggestedCategory.CTI, message, _agentCtiId, interactionID, _dest);
                    //	clear the existing error message from the CTI agent control panel
                    _pushSvc.pushErrorMessage(_userName, interactionID, _dest, "");
                    // After the panel's message is blanked, the manager is notified through a
                    // separate work item.
                    errorMessageCleared();
                }

                // If nothing was pushed, push simulated requests to move a simulated page along.
                if (!pushed && !pushSimulatedRequests(message, interactionID, eventWorkItem)) {
                    // Reached only when no map was pushed and pushSimulatedRequests matched no
                    // suffix. The short-circuit means simulated requests are tried only when
                    // nothing was pushed.
                    _log.info("LOG_CTI_APP_AEF_PUSH_NO_HASH_MAP_FOR_AGENT_EVENT",
                              "Pushing Information to CTI User ID, Interaction ID, Dest: {0}, {1}, {2}, {3}, {4} ",
                              SuggestedCategory.CTI, _agentCtiId, interactionID, _dest, message);
                }
            }
        } catch (Throwable e) {
            // This also wraps the EpiException from errorMessageCleared or pushSimulatedRequests,
            // which nests one EpiException in another.
            throw new EpiException(
                                   "EXP_CTI_APP_AGENT_CREATE_PUSH_ITEM",
                                   "Exception during agent create push item (Agent Session ID, User Name, Dest)({0},{1},{2})",
                                   SuggestedCategory.CTI, e, new Object[] {
                            _agentSessionId, _userName, _dest
                    });
        }
    }

    private void createAndPushErrorMessage(CtiWorkItem item) throws PushException {
        // A null result means there is nothing to show, and nothing is pushed.
        String errorMessage = CtiAppUtil.createErrorMessage(item);
        if (errorMessage != null) {
            String interactionID = "homeInteractionId";
            _log.info("LOG_APP_CTI_AGENT_PUSHERROR",
                      "Pushing error message (username,destination,message)({0},{1},{2})", SuggestedCategory.CTI,
                      _userName, _dest, errorMessage);
            // Pushed to the same fixed interaction ID and shared _dest as the UI updates in
            // createPushEvent.
            _pushSvc.pushErrorMessage(_userName, interactionID, _dest, errorMessage);
        }
    }

    private CtiWorkItem setupApplicationWorkItem(String requestType) throws EpiException {
        CtiWorkItem agentItem = null;

        try {
            // Every request type gets the user ID. For every type but "epnyQueryAgent" the
            // identity fields are copied as they are now, nulls included.
            agentItem = _ctiSvc.createWorkItem(requestType);
            // Now fill in all known parameters
            // Requestor Information,always need
            agentItem.setParameter("epnyParam_Agent_User_ID", this._userName);
            // if it is queryAgent, do not fill in other parameters.
            if (!requestType.equals("epnyQueryAgent")) {
                // The values are copied at build time, so a caller that needs a different value
                // under one of these keys must set it after this returns, as the simulated-call
                // and client-monitor methods do.
                agentItem.setParameter("epnyParam_Agent_ID", this._agentCtiId);
                agentItem.setParameter("epnyParam_Party_Number", this._dN);
                agentItem.setParameter("epnyParam_Agent_Data", this._agentCtiPassword);
                agentItem.setParameter("epnyParam_Party_RefCode", this._refCode);
                agentItem.setParameter("epnyParam_Agent_Mode", this._state);
                agentItem.setParameter("epnyParam_Agent_SessionID", this._agentSessionId);
                agentItem.setParameter("epnyParam_Agent_Group", this._queueId);
                // Pass the agent's queues along when there are several.
                if (_queueVector != null) {
                    // The group vector key is added only when _queueVector is set; otherwise the
                    // item carries just the single _queueId.
                    agentItem.setParameter("epnyParam_Agent_Group_Vector", this._queueVector);
                }
            }
            _log.info("LOG_CTI_APP_AGENT_WI_CREATED",
                      "CTI App created new agent work item (RequestType, AgentSessionID, UserName, AgentCtiID, DN)({0},{1},{2},{3},{4})",
                      SuggestedCategory.CTI, requestType, _agentSessionId, _userName, _agentCtiId, _dN);
            return agentItem;
        } catch (Throwable e) {
            // Callers catch this in their own Throwable handlers and wrap it again under their own
            // code.
            throw new EpiException("EXP_CTI_APP_SETUP_AGENT_WI",
                                   "Cannot setup agent workitem (RequestType, AgentSessionID)({0},{1})", e,
                                   new Object[] {
                    requestType, _agentSessionId
            });
        }
    }

    public String toString() {
        // Null fields print as "null". For example, user u1, CTI id 7, DN 200 and queue q1 give
        // "[Agent: UserName(u1) AgentCtiID(7) DN(200) Q(q1) CtiID(7)]".
        StringBuffer buff = new StringBuffer(256);
        buff.append("[Agent: UserName(");
        buff.append(_userName);
        buff.append(") AgentCtiID(");
        buff.append(_agentCtiId);
        buff.append(") DN(");
        buff.append(_dN);
        buff.append(") Q(");
        buff.append(_queueId);
        buff.append(") CtiID(");
        buff.append(_agentCtiId);
        buff.append(")]");
        return buff.toString();
    }

    private boolean pushSimulatedRequests(String message, String interactionID, CtiWorkItem eventWorkItem) throws EpiException {
        String widgetName;
        // Matches on the end of the message, so any prefix is allowed. For example,
        // "...epnyLogoutAgent" selects the "Login" widget, the same as a login message.
        if (message.endsWith("epnyLoginAgent")) {
            widgetName = "Login";
        } else if (message.endsWith("epnyLogoutAgent")) {
            widgetName = "Login";
        } else if (message.endsWith("epnyMakeCall")) {
            // For a simulated dial, the dialed number is pushed into the "OutboundNumber" field
            // first, and the "MakeCall" click follows.
            String DN = (String) eventWorkItem.getParameter("epnyParam_Call_DialedNumber");
            _pushSvc.pushDirtyValue(_userName, interactionID, _dest, "OutboundNumber", DN);
            _log.info("LOG_CTI_APP_AEF_PUSH_SIM_DIALED_NUMBER",
                      "Pushing Simulated Dialed Number to UserName, Interaction ID, Dest, Current State: {0}, {1}, {2}, {3}, {4} ",
                      SuggestedCategory.CTI, _userName, interactionID, _dest, message, DN);
            try {
                // This blocks the calling thread for 2000 ms between the value push and the click.
                // An interrupt during the wait surfaces as EpiException, and no click is pushed.
                Thread.sleep(2000);
            } catch (Throwable e) {
                throw new EpiException("EXP_CTI_APP_PUSH_SIM_SLEEP", "Sleep ({0})", e);
            }
            // Returning false on an unmatched message tells createPushEvent that nothing was sent,
            // so it logs the event instead.
            widgetName = "MakeCall";
        } else
            return false;

        // Push this data
        _pushSvc.pushClick(_userName, interactionID, _dest, widgetName);
        _log.info("LOG_CTI_APP_AEF_PUSH_SIM_CLICK",
                  "Pushing Simulated Click to UserName, Interaction ID, Dest, Current State, Widget: {0}, {1}, {2}, {3}, {4}",
                  SuggestedCategory.CTI, _userName, interactionID, _dest, message, widgetName);
        // True means a click was pushed for the message's widget.
        return true;
    }
}
