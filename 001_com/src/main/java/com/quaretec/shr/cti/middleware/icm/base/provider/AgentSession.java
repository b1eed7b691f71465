package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.Agent;
import com.cisco.cti.ctios.cil.Arg;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.Call;
import com.cisco.cti.ctios.cil.CtiOsSession;
import com.cisco.cti.ctios.cil.CtiOs_EnumStrings;
import com.cisco.cti.ctios.cil.CtiOs_Enums;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Map;

/**
 * This class is responsible for the management of sessions between the open
 * middleware and the Peripheral Gateway.  This mangement
 * involves logging agents into and out of application instances, notifying the
 * open media manager for agent status changes, generating workitems in
 * reponse to events, and codifying these work items for processing.
 */
public class AgentSession
       implements CtiOs_IKeywordIDs,
                  CtiOs_Enums.EventID,
                  CtiOs_Enums.CilError,
                  CtiOs_Enums.AgentState,
                  CtiOs_Enums.SubscriberList{

	public static final int ACCEPTED_CONNECTION_FAILURE_ATTEMPTS = -1;
	
    /**
     * Field EVENT_LISTENER_SUBSCRIBER_LIST_ID
     */
    private static final int EVENT_LISTENER_SUBSCRIBER_LIST_ID = 0;

    protected ILoggerCategory _log = LoggerFactory.getInstance(getClass());

    /**
     * This is the agent object from PGW.
     */
    private Agent agent = null;

    /**
     * This is the agent group ID for the instance.
     */
    private String agentGroup = null;

    /**
     * This is the logical agent ID for the instance.
     */
    private String agentID = null;

    /**
     * This is the user ID for the agent.
     */
    private String agentUserID = null;

    /**
     * This is the number of failed connection attempts.
     */
    private int connectionFailureCount = 0;
    
    /**
     * This is the CTI-OS session.
     */
    private CtiOsSession ctiOsSession = null;

    /**
     * This is the event listener object.
     */
    private ICMEventListener eventListener = null;

    /**
     * This is the device extension for the instance.
     */
    private String extension = null;

    /**
     * This indicates whether the agent has logged in successfully.
     */
    private boolean isAgentLoggedIn = false;

    /**
     * This indicates whether the agent has logged out successfully.
     */
    private boolean isAgentLoggedOut = false;

    /**
     * This indicates if the session has been cleaned up.
     */
    private boolean isCleanedUp = false;

    /**
     * Flag if we are still connected. 
     */
    private boolean isConnected = false;
    
    /**
     * This indicates whether a login is in progess.
     */
    private boolean isLoginInProgress = false;

    /**
     * This indicates whether a login is pending in PGW.
     */
    private boolean isLoginPending = false;

    /**
     * This indicates whether the login should be sent to ICM immediately.
     */
    private boolean isLoginRequested = true;

    /**
     * Flag telling if this is a new connection.
     */
    private boolean isNewConnection = true;

    /**
     * Flag to indicate if this AgentSession has failed an agent-login before.
     */
    private boolean isUnregisteredAgent = false;

    /**
     * This indicates whether the session needs to get call info from PGW.
     */
    private boolean needCallSnapShot = true;

    /**
     * This indicates whether the session needs to get agent info from PGW.
     */
    private boolean needQueryAgentState = true;

    /**
     * Field password
     */
    private Object password = null;

    /**
     * This is the OMM connectivity provider.
     */
    private ICMProvider provider = null;

    /**
     * This synchronizes public methods.
     */
    protected String synchObject = "ICM_AS_SO_" + hashCode();

    /**
     * Constructor for Agent Session
     * 
     * @param prov -- ICM Provider object
     * @param agentid Agent ID
     * @param extension Agent directory number
     */
    protected AgentSession(ICMProvider prov, String agentid, String extension,
                           String agentUserId, String agentGroup, Object password) {
        super();
        // synchObject is already set when this block runs, because field initializers run right
        // after super() returns. Concatenation at run time makes a new String, so each instance
        // locks its own object.
        synchronized (synchObject) {
            provider = prov;

            ctiOsSession = new CtiOsSession();
            agentID = agentid;
            agentUserID = agentUserId;
            this.extension = extension;
            this.agentGroup = agentGroup;
            this.password = password;

            ParsedConfigData cfgData = prov.get_cfgData();
            int heartBeat = cfgData.getHeartBeat();
            // Only positive heartbeat settings are pushed to the session; zero or a negative value
            // leaves the session's own setting untouched. The same rule applies to the max
            // heartbeat count below.
            if (heartBeat > 0) {
                ctiOsSession.SetValue(533, heartBeat);
            }
            int maxHeartBeat = cfgData.getMaxHeartBeats();
            if (maxHeartBeat > 0) {
                ctiOsSession.SetValue(534, maxHeartBeat);
            }
        }
    }

    /**
     * Determine if this AgentSession should process a particular event type.
     * 
     * @param type -- type of event.
     * @return -- true if the event should be processed.
     */
    protected boolean canProcessEvent(int type) {
        ICMProvider provider = getProvider();
        boolean retVal = true;
        synchronized (synchObject) {
            // A provider-wide acceptance wins outright. Otherwise the event is refused for an
            // unregistered agent, a cleaned-up session or a user that is not local, and accepted
            // in every other case.
            if (provider.canProcessEvent(type)) {
                retVal = true;
            } else {
                if (  isUnregisteredAgent || 
                      isCleanedUp ||
                      provider.isLocalAgent(agentUserID) == false) {
                    retVal = false;
                }
            }
        }
        return retVal;
    }

    /**
     * Clean up after self.
     */
    protected void cleanup() {
        // Only identity fields, the session and the logger are cleared. Flags, provider and event
        // listener keep their values, and isCleanedUp changes only through setCleanedUp. connect()
        // makes a new CtiOsSession when this one is null.
        synchronized (synchObject) {
            //  Set these things to null for cleaning.

            agent = null;
            agentGroup = null;
            agentID = null;
            agentUserID = null;
            ctiOsSession = null;
            extension = null;
            password = null;
            // Every logging call in this class goes through _log, so none of them may run after
            // this point.
            _log = null;
        }
    }

    /**
     * Establish a CTI-OS connection
     * @return Return int that is positive on success
     */
    protected int connect() {
        // The returned value is first the result of AddEventListener. If that is not positive,
        // Connect is never attempted and that value is returned as is.
        int retVal = 1;
        synchronized (synchObject) {

            if (ctiOsSession == null) {
                ctiOsSession = new CtiOsSession();
            }
            // The listener is made once and kept across reconnects; setSession routes its events
            // back to this session.
            if (eventListener == null) {
                eventListener = new ICMEventListener();
                eventListener.setSession(this);
            }
            // removeEventListener passes the literal 0, so this list ID and that call must stay
            // equal.
            retVal = ctiOsSession.AddEventListener(eventListener, EVENT_LISTENER_SUBSCRIBER_LIST_ID);
            if (retVal > 0) {
                _log.info(
                    "LOG_CTI_ICMPROVIDER_AGENTSESSION_ADDEDEVENTLISTENER",
                    "Added Event Listener to the session. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
                
                Arguments connArgs = provider.get_cfgData().prepareConnectionArgs();
                
                retVal = ctiOsSession.Connect(connArgs);
                if (retVal > 0) {
                    _log.info(
                        "LOG_CTI_ICMPROVIDER_AGENTSESSION_CONNECT",
                        "Calling connect on the CtiOsSession. (Agent, RetVal)({0}, {1})",
                        SuggestedCategory.CTI,
                        getAgentID(),
                        String.valueOf(retVal));
                } else {
                    _log.error(
                        "LOG_CTI_ICMPROVIDER_AGENTSESSION_CONNECT_FAILED",
                        "Failed to connect the CtiOsSession. (Agent, RetVal)({0}, {1})",
                        SuggestedCategory.CTI,
                        getAgentID(),
                        String.valueOf(retVal));
                }
                
            } else {
                _log.error(
                    "LOG_CTI_ICMPROVIDER_AGENTSESSION_ADDEVENTLISTENER_FAILED",
                    "Failed to add Event Listener to the session. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
            }
        }
        
        return retVal;
    }

    /**
     * Create a Middleware workitem through the provider.
     * 
     * @param workItemType java.lang.String
     * @return com.quaretec.shr.cti.util.CtiWorkItem
     */
    protected CtiWorkItem createWorkItem(String workItemType) {
        CtiWorkItem wItem = null;
        synchronized (synchObject) {
            wItem = provider.createWorkItem(workItemType);
        }
        return wItem;
    }

    /**
     * Attempt to disconnect from the CTI server.
     *  
     * @return the result of the disconnect call
     */
    protected int disconnect() {
        // Disconnects with an empty argument set; use the overload below to pass arguments.
        int res = 0;
        synchronized (synchObject) {
            Arguments disconArgs = new Arguments();
            res = ctiOsSession.Disconnect(disconArgs);
        }
        return res;
    }

    /**
     * Attempt to disconnect from the CTI server.
     *  
     * @return the result of the disconnect call
     */
    protected int disconnect(Arguments disconnectArgs) {
        int res = 0;
        synchronized (synchObject) {
            res = ctiOsSession.Disconnect(disconnectArgs);
        }
        return res;
    }

    /**
     * Retrieve the agent group id.
     * @return Return String that contains the agent group id.
     */
    protected String getAgentGroup() {
        String retVal = null;
        synchronized (synchObject) {
            retVal = agentGroup;
        }
        return retVal;
    }

    /**
     * Retrieve the agent id.
     * @return Return String that contains the agent id.
     */
    protected String getAgentID() {
        String retVal = null;
        synchronized (synchObject) {
            retVal = agentID;
        }
        return retVal;
    }

    /**
     * Retrieve the agent user id.
     * @return Return String that contains the agent user id.
     */
    protected String getAgentUserID() {
        String retVal = null;
        synchronized (synchObject) {
            retVal = agentUserID;
        }
        return retVal;
    }

    /**
     * Get connection failure count
     * 
     * @return int
     */
    protected int getConnectionFailureCount() {
        int retVal = 0;
        synchronized (synchObject) {
            retVal = connectionFailureCount;
        }
        return retVal;
    }

    /**
     * Retrieve the CTI-OS session.
     * @return Return CtiOsSession.
     */
    public CtiOsSession getCtiOsSession() {
        CtiOsSession retVal = null;
        synchronized (synchObject) {
            retVal = ctiOsSession;
        }
        return retVal;
    }

    /**
     * Get Current Agent
     * 
     * @return Agent object
     */
    public Agent getCurrentAgent() {
        // As a side effect, the cached agent field is overwritten with whatever the session
        // reports, including null. hasAgent and isAgentLoggedIn therefore refresh the cache too.
        Agent retVal = null;
        synchronized (synchObject) {
            retVal = ctiOsSession.GetCurrentAgent();
        }
        setAgent(retVal);
        return retVal;
    }

    /**
     * Retrieve the ICM event listener.
     * @return Return ICMEventListener.
     */
    protected ICMEventListener getEventListener() {
        ICMEventListener retVal = null;
        synchronized (synchObject) {
            retVal = eventListener;
        }
        return retVal;
    }

    /**
     * Retrieve the agent's extension.
     * @return Return String that contains the agent extension.
     */
    protected String getExtension() {
        String retVal = null;
        synchronized (synchObject) {
            retVal = extension;
        }
        return retVal;
    }

    /**
     * @return Returns the password.
     */
    protected Object getPassword() {
        Object retVal = null;
        synchronized (synchObject) {
            retVal = password;
        }
        return retVal;
    }

    /**
     * Retrieve the OMM connectivity provider.
     * @return Return ICMProvider.
     */
    protected ICMProvider getProvider() {
        ICMProvider retVal = null;
        synchronized (synchObject) {
            retVal = provider;
        }
        return retVal;
    }

    /**
     * Does this session have an agent related to it.
     * 
     * @return boolean.
     */
    protected boolean hasAgent() {
        // This asks the session each time rather than reading the cached field.
        boolean retVal = true;
        if (getCurrentAgent() == null) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Increment the connection failure count.
     *  
     */
    protected void incrementConnectionFailureCount() {
        synchronized (synchObject) {
            // No upper bound is kept here; callers compare the count and reset it with
            // setConnectionFailureCount.
            connectionFailureCount++;
        }
    }

    /**
     * Return if the agent is logged in.
     * @return boolean
     */
    protected boolean isAgentLoggedIn() {
        boolean retVal = true;
        // hasAgent is called before taking the lock. If there is no agent, the logged-in flag is
        // cleared, and it stays false until setAgentLoggedIn(true) sets it again.
        boolean haveAgent = hasAgent();
        synchronized (synchObject) {
            //  If there is no agent on the session, then it can't be logged in.
            if (haveAgent == false) {
                isAgentLoggedIn = false;
            }
            retVal = isAgentLoggedIn;
        }
        return retVal;
    }

    /**
     * Return if the agent is logged out.
     * @return boolean
     */
    protected boolean isAgentLoggedOut() {
        boolean retVal = true;
        synchronized (synchObject) {
            retVal = isAgentLoggedOut;
        }
        return retVal;
    }

    /**
     * Return if the session has been cleaned up.
     * @return Return a boolean that contains the session cleanup flag.
     */
    protected boolean isCleanedUp() {
        boolean retVal = false;
        synchronized (synchObject) {
            retVal = isCleanedUp;
        }
        return retVal;
    }

    /**
     * @return the connected flag
     */
    protected boolean isConnected() {
        boolean retVal = false;
        synchronized (synchObject) {
            retVal = isConnected;
        }
        return retVal;
    }
    
    /**
     * Is agent login in progress.
     * @return Return a boolean that contains the login progress flag.
     */
    protected boolean isLoginInProgress() {
        boolean retVal = true;
        synchronized (synchObject) {
            retVal = isLoginInProgress;
        }
        return retVal;
    }

    /**
     * Return if the session has an agent login pending.
     * @return Return a boolean that contains the login pending flag.
     */
    protected boolean isLoginPending() {
        boolean retVal = true;
        synchronized (synchObject) {
            retVal = isLoginPending;
        }
        return retVal;
    }

    /**
     * Return if a login has been requested.
     * @return boolean
     */
    protected boolean isLoginRequested() {
        boolean retVal = false;
        synchronized (synchObject) {
            retVal = isLoginRequested;
        }
        return retVal;
    }

    /**
     * Return a flag telling if this is a new connection.
     * @return Return a boolean that contains the connect flag.
     */
    protected boolean isNewConnection() {
        boolean retVal = false;
        synchronized (synchObject) {
            retVal = isNewConnection;
        }
        return retVal;
    }

    /**
     * Return a flag to indicate if this AgentSession has failed an agent-login before.
     * @return Return a boolean that contains the UserRegistered  flag.
     */
    protected boolean isUnregisteredAgent() {
        boolean retVal = false;
        synchronized (synchObject) {
            retVal = isUnregisteredAgent;
        }
        return retVal;
    }

    /*
     *  Login the agent into ICM.
     * 
     * @return - a positive value upon success.
     */
    protected int loginAgent() {
        // Precondition: the cached agent must be non-null, as left by setAgentToCtiOsSession or
        // getCurrentAgent. The keys 367, 370, 3 and 24 carry the same values that
        // setAgentToCtiOsSession puts on the Agent.
        int retVal = 1;
        synchronized (synchObject) {
            Arguments inArgs = new Arguments();

            inArgs.SetValue(367, agentID);
            inArgs.SetValue(370, extension);
            inArgs.SetValue(3, getProvider().get_cfgData().getPeripheralID());
            inArgs.SetValue(24, agentGroup);
            inArgs.SetValue(578, 1);
            
            // The password is sent as its toString() and only when non-null. Otherwise key 418 is
            // left out of the arguments.
            if(getPassword() != null) {
                inArgs.SetValue(418, password.toString());
            }
            
            retVal = agent.Login(inArgs);
            // Any non-positive result counts as a failure, and it is returned to the caller
            // unchanged.
            if (retVal <= 0) {
                _log.error(
                    "LOG_CTI_AGENT_SESSION_AGENT_LOGIN_FAILURE",
                    "LOGIN FAILED (agent,instrument,code)({0},{1})",
                    SuggestedCategory.CTI,
                    agentID,
                    new Integer(retVal));
            } else {
                _log.info(
                    "LOG_CTI_AGENT_SESSION_AGENT_LOGINAGENT",
                    "Calling Login on the Agent. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
            }
        }
        return retVal;
    }

    /**
     * Returns a flag indicating if the AgentSession needs a call snapshot.
     * @return Return a boolean that contains the callSnapShot flag.
     */
    protected boolean needCallSnapShot() {
        boolean retVal = true;
        synchronized (synchObject) {
            retVal = needCallSnapShot;
        }
        return retVal;
    }

    /**
     * Returns a flag indicating if the AgentSession needs agent state.
     * @return Return a boolean that contains the query agent state flag.
     */
    protected boolean needQueryAgentState() {
        boolean retVal = true;
        synchronized (synchObject) {
            retVal = needQueryAgentState;
        }
        return retVal;
    }

    /**
     * Entrance method to processing a work item through the provider.
     * 
     * @param wItem com.quaretec.shr.cti.util.CtiWorkItem
     */
    protected void processWorkItem(CtiWorkItem wItem) {
        synchronized (synchObject) {
            provider.processWorkItem(wItem);
        }
    }

    /**
     * Proceed a work item at the ICMProvider level.
     * Note that ICMProvider has the similar method proceedWorkItem().
     * 
     * @param wItem com.quaretec.shr.cti.util.CtiWorkItem
     */
    protected void proceedWorkItem(CtiWorkItem wItem) {
        synchronized (synchObject) {
            // Every Throwable, Errors included, is logged and swallowed, so callers never learn
            // that proceeding failed.
            try {
                provider.proceedWorkItem(wItem);
            } catch (Throwable any) {
                _log.error(new EpiException(
                      "EXP_CTI_ICMEVENTLISTENER_PROCEED_WORKITEM",
                      "Exception in ICMEventListener.proceedWorkItem()",
                      any)
                  );
            }
        }
    }

    /**
     * Remove CTI-OS event listener from the session.
     * @return Return int that contains the result of the removal, 1 if there was nothing to remove.
     */
    protected int removeEventListener() {
        // Both references are read through their own locked getters before the lock is taken here.
        // The result is 1 when either is null and nothing is removed.
        ICMEventListener evtLstnr = getEventListener();
        CtiOsSession ctiosSess = getCtiOsSession();
        int retVal = 1;
        synchronized (synchObject) {
            if (ctiosSess != null && evtLstnr != null) {
                retVal = ctiosSess.RemoveEventListener(evtLstnr, 0);
            }
        }
        return retVal;
    }

    /**
     * Method setAgent.
     * 
     * @param agent2
     */
    private void setAgent(Agent agent2) {
        synchronized (synchObject) {
            agent = agent2;
        }
    }

    /**
     * Set agent's group id.
     * @param string the agent group id.
     */
    protected void setAgentGroup(String string) {
        synchronized (synchObject) {
            agentGroup = string;
        }
    }

    /**
     * Set agent id.
     * @param string the agent id.
     */
    protected void setAgentID(String string) {
        synchronized (synchObject) {
            agentID = string;
        }
    }

    /**
     * Set the agent logged in flag.
     * @param newIsAgentLoggedIn boolean
     */
    protected void setAgentLoggedIn(boolean newIsAgentLoggedIn) {
        synchronized (synchObject) {
            isAgentLoggedIn = newIsAgentLoggedIn;
        }
    }

    /**
     * Set the agent logged out flag.
     * @param newIsAgentLoggedOut boolean
     */
    protected void setAgentLoggedOut(boolean newIsAgentLoggedOut) {
        synchronized (synchObject) {
            isAgentLoggedOut = newIsAgentLoggedOut;
        }
    }

    /**
     * Sets a new agent on the CTI-OS session, or queries the state of the
     * agent already set on it.
     * 
     * @return the result of the set or query call
     */
    protected int setAgentToCtiOsSession() {
        // The local agent hides the field. Success caches it through setAgent, and failure clears
        // the cache so the next call takes the create branch again.
        Agent agent = getCurrentAgent();
        int retVal = 1;
        synchronized (synchObject) {
            if (agent == null) {
                // A fresh Agent means any earlier pending login no longer applies and the
                // connection counts as new. Both flags are reset before SetAgent is called.
                isLoginPending = false;
                isNewConnection = true;
                agent = new Agent();
                // Only identity, peripheral and group go on the Agent; the password is sent only
                // at Login.
                agent.SetValue(367, getAgentID());
                agent.SetValue(370, getExtension());
                agent.SetValue(3, getProvider().get_cfgData().getPeripheralID());
                agent.SetValue(24, getAgentGroup());

                retVal = ctiOsSession.SetAgent(agent);
                _log.info(
                    "LOG_CTI_ICMPROVIDER_AGENTSESSION_SETAGENT",
                    "Calling SetAgent on the CtiOsSession. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
            } else {
                // For an agent already on the session, only agent ID and extension qualify the
                // state query.
                Arguments qualData = new Arguments();
                qualData.SetValue(367, getAgentID());
                qualData.SetValue(370, getExtension());
                retVal = agent.QueryAgentState(qualData);
                _log.info(
                    "LOG_CTI_ICMPROVIDER_AGENTSESSION_SETAGENT_AGENT_EXISTS.",
                    "Agent is already set to CtiOsSession. Calling queryAgentState. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
            }
            if (retVal > 0) {
                _log.info(
                    "LOG_CTI_ICMPROVIDER_AGENTSESSION_SETAGENT_SUCCESS.",
                    "Set or query Agent succeeded. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
                setAgent(agent);
            } else {
                _log.error(
                    "LOG_CTI_ICMPROVIDER_AGENTSESSION_SETAGENT_FAILED.",
                    "Set or query Agent failed. (Agent, RetVal)({0}, {1})",
                    SuggestedCategory.CTI,
                    agentID,
                    String.valueOf(retVal));
                setAgent(null);
            }
        }
        return retVal;
    }

    /**
     * Set agent's user id.
     * @param string the agent user id.
     */
    protected void setAgentUserID(String string) {
        synchronized (synchObject) {
            agentUserID = string;
        }
    }

    /**
     * Set if the session has been cleaned up.
     * @param inCleanedUp -- flag indicating if the session has been cleaned up.
     */
    protected void setCleanedUp(boolean inCleanedUp) {
        synchronized (synchObject) {
            isCleanedUp = inCleanedUp;
        }
    }

    /**
     * @param b the connected flag
     */
    protected void setConnected(boolean b) {
        synchronized (synchObject) {
            isConnected = b;
        }
    }

    /**
     * Set connection failure count
     * 
     * @param count
     */
    protected void setConnectionFailureCount(int count) {
        synchronized (synchObject) {
            connectionFailureCount = count;
        }
    }

    /**
     * Set cti-os session.
     * @param session
     */
    protected void setCtiOsSession(CtiOsSession session) {
        synchronized (synchObject) {
            ctiOsSession = session;
        }
    }

    /**
     * Set agent's extension.
     * @param string
     */
    protected void setExtension(String string) {
        synchronized (synchObject) {
            extension = string;
        }
    }

    /**
     * Set agent login progress flag.
     * @param inLoggingIn -- flag indicating if agent login is in progress.
     */
    protected void setLoginInProgress(boolean inLoggingIn) {
        synchronized (synchObject) {
            isLoginInProgress = inLoggingIn;
        }
    }

    /**
     * Set login pending flag.
     * @param inLoginPending -- flag indicating that login is pending.
     */
    protected void setLoginPending(boolean inLoginPending) {
        synchronized (synchObject) {
            isLoginPending = inLoginPending;
        }
    }

    /**
     * Set the login requested flag.
     * @param newIsLoginRequested boolean
     */
    protected void setLoginRequested(boolean newIsLoginRequested) {
        synchronized (synchObject) {
            isLoginRequested = newIsLoginRequested;
        }
    }

    /**
     * Set call snapshot flag.
     * @param inNeedCallSnapShot -- flag to indicate if a call snapshot is needed.
     */
    protected void setNeedCallSnapShot(boolean inNeedCallSnapShot) {
        synchronized (synchObject) {
            needCallSnapShot = inNeedCallSnapShot;
        }
    }

    /**
     * Set agent state query flag.
     * @param newNeedQueryAgentState -- flag to indicate if the agent state is needed.
     */
    protected void setNeedQueryAgentState(boolean newNeedQueryAgentState) {
        synchronized (synchObject) {
            needQueryAgentState = newNeedQueryAgentState;
        }
    }

    /**
     * Set new connection flag.
     * @param inNewConnect -- flag to indicate if the connection is new.
     */
    protected void setNewConnection(boolean inNewConnect) {
        synchronized (synchObject) {
            isNewConnection = inNewConnect;
        }
    }

    /**
     * Set ICM provider.
     * @param inProvider
     */
    protected void setProvider(ICMProvider inProvider) {
        synchronized (synchObject) {
            provider = inProvider;
        }
    }

    /**
     * Set a flag to indicate if this AgentSession has failed an agent-login before.
     * @param inUserRegistered -- flag to indicate if the prelaoded user is not registed
     */
    protected void setUnregisteredAgent(boolean inUserRegistered) {
        synchronized (synchObject) {
            isUnregisteredAgent = inUserRegistered;
        }
    }

    /**
     * Create a work item of the given event type and fill it from the
     * session and the event arguments.
     * 
     * @param inEventType java.lang.String
     * @param args com.cisco.cti.ctios.cil.Arguments
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    protected CtiWorkItem createAndFillWorkItem(String inEventType, Arguments args) throws EpiException {
        // The lock is held throughout; the nested getters and setters lock the same object again,
        // which Java allows.
        CtiWorkItem retWI = null;
        synchronized (synchObject) {
            try {

                retWI = createWorkItem(inEventType);
                retWI.getDestination().setLocationType("provider");
                retWI.getSource().setLocationType("middleware");

                String agentId = getAgentID();
                retWI.setParameter("epnyParam_Agent_ID", agentId);
                retWI.setParameter("epnyParam_Agent_Group", getAgentGroup());

                // The agent state is added only when the event carries it.
                Arg agentStateArg = args.GetValue(10);
                if (agentStateArg != null) {
                	retWI.setParameter("epnyParam_ICM_Agent_State", 
                			agentStateArg.GetValueIntObj());
                }

                retWI.setParameter("epnyParam_Party_Number",
                    getExtension());

                // This consumes the login request: each request flags exactly one work item. For
                // example, with an agent ID present, the agent logged in and a login requested,
                // this item gets the flag and the request is cleared. The next item for the same
                // logged-in agent gets no flag. isAgentLoggedIn also queries the session and may
                // clear the logged-in flag.
                if (agentId != null && (!isAgentLoggedIn() || isLoginRequested())) {
                    //  Make sure the OMM Layer knows about this situation.
                    //  Include this parm if:
                    //  1. There is an agent Id
                    //     AND
                    //  2. The agent is NOT logged in
                    //     OR
                    //3. A login has been requested.
                    retWI.setParameter(
                        "epnyParam_ICM_Pending_Login_Flag",
                        IntegerConstants.getInteger(1)); //  The  1 means they are flagged
                    setLoginRequested(false);
                }

                String agentIDArg = args.GetValueString(367);
                
                // Call fields are added when the event has no agent ID, or for a control-failure
                // confirmation. They are added only if the call ID is non-null and the call is
                // found in this session.
                if (agentIDArg == null || inEventType.equals("epnyICM_OnControlFailureConf")) {
				    //  This seems to identify an arg structure associated with
				    //  a call.
				    String callID = args.GetValueString(468);
				    Call tempCall =
				        ICMUtil.findCallInSession(callID, this);
				    
	                if (tempCall != null && callID != null) {
						retWI.setParameter("epnyParam_Call_ID", callID);
						String oldCallID = args.GetValueString(558);
						retWI.setParameter(
						    "epnyParam_ICM_Old_Call_ID",
						    oldCallID);
						String newCallID = args.GetValueString(470);
						retWI.setParameter(
						    "epnyParam_ICM_New_Call_ID",
						    newCallID);

						Arg callStatusArg = args.GetValue(472);
						
						if (callStatusArg != null
						    && callStatusArg.GetValueIntObj() != null) {
						    retWI.setIntParameter(
						        "epnyParam_ICM_Call_Status",
						        callStatusArg.GetValueIntObj().intValue());
						} else {
						    // 65535 is sent when the event has no usable status, so call work
						    // items always carry this parameter.
						    retWI.setIntParameter(
						        "epnyParam_ICM_Call_Status",
						        65535);
						}

						// Call type, ANI, dialed number, DNIS and application data come from the
						// session's Call object. Old call ID, new call ID and status come from the
						// event arguments.
						Arg callTypeArg = tempCall.GetValue(14);

						//	 Optional parm
						if (callTypeArg != null
						    && callTypeArg.GetValueIntObj() != null) {
						    retWI.setIntParameter(
						        "epnyParam_Call_Type",
						        callTypeArg.GetValueIntObj().intValue());
						}

						//	 Optional parm
						retWI.setParameter(
						    "epnyParam_Call_ANI",
						    tempCall.GetValueString(371));

						//	 Optional
						retWI.setParameter(
						    "epnyParam_Call_DialedNumber",
						    tempCall.GetValueString(374));

						//	 Optional
						retWI.setParameter(
						    "epnyParam_Call_DNIS",
						    tempCall.GetValueString(373));
						
						Map eccVars = ICMUtil.extractECCVariables(tempCall);
						if (eccVars != null) {
						    retWI.setParameter("epnyParam_ApplicationData", eccVars);
						}
				    }
                }
                // The user ID is set on every item, whether or not call fields were added.
                retWI.setParameter("epnyParam_Agent_User_ID",
                    getAgentUserID());
            } catch (Throwable any) {
                // Any failure, including a null work item from the provider, surfaces as
                // EpiException, so no partly filled item is returned.
                throw new EpiException(
                    "EXP_CTI_FAILED_CREATE_WORKITEM",
                    "Exception in createAndFillWorkItem()",
                    any);
            }
            _log.info(
                "LOG_CTI_ICM_AGENT_SESSION_CREATEANDFILLWORKITEM ",
                "CreateAndFillWorkItem Created WORKITE: {0}",
                SuggestedCategory.CTI,
                retWI);
        }
        return retWI;
    }

    /**
     * Report errors to the OMM layer.
     * 
     * @param reportError int
     * @param errorCode int
     */
    protected void reportError(int reportError, int errorCode) {
        // Fields are read directly, so the item carries whatever values they hold now. This path
        // skips createAndFillWorkItem, so it adds no pending-login flag and no call data.
        synchronized (synchObject) {
            CtiWorkItem newItem = provider.createWorkItem("epnyPartyError");
            newItem.setParameter("epnyParam_Agent_ID", agentID);
            newItem.setParameter("epnyParam_Agent_User_ID", agentUserID);
            newItem.setParameter("epnyParam_Party_Number", extension);

            provider.reportErrorToManager(newItem, reportError, errorCode);
        }
    }

    /**
     * Report errors to the OMM layer.
     * 
     * @param reportError int
     * @param args com.cisco.cti.ctios.cil.Arguments
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    protected void reportError(int reportError, Arguments args) throws EpiException {
        // The item is built before this lock is taken, and building it may consume a pending login
        // request. The work item type is derived from reportError.
        CtiWorkItem newItem = createAndFillWorkItem(WorkItemTypesImpl.getWorkItemType(reportError), args);
        synchronized (synchObject) {
            String errDesc = args.GetValueString(554);
            Integer errCode = null;
            
            Arg fCodeArg = args.GetValue(55);
            if(fCodeArg != null) {
                errCode = fCodeArg.GetValueIntObj();
            }
            
            String failedReq = null;
            Arg messTypeArg = args.GetValue(475);
            if (messTypeArg != null && messTypeArg.GetValueIntObj() != null) {
                // The failed request's event ID is sent as its name string; the message type stays
                // null when the event lacks it.
                failedReq = CtiOs_EnumStrings.EventIDToString(messTypeArg.GetValueIntObj().intValue());
            }
            _log.error(
                "LOG_CTI_ICM_AGENT_SESSION_REPORT_ERROR",
                "Reporting error (code, description, request)({0},{1},{2})",
                SuggestedCategory.CTI,
                errCode,
                errDesc,
                failedReq);
            // Failure code and error message are set even when null, that is, when the event did
            // not carry them.
            newItem.setParameter("epnyParam_ICM_Failure_Code", errCode);
            newItem.setParameter("epnyParam_ICM_Error_Message", errDesc);
            newItem.setParameter("epnyParam_ICM_Message_Type", failedReq);
            processWorkItem(newItem);
        }
    }
}
