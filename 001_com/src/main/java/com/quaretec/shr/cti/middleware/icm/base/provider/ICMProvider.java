/*
 * Bridges agent work items to CTIOS agent sessions for ICM. startup parses the provider
 * configuration, loads the error-message and work-item-type tables, builds the set of handled
 * event IDs, optionally sets up CIL logging, and then runs the base startup. proceedWorkItem
 * dispatches on the work-item type: reassign, login, logout, connection closed or rejected,
 * unregister and cleanup each have their own path, and all other types go to the rule engine.
 * Sessions live in an AgentSessions store keyed by agent ID, while per-agent DeviceState is kept
 * through setData under the agent user ID. Failures become new error work items through
 * reportErrorToManager and processWorkItem. canProcessEvent and shutdown use the event map built
 * in startup, so startup must run first.
 */
package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.Agent;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.CtiOs_EnumStrings;
import com.cisco.cti.ctios.cil.CtiOs_Enums;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.cisco.cti.ctios.util.LogWrapper;
import com.cisco.cti.ctios.util.Logger;
import com.quaretec.shr.cti.middleware.general.provider.BaseProvider;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * The ICMProvider is the interface for connecting to ICM, with all of the ICM specific details handled within.
 * It extends the base provider class and interacts with ICM through CTIOS.
 *
 */
public class ICMProvider extends BaseProvider implements CtiOs_IKeywordIDs, CtiOs_Enums.EventID, CtiOs_Enums.AgentState,
        CtiOs_Enums.CilError, CtiOs_Enums.SubscriberList {

    /**
     * Configuration data parsed from the provider configuration
     */
    private ParsedConfigData _cfgData;

    /**
     * CTIOS CIL logger
     */
    private Logger _logger;

    /**
     * CTIOS log wrapper
     */
    private LogWrapper _logWrapper;

    /**
     * Per-agent sessions keyed by agent ID. startup creates this store only when none was set,
     * shutdown empties it and sets it to null, and every session lookup goes through it.
     */
    private AgentSessions _agentSessions;

    /**
     * Maps the decimal string of each handled event ID to its string index. Only the keys are
     * read, by canProcessEvent. It is null before startup and after shutdown.
     */
    private HashMap processableEvents = null;

    // CTIOS event IDs this provider handles
    private static final int[] processableEventIDs = new int[] {
        35,
        536870938,
        536870913,
        536870914,
        536870916,
        536870915,
        37,
        536870923,
        536870918
    };

    /**
     * Does nothing; all setup happens in startup, which reads the inherited configuration.
     */
    public ICMProvider() {
    }

    public void startup() throws EpiException {
        try {
            // The parsed data supplies the peripheral ID published below and used in logout
            // requests, the CIL log settings, and the connection arguments.
            _cfgData = new ParsedConfigData(_cfg, _cfgBaseKey);

            // Initialize the error message processor for the provider
            ICMErrorMessages.initialize();

            WorkItemTypesImpl.initialize();

            // Stored with a null first argument rather than an agent login, so the value is not
            // tied to any agent.
            setData(null, "ICM_PARSED_CONFIG_DATA_PERIPHRAL_ID", String.valueOf(_cfgData.getPeripheralID()));

            // A store supplied earlier through set_agentSessions is kept rather than replaced.
            if (get_agentSessions() == null) {
                set_agentSessions(new AgentSessions());
            }

            if (processableEvents == null) {
                processableEvents = new HashMap();
            }

            // Keys are strings, so canProcessEvent converts its int before looking it up; for
            // example, 35 maps to "0" and 536870938 maps to "1".
            for (int i=0; i < processableEventIDs.length; i++)
                processableEvents.put(Integer.toString(processableEventIDs[i]),Integer.toString(i));

            // Initialize the ICM logging, first check to see if the basic CIL log configuration exists and try to create a log
            if (_cfgData.getCilLogFile() != null) {
                // Builds install.root/etc/logs/<configured file>. For example, root /opt/app and
                // file cil.log give /opt/app/etc/logs/cil.log.
                String cilLogPath = (new StringBuffer()).append(System.getProperty("install.root")).append(System.getProperty("file.separator")).append("etc").append(System.getProperty("file.separator"))
                        .append("logs").append(System.getProperty("file.separator")).append(_cfgData.getCilLogFile()).toString();

                // The trace mask is logged in hex; for example, a mask of 255 shows as "ff".
                _log.info("LOG_CTI_ICMPROVIDER_LOGGER_CREATION", "Creating ICM CIL log (path,traceMask) ({0},{1})", SuggestedCategory.CTI, cilLogPath, Integer.toHexString(_cfgData.getCilTraceMask()));
                _logWrapper = new LogWrapper(cilLogPath);
                _logger = new Logger();
                _logger.SetTraceMask(_cfgData.getCilTraceMask());
            }

            // The arguments are only dumped to the log here, before the base startup runs.
            Arguments connArgs = _cfgData.prepareConnectionArgs();

            _log.info("LOG_CTI_ICMPROVIDER_BEFORE_CONNECT", "Will try to connect to ICM (args)({0})", SuggestedCategory.CTI, connArgs.DumpArgs().toString());

            // Runs last, after the configuration, session store and event map exist.
            super.startup();

        } catch (Throwable boo) {
            // Any Throwable, including runtime errors from the CTIOS library, reaches callers as
            // this single EpiException type.
            throw new EpiException("EXP_CTI_ICMPROVIDER_STARTUP", "Exception in ICMProvider.startup()", boo);
        }
    }

    /**
     * Disconnects every session first, then drops the logging and configuration references,
     * releases the static tables, clears the session store, and finally runs the base shutdown.
     */
    public void shutdown() throws EpiException {
        try {
            if (_agentSessions != null) {
                _agentSessions.disconnectAllSessions();
            }

            _logWrapper = null;
            _logger = null;
            _cfgData = null;


            // Release the error message processor for the provider
            ICMErrorMessages.destroy();

            // Released after the sessions are disconnected, so nothing still connected depends on
            // the work-item types.
            WorkItemTypesImpl.destroy();

            // Clean up the agentSessions map to remove all elements from memory
            _agentSessions.cleanupAllSessions();
            // After this, getAgentSession and every path through the session store need startup to
            // run again.
            set_agentSessions(null);

            processableEvents.clear();
            // canProcessEvent cannot be used again until startup rebuilds this map.
            processableEvents = null;

            // Any Throwable raised in these steps is wrapped by the catch below, so a partial
            // shutdown surfaces as EpiException.
            super.shutdown();

        } catch (Throwable boo) {
            throw new EpiException("EXP_CTI_ICMPROVIDER_SHUTDOWN", "Exception in ICMProvider.shutdown()", boo);
        }
    }

    /**
     * Handles one work item: special types run their own handler and skip rules, other types go to
     * the rule engine. Every item is then stripped of its session parameter and its agent's data
     * is saved, and it is finally routed according to its destination location type.
     */
    protected void proceedWorkItem(CtiWorkItem item) throws EpiException {
        // The agent user ID is the key for setData, getData and saveUpdates, while the agent ID is
        // the key into the session store.
        Object agentLogin = item.getParameter("epnyParam_Agent_User_ID");
        String wiType = item.getType();
        _log.info("LOG_CTI_ICMPROVIDER_PROCEEDWORKITEM", "Inside proceedWorkItem. AgentLogin: {0}. WorkItemType: {1} WORKITEM: {2}", SuggestedCategory.CTI, (String)agentLogin, wiType, item);
        // Look up the agent's session

        String agentID = item.getStringParameter("epnyParam_Agent_ID");

        // Looked up once before dispatch, so the unregister and cleanup branches see the session
        // as it was on entry; it may be null.
        AgentSession agentSes = getAgentSession(agentID);

        // Each special type below sets this to false, so only the remaining types reach the rule
        // engine.
        boolean evaluateRules = true;


        // Reassignment rebuilds the agent's state from the state server, logs the agent in on this
        // node from the stored DeviceState, and then tells the previous node to clean up.
        if (wiType.equals("epnyAgentReassigned")) {
            ServerRef oldAssign = (ServerRef)item.getParameter("epnyParam_PreviousAssignedServer");

            // Must run before agentReassign, which reads the Device_State that this call restores.
            createFromStateServer(agentLogin);

            agentReassign(agentLogin);
            // Notify the node where the session existed, to clean it up
            if (oldAssign != null) {
                notifyAgentCleanup(agentLogin.toString(), oldAssign);
            }
            else {
                // With no previous server recorded, no cleanup notice is sent and only this error
                // is logged.
                _log.error("LOG_CTI_ICMPROVIDER_AGENT_REASSIGN_NOTIFY_AGENT_CLEANUP_FAILED", "Sending agent cleanup notifcation to previous node failed." +
                        "(agentUserID, previousNode) ({0},{1})", SuggestedCategory.CTI, agentLogin, oldAssign);
            }
            evaluateRules = false;
        }
        else if (wiType.equals("epnyLoginAgent")) {
            agentLogin(item);
            evaluateRules = false;
        }
        else if (wiType.equals("epnyLogoutAgent")) {
            agentLogout(item);
            evaluateRules = false;
        }
        else if (wiType.equals("epnyICM_OnConnectionClosed") || wiType.equals("epnyICM_OnConnectionRejected")) {
            // Closed and rejected connections both remove the session entirely, unlike unregister
            // and cleanup below, which only flag it.
            cleanupSession(agentID, agentLogin);
            evaluateRules = false;
        }
        else if (wiType.equals("epnyUnregisterParty")) {
            _log.info("LOG_CTI_ICMPROVIDER_AGENT_UNREGISTERED", "CTI Agent is unregistered", SuggestedCategory.CTI);
            // The session is flagged and its extension registration released, but it stays in the
            // store.
            if (agentSes != null) {
                agentSes.setUnregisteredAgent(true);
                agentSes.setLoginInProgress(false);
                unRegisterDnAgentLogin(agentSes.getExtension());
            }
            if (queryAgentState(agentLogin)) {
                // clean up the DeviceStates
                setData(agentLogin, "Device_State", null);
            }
            evaluateRules = false;

        }
        else if (wiType.equals("epnyAgentCleanup")) {
            _log.info("LOG_CTI_ICMPROVIDER_AGENT_CLEANUP", "Cleaning agent from this node. (agentID, serverRef):({0},{1})", SuggestedCategory.CTI,
                    agentID, ServerRef.LOCALSERVER);
            // Only flags the session; it is neither removed from the store nor disconnected here.
            if (agentSes != null) {
                agentSes.setCleanedUp(true);
                agentSes.setLoginInProgress(false);
            }
            evaluateRules = false;
        }

        // The rule engine is optional; with none configured, other types are only saved and
        // routed.
        if (_ruleEngine != null && evaluateRules) {
            _ruleEngine.evaluate(item, this);
        }

        // The session object is cleared from the item before saveUpdates persists the agent's
        // data.
        removeUnserializableParameters(item);
        saveUpdates(agentLogin);

        // "application" and "manager" go to the manager; "discarded" is only logged; a null or any
        // other type, such as "provider", goes nowhere from here.
        if (item.getDestination().getLocationType() != null && (item.getDestination().getLocationType().equals("application") || item.getDestination().getLocationType().equals("manager"))) {
            _log.info("LOG_CTI_ICMPROVIDER_PROCEEDWORKITEM_HANDOFF_TO_MGR", "IcmProvider handoff to CTIManager. Item {0}", SuggestedCategory.CTI, item);
            _mgr.processWorkItem(item);
        }
        else if (item.getDestination().getLocationType() != null && item.getDestination().getLocationType().equals("discarded")) {
            _log.info("LOG_CTI_ICMPROVIDER_PROCEEDWORKITEM_DISCARD_ITEM", "Discarding Item (Type, AgentID, WorkItem)({0}, {1}, {2})", SuggestedCategory.CTI,
                    item.getType(), item.getParameter("epnyParam_Agent_ID"), item);
        }
    }

    /**
     * Removes unserializable parameters from the work-item before forwarding it, unless it is discarded
     */
    public void forwardWorkItem(CtiWorkItem inItem) {
        // Items with a null location type are stripped too; only discarded items keep their
        // parameters.
        if (inItem.getDestination().getLocationType() == null || !inItem.getDestination().getLocationType().equals("discarded")) {

            _log.info("LOG_CTI_ICMPROVIDER_WILL_FORWARD_ITEM", "IcmProvider will forward item {0}", SuggestedCategory.CTI, inItem);

            removeUnserializableParameters(inItem);
        }
        // Reached for discarded items as well; only the stripping is skipped.
        super.forwardWorkItem(inItem);
    }

    /**
     * Logs the work-item and hands it to the base provider
     */
    public void processWorkItem(CtiWorkItem inWorkItem) {
        _log.info("LOG_CTI_ICMPROVIDER_PROCESSWORKITEM", "Inside processWorkItem. WORKITEM:{0}", SuggestedCategory.CTI, inWorkItem);
        // reportErrorToManager also sends its error items through here.
        super.processWorkItem(inWorkItem);
    }

    /**
     * Sets AGENT_SESSION to null rather than removing the key. Any Throwable is logged and not
     * rethrown, so forwarding and saving go on regardless.
     */
    public void removeUnserializableParameters(CtiWorkItem inItem) {
        try {
            if (inItem.containsParameter("AGENT_SESSION")) {
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_CTI_ICM_REMOVEUNSERIALIZEABLE_WILL_REMOVE_CTIOSSESSION", "ICMProvider will remove cti-os-session parameter from work-item, before serialization (workItem) ({0})", SuggestedCategory.CTI, inItem.toString());
                }

                inItem.setParameter("AGENT_SESSION", null);

                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_CTI_ICM_REMOVEUNSERIALIZEABLE_REMOVED_CTIOSSESSION", "ICMProvider removed cti-os-session parameter from work-item, before serialization (workItem) ({0})", SuggestedCategory.CTI, inItem.toString());
                }

            }
        }
        catch (Throwable t) {
            _log.error(new EpiException("EXP_CTI_ICM_REMOVEUNSERIALIZEABLEPARAMETERS", "Unexpected exception occurred while ICMProvider was trying to remove unserializeable parameters from the work-item", t));

        }

    }

    /**
     * Logs the agent in, either by reusing an existing session or by creating one. It records a
     * fresh DeviceState, registers the instrument and then connects or attaches the agent.
     * Failures are reported with request code 38, and no exception leaves this method.
     */
    private void agentLogin(CtiWorkItem item) {
        _log.info("LOG_CTI_ICMPROVIDER_AGENTLOGIN", "Inside agentLogin. WORKITEM:{0}", SuggestedCategory.CTI, item);
        try {
            String agentID = item.getStringParameter("epnyParam_Agent_ID");
            String agentUserID = item.getStringParameter("epnyParam_Agent_User_ID");
            String instrument = item.getStringParameter("epnyParam_Party_Number");
            Object password = item.getParameter("epnyParam_Agent_Data");
            Object agentGroupObj = item.getParameter("epnyParam_Agent_Group");
            // The group is optional and is stored as null when absent.
            String agentGroup = agentGroupObj != null ? agentGroupObj.toString() : null;
            int iRetVal = 1;
            AgentSession agentSes = null;
            boolean isConnected = false;

            // Any DeviceState left from an earlier login is cleared before a new one is stored
            // below.
            if (queryAgentState(agentUserID)) {
                // clear the existing DeviceStates
                setData(agentUserID, "Device_State", null);
            }

            // Let's check to see if an agent login session already exists

            if (get_agentSessions().containsSession(agentID)) {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_SESSION_EXISTS", "Using the old CtiOsSession. WORKITEM:{0}", SuggestedCategory.CTI, item);
                agentSes = getAgentSession(agentID);

                // Guards against a duplicate login. The request is dropped without any error
                // report, and the flag is cleared again by unregister or cleanup.
                if (agentSes.isLoginInProgress()) {
                    _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_ALREADY_IN_PROGRESS","Agent login is already in progress." +
                                             " Will not process this login request. WORKITEM:{0}", SuggestedCategory.CTI, item);
                    // An Agent login is already in progress, we will not process the login request
                    return;
                }

                // Mark the login as in progress
                agentSes.setLoginInProgress(true);
                isConnected = agentSes.isConnected();
                // Releases the old extension registration before the instrument is registered
                // again further down.
                unRegisterDnAgentLogin(agentSes.getExtension());
            }
            else {
                agentSes = new AgentSession(this, agentID, instrument, agentUserID, agentGroup, password);
                // Added to the store before connecting, so later lookups and events for this agent
                // find the session.
                _agentSessions.addSession(agentID, agentSes);
                _log.info("LOG_CTI_ICMPROVIDER_CREATE_NEW_AGENTSESSION", "Created new agentSession. AgentID:{0}", SuggestedCategory.CTI, agentID);
            }

            // Only the presence of this parameter matters, not its value. agentReassign sets it,
            // so reassigned agents skip the snapshot and the state query.
            if (item.containsParameter("epnyParam_ICM_IsAgentReassigned")) {
                // Agent is being reassigned, no need to do a snapshot and queryAgentState
                agentSes.setNeedCallSnapShot(false);
                agentSes.setNeedQueryAgentState(false);
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_SNAPSHOT_NOT_NEEDED","Snapshot and queryAgentState not needed for reassigned agent." +
                                        " AgentID:{0}", SuggestedCategory.CTI, agentID);
            }
            else {
                // Registration and re-login needed for the agent.
                agentSes.setNeedCallSnapShot(true);
                agentSes.setNeedQueryAgentState(true);
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_SNAPSHOT_NEEDED", "Snapshot and queryAgentState needed for new or re-registered agent." +
                                        " AgentID:{0}", SuggestedCategory.CTI, agentID);
            }
            // Resets flags left by an earlier cleanup or unregister on a reused session.
            agentSes.setCleanedUp(false); //False for a new session or a reassigned agent.
            agentSes.setUnregisteredAgent(false);

            // The stored DeviceState holds everything agentReassign needs to build a new login
            // item later.
            DeviceState deviceState = new DeviceState();
            deviceState.setSplit(agentGroup);

            deviceState.setAgentID(agentID);
            deviceState.setAgentUserID(agentUserID);
            deviceState.setPassword(password);
            deviceState.setInstrumentID(instrument);

            createAgentState(agentUserID);
            _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_CREATED_NEW_DEVICE_STATE" , "Created new DeviceState. AgentID:{0}" ,
                                        SuggestedCategory.CTI , agentID);

            // Pairs with unRegisterDnAgentLogin in the unregister, cleanup and reuse paths.
            registerDnAgentLogin(instrument, agentUserID);
            setData(agentUserID, "Device_State", deviceState);

            // Set before connecting so the session knows a login was requested.
            agentSes.setLoginRequested(true);

            // A session that is not connected does a full connect, while a connected one only
            // attaches the agent to its existing CTIOS session.
            if (!isConnected) {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_CONNECTING_SESSION", "Connecting agent session. (agent,instrument)({0},{1})", SuggestedCategory.CTI,
                            agentID, instrument);
                iRetVal = agentSes.connect();
            }
            else {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_SESSION_ALREADY_CONNECTED", "Session was already connected agent session. (agent,instrument)({0},{1})", SuggestedCategory.CTI,
                        agentID, instrument);
                iRetVal = agentSes.setAgentToCtiOsSession();
            }
            // A positive result is success. The code treats -114 as a failover, logs a warning and
            // reports nothing. Any other result, such as -120, is reported as code
            // TXT_CISCO_ICM_-120.
            if (iRetVal > 0) {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_SUCCESS", "LOGIN SUCCEEDED (agent,instrument)({0},{1})", SuggestedCategory.CTI,
                                agentID, instrument);
            } else if (iRetVal == -114){
                _log.warn("LOG_CTI_ICMPROVIDER_CTI_OS_SVR_IN_FAILOVER", "CTI OS SERVER is in failover. Will try to connect automatically." +
                                " (agent,instrument,code)({0},{1},{2})", SuggestedCategory.CTI, agentID, instrument, new Integer(iRetVal));
            } else {
                _log.error("LOG_CTI_ICMPROVIDER_AGENT_LOGIN_FAILURE", "LOGIN FAILED. Trying to relogin. (agent,instrument,code)({0},{1},{2})", SuggestedCategory.CTI,
                                    agentID, instrument, new Integer(iRetVal));
                reportErrorToManager(item, 38, iRetVal);
            }
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_ICMPROVIDER_AGENT_LOGIN", "Exception in ICMProvider.agentLogin()", boo));
            // An exception is reported with CIL code 0, which gives the error code
            // TXT_CISCO_ICM_0.
            reportErrorToManager(item, 38, 0);
        }
    }

    /**
     * Removes the session from the store first, so no other lookup finds it during teardown. It
     * then releases the extension, detaches the listener and cleans up the session. The
     * DeviceState is cleared even when no session existed.
     */
    protected void cleanupSession(String agentID, Object agentLogin) {
        _log.info("LOG_CTI_ICMPROVIDER_CLEANUP_SESSION", "Cleaning up session. (agentID,node)({0},{1})", SuggestedCategory.CTI, agentID, ServerRef.LOCALSERVER);

        AgentSession agentSession = removeSession(agentID);
        if (agentSession != null) {
            unRegisterDnAgentLogin(agentSession.getExtension());
            agentSession.removeEventListener();
            agentSession.cleanup();
        }

        if (queryAgentState(agentLogin)) {
            // clean up the DeviceStates
            setData(agentLogin, "Device_State", null);
        }
        agentSession = null;

    }

    /**
     * Sends a logout for the agent's current CTIOS agent. Failures are reported with request code
     * 1, and exceptions are caught and reported with code 0.
     */
    private void agentLogout(CtiWorkItem item) {
        _log.info("LOG_CTI_ICMPROVIDER_AGENTLOGOUT", "Inside agentLogout. WORKITEM:{0}", SuggestedCategory.CTI, item);

        try {
            String agentID = item.getStringParameter("epnyParam_Agent_ID");
            String instrument = item.getStringParameter("epnyParam_Party_Number"); //dn
            Object agentGroupObj = item.getParameter("epnyParam_Agent_Group");

            String agentGroup = null;
            if(agentGroupObj != null)
                agentGroup = agentGroupObj.toString();

            int iRetVal = 1;
            Agent cAgent = null;

            AgentSession agentSes = getAgentSession(agentID);
            if (null != agentSes) {

                // A session with no logged-in agent gets an error report with code -120, and no
                // logout is sent.
                if(!agentSes.isAgentLoggedIn()) {
                    _log.error("LOG_CTI_ICM_PROVIDER_AGENT_NOT_LOGGED_IN", "Agent not logged in. agent:{0}", SuggestedCategory.CTI, agentID);
                    reportErrorToManager(item, 1, -120);
                    return;
                }

                cAgent = agentSes.getCurrentAgent();

                Arguments rArgLogAgent = new Arguments();
                    rArgLogAgent.SetValue(367, agentID);                  // AgentID
                    rArgLogAgent.SetValue(370, instrument);                  // Agent Phone
                    // The peripheral ID comes from the parsed configuration, so logout needs
                    // startup to have run.
                    rArgLogAgent.SetValue(3, _cfgData.getPeripheralID());             // Peripheral
                    rArgLogAgent.SetValue(57, 0);               // AgentState
                    rArgLogAgent.SetValue(24, agentGroup);

                iRetVal = cAgent.Logout(rArgLogAgent);
            }
            else {
                _log.error("LOG_CTI_ICMPROVIDER_AGENT_SESSION_NOT_FOUND", "Agent session not found for Agent({0})", SuggestedCategory.CTI, agentID);
            }


            if (iRetVal > 0) {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_LOGOUT_SUCCESS", "LOGOUT SUCCEEDED (agent)({0})", SuggestedCategory.CTI, agentID);
            }
            else {
                _log.error("LOG_CTI_ICMPROVIDER_AGENT_LOGOUT_FAILURE", "LOGOUT FAILED (agent,code)({0},{1})",  SuggestedCategory.CTI, agentID, new Integer(iRetVal));
                // A result of zero or below is reported; for example, -5 becomes TXT_CISCO_ICM_-5.
                reportErrorToManager(item, 1, iRetVal);
            }

        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_ICMPROVIDER_AGENT_LOGOUT", "Exception in ICMProvider.agentLogout()", boo));
            reportErrorToManager(item, 1, 0);
        }
    }

    /**
     * cleanupSession removes sessions through this method rather than through the store directly.
     */
    protected AgentSession removeSession(String agentID) {
        return get_agentSessions().removeSession(agentID);
    }

    /**
     * Builds an epnyLoginAgent item from the agent's stored DeviceState and runs it straight
     * through proceedWorkItem. That path reaches agentLogin with the reassigned marker, and the
     * item's "provider" destination then leads to no handoff. Without a DeviceState nothing
     * happens, and exceptions are only logged.
     */
    private void agentReassign(Object agentLogin) {

        try {
            if (agentLogin != null) {
                _log.info("LOG_CTI_ICMPROVIDER_REASSIGNING_AGENT", "Reassigning the agent. (agent, node) ({0},{1})",
                        SuggestedCategory.CTI, agentLogin.toString(), ServerRef.LOCALSERVER);

                DeviceState dnState = (DeviceState) getData(agentLogin, "Device_State");

                if (dnState != null) {
                    String agentID = dnState.getAgentID();
                    String agentUserID = dnState.getAgentUserID();
                    String instrument = dnState.getInstrumentID();
                    Object password = dnState.getPassword();
                    Object agentGroupObj = dnState.getSplit();

                    CtiWorkItem newItem = _mgr.createWorkItem("epnyLoginAgent");
                    newItem.getDestination().setLocationType("provider");
                    newItem.getSource().setLocationType("manager");

                    newItem.setParameter("epnyParam_Agent_ID", agentID);
                    newItem.setParameter("epnyParam_Agent_User_ID", agentUserID);
                    newItem.setParameter("epnyParam_Party_Number", instrument);
                    newItem.setParameter("epnyParam_Agent_Data", password);
                    newItem.setParameter("epnyParam_Agent_Group", agentGroupObj);
                    // Presence of this parameter makes agentLogin skip the snapshot and the
                    // agent-state query.
                    newItem.setParameter("epnyParam_ICM_IsAgentReassigned", IntegerConstants.getInteger(1));

                    _log.info("LOG_CTI_ICMPROVIDER_AGENTREASSIGNED_AGENT_LOGIN", "Inside agentReassigned. Creating a workitem to login the agent. WORKITEM:{0}",
                            SuggestedCategory.CTI, newItem);

                    // Proceed on this workitem instead of passing it through the manager
                    proceedWorkItem(newItem);
                }

            }

        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_ICMPROVIDER_AGENT_REASSIGNED", "Exception in ICMProvider.agentReassigned()", boo));
        }
    }

     /**
      * A work item with a call ID produces epnyCallError, and one without produces epnyPartyError.
      * The keys listed in _keysToCopy are copied from the input item. The error code is
      * "TXT_CISCO_ICM_" plus the CIL value, for example TXT_CISCO_ICM_-114, and its translation
      * comes from ICMErrorMessages.
      */
     protected void reportErrorToManager(CtiWorkItem inWorkItem, int requestCode, int cilError) {
        try {
            Object callID = inWorkItem.getParameter("epnyParam_Call_ID");

            String wiType = (callID != null) ? "epnyCallError" : "epnyPartyError";

            CtiWorkItem wItem = createWorkItem(wiType);
            wItem.copyParameters(inWorkItem, _keysToCopy);

            String errCode = new StringBuffer().append("TXT_CISCO_ICM_").append(IntegerConstants.getInteger(cilError).toString()).toString();
            String errDesc = ICMErrorMessages.translateErrorCode(errCode);

            // Turns the numeric request code into its CTIOS event name, which is then carried as
            // the error data.
            String failedReq = CtiOs_EnumStrings.EventIDToString(requestCode);

            _log.error("LOG_CTI_ICMPROVIDER_REPORT_ERROR_1" ,"Reporting error (code, description, request)({0},{1},{2})", SuggestedCategory.CTI,
                    errCode, errDesc, failedReq);

            wItem.setParameter("epnyParam_Error_Code", errCode);
            wItem.setParameter("epnyParam_Error_Description", errDesc);
            wItem.setParameter("epnyParam_Error_Data", failedReq);

            // Goes through this class's processWorkItem, which logs the item and passes it to the
            // base provider.
            processWorkItem(wItem);

        }
        catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_ICMPROVIDER_REPORT_ERROR_TO_MANAGER_1", "Exception in reportErrorToManager()-1", boo));
        }
    }

    /**
     * Looks up the string form of the ID; for example, 37 is found as the key "37". Needs the map
     * built by startup.
     */
    protected boolean canProcessEvent(int eventID) {
        if (processableEvents.containsKey(Integer.toString(eventID))) return true;
        else return false;
    }

    /**
     * With no session, and with reConnect set and a user ID present, rebuilds the session through
     * agentReassign. An existing session gets its snapshot and query flags cleared and is
     * connected if needed. The store is read again at the end because agentReassign may have added
     * a session.
     */
    public boolean isSessionConnected(String agentID, Object agentUserID, boolean reConnect) {
        AgentSession session = getAgentSession(agentID);
        if (session == null) {
            if (reConnect && agentUserID != null) {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_SESSION_IS_NULL", "Agent Session is null. Will create a session now. agentUserID:{0}", SuggestedCategory.CTI, agentUserID);
                agentReassign(agentUserID);
            }
        }
        else {
            session.setNeedCallSnapShot(false);
            session.setNeedQueryAgentState(false);

            if (session.getCtiOsSession() == null) {
                if (reConnect) {
                    _log.info("LOG_CTI_ICMPROVIDER_CTI_OS_SESSION_IS_NULL", "CTI OS Session is null. Will create a session now. agentUserID:{0}", SuggestedCategory.CTI, agentUserID);
                    session.connect();
                }
            }
            else {
                if (!session.isConnected() && reConnect) {
                    _log.info("LOG_CTI_ICMPROVIDER_SESSION_NOT_CONNECTED", "Session not connected. Will connect now. agentUserID:{0}", SuggestedCategory.CTI, agentUserID);
                    session.connect();
                }
            }
        }
        AgentSession currentSession = getAgentSession(agentID);
        return currentSession != null && currentSession.isConnected();
    }

    /**
     * Returns true at once when the agent is logged in. With relogin set, it attaches the agent
     * without a snapshot or query and returns the new state. It returns false when there is no
     * session or relogin is false.
     */
    public boolean isAgentLoggedIn(String agentID, boolean relogin) {
        boolean isLoggedIn = false;
        AgentSession session = getAgentSession(agentID);
        if (session != null) {
            if (session.isAgentLoggedIn()) return true;
            else if (relogin) {
                _log.info("LOG_CTI_ICMPROVIDER_AGENT_NOT_LOGGED_IN", "Agent not logged in. Will login now. agentID:{0}", SuggestedCategory.CTI, agentID);
                session.setNeedCallSnapShot(false);
                session.setNeedQueryAgentState(false);
                session.setAgentToCtiOsSession();
                isLoggedIn = session.isAgentLoggedIn();
            }
        }
        return isLoggedIn;
    }

    /**
     * Callers in this class check the result for null, which they treat as no session for that
     * agent.
     */
    public AgentSession getAgentSession(String agentID) {
        return get_agentSessions().getAgentSession(agentID);
    }

    protected void set_cfgData(ParsedConfigData _cfgData) {
        this._cfgData = _cfgData;
    }

    protected ParsedConfigData get_cfgData() {
        return _cfgData;
    }

    /**
     * Parameters copied from a failing work item into the error item built by
     * reportErrorToManager.
     */
    private Object[] _keysToCopy = new Object[] { "epnyParam_Agent_ID", "epnyParam_Agent_User_ID", "epnyParam_Call_ID",
            "epnyParam_Call_SecondaryID", "epnyParam_Party_Number", "epnyParam_Call_ANI", "epnyParam_Call_DialedNumber",
            "epnyParam_Agent_Mode", "epnyParam_Call_DNIS", "epnyParam_Agent_Locale" };

    protected boolean isLocalAgent(String agentUserID) {
        return super.isLocalAgent(agentUserID);
    }

    /**
     * Setting a store before startup makes startup keep it instead of creating a new one.
     */
    protected void set_agentSessions(AgentSessions _agentSessions) {
        this._agentSessions = _agentSessions;
    }

    protected AgentSessions get_agentSessions() {
        return _agentSessions;
    }
}
