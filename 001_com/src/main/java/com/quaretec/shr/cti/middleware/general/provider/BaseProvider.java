/*
 * Simulates a telephony provider for the CTI manager. It keeps per-agent login state, can check
 * agents against a configured ID range and a local-server verification cache, and answers each
 * request work item with the synthetic event items a real switch would send. initialize must run
 * first, because it creates every map and the cache; startup then starts the inherited worker
 * thread. Items whose source is "provider" pass through proceedRawWorkItem and convertWorkItem
 * straight to the manager, and all other items reach receiveWorkItem, which builds replies and
 * routes them back through processWorkItem. DemoPopThread delivers a delayed inbound call,
 * ACWTimerTask later requests a ready state, and the call counter and CED toggle are static, so
 * every instance shares them.
 */
package com.quaretec.shr.cti.middleware.general.provider;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.util.AgentCleanupNotifier;
import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemProcessorImpl;
import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.FastHashMap;

/**
 * This class provides the base functionality for all providers to the
 * communications manager.
 *
 */

public class BaseProvider extends CtiWorkItemProcessorImpl implements
        CtiProvider {

    /**
     * Starts false, so isValidAgentID accepts every ID until initialize reads a CheckAgentID value
     * of "true" under this provider's base key.
     */
    protected boolean checkAgentID = false; // true when work items are
                                            // validated against the range of
                                            // agent IDs assigned to this
                                            // provider.
    protected CtiManager _mgr;

    /**
     * Prefix for this provider's configuration keys, such as CheckAgentID and ValidAgentIDs. It is
     * also sent to the rule engine by initRuleEngine and is part of the verification cache name.
     */
    protected String _cfgBaseKey;

    /**
     * Set by initialize and also used as the component ID. createWorkItem stamps it as the source
     * provider on every item this class builds.
     */
    protected String _name;

    protected String _type;

    protected String _version;

    /**
     * Fields handed to the superclass processWorkItem as always required. setValidationRules can
     * replace the whole map at runtime, and calls made after that use the new map.
     */
    private Map _requiredFields;

    /**
     * Committed logins, keyed by agent ID with the agent user ID as value. The value can be null
     * when commitLogin runs for an ID that beginLogin never recorded. initialize seeds a monitor
     * entry, so getKnownAgents never returns an empty list.
     */
    private FastHashMap _myAgents;

    /**
     * Stays null unless AgentVerificationEnabled is TRUE. A null cache turns off verification in
     * processWorkItem and verifyAgent, and makes isLocalAgent look up every agent. Entries are
     * added only for agents whose login server is the local server.
     */
    private Cache _agentVerificationCache;

    /**
     * Holds an agent ID and its agent user ID from beginLogin until commitLogin moves the pair
     * into _myAgents.
     */
    private FastHashMap _pendingLogins;

    /**
     * Device-number to agent-login mapping. Only registerDnAgentLogin and unRegisterDnAgentLogin
     * change it, and only getAgentLoginByDN reads it.
     */
    private FastHashMap _dnAgentLogins;

    /**
     * ACW timers keyed by agent user ID. Each put replaces the entry for that key, so
     * removeAndStopACWTimer can cancel only the timer currently mapped for an agent.
     */
    private FastHashMap _acwTimers;

    /**
     * Taken from the last epnyLoginAgent request and shared by all agents of this provider. It is
     * null until the first login. createInboundCall reads it to pick the ANI, and the hangup
     * branch reads it to decide whether to start an ACW timer.
     */
    private String _integrationType;

    /**
     * The delay is in milliseconds and is passed to Timer.schedule. When it runs out, ACWTimerTask
     * sends a "ready" status request for the agent.
     */
    private static final long _acwTimerDelay = 30000; // Agent will be available
                                                        // to receive another
                                                        // call 30 seconds after
                                                        // hang up is requested.

    private static int callCount = 0; // Call Count used for generating call IDs.

    /**
     * Written as epnyParam_Agent_Group on every simulated mode change and on the ready request
     * built by ACWTimerTask.
     */
    public static final String AGENT_SPLIT = "3124"; // Agent group used for
                                                        // splitting agents.

    /**
     * Initializes this provider
     *
     * @param name
     *            The provider name
     * @param type
     *            The provider type
     * @param version
     *            THe provider version
     * @param mgr
     *            The CTI manager
     * @param cfg
     *            The CTI configuration
     * @param baseKey
     *            The base key
     * @param requiredFields
     *            The fields that are always required
     * @param ruleEng
     *            The CTI rules engine
     *
     * @throws EpiException
     *             On error
     */
    public void initialize(String name,
                           String type,
                           String version,
                           CtiManager mgr,
                           CtiConfig cfg,
                           String baseKey,
                           Map requiredFields,
                           CtiRuleEngine ruleEng) throws EpiException {
        _log.info("LOG_CTI_BASEPROVIDER_STARTINIT", //$NON-NLS-1$
                "Initializing provider (name,type,version)({0},{1},{2})", //$NON-NLS-1$
                SuggestedCategory.CTI, name, type, version);
        // The provider name doubles as the inherited component ID, so log and processor identity
        // match the name given by the manager.
        _name = name;
        _componentId = name;
        _type = type;
        _version = version;
        _mgr = mgr;
        _cfg = cfg;
        _cfgBaseKey = baseKey;
        // The maps are created here rather than at declaration, so any login, timer or known-agent
        // call made before initialize would find them null.
        _myAgents = new FastHashMap();
        _pendingLogins = new FastHashMap();
        _requiredFields = requiredFields;
        _dnAgentLogins = new FastHashMap();
        _acwTimers = new FastHashMap();
        // Seeding this pseudo-agent means getKnownAgents always reports the server state monitor
        // alongside real agents.
        _myAgents.put("epnyServerStateMonitor", //$NON-NLS-1$
                "epnyServerStateMonitor"); //$NON-NLS-1$
        // initialize the agent verification cache
        Boolean agVerEnabled = (Boolean) _cfg.getValue("AgentVerificationEnabled"); //$NON-NLS-1$
        // The Boolean is tested for null first, so a missing key leaves verification off instead
        // of throwing on unboxing.
        if (agVerEnabled != null && agVerEnabled.booleanValue()) {
            // The expiry value is passed unchanged to the Cache constructor, which defines its
            // unit; the cache name is the base key followed by "AgentVerificationCache".
            int ttl = _cfg.getIntValue("AgentVerificationCacheExpiry"); //$NON-NLS-1$
            _agentVerificationCache = new Cache(baseKey
                    + "AgentVerificationCache", ttl); //$NON-NLS-1$
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_BASEPROVIDER_INIT_AGVERCACHE", //$NON-NLS-1$
                        "Agent verification cache is initialized (name,ttl)({0},{1})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        _agentVerificationCache.getName(),
                        IntegerConstants.getInteger(ttl));
            }
        }
        // Superclass set-up runs only after name, config and maps are in place, with the rule
        // engine handed over here; _workerThread, which startup needs, is inherited state.
        init(cfg, _name, false, _name, ruleEng);
        // Only validate work items against the agent ID range when configured to.
        String checkID = _cfg.getStringValue(baseKey + "CheckAgentID"); //$NON-NLS-1$
        // The test ignores case, so "TRUE" or "True" also turn range checking on; any other string
        // leaves it off.
        if (checkID.equalsIgnoreCase("true")) { //$NON-NLS-1$
            _log
                    .info("LOG_CTI_BASEPROVIDER_INIT_CHECKID", //$NON-NLS-1$
                            "Work items will be validated against the range of agentIDs assigned to this provider - unless it is the only provider enabled (providerName)({0})", //$NON-NLS-1$
                            SuggestedCategory.CTI, _name);
            checkAgentID = true;
            // A new list is built on each initialize, so a second initialize does not keep IDs
            // from the first configuration.
            validAgentID = new ArrayList();
            String validIDList = _cfg.getStringValue(baseKey
                    + "ValidAgentIDs"); //$NON-NLS-1$
            // Expands the configured ranges into strings. For example, "1000-1002,1005" fills the
            // list with "1000", "1001", "1002" and "1005".
            convertCommaSeparatedRangeStringToList(validIDList, validAgentID);
        } else {
            _log
                    .info("LOG_CTI_BASEPROVIDER_INIT_NO_CHECKID", //$NON-NLS-1$
                            "Work items will not be validated against the range of agentIDs assigned to this provider - this should be the only provider enabled (providerName)({0})", //$NON-NLS-1$
                            SuggestedCategory.CTI, _name);
        }
    }

    /**
     * Holds strings produced by convertCommaSeparatedRangeStringToList. It stays null when
     * checking is off. Because contains uses equals, an Integer 1000 does not match the stored
     * "1000"; callers must pass the ID as a String.
     */
    protected ArrayList validAgentID;

    /**
     * Checks to see if the agentID is valid.
     * Agent IDs are only checked when the config key ".CheckAgentID"
     * is enabled for this provider.
     *
     * @param agentID the agent ID
     * @return true if agent is valid and work items should be allowed
     * for it. False otherwise.
     */

    public boolean isValidAgentID(Object agentID) {
        // When range checking is off, every value, including null, counts as valid.
        if (checkAgentID) return validAgentID.contains(agentID);
        return true;
    }

    /**
     * Indicates whether the provider is filtering work items by AgentID range
     * or not.
     *
     */
    public boolean isValidatingAgentIDs() {
        return checkAgentID;
    }

    /**
     * Runs functional operation for this provider
     *
     * @throws EpiException
     *             On error
     */
    public void startup() throws EpiException {
        // The worker thread is inherited. Thread.start throws IllegalThreadStateException if
        // called twice, so startup should run only once per provider.
        if (_workerThread != null) {
            _workerThread.start();
        } else {
            _log
                    .error("LOG_CTI_BASEPROVIDER_STARTUPFAIL", //$NON-NLS-1$
                            "Can't run the worker thread because it is not created yet", //$NON-NLS-1$
                            SuggestedCategory.CTI);
        }
    }

    /**
     * Shuts down this provider. Does nothing by default.
     *
     * @throws EpiException
     *             On error
     */
    public void shutdown() throws EpiException {

    }

    /**
     * Initializes the CTI rule engine
     *
     * @throws EpiException
     *             On error
     */
    public void initRuleEngine() throws EpiException {
        // Builds the rule-engine initialization request and feeds it through this provider's own
        // processWorkItem. Its source is "manager", not "middleware", so agent verification never
        // blocks it. It carries the config and base key as parameters.
        CtiWorkItem item = createWorkItem("epnyInitializeRuleEngine"); //$NON-NLS-1$
        item.getSource().setLocationType("manager"); //$NON-NLS-1$
        item.getDestination().setLocationType("provider"); //$NON-NLS-1$
        item.setParameter("epnyParam_Config", _cfg); //$NON-NLS-1$
        item.setParameter("epnyParam_Config_Base_Key", _cfgBaseKey); //$NON-NLS-1$
        processWorkItem(item);
    }

    /**
     * Creates a new CTI work item with this provider as its source.
     *
     * @return A new cti work item
     *
     */
    public CtiWorkItem createWorkItem(String type) {
        // The manager creates the item. This method then marks the source as this provider and
        // defaults the destination to "application"; callers that need "manager" or "provider"
        // overwrite it afterwards.
        CtiWorkItem item = _mgr.createWorkItem(type);
        item.getSource().setLocationType("provider"); //$NON-NLS-1$
        item.getSource().setProvider(_name);
        item.getDestination().setLocationType("application"); //$NON-NLS-1$
        return item;
    }

    /**
     * Sends a cti work item for processing.
     *
     * @param item
     *            The work item to process
     */
    public void processWorkItem(CtiWorkItem item) {
        // Verification runs only when all three hold: the cache exists, the item carries an agent
        // user ID, and the source location is "middleware", as on ACWTimerTask requests. If
        // verifyAgent throws, the warning is logged and okToProcess stays true, so the item still
        // goes on.
        boolean okToProcess = true;
        Object agentUserID = item
                .getParameter("epnyParam_Agent_User_ID"); //$NON-NLS-1$
        if (_agentVerificationCache != null) {
            if (agentUserID != null) {
                String srcLocationType = item.getSource().getLocationType();
                if (srcLocationType != null
                        && srcLocationType
                                .equals("middleware")) { //$NON-NLS-1$
                    try {
                        okToProcess = verifyAgent(agentUserID.toString());
                    } catch (Throwable boo) {
                        _log
                                .warn(new EpiException(
                                        "EXP_CTI_PROVIDER_AGVERIFICATION", //$NON-NLS-1$
                                        "Unexpected exception while trying to verify the agent (type, agent user)({0},{1})", //$NON-NLS-1$
                                        SuggestedCategory.CTI, boo,
                                        new Object[] { item.getType(),
                                                agentUserID }));
                    }
                }
            }
        }

        // The null second argument and _requiredFields are passed through unchanged to the
        // inherited processing.
        if (okToProcess)
            super.processWorkItem(item, null, _requiredFields); // the last
                                                                // parameter
                                                                // Map = the
                                                                // fields that
                                                                // are always
                                                                // required
        else {
            // Notify the other CTI provider to cleanup.
            _log
                    .info(
                            "LOG_CTI_PROVIDER_AGVERIFICATION_FAILED", //$NON-NLS-1$
                            "The workitem will not be processed, because agent verification is failed (type, agent user)({0},{1})", //$NON-NLS-1$
                            SuggestedCategory.CTI, item.getType(), agentUserID);

            // For a rejected agent, two cleanup items go out. The first is addressed to a provider
            // and enters this provider's own queue; the second is addressed to the manager so that
            // other providers receive it too.
            CtiWorkItem itemCleanup = createWorkItem("epnyAgentCleanup"); //$NON-NLS-1$
            itemCleanup.getDestination().setLocationType(
                            "provider"); //$NON-NLS-1$
            itemCleanup.setParameter("epnyParam_Agent_User_ID", //$NON-NLS-1$
                    agentUserID);
            // send to provider first.
            super.processWorkItem(itemCleanup, null, _requiredFields);
            // send to manager so all providers could get the notification!
            itemCleanup = createWorkItem("epnyAgentCleanup"); //$NON-NLS-1$
            itemCleanup.getDestination().setLocationType(
                            "manager"); //$NON-NLS-1$
            itemCleanup.setParameter("epnyParam_Agent_User_ID", //$NON-NLS-1$
                    agentUserID);
            // Goes through forwardWorkItem, so a manager failure is logged there instead of
            // propagating out of processWorkItem.
            forwardWorkItem(itemCleanup);
        }
    }

    /**
     * Returns the provider name
     *
     * @return The provider name
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns the provider type
     *
     * @return The provider type
     */
    public String getType() {
        return _type;
    }

    /**
     * Returns the provider version
     *
     * @return The provider version
     */
    public String getVersion() {
        return _version;
    }

    /**
     * Returns the list of known agents for this provider
     *
     * @return the list of known agents for this provider
     */
    public List getKnownAgents() {
        // Builds a new list from the committed keys and then the pending keys. An agent ID present
        // in both maps appears twice, and the monitor entry from initialize is always included.
        int nSize = _myAgents.size() + _pendingLogins.size();
        ArrayList retV = new ArrayList(nSize);
        retV.addAll(_myAgents.keySet());
        retV.addAll(_pendingLogins.keySet());
        return retV;
    }

    /**
     * Forwards a work item to the manager for processing, unless it is
     * marked for discard
     *
     * @param item
     *            The item to be proccessed
     */
    public void forwardWorkItem(CtiWorkItem item) {
        // Items whose destination is "discarded" are only logged. Any Throwable from the manager
        // is caught and logged, so callers such as processWorkItem never see a forwarding failure.
        try {
            if (item.getDestination().getLocationType() != null
                    && item.getDestination().getLocationType().equals(
                            "discarded")) { //$NON-NLS-1$
                _log
                        .debug(
                                "LOG_CTI_PROVIDER_WILL_DISCARD_ITEM", //$NON-NLS-1$
                                "Will not send work item to manager. Item marked for discard (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                                SuggestedCategory.CTI, item.getType(),
                                item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
            } else {
                _log
                        .debug(
                                "LOG_CTI_PROVIDER_WILL_SEND_ITEM_TO_MANAGER", //$NON-NLS-1$
                                "Will send work item to manager (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                                SuggestedCategory.CTI, item.getType(),
                                item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
                _mgr.processWorkItem(item);
            }
        } catch (Throwable boo) {
            _log.error(new EpiException(
                    "EXP_BASEPVD_FORWARD_WORKITEM", //$NON-NLS-1$
                    "Exception in BaseProvider.forwardWorkItem()", boo)); //$NON-NLS-1$
        }
    }

    /**
     * Sets the validation rule for this provider
     *
     * @param validationRules
     */
    public void setValidationRules(Map validationRules) {
        _log
                .info("LOG_CTI_PROVIDER_SET_VALIDATION_RULE", //$NON-NLS-1$
                        "Replace validation rule for provider", SuggestedCategory.CTI); //$NON-NLS-1$
        // Replaces the reference only; items already queued in the superclass may have been given
        // the previous map.
        _requiredFields = validationRules;
    }

    /**
     * Set the rule engine reference for this provider
     *
     * @param ruleEngine
     */
    public void setRuleEngine(CtiRuleEngine ruleEngine) {
        super.setRuleEngine(ruleEngine);
    }

    /**
     * Tracks agent logins and logouts reported by a work item
     *
     * @param item
     *            The CTI work item
     */
    protected void proceedRawWorkItem(CtiWorkItem item) {
        // Reacts only to epnyAgentLoggedOn and epnyAgentLoggedOff; every other type leaves the
        // agent maps unchanged.
        String iType = item.getType();

        Object agentID = item.getParameter("epnyParam_Agent_ID"); //$NON-NLS-1$
        // commitLogin moves the pending user ID into _myAgents. If no beginLogin happened for this
        // ID, the agent is stored with a null user ID.
        if (iType.equals("epnyAgentLoggedOn")) { //$NON-NLS-1$
            commitLogin(agentID);
        } else if (iType.equals("epnyAgentLoggedOff")) { //$NON-NLS-1$
            // remove this agent entry from the agent table
            Object agentUserID = _myAgents.get(agentID);
            if (agentUserID != null) {
                // we have it in our agent map, proceed
                item
                        .setParameter("epnyParam_Agent_User_ID", //$NON-NLS-1$
                                agentUserID);
            }
            // The logout key is read again from the item, which still holds the same agent ID.
            commitLogout(item.getParameter("epnyParam_Agent_ID")); //$NON-NLS-1$
        }

    }

    /**
     * Fills in the agent user ID from _myAgents when the agent ID is known. Otherwise it leaves
     * any existing user ID alone. It returns the same instance it received.
     */
    protected CtiWorkItem convertWorkItem(CtiWorkItem item) {
        Object agentID = item.getParameter("epnyParam_Agent_ID"); //$NON-NLS-1$
        Object agentUserID = _myAgents.get(agentID);
        if (agentUserID != null) {
            item.setParameter("epnyParam_Agent_User_ID", agentUserID); //$NON-NLS-1$
        }
        return item;
    }

    /**
     * Minimal key set for agent-level replies such as login, logout and mode changes.
     */
    protected static final Object[] _keysToCopy = new Object[] {
            "epnyParam_Agent_ID", "epnyParam_Agent_User_ID"}; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Adds the party number for replies that must reach the right device but carry no call ID,
     * such as consultation legs whose call ID is set separately.
     */
    protected static final Object[] _keysToCopyWithDN = new Object[] {
            "epnyParam_Agent_ID", "epnyParam_Agent_User_ID", //$NON-NLS-1$ //$NON-NLS-2$
            "epnyParam_Party_Number"}; //$NON-NLS-1$

    /**
     * Full key set for call events that must refer to the same call as the request.
     */
    protected static final Object[] _keysToCopyWithCallID = new Object[] {
            "epnyParam_Agent_ID", "epnyParam_Agent_User_ID", //$NON-NLS-1$ //$NON-NLS-2$
            "epnyParam_Party_Number", "epnyParam_Call_ID"}; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Processes requests sent to the provider and answers them with
     * simulated work items.
     *
     * @param item
     *            The CTI work item
     */
    protected void receiveWorkItem(CtiWorkItem item) {
        // Dispatches on the request type, and each branch answers with simulated switch events
        // through processWorkItem. The order of sends inside a branch is the order the application
        // receives the events. Types not listed here are ignored silently.
        String iType = item.getType();
        String agentUserID = item.getStringParameter("epnyParam_Agent_User_ID"); //$NON-NLS-1$
        _log
                .info(
                        "LOG_CTI_PROVIDER_RECEIVED_WORKITEM", //$NON-NLS-1$
                        "Base provider received work item. Will proceed (itemType,itemPartyNumber,itemCallID,itemSecondaryID,itemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                        item.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                        item.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                        item.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
        if (iType.equals("epnyLoginAgent")) { //$NON-NLS-1$
            // proceedRawWorkItem ignores the epnyLoginAgent type, so this call does not change the
            // agent maps for the request itself.
            proceedRawWorkItem(item);
            // not registering, return accepted messages directly
            CtiWorkItem reply = createWorkItem("epnyAgentLoggedOn"); //$NON-NLS-1$
            reply.copyParameters(item, _keysToCopy);
            reply.getDestination().setLocationType("application"); // send back only to the app //$NON-NLS-1$
            // The reply goes through processWorkItem rather than straight to the manager, so
            // required-field validation applies to it.
            processWorkItem(reply);
            //////////////////////////////////////////////////////////
            // Straight Through Test Code - For Splitting Agents //
            //////////////////////////////////////////////////////////
            CtiWorkItem changeState = null;
            // Stores the integration type provider-wide; it stays null if the login request lacks
            // it. "noIntegration" logins start ready, and all others start "not ready".
            _integrationType = (String) item.getParameter("epnyParam_IntegrationType"); //$NON-NLS-1$
            if ("noIntegration".equals(_integrationType)){ //$NON-NLS-1$
                changeState = createSampleAgentStateChange(item, "ready"); //$NON-NLS-1$
            }
            else {
                changeState = createSampleAgentStateChange(item, "not ready"); //$NON-NLS-1$
            }

            processWorkItem(changeState);
            ///////////////////////////////////////
            // End Straight Through Test Code //
            ///////////////////////////////////////
        } else if (iType.equals("epnyLogoutAgent")) { //$NON-NLS-1$
            // Cancels any pending ACW timer so that no ready request, and no new simulated call,
            // follows a logout.
            proceedRawWorkItem(item);
            removeAndStopACWTimer(item);
            CtiWorkItem reply = createWorkItem("epnyAgentLoggedOff"); //$NON-NLS-1$
            reply.copyParameters(item, _keysToCopy);
            reply.getDestination().setLocationType("application"); // send back only to the app //$NON-NLS-1$
            processWorkItem(reply);
        } else if (iType.equals("epnySetAgentStatus")) { //$NON-NLS-1$

            ////////////////////////////////////////
            // Begin Straight Through Test Code //
            ////////////////////////////////////////
            boolean stdIntegration = "standard".equals( //$NON-NLS-1$
            		item.getParameter("epnyParam_IntegrationType")); //$NON-NLS-1$
            // Only standard integration cancels a pending ACW timer, because an explicit status
            // request supersedes the automatic ready the timer would send.
            if (stdIntegration) {
            	removeAndStopACWTimer(item);
            }
            // Echoes the requested mode back as an epnyAgentModeChanged event, even if the mode is
            // null or unrecognised.
            CtiWorkItem stateChange = createSampleAgentStateChange(item, (String) item.getParameter("epnyParam_Agent_Mode")); //$NON-NLS-1$
            processWorkItem(stateChange);
            //////////////////////////////////////
            // End Straight Through Test Code //
            //////////////////////////////////////

            if (("ready auto in".equals(item.getParameter("epnyParam_Agent_Mode"))) || //$NON-NLS-1$ //$NON-NLS-2$
                ("ready manual in".equals(item.getParameter("epnyParam_Agent_Mode"))) || //$NON-NLS-1$ //$NON-NLS-2$
                ("ready".equals(item.getParameter("epnyParam_Agent_Mode")))) //$NON-NLS-1$ //$NON-NLS-2$
            {
            	// If the integration type is standard then generate a call.
            	if (stdIntegration) {
						// A new inbound call is generated only for standard integration and one of
						// the three ready modes.
						_log
								.info(
										"LOG_CTI_PROVIDER_SETSTATUS_ABOUTTOGENERATE_RINGING", //$NON-NLS-1$
										"Base provider creates inbound call, will start a new thread (agentID)({0})", //$NON-NLS-1$
										SuggestedCategory.CTI,
										agentUserID);

            // Builds the ringing item now, which uses the next call ID even if the demo thread
            // later decides not to send it.
            CtiWorkItem newCall = createInboundCall(item);
            CtiWorkItem established = null;

            // The established item, built from the ringing item with copyCallID true, shares its
            // call ID. If auto-answer is off it stays null, and the thread sends only the ringing
            // item.
            if(isAutoAnswerEnabled(newCall.getStringParameter("epnyParam_Agent_User_ID"))) //$NON-NLS-1$
            {
                established = createAppWorkItem(newCall,
                        "epnyCallEstablished", true); //$NON-NLS-1$
            }
            // The provider is passed both as the logging owner and as the target for
            // processWorkItem. The thread delays the pop so the status request returns first.
            Thread sendCall = new DemoPopThread(this, this, newCall,
                    established, _mgr);
            sendCall.start();
                }
            }
        } else if (iType.equals("epnyUnregisterParty")) { //$NON-NLS-1$
            // Unregistering a party only cancels that agent's ACW timer and sends no reply.
            removeAndStopACWTimer(item);
        } else if (iType.equals("epnyMakeCall")) { //$NON-NLS-1$
            // Outbound sequence: dialing, then established with the same call ID, then an "on
            // call" mode change. All three are sent at once, with no simulated delay.
            CtiWorkItem newCall = createOutboundCall(item);

            _log
                    .info(
                            "LOG_CTI_PROVIDER_MAKE_WILL_SEND_DIALING", //$NON-NLS-1$
                            "Base provider received make call request. Will send dialing work item (dialingItemAgentID,dialingItemPartyNumber,dialingItemCallID,dialingItemCallingNumber,dialingItemDialedNumber) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_CallingNumber"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$

            processWorkItem(newCall);

            CtiWorkItem established = createAppWorkItem(newCall,
                    "epnyCallEstablished", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_MAKE_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                            "Base provider received make call request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            established.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            established.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            established.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(established);
            //////////////////////////////////////
            // Begin Straight Through Test Code //
            //////////////////////////////////////

            CtiWorkItem makeBusy = createSampleAgentStateChange(item, "on call"); //$NON-NLS-1$
            processWorkItem(makeBusy);

            //////////////////////////////////////
            // End Straight Through Test Code //
            ////////////////////////////////////
        } else if (iType.equals("epnyPickupCall")) { //$NON-NLS-1$
            // Pickup is handled like an inbound call, but the established event follows the
            // ringing event immediately instead of through DemoPopThread.
            CtiWorkItem newCall = createInboundCall(item);

            _log
                    .info(
                            "LOG_CTI_PROVIDER_PICKUP_WILL_SEND_RINGING", //$NON-NLS-1$
                            "Base provider received pickup call request. Will send ringing work item (ringingItemAgentID,ringingItemPartyNumber,ringingItemCallID,ringingItemANI,ringingItemDNIS) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ANI"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_DNIS")); //$NON-NLS-1$

            processWorkItem(newCall);

            CtiWorkItem established = createAppWorkItem(newCall,
                    "epnyCallEstablished", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_MAKE_OR_PICKUP_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                            "Base provider received make call or pickup call request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            established.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            established.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            established.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(established);
            //////////////////////////////////////
            // Begin Straight Through Test Code //
            //////////////////////////////////////

            CtiWorkItem makeBusy = createSampleAgentStateChange(item, "on call"); //$NON-NLS-1$
            processWorkItem(makeBusy);

            //////////////////////////////////////
            // End Straight Through Test Code //
            //////////////////////////////////////
        } else if (iType.equals("epnyAnswerCall")) { //$NON-NLS-1$
            // build connected return work item
            CtiWorkItem result = createAppWorkItem(item,
                    "epnyCallEstablished", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_ANSWER_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                            "Base provider received answer call request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(result);

            //////////////////////////////////////
            // Begin Straight Through Test Code //
            //////////////////////////////////////

            CtiWorkItem makeBusy = createSampleAgentStateChange(item, "on call"); //$NON-NLS-1$
            processWorkItem(makeBusy);

            //////////////////////////////////////
            // End Straight Through Test Code //
            //////////////////////////////////////
        } else if (iType.equals("epnyHoldCall")) { //$NON-NLS-1$
            // build held return work item
            CtiWorkItem result = createAppWorkItem(item,
                    "epnyCallHeld", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_HOLD_WILL_SEND_HELD", //$NON-NLS-1$
                            "Base provider received hold call request. Will send held work item (heldItemAgentID,heldItemPartyNumber,heldItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(result);
        } else if (iType.equals("epnyRetrieveCall")) { //$NON-NLS-1$
            // build retrieved return work item
            CtiWorkItem result = createAppWorkItem(item,
                    "epnyCallRetrieved", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_RETRIEVE_WILL_SEND_RETRIEVED", //$NON-NLS-1$
                            "Base provider received retrieve call request. Will send retrieved work item (retrievedItemAgentID,retrievedItemPartyNumber,retrievedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(result);
        } else if (iType.equals("epnyHangupCall")) { //$NON-NLS-1$

	    		// The ACW mode change is sent before the disconnect event, so the application sees
	    		// the agent leave the call state first.
	    		CtiWorkItem result = createSampleAgentStateChange(item, "after call work"); //$NON-NLS-1$
            processWorkItem(result);

            // Never null, because missing data yields "invalid", so the equals test below is
            // always safe.
            String lastRequestedAgentState = getLastRequestedReadyState(item);
            // Starts the timer when the provider-wide integration type is null or "standard" and
            // the agent did not last ask for "ready manual in". For example, no saved state gives
            // "invalid", and the timer starts.
            if (((_integrationType == null) || // backward compatibility (when _IntegrationType does not exist)
    		        "standard".equals(_integrationType)) && //$NON-NLS-1$
            !lastRequestedAgentState.equals("ready manual in")) { //$NON-NLS-1$
            	createAndStartACWTimer(item);
    	      	}

            // The same variable now holds the disconnect event, which keeps the request's call ID.
            result = createAppWorkItem(item, "epnyCallDisconnected", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_HANGUP_WILL_SEND_DISCONNECTED", //$NON-NLS-1$
                            "Base provider received hangup call request. Will send disconnected work item (disconnectedItemAgentID,disconnectedItemPartyNumber,disconnectedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
            processWorkItem(result);
        } else if (iType.equals("epnySingleStepTransfer")) { //$NON-NLS-1$

            // Single-step transfer sends, in order: held, consultation initiated with a new
            // secondary ID, after call work, an ACW timer when applicable, then transferred.
            CtiWorkItem thisCall = null;

            // build held return work item
            thisCall = createAppWorkItem(item,
                    "epnyCallHeld", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_SINGLESTEPTRANSFER_WILL_SEND_HELD", //$NON-NLS-1$
                            "Base provider received single step transfer request. Will send held work item (heldItemAgentID,heldItemPartyNumber,heldItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(thisCall);

            // build transfer initiated return (normally done when transfer is
            // "initiated")
            CtiWorkItem newCall = createTransferCall(item);
            _log
                    .info(
                            "LOG_CTI_PROVIDER_SINGLESTEPTRANSFER_WILL_SEND_TRANSFERINITIATED", //$NON-NLS-1$
                            "Base provider received single step transfer request. Will send transfer initiated work item (txInitiatedItemAgentID,txInitiatedItemPartyNumber,txInitiatedItemCallID,txInitiatedItemSecondaryID,txInitiatedItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            // createTransferCall already took the next call number, so the secondary ID here is
            // the one the transferred event reuses below.
            processWorkItem(newCall);

            // send the after call work mode change
	    	thisCall = createSampleAgentStateChange(item, "after call work"); //$NON-NLS-1$
	    	processWorkItem(thisCall);

	    	// Unlike hangup, this branch ignores _integrationType; only "ready manual in"
	    	// suppresses the timer.
	    	String lastRequestedReadyState = getLastRequestedReadyState(item);
		      if (!lastRequestedReadyState.equals(
				         "ready manual in")) { //$NON-NLS-1$
					  createAndStartACWTimer(item);
		      }

            // thisCall should be created instead of reused. This ensures
            // that thisCall is set to the transfer.
            thisCall = createAppWorkItem(item,
                    "epnyCallTransferred", true); //$NON-NLS-1$
           // Links the transferred event to the consultation leg; it is left unset when that leg
           // has no secondary ID.
           thisCall.setParameterIfNotNull("epnyParam_Call_SecondaryID", //$NON-NLS-1$
                   newCall.getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_SINGLESTEPTRANSFER_WILL_SEND_TRANSFERRED", //$NON-NLS-1$
                            "Base provider received single step transfer request. Will send transferred work item (transferredItemAgentID,transferredItemPartyNumber,transferredItemCallID,transferredItemSecondaryID,transferredItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(thisCall);
        } else if (iType.equals("epnyInitiateTransfer")) { //$NON-NLS-1$
            // Initiate transfer holds the original call, announces a consultation leg, and reports
            // that leg as established; no ACW handling happens until completion.
            CtiWorkItem thisCall = null;
            // hold
            thisCall = createAppWorkItem(item, "epnyCallHeld", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_INITIATETRANSFER_WILL_SEND_HELD", //$NON-NLS-1$
                            "Base provider received initiate transfer request. Will send held work item (heldItemAgentID,heldItemPartyNumber,heldItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(thisCall);

            CtiWorkItem newCall = createTransferCall(item);
            _log
                    .info(
                            "LOG_CTI_PROVIDER_INITIATETRANSFER_WILL_SEND_CONSULTATIONINITIATED", //$NON-NLS-1$
                            "Base provider received initiate transfer request. Will send consultation initiated work item (consultInitiatedItemAgentID,consultInitiatedItemPartyNumber,consultInitiatedItemCallID,consultInitiatedItemSecondaryID,consultInitiatedItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(newCall);

            // copyCallID false leaves out the original call ID, and the next line sets it to the
            // consultation leg's secondary ID.
            thisCall = createAppWorkItem(item, "epnyCallEstablished", false); //$NON-NLS-1$
            thisCall.setParameter("epnyParam_Call_ID", //$NON-NLS-1$
                    newCall.getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_INITIATETRANSFER_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                            "Base provider received initiate transfer request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID,establishedItemCallingNumber,establishedItemCallDialedNumber) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_CallingNumber"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$

            processWorkItem(thisCall);
        } else if (iType.equals("epnySingleStepConference")) { //$NON-NLS-1$
            // Single-step conference sends held, consultation initiated, then conferenced for the
            // original call, all at once.
            CtiWorkItem thisCall = null;

            // build held return work item
            thisCall = createAppWorkItem(item, "epnyCallHeld", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_SINGLESTEPCONFERENCE_WILL_SEND_HELD", //$NON-NLS-1$
                            "Base provider received single step conference request. Will send held work item (heldItemAgentID,heldItemPartyNumber,heldItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(thisCall);
            // build conference initiated return (normally done when conference
            // is "initiated")
            CtiWorkItem newCall = createTransferCall(item);
            _log
                    .info(
                            "LOG_CTI_PROVIDER_SINGLESTEPCONFERENCE_WILL_SEND_CONSULTATIONINITIATED", //$NON-NLS-1$
                            "Base provider received single step conference request. Will send consultation initiated work item (consultInitiatedItemAgentID,consultInitiatedItemPartyNumber,consultInitiatedItemCallID,consultInitiatedItemSecondaryID,consultInitiatedItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(newCall);

            thisCall = createAppWorkItem(item, "epnyCallConferenced", true); //$NON-NLS-1$
            // Old ID and secondary ID both point at the new leg's secondary ID, which is how this
            // branch links the merged calls.
            thisCall.setParameterIfNotNull("epnyParam_Call_OldID", newCall //$NON-NLS-1$
                            .getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$
            thisCall.setParameterIfNotNull("epnyParam_Call_SecondaryID", newCall //$NON-NLS-1$
                            .getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$

            // set thisCall number of party = 3
            thisCall.setParameter("epnyParam_Call_NumberOfParties", new Integer(3)); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_SINGLESTEPCONFERENCE_WILL_SEND_CONFERENCED", //$NON-NLS-1$
                            "Base provider received single step conference request. Will send conferenced work item (conferencedItemAgentID,conferencedItemPartyNumber,conferencedItemCallID,conferencedItemSecondaryID,conferencedItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(thisCall);
        } else if (iType.equals("epnyInitiateConference") || //$NON-NLS-1$
               iType.equals("epnyInitiateConsultation")) { //$NON-NLS-1$
            // Conference and consultation requests share one path: hold, consultation initiated,
            // then established on the new leg.
            CtiWorkItem thisCall = null;
            // hold
            thisCall = createAppWorkItem(item, "epnyCallHeld", true); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_INITIATECONFERENCE_OR_INITIATECONSULTATION_WILL_SEND_HELD", //$NON-NLS-1$
                            "Base provider received initiate conference or initiate consultation request. Will send held work item (heldItemAgentID,heldItemPartyNumber,heldItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$

            processWorkItem(thisCall);

            CtiWorkItem newCall = createTransferCall(item);
            _log
                    .info(
                            "LOG_CTI_PROVIDER_INITIATECONFERENCE_OR_INITIATECONSULTATION_WILL_SEND_CONSULTATIONINITIATED", //$NON-NLS-1$
                            "Base provider received initiate conference or initiate consultation request. Will send consultation initiated work item (consultInitiatedItemAgentID,consultInitiatedItemPartyNumber,consultInitiatedItemCallID,consultInitiatedItemSecondaryID,consultInitiatedItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            newCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(newCall);

            CtiWorkItem answerCall = createAppWorkItem(item,
                    "epnyCallEstablished", false); //$NON-NLS-1$
            // Unlike initiate transfer, the new call ID is set only when present, so a missing
            // secondary ID leaves the field unset.
            answerCall.setParameterIfNotNull("epnyParam_Call_ID", //$NON-NLS-1$
                    newCall.getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$
            _log
                    .info(
                            "LOG_CTI_PROVIDER_INITIATECONFERENCE_OR_INITIATECONSULTATION_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                            "Base provider received initiate conference or initiate consultation request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID,establishedItemCallingNumber,establishedItemCallDialedNumber) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            answerCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            answerCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            answerCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            answerCall.getParameter("epnyParam_CallingNumber"), //$NON-NLS-1$
                            answerCall.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$

            processWorkItem(answerCall);
        } else if (iType.equals("epnyCompleteConference")) { //$NON-NLS-1$
            CtiWorkItem thisCall = null;

            // Completion reuses the request's own IDs: the current call ID becomes the old ID, and
            // its secondary ID is carried over.
            thisCall = createAppWorkItem(item, "epnyCallConferenced", true); //$NON-NLS-1$
            thisCall.setParameterIfNotNull("epnyParam_Call_OldID", item //$NON-NLS-1$
                            .getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
            thisCall.setParameterIfNotNull("epnyParam_Call_SecondaryID", item //$NON-NLS-1$
                            .getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$

            // set thisCall number of party = 3
            thisCall.setParameter("epnyParam_Call_NumberOfParties", new Integer(3)); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_COMPLETECONFERENCE_WILL_SEND_CONFERENCED", //$NON-NLS-1$
                            "Base provider received complete conference request. Will send conferenced work item (conferencedItemAgentID,conferencedItemPartyNumber,conferencedItemCallID,conferencedItemSecondaryID,conferencedItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(thisCall);
        } else if (iType.equals("epnyCancelCall")) { //$NON-NLS-1$
            // Cancelling a consultation disconnects the consult leg, so the call ID is replaced by
            // the request's secondary ID, even when that is null.
            CtiWorkItem result = createAppWorkItem(item,
                    "epnyCallDisconnected", false); //$NON-NLS-1$
            result
                    .setParameter("epnyParam_Call_ID", item //$NON-NLS-1$
                            .getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_CANCEL_WILL_SEND_DISCONNECTED", //$NON-NLS-1$
                            "Base provider received cancel call request. Will send disconnected work item (disconnectedItemAgentID,disconnectedItemPartyNumber,disconnectedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
            processWorkItem(result);
        } else if (iType.equals("epnySwapCall")) { //$NON-NLS-1$
            // nothing to send for a swap
        } else if (iType.equals("epnyCompleteTransfer")) { //$NON-NLS-1$
        	// just send ACW agent state changes
        	CtiWorkItem thisCall = createSampleAgentStateChange(item, "after call work"); //$NON-NLS-1$
        	// Completing a transfer mirrors the single-step case: after call work, an optional ACW
        	// timer, then transferred. No held or consultation events are sent here.
        	processWorkItem(thisCall);

        	String lastRequestedReadyState = getLastRequestedReadyState(item);
	      	if (!lastRequestedReadyState.equals(
		         "ready manual in")) { //$NON-NLS-1$
				createAndStartACWTimer(item);
	      	}

            thisCall = createAppWorkItem(item, "epnyCallTransferred", true); //$NON-NLS-1$
            thisCall.setParameterIfNotNull("epnyParam_Call_SecondaryID", item //$NON-NLS-1$
                            .getParameter("epnyParam_Call_SecondaryID")); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_COMPLETETRANSFER_WILL_SEND_TRANSFERRED", //$NON-NLS-1$
                            "Base provider received complete transfer request. Will send transferred work item (transferredItemAgentID,transferredItemPartyNumber,transferredItemCallID,transferredItemSecondaryID,transferredItemOldID) ({0},{1},{2},{3},{4})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            thisCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_ID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_SecondaryID"), //$NON-NLS-1$
                            thisCall.getParameter("epnyParam_Call_OldID")); //$NON-NLS-1$
            processWorkItem(thisCall);
        } else if (iType.equals("epnyCallPopupDismissed")) { //$NON-NLS-1$
            // A dismissed popup is reported as a disconnect of that call, followed by a "not
            // ready" mode change.
            CtiWorkItem result = createAppWorkItem(item,
                    "epnyCallDisconnected", true); //$NON-NLS-1$

            _log
                    .info(
                            "LOG_CTI_PROVIDER_POPUPDISMISSED_WILL_SEND_DISCONNECTED", //$NON-NLS-1$
                            "Base provider received call popup dismissed event. Will send disconnected work item (disconnectedItemAgentID,disconnectedItemPartyNumber,disconnectedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI,
                            result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                            result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
            processWorkItem(result);

	      //////////////////////////////
	      // Straight Through Test Code //
	      //////////////////////////////

            result = createSampleAgentStateChange(item, "not ready"); //$NON-NLS-1$
            processWorkItem(result);
        } else if (iType.equals("epnyCreateSimulatedCall")) { //$NON-NLS-1$
            // Only the types "outbound" and "inbound" produce events; any other value sends
            // nothing.
            if (item.getParameter("epnyParam_Simulated_Call_Type").equals("outbound")) { //$NON-NLS-1$ //$NON-NLS-2$
                CtiWorkItem newCall = createOutboundCall(item);
                _log
                .info(
                        "LOG_CTI_PROVIDER_CREATE_SIMULATEDOUTBOUND_WILL_SEND_DIALING", //$NON-NLS-1$
                        "Base provider received create simulated outbound call request. Will send dialing work item (dialingItemAgentID,dialingItemPartyNumber,dialingItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                        newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                        newCall.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
                processWorkItem(newCall);

                CtiWorkItem established = createAppWorkItem(newCall, "epnyCallEstablished",true); //$NON-NLS-1$
                _log
                .info(
                        "LOG_CTI_PROVIDER_CREATE_SIMULATEDOUTBOUND_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                        "Base provider received create simulated outbound call request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        established.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                        established.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                        established.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
                processWorkItem(established);

                // The outbound and inbound simulated calls both finish by putting the agent "on
                // call".
                CtiWorkItem makeBusy = createSampleAgentStateChange(item, "on call"); //$NON-NLS-1$
                processWorkItem(makeBusy);
            } else if (item.getParameter("epnyParam_Simulated_Call_Type").equals("inbound")) { //$NON-NLS-1$ //$NON-NLS-2$
                CtiWorkItem newCall = createInboundCall(item);
                _log
                .info(
                        "LOG_CTI_PROVIDER_CREATE_SIMULATEDINBOUND_WILL_SEND_RINGING", //$NON-NLS-1$
                        "Base provider received create simulated inbound call request. Will send ringing work item (ringingItemAgentID,ringingItemPartyNumber,ringingItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        newCall.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                        newCall.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                        newCall.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
                processWorkItem(newCall);

                CtiWorkItem result = createAppWorkItem(newCall,
                        "epnyCallEstablished", true); //$NON-NLS-1$

                _log
                .info(
                        "LOG_CTI_PROVIDER_CREATE_SIMULATEDINBOUND_WILL_SEND_ESTABLISHED", //$NON-NLS-1$
                        "Base provider received create simulated inbound call request. Will send established work item (establishedItemAgentID,establishedItemPartyNumber,establishedItemCallID) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        result.getParameter("epnyParam_Agent_ID"), //$NON-NLS-1$
                        result.getParameter("epnyParam_Party_Number"), //$NON-NLS-1$
                        result.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$
                processWorkItem(result);

                CtiWorkItem makeBusy = createSampleAgentStateChange(item, "on call"); //$NON-NLS-1$
                processWorkItem(makeBusy);
            }
        }
    }

    /**
     * When copyCallID is true, the reply refers to the same call as the source item; when false,
     * callers set their own call ID afterwards.
     */
    protected CtiWorkItem createAppWorkItem(CtiWorkItem item, String type,
            boolean copyCallID) {
        CtiWorkItem result = createWorkItem(type);
        if (copyCallID)
            result.copyParameters(item, _keysToCopyWithCallID);
        else
            result.copyParameters(item, _keysToCopyWithDN);
        result.getDestination().setLocationType("application"); //$NON-NLS-1$
        return result;
    }

    /**
     * Equivalent to the three-argument form with copyCallID false.
     */
    protected CtiWorkItem createAppWorkItem(CtiWorkItem item, String type) {
        CtiWorkItem result = createWorkItem(type);
        result.copyParameters(item, _keysToCopyWithDN);
        result.getDestination().setLocationType("application"); //$NON-NLS-1$
        return result;

    }

    /**
     * The mode is set as given, and the agent group is always AGENT_SPLIT. The item goes only to
     * the application.
     */
    protected CtiWorkItem createSampleAgentStateChange(CtiWorkItem item,
            String agentState) {
        CtiWorkItem makeUnavailable = createWorkItem("epnyAgentModeChanged"); //$NON-NLS-1$
        makeUnavailable.copyParameters(item, _keysToCopy);
        makeUnavailable.setParameter("epnyParam_Agent_Mode", agentState); //$NON-NLS-1$
        // agent group = demo group for testing config
        makeUnavailable.setParameter("epnyParam_Agent_Group", AGENT_SPLIT); //$NON-NLS-1$
        makeUnavailable.getDestination().setLocationType("application"); // send back to the app only //$NON-NLS-1$
        return makeUnavailable;
    }

    /**
     * Call IDs are "callid" followed by the shared counter, so the first call in the process is
     * "callid0". DNIS is fixed, and ANI and calling number depend on the provider-wide integration
     * type.
     */
    protected CtiWorkItem createInboundCall(CtiWorkItem item) {
        CtiWorkItem newCall = createWorkItem("epnyCallRinging"); //$NON-NLS-1$
        newCall.copyParameters(item, _keysToCopyWithDN);
        newCall.setParameter("epnyParam_Call_ID", new StringBuffer("callid").append(incrementCallCount()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_DNIS","8885550100"); //$NON-NLS-1$ //$NON-NLS-2$
        if ("noIntegration".equals(_integrationType)){ //$NON-NLS-1$
            newCall.setParameter("epnyParam_Call_ANI", "00"); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_CallingNumber","00"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            newCall.setParameter("epnyParam_Call_ANI", "5551212"); //$NON-NLS-1$ //$NON-NLS-2$
            newCall.setParameter("epnyParam_CallingNumber","5551212"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Alternates the CED value across all instances. The toggle starts false, so the first
        // inbound call gets "3", the next "2", and so on.
        if (_cedToggle) {
            newCall.setParameter("epnyParam_Call_CED", "2"); //$NON-NLS-1$ //$NON-NLS-2$
            _cedToggle = false;
        }
        else {
            newCall.setParameter("epnyParam_Call_CED", "3"); //$NON-NLS-1$ //$NON-NLS-2$
            _cedToggle = true;
        }
        newCall.getDestination().setLocationType("application"); // send back to the app only //$NON-NLS-1$
        return newCall;
    }

    /**
     * Calling number and ANI come from the request's party number, and dialed number and DNIS from
     * its dialed number. Missing values are stored as null.
     */
    protected CtiWorkItem createOutboundCall(CtiWorkItem item) {
        CtiWorkItem newCall = createWorkItem("epnyCallDialing"); //$NON-NLS-1$
        newCall.copyParameters(item, _keysToCopyWithDN);
        newCall.setParameter("epnyParam_Call_ID", new StringBuffer("callid").append(incrementCallCount()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_CallingNumber",item.getParameter("epnyParam_Party_Number")); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_ANI",item.getParameter("epnyParam_Party_Number")); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_DialedNumber",item.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_DNIS",item.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$ //$NON-NLS-2$

        newCall.getDestination().setLocationType("application"); // send back to the app only //$NON-NLS-1$
        return newCall;
    }

    /**
     * The consultation leg keeps the original call ID, gets a new secondary ID from the counter,
     * and records the original ID as the old ID when present.
     */
    protected CtiWorkItem createTransferCall(CtiWorkItem item) {
        CtiWorkItem newCall = createWorkItem("epnyCallConsultationInitiated"); //$NON-NLS-1$
        newCall.copyParameters(item, _keysToCopyWithDN);
        newCall.setParameter("epnyParam_Call_ID", item.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_SecondaryID", new StringBuffer("callid").append(incrementCallCount()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameterIfNotNull("epnyParam_Call_OldID", item.getParameter("epnyParam_Call_ID")); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_DialedNumber",item.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$ //$NON-NLS-2$
        newCall.setParameter("epnyParam_Call_DNIS",item.getParameter("epnyParam_Call_DialedNumber")); //$NON-NLS-1$ //$NON-NLS-2$

        newCall.getDestination().setLocationType("application"); // send back to the app only //$NON-NLS-1$
        return newCall;
    }

    /**
     * Determine if auto answer is enabled or not.  Looks to see if it is turned on
     * or off for the user and then global.
     *
     */
    private boolean isAutoAnswerEnabled(String user)
    {
        // Returns false unless a lookup succeeds, so errors fall back to no auto-answer.
        boolean autoAnswerEnabled = false;

        try {
            UserDataBio udb = UserDataBio.getUserDataBio(user);

            // Get both the global flag and the associated user flag
            String userAutoAnswerEnabled = udb.getPreference("middleware_auto_answer_enabled"); //$NON-NLS-1$

            EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
            boolean globalAutoAnswerEnabled = manager.getGlobalConstantBoolean("MiddlewareAutoAnswerEnabled"); //$NON-NLS-1$

            // If the user flag is on or off then use the user flag.
            // If it is not defined for user, then use the global flag.
            if (userAutoAnswerEnabled.equals("TRUE")) //$NON-NLS-1$
            {
                autoAnswerEnabled = true;
            }
            else if (userAutoAnswerEnabled.equals("FALSE")) //$NON-NLS-1$
            {
                autoAnswerEnabled = false;
            }
            else
            {
                autoAnswerEnabled = globalAutoAnswerEnabled;
            }
        }
        catch (EpiException exception)
        {
            // Only EpiException is caught; any other runtime exception propagates to the caller in
            // receiveWorkItem.
            _log.error(new EpiException(
                    "EXP_CTI_PROVIDER_AUTO_ANSWER_ENABLED", //$NON-NLS-1$
                    "Base provider encountered an unexpected exception while checking if auto-answer is enabled", //$NON-NLS-1$
                    exception));
            autoAnswerEnabled = false;
        }

        return autoAnswerEnabled;
    }


    /**
     * Gives "invalid" when the item has no saved ready state, so callers can compare against
     * "ready manual in" without a null check.
     */
    protected String getLastRequestedReadyState(CtiWorkItem item) {
        // Default last requested ready state to an invalid state.
        String lastRequestedReadyState = "invalid"; //$NON-NLS-1$

        // Find out the last requested ready state from the item if possible.
        String itemLastRequestedReadyState = item
                .getStringParameter("epnyParam_AgentLastRequestedReadyState"); //$NON-NLS-1$
        if (itemLastRequestedReadyState != null) {
            _log.info(
                            "LOG_CTI_PROVIDER_LAST_REQUESTED_READYSTATE", //$NON-NLS-1$
                            "Base provider found last requested ready state for agent (itemType,itemAgentUserID,itemLastRequestedReadyState) ({0},{1},{2})", //$NON-NLS-1$
                            SuggestedCategory.CTI, item.getType(), item.getStringParameter("epnyParam_Agent_User_ID"), itemLastRequestedReadyState); //$NON-NLS-1$
            lastRequestedReadyState = itemLastRequestedReadyState;
        }

        return lastRequestedReadyState;
    }

    /**
     * Each call creates a new Timer with its own thread and schedules one ACWTimerTask after
     * _acwTimerDelay. A timer already mapped for the same user ID is replaced in the map but not
     * cancelled here.
     */
    protected void createAndStartACWTimer(CtiWorkItem item) {
        Timer acwTimer = new Timer();
        if (acwTimer != null) {

            ACWTimerTask acwTimerTask = new ACWTimerTask(this, this, item);
            if (acwTimerTask != null) {
                acwTimer.schedule(acwTimerTask, _acwTimerDelay);
                _log.info("LOG_CTI_PROVIDER_ACWTIMERTASK_SCHEDULED", //$NON-NLS-1$
                        "Base provider just scheduled an ACW timer task for this agent (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$

                _log.debug(
                        "LOG_CTI_PROVIDER_NUMBER_OF_TIMERS_BEFORE_ADDING_TIMER", //$NON-NLS-1$
                        "Base provider is about to map an ACW timer for this agent (itemType,itemAgentUserID,numberOfTimersBeforeAddition) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID"), //$NON-NLS-1$
                        String.valueOf(_acwTimers.size()));

                // The key is the agent user ID, which may be null when the item lacks it;
                // removeAndStopACWTimer finds the timer only with the same key.
                _acwTimers.put(item.getParameter("epnyParam_Agent_User_ID"), //$NON-NLS-1$
                        acwTimer);

                _log.debug(
                        "LOG_CTI_PROVIDER_NUMBER_OF_TIMERS_AFTER_ADDING_TIMER", //$NON-NLS-1$
                        "Base provider just mapped an ACW timer for this agent (itemType,itemAgentUserID,numberOfTimersAfterAddition) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID"), //$NON-NLS-1$
                        String.valueOf(_acwTimers.size()));
            }
            else {
                _log.warn("LOG_CTI_PROVIDER_ACWTIMERTASK_NOT_SCHEDULED", //$NON-NLS-1$
                        "Base provider failed to schedule an ACW timer task (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
            }
        }
        else {
            _log.warn("LOG_CTI_PROVIDER_CREATE_ACWTIMER_NOT_CREATED", //$NON-NLS-1$
                        "Base provider failed to create an ACW timer for this agent (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
        }
    }

    /**
     * Removes the timer before cancelling it, so a second call for the same agent finds nothing
     * and only logs.
     */
    protected void removeAndStopACWTimer(CtiWorkItem item) {
        _log.debug(
                "LOG_CTI_PROVIDER_TIMERSCOUNT_BEFORE_REMOVING_ACWTIMER", //$NON-NLS-1$
                "Base provider is about to remove an ACW timer for this agent (itemType,itemAgentUserID,numberOfTimersBeforeRemoval) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID"), //$NON-NLS-1$
                        String.valueOf(_acwTimers.size()));

        Timer acwTimer = (Timer) _acwTimers.remove(item
                .getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$

        _log.debug(
                "LOG_CTI_PROVIDER_TIMERSCOUNT_AFTER_REMOVING_ACWTIMER", //$NON-NLS-1$
                "Base provider just removed an ACW timer for this agent (itemType,itemAgentUserID,numberOfTimersAfterRemoval) ({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getParameter("epnyParam_Agent_User_ID"), //$NON-NLS-1$
                        String.valueOf(_acwTimers.size()));


        if (acwTimer != null) {
            // Timer.cancel drops the pending task. A task already running is allowed to finish.
            acwTimer.cancel();
            _log.info("LOG_CTI_PROVIDER_ACWTIMERTASK_CANCELLED", //$NON-NLS-1$
                    "Base provider cancelled the scheduled task for the ACW timer associated with this agent (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                    SuggestedCategory.CTI,
                    item.getType(),
                    item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
        }
        else {
            _log.debug("LOG_CTI_PROVIDER_NO_ACWTIMER_TO_CANCEL_TASK", //$NON-NLS-1$
                    "Base provider could not cancel scheduled task. No ACW timer exists for this agent (itemType,itemAgentUserID) ({0},{1})", //$NON-NLS-1$
                    SuggestedCategory.CTI,
                    item.getType(),
                    item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
        }
    }

    /**
     * Static and synchronized, so IDs are unique across all providers in the process. It returns
     * the value before incrementing: 0, then 1, and so on, wrapping to negative after
     * Integer.MAX_VALUE.
     */
    private static synchronized int incrementCallCount() {
       return callCount++;
    }

    /**
     * Shared by all instances; read and flipped only in createInboundCall.
     */
    private static boolean _cedToggle = false;

    /**
     * Sends a simulated call to the agent after a delay, if the agent is
     * still ready and not on a call.
     */
    static class DemoPopThread extends Thread {
        /**
         * Target provider whose processWorkItem receives both items.
         */
        BaseProvider base;

        CtiManager mgr;

        /**
         * The ringing item, sent only if the agent is still ready with no call in progress.
         */
        CtiWorkItem firstItemToSend;

        /**
         * The established item, or null when auto-answer is off.
         */
        CtiWorkItem secondItemToSend;

        /**
         * Used only to reach the provider's logger.
         */
        private final BaseProvider owner;

        DemoPopThread(BaseProvider owner, BaseProvider base, CtiWorkItem firstItemToSend,
                CtiWorkItem secondItemToSend, CtiManager mgr) {
            this.owner = owner;

            this.base = base;

            this.firstItemToSend = firstItemToSend;

            this.secondItemToSend = secondItemToSend;

            this.mgr = mgr;
        }

        /**
         * Waits 10 seconds, asks the manager for the agent's status, and sends the ringing item
         * only if the agent is in a ready mode with no calls in progress. The established item
         * follows after another 10 seconds. An interrupted sleep is ignored and the thread carries
         * on.
         */
        public void run() {
            try {
                sleep(10000); // wait 10 seconds to pop, and to query for busy
                                // status
            } catch (Exception ex) {
            }
            boolean firstItemSent = false;
            try {
                owner._log
                     .info("LOG_CTI_PROVIDER_DEMOPOPTHREAD_WOKEUP_FIRST", //$NON-NLS-1$
                             "Base provider demo pop thread woke up for the first time", //$NON-NLS-1$
                             SuggestedCategory.CTI);
                CtiWorkItem statusWI = createStatusWorkItem();
                // The synchronous call returns nothing; the code reads the agent mode back from
                // the same status item afterwards.
                mgr.processWorkItemSync(statusWI);

                if (statusWI != null &&
                    statusWI.containsParameter("epnyParam_Agent_Mode")) { //$NON-NLS-1$
                    String agentState = statusWI
                        .getStringParameter("epnyParam_Agent_Mode"); //$NON-NLS-1$

                    if (agentState.equals("ready auto in") || //$NON-NLS-1$
                        agentState.equals("ready manual in") || //$NON-NLS-1$
                        agentState.equals("ready")) { //$NON-NLS-1$

                        // we know the agent is available, now see if the agent
                        // is
                        // on a call
                        Boolean callsInProgress = (Boolean) statusWI
                            .getParameter("epnyParam_CallsInProgress"); //$NON-NLS-1$
                        // A missing calls-in-progress flag counts as no call, so the ringing item
                        // is sent.
                        if (callsInProgress == null
                            || !callsInProgress.booleanValue()) {
                            base.processWorkItem(firstItemToSend);
                            firstItemSent = true;
                        }
                    }
                }
            } catch (Exception exc) {
            }
            if (firstItemSent) {
                if (secondItemToSend != null) {
                    // wait before answering
                    try {
                        sleep(10000);
                    } catch (Exception ex) {
                    }
                    owner._log
                         .info("LOG_CTI_PROVIDER_DEMOPOPTHREAD_WOKEUP_SECOND", //$NON-NLS-1$
                                 "Base provider demo pop thread woke up for the second time", //$NON-NLS-1$
                                 SuggestedCategory.CTI);
                                base.processWorkItem(secondItemToSend);
                }
            }
        }

        /**
         * Built through the manager rather than base.createWorkItem, so source and destination are
         * set by hand. It copies the agent and party keys from the ringing item.
         */
        private CtiWorkItem createStatusWorkItem() {
            CtiWorkItem statusWI = mgr.createWorkItem("epnyGetAgentStatus"); //$NON-NLS-1$
            statusWI.copyParameters(firstItemToSend, _keysToCopyWithDN);
            statusWI.getSource().setLocationType("provider"); //$NON-NLS-1$
            statusWI.getSource().setProvider(base._name);
            statusWI.getDestination().setLocationType("manager"); //$NON-NLS-1$
            return statusWI;
        }

    }

    /**
     * Fires once after the ACW delay. It builds a standard-integration "ready" request for the
     * agent, marked with a middleware source and a provider destination. That source makes
     * processWorkItem verify the agent first. If the request then reaches receiveWorkItem, its
     * set-status branch cancels the mapped timer and starts a new simulated inbound call.
     */
    static class ACWTimerTask extends TimerTask {
        private BaseProvider base;

        private CtiWorkItem item;

        private final BaseProvider owner;

        ACWTimerTask(BaseProvider owner, BaseProvider base, CtiWorkItem item) {
            this.owner = owner;
            this.item = item;
            this.base = base;
        }

        public void run() {
            try {
                //////////////////////////////////////
                // Straight Through Test Code - ACW Timer  //
                //////////////////////////////////////
                owner._log.info("LOG_CTI_PROVIDER_ACWTIMERTASK_RUN", //$NON-NLS-1$
                        "ACW timer will run scheduled task. Will set agent status to ready so that incoming call will be generated (itemAgentUserID) ({0})", //$NON-NLS-1$
                        SuggestedCategory.CTI, item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$

                CtiWorkItem setAvailable = base.createWorkItem("epnySetAgentStatus"); //$NON-NLS-1$

                // Only agent ID and user ID are copied; the integration type and mode are set
                // explicitly below.
                setAvailable.copyParameters(item, _keysToCopy);


                setAvailable.setParameter("epnyParam_IntegrationType", "standard"); //$NON-NLS-1$ //$NON-NLS-2$
                setAvailable.setParameter("epnyParam_Agent_Mode", "ready"); //$NON-NLS-1$ //$NON-NLS-2$
                // agent group = demo group for testing config
                setAvailable.setParameter("epnyParam_Agent_Group", AGENT_SPLIT); //$NON-NLS-1$

                setAvailable.getSource().setLocationType("middleware"); //$NON-NLS-1$
                setAvailable.getDestination().setLocationType("provider"); //$NON-NLS-1$

                base.processWorkItem(setAvailable);
            } catch (Throwable exception) {
                // Any Throwable is logged without its stack, so the timer thread survives and no
                // retry is scheduled.
                owner._log.error("LOG_CTI_PROVIDER_ACWTIMERTASK_RUN_EXCEPTION", //$NON-NLS-1$
                        "ACW timer unexpected exception while running scheduled task (itemAgentUserID) ({0})", //$NON-NLS-1$
                        SuggestedCategory.CTI, item.getParameter("epnyParam_Agent_User_ID")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Log the beginning of an agent login. commitLogin() should be
     * called to complete the login.
     *
     * @param agentID
     *            the agent id
     * @param agentUserID
     *            the agent user id
     */
    protected void beginLogin(Object agentID, Object agentUserID) {
        // A second call for the same agent ID overwrites the pending user ID.
        _pendingLogins.put(agentID, agentUserID);
    }

    /**
     * Finish an agent login.
     */
    protected void commitLogin(Object agentID) {
        // remove from pending first.
        Object agentUserID = _pendingLogins.remove(agentID);

        _myAgents.put(agentID, agentUserID);
        _log.info("LOG_CTI_BASEPROVIDER_NEWLOGIN", "Agent is logging on (agent,user,provider)({0},{1},{2})", //$NON-NLS-1$ //$NON-NLS-2$
                SuggestedCategory.CTI, agentID, agentUserID, _type);
    }

    /**
     * Agent logs out. Removes the agent from the known agents.
     *
     * @param agentID
     *            the agent id
     */
    protected void commitLogout(Object agentID) {
        // Remove from forward map
        Object agentUserID = _myAgents.remove(agentID);
        if (agentUserID != null) {
            _log.info("LOG_CTI_BASEPROVIDER_NEWLOGOUT",  //$NON-NLS-1$
                    "Agent is logging out (agent,user,provider)({0},{1},{2})", //$NON-NLS-1$
                    SuggestedCategory.CTI, agentID, agentUserID, _type);

        }
    }

    /**
     * Return whether an agent is logged on.
     */
    protected boolean isLoggedIn(Object agentID) {
        return _myAgents.containsKey(agentID);
    }

    /**
     * Return whether an agent login is pending.
     */
    protected boolean isLoginPending(Object agentID) {
        return _pendingLogins.containsKey(agentID);
    }

    /**
     * A new mapping for the same device replaces the previous agent login.
     */
    protected void registerDnAgentLogin(Object DN, Object agentLogin) {
        _dnAgentLogins.put(DN, agentLogin);
        _log
                .info(
                        "LOG_CTI_BASEPROVIDER_AGENT_DEVICE_MAPPING_REGISTER", //$NON-NLS-1$
                        "Agent-Device mapping is registered (agent,device,provider)({0},{1},{2})", //$NON-NLS-1$
                        SuggestedCategory.CTI, agentLogin, DN,
                        _type);
    }

    protected void unRegisterDnAgentLogin(Object dn) {
        _dnAgentLogins.remove(dn);
        _log
                .info(
                        "LOG_CTI_BASEPROVIDER_AGENT_DEVICE_MAPPING_UNREGISTER", //$NON-NLS-1$
                        "Agent-Device mapping is un-registered (device,provider)({0},{1})", //$NON-NLS-1$
                        SuggestedCategory.CTI, dn, _type);
    }

    protected Object getAgentLoginByDN(Object DN) {
        return _dnAgentLogins.get(DN);
    }

    /**
     * Processes standard items, and uses hook method for provider-specific
     * processing
     *
     * @see com.quaretec.shr.cti.util.CtiWorkItemProcessorImpl#proceedWorkItem(com.quaretec.shr.cti.util.CtiWorkItem)
     */
    protected void proceedWorkItem(CtiWorkItem item) throws EpiException {
        // Routes by source: items the provider itself raised update the agent maps, gain the user
        // ID, and go straight to the manager addressed to the application, bypassing verification.
        // All other items are treated as requests. Any Throwable is logged with the thread name
        // and rethrown wrapped in an EpiException.
        try {
            // wrap all work items with a try-catch
            _log.info(
                    "LOG_CTI_PROVIDER_PROCEED_WORK_ITEM", //$NON-NLS-1$
                    "CTI Provider proceed work item {0}", //$NON-NLS-1$
                    SuggestedCategory.CTI,
                    item.getType());

            if (item.getSource().getLocationType() != null &&
                item.getSource().getLocationType().equals("provider")) //$NON-NLS-1$
            {
                proceedRawWorkItem(item);
                CtiWorkItem wiToSend = convertWorkItem(item);
                if (wiToSend != null) {
                    wiToSend.getDestination().setLocationType("application"); //$NON-NLS-1$
                    _mgr.processWorkItem(wiToSend);
                }
            }
            else {
                receiveWorkItem(item);
            }
        } catch (Throwable excpt) {
            _log.error(
                    "LOG_CTI_PROVIDER_CRITICAL_ERROR", //$NON-NLS-1$
                    "unhandled exception in CtiProvider thread {0}", //$NON-NLS-1$
                    SuggestedCategory.CTI,
                    Thread.currentThread().getName());
            throw new EpiException(
                    "EXP_CTI_PROVIDER_CRITICAL_ERROR_EPIWRAPPER", //$NON-NLS-1$
                    "Exception in CtiProvider", //$NON-NLS-1$
                    excpt);
        }
    }

    /**
     * Accepts a comma separated string of ranges of the form i1-i2
     * and adds the distinct values to the list.
     * For example, "i1-i3,i5,i7-i9" adds "i1, i2, i3, i5, i7, i8, i9".
     *
     *  @param sourceList The source comma separated string of ranges
     *  @param list The list the values are added to
     */
    private void convertCommaSeparatedRangeStringToList(String sourceList, ArrayList list) {
        // A null string adds nothing. A token that splits on "-" into exactly two parts is
        // expanded inclusively, for example "7-9" adds "7","8","9", while "9-7" adds nothing.
        // Tokens such as "5" or "1-2-3" are added verbatim. Non-numeric or space-padded range ends
        // make parseInt throw out of initialize.
        if (sourceList != null) {
            StringTokenizer stkn = new StringTokenizer(sourceList, ","); //$NON-NLS-1$
            while(stkn.hasMoreTokens()) {
                String token = stkn.nextToken();
                StringTokenizer stknconsecutive = new StringTokenizer(token, "-"); //$NON-NLS-1$
                int begin = 0;
                int end = 0;
                if(stknconsecutive.countTokens() == 2)
                {
                    begin = Integer.parseInt(stknconsecutive.nextToken());
                    end = Integer.parseInt(stknconsecutive.nextToken());
                    for(int i = begin; i <= end; i ++) {
                        list.add(IntegerConstants.getInteger(i).toString());
                    }
                }
                else
                {
                    list.add(token);
                }
            }
        }
    }

    /**
     * Verify if the agent userId is logged into the local server.
     *
     * @param agentUserID
     * @return true if the agent user is on valid servers.
     * @throws EpiException if the login server lookup fails.
     */
    protected boolean verifyAgent(String agentUserID) throws EpiException {
        // default is true
        boolean retV = true;
        // Without a cache, every agent passes. A cached entry means the agent was found on the
        // local server. A miss is rechecked under the cache lock so that concurrent callers query
        // the login server only once.
        if (_agentVerificationCache != null)
        {
            ServerRef curRef = (ServerRef) _agentVerificationCache.get(agentUserID);
            if (curRef == null) {
                // use double check lock
                synchronized (_agentVerificationCache) {
                    curRef = (ServerRef) _agentVerificationCache.get(agentUserID);
                    if (curRef == null) {
                        // only query once.
                        AgentLockConnector alc = AgentLockConnector.getInstance();
                        curRef = alc.findLoginServer(agentUserID);
                        // Only local results are cached. A remote result becomes null, so the
                        // agent fails verification here and is queried again next time.
                        if (curRef.equals(ServerRef.LOCALSERVER)) {
                            _agentVerificationCache.add(agentUserID, curRef);
                        }
                        else {
                            // set it to null, otherwise the behavior will be different between
                            // non-cluster mode and cluster mode.
                            curRef = null;
                        }
                    }
                }
            }

            // True only when a local ServerRef was found, either cached or just looked up; lookup
            // exceptions propagate to processWorkItem.
            retV = (curRef != null);
        }
        return retV;
    }

    /**
     * Returns false for a null user ID. A cached local entry answers at once. A cache miss, or
     * having no cache at all, triggers a login-server lookup.
     */
    protected boolean isLocalAgent(String agentUserID) {
        boolean retV = false;
        boolean checkIndb = false;
        ServerRef curRef = null;
        // this is a type of "verify agent"
        if (agentUserID != null){
            if (_agentVerificationCache != null) {
                curRef = (ServerRef) _agentVerificationCache.get(agentUserID);
                if (curRef == null) {
                    // go query DB, to ensure that database is source of truth
                    checkIndb = true;
                }
                else if (curRef.equals(ServerRef.LOCALSERVER)) {
                    retV = true;
                }
            }
            else {
                checkIndb = true;
            }

            if (checkIndb){
                AgentLockConnector alc = AgentLockConnector.getInstance();
                try {
                    // A failed lookup is logged and leaves curRef null, so the agent is reported
                    // as not local.
                    curRef = alc.findLoginServer(agentUserID);
                } catch (EpiException e) {
                    _log.error(new EpiException(
                            "EXP_CTI_ICMPROVIDER_CHECK_IS_AGENT_LOCAL", //$NON-NLS-1$
                            "Exception when trying to check if the agent is local", e));  //$NON-NLS-1$
                }
                if (curRef != null && curRef.equals(ServerRef.LOCALSERVER)){
                    retV = true;
                    _log.info("LOG_CTI_BASE_PROVIDER_CHECK_IS_AGENT_LOCAL_YES", //$NON-NLS-1$
                            "Agent logged into local node.(agentUserID, localNode) ({0},{1})",  //$NON-NLS-1$
                            SuggestedCategory.CTI, agentUserID, ServerRef.LOCALSERVER);
                    // Caches the local result under the same lock verifyAgent uses, so both
                    // methods share the entries.
                    if (_agentVerificationCache != null) {
                        synchronized (_agentVerificationCache){
                            _agentVerificationCache.add(agentUserID, curRef);
                        }
                    }
                }
            }
            if (!retV){
                _log.info("LOG_CTI_BASE_PROVIDER_CHECK_IS_AGENT_LOCAL_NO", //$NON-NLS-1$
                        "Agent is NOT logged into local node.(agentUserID, localNode) ({0},{1})",  //$NON-NLS-1$
                        SuggestedCategory.CTI, agentUserID, ServerRef.LOCALSERVER);
            }
        }
        return retV;
    }

    /**
     * Does nothing when no notifier instance exists. Otherwise it sends an epnyAgentCleanup item
     * for the agent, addressed to a provider on the server given by oldAssign rather than through
     * this provider's queue.
     */
    public void notifyAgentCleanup(String agusID, ServerRef oldAssign) {
        AgentCleanupNotifier notifier = AgentCleanupNotifier.getInstance();
        if (notifier != null) {
            _log.info("LOG_CTI_BASE_PROVIDER_SENDING_AGENT_CLEANUP_NOTIFCATION", //$NON-NLS-1$
                    "Sending agent cleanup notifcation to previous node(agentUserID, previousNode) ({0},{1})",  //$NON-NLS-1$
                    SuggestedCategory.CTI, agusID, oldAssign.toString());
            CtiWorkItem notifItem = createWorkItem("epnyAgentCleanup"); //$NON-NLS-1$
            notifItem.getDestination().setLocationType("provider"); //$NON-NLS-1$
            notifItem.getDestination().setServer(oldAssign);
            notifItem.setParameter("epnyParam_Agent_User_ID", agusID); //$NON-NLS-1$
            notifier.sendNotification(notifItem);
        }
    }

}
