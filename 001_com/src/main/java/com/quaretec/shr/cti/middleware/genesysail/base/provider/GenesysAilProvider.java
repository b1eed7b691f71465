package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.middleware.general.provider.BaseProvider;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.methodcall.AilMethodCallFactoryBuilder;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemPendingProcessor;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.methodcall.MethodCall;
import com.quaretec.shr.util.methodcall.MethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.quaretec.shr.util.naming.NamingService;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.AilLoader;
import com.genesyslab.ail.ApplicationInfo;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Place;
import com.genesyslab.ail.ServiceStatus;
import com.genesyslab.ail.Switch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>Title: <code>GenesysAilProvider</code></p>
 * <p>Description: CtiWorkItemProvider, for Genesys Ail.</p>
 */
public class GenesysAilProvider extends BaseProvider implements GenesysAilDataAccess
{
    // DataStructure keys
    public static final String GENESYSAIL_DATASTRUCTURE_LOADER = "GenesysAilLoader";
    public static final String GENESYSAIL_DATASTRUCTURE_FACTORY = "GenesysAilFactory";
    /**
     * This is the one entry that shutdown leaves in place.
     */
    public static final String GENESYSAIL_DATASTRUCTURE_PENDING_PROCESSOR = "GenesysAilPendingProcessor";
    /**
     * This entry is stored per agent user ID, while the other data-structure keys here are stored
     * under a null owner and apply to the whole provider.
     */
    public static final String GENESYSAIL_DATASTRUCTURE_AGENT = "GenesysAilAgent";
    public static final String GENESYSAIL_DATASTRUCTURE_PICKUP_NUMBER = "GenesysAilPickupNumber";
    public static final String GENESYSAIL_DATASTRUCTURE_SERVICES_INFO = "GenesysAilServicesInfo";
    public static final String GENESYSAIL_DATASTRUCTURE_VERSION = "GenesysAilVersion";
    public static final String GENESYSAIL_DATASTRUCTURE_METHODCALLFACTORYBUILDER = "AilMethodCallFactoryBuilder";
    public static final String GENESYSAIL_DATASTRUCTURE_APPLICATION_INFO = "GenesysAilApplicationInfo";
    public static final String GENESYSAIL_DATASTRUCTURE_IS_SERVICE_CONNECTED = "GenesysAilIsServiceConnected";
    // work-item parameter keys
    public static final String GENESYSAIL_WORKITEMPARAMETERKEY_AGENTLISTENER = "ailParam_AgentListener";
    public static final String GENESYSAIL_WORKITEMPARAMETERKEY_INTERACTIONSTATUS = "ailParam_InteractionStatus";
    public static final String GENESYSAIL_WORKITEMPARAMETERKEY_INTERACTIONEVENTREASON = "ailParam_InteractionEventReason";
    public static final String GENESYSAIL_WORKITEMPARAMETERKEY_INTERACTIONEVENT = "ailParam_InteractionEvent";
    public static final String GENESYSAIL_WORKITEMPARAMETERKEY_DNEVENT = "ailParam_DnEvent";
    public static final String GENESYSAIL_WORKITEMPARAMETERKEY_TEXTENSIONS = "ailParam_TExtensions";
    public static final String GENESYSAIL_TEVENTEXTENSIONSKEY_DESTADDRESS = "DestAddress";

    // work-item pending processor
    private CtiWorkItemPendingProcessor _pendingProcessor = null;

    // Configuration values
    private String _ailHost = null;
    private int _ailPort = 0;
    private String _ailBackupHost = null;
    /**
     * This stays 0 when no backup port is configured.
     */
    private int _ailBackupPort = 0;
    private String _ailUserName = null;
    private String _ailPassword = null;
    private String _ailApplicationName = null;
    /**
     * The defaults here only hold before startup, which replaces them with configured values.
     */
    private int _ailMonitoringInterval = 300;
    private int _ailConnectionTimeout = 30;
    private String _ailPickupNumber = "*77";

    // Ail constants
    private static final String AilFactoryClassName = "com.genesyslab.ail.AilFactory";
    private static final String PlaceClassName = "com.genesyslab.ail.Place";
    // trace
    private static GenesysAilTraceByPlace _traceByPlace = new GenesysAilTraceByPlace();
    /**
     * Both trace helpers are static and shared by every instance of this provider.
     */
    private static GenesysAilTraceServicesIfEnabled _traceServicesIfEnabled = new GenesysAilTraceServicesIfEnabled();
    // Reflection
    static Class ailFactoryClass;
    /**
     * These are cached on first use by the ternaries in startup and the place methods.
     * Class.forName from the same loader returns the same Class for a name, so a repeated load
     * stores the same value.
     */
    static Class placeClass;


/**
 * This method initializes this provider.
 * @param inName <code>String</code> the name of this provider.
 * @param inType <code>String</code> the type of this provider.
 * @param inVersion <code>String</code> the version of this provider.
 * @param inManager <code>CtiManager</code> the manager of this provider.
 * @param inConfig <code>CtiConfig</code> the configuration for this provider.
 * @param inConfigBaseKey <code>String</code> the configuration base-key for this provider.
 * @param inRequiredFields <code>Map</code> a <code>Map</code> showing required fields.
 * @param inRuleEngine <code>CtiRuleEngine</code> the rule-engine for this provider.
 */
public void initialize (String inName, String inType, String inVersion, CtiManager inManager, CtiConfig inConfig, String inConfigBaseKey, Map inRequiredFields, CtiRuleEngine inRuleEngine) throws EpiException
{
    EpiException epiException = null;

    try
    {
        // sanity-check
        if (inManager == null || inRuleEngine == null || inConfig == null)
        {
            // throw
            throw new EpiException ("EXP_CTI_AIL_NULLINPUTS_DURING_INITIALIZE", "Exception during GenesysAilProvider initialization. Received null reference for one or more of the following objects: manager, rule engine, config");
        }

        _log.info ("LOG_CTI_AIL_WILL_PERFORM_BASIC_INITIALIZATION", "GenesysAilProvider will perform basic initialization", SuggestedCategory.CTI);

        // Base initialization runs before the pending processor is created and given this
        // provider.
        super.initialize (inName, inType, inVersion, inManager, inConfig, inConfigBaseKey, inRequiredFields, inRuleEngine);

        // create pending processor, and tell him to do his thing
        _pendingProcessor = new CtiWorkItemPendingProcessor();
        _pendingProcessor.init (inName, this);
        // The processor is stored before its worker thread starts, so anything looking it up under
        // this key finds it from the thread's first run.
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_PENDING_PROCESSOR, _pendingProcessor);
        _pendingProcessor.runWorkerThread();
    }
    catch (Throwable exception)
    {
        // Every failure, including the null-input check above, reaches the caller wrapped in this
        // one exception. The more specific null-input exception shows up only as its cause.
        epiException = new EpiException ("EXP_CTI_AIL_EXCEPTION_DURING_INITIALIZE", "Exception during GenesysAilProvider initialization", exception);
    }

    if (epiException != null)
    {
        // throw
        throw epiException;
    }
}


/**
 * This method starts up this provider.
 */
public void startup() throws EpiException
{
    EpiException epiException = null;

    try
    {
        _log.info ("LOG_CTI_AIL_WILL_PERFORM_BASIC_STARTUP", "AilProvider will perform basic startup (including work item processor thread)", SuggestedCategory.CTI);

        // retrieve basic configuration values
        _ailHost = _cfg.getStringValue      (_cfgBaseKey + "MiddlewareHostName");
        _ailPort = _cfg.getIntValue         (_cfgBaseKey + "MiddlewarePort");
        _ailBackupHost = _cfg.getStringValue(_cfgBaseKey + "BackupMiddlewareHostName");
        // The backup port is optional and stays 0 when it is not configured. A configured value
        // that is not an Integer throws here and fails startup.
        Integer lBackupPort = (Integer) _cfg.getValue  (_cfgBaseKey + "BackupMiddlewarePort");
        if (lBackupPort != null)
        {
            _ailBackupPort = lBackupPort.intValue();
        }
        _ailUserName = _cfg.getStringValue  (_cfgBaseKey + "Username");
        _ailPassword = _cfg.getStringValue  (_cfgBaseKey + "Password");
        _ailApplicationName = _cfg.getStringValue (_cfgBaseKey + "ApplicationName");
        _ailMonitoringInterval = _cfg.getIntValue (_cfgBaseKey + "MonitoringInterval");
        _ailConnectionTimeout = _cfg.getIntValue (_cfgBaseKey + "ConnectionTimeout");
        _ailPickupNumber = _cfg.getStringValue(_cfgBaseKey + "CallPickupAccessCode");

        // store pickup number in data-structure
        setData (null, GENESYSAIL_DATASTRUCTURE_PICKUP_NUMBER, _ailPickupNumber);

        // create the AilLoader
        // prepare a unique application name, NodeID_ApplicationName
        String lServerName = ConfigService.getInstance().getProperty ("app.server") + '_' + NamingService.createLocalJMSSuffix();
        // The registered application name is the app.server property, '_', the local JMS suffix,
        // '_' and the configured application name. For server "n1", suffix "s" and name "Crm" it
        // is "n1_s_Crm", so each node registers under its own name.
        AilLoader lLoader = new AilLoader (_ailHost,
                                           _ailPort,
                                           _ailBackupHost,
                                           _ailBackupPort,
                                           _ailUserName,
                                           _ailPassword,
                                           lServerName + "_" + _ailApplicationName,
                                           AilLoader.ApplicationType.SERVER,
                                           _ailMonitoringInterval,
                                           _ailConnectionTimeout);

        // turn-off AIL-protocol trace
        lLoader.noTrace();

        // store loader in datastructure
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_LOADER, lLoader);

        // obtain factory from loader, and store in the datastructure
        AilFactory lFactory = AilLoader.getAilFactory();
        // The factory is read from the static AilLoader accessor only after the loader above has
        // been constructed.
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_FACTORY, lFactory);

        // store the application-data in the datastructure
        ApplicationInfo applicationInfo = lFactory.getApplicationInfo();
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_APPLICATION_INFO, applicationInfo);
        // A null application info throws on toString here and fails startup.
        _log.debug ("LOG_CTI_AIL_FOUND_APP_INFO", "GenesysAilProvider found application info from factory (ailApplicationInfo) ({0})", SuggestedCategory.CTI, applicationInfo.toString());

        // The version is built from the application info and the AIL.jar path under the shared
        // root. Every method call built later in this class passes it along.
        AilVersion ailVersion = new AilVersion (applicationInfo, AdminServiceConstants.SHARED_ROOT + "/" + "lib" + "/" + "3rdparty" + "/" + "ail" + "/" + "AIL.jar");
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_VERSION, ailVersion);

        // ******************************************************************
        // now do all of the rest with method-call reflection
        // ******************************************************************
        AilMethodCallFactoryBuilder methodCallFactoryBuilder = new AilMethodCallFactoryBuilder();
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_METHODCALLFACTORYBUILDER, methodCallFactoryBuilder);

        // add ServiceListener
        MethodCallInfo methodCallInfo = new MethodCallInfo ((GenesysAilProvider.ailFactoryClass == null) ? (GenesysAilProvider.ailFactoryClass = GenesysAilProvider.classForName (GenesysAilProvider.AilFactoryClassName)) : (GenesysAilProvider.ailFactoryClass),
                                                            lFactory,
                                                            AilMethodName.ADD_SERVICE_LISTENER.toString(),
                                                            AilMethodArgNames.SERVICETYPE_LISTENER,
                                                            new Object[]{null, new GenesysAilServiceListener (this)},
                                                            AilMethodArgTypes.SERVICESTATUSTYPE_SERVICELISTENER,
                                                            _traceServicesIfEnabled,
                                                            Boolean.TRUE,
                                                            ailVersion,
                                                            null);
        // This call goes through the method-call builder stored just above.
        // executeMethodCallSynchronously throws when that builder is missing, so the builder must
        // be stored first. The service listener is registered before the factory's services map is
        // read below.
        executeMethodCallSynchronously (methodCallInfo);
        HashMap servicesInfoByTypeAndName = new HashMap();
        Map servicesByName = lFactory.getServices();
        if (servicesByName != null && servicesByName.isEmpty() == false)
        {
            _log.debug ("LOG_CTI_AIL_FOUND_SERVICES_STATUSINFO", "GenesysAilProvider found the following mapping of service statuses from the factory (serviceStatuses) ({0})", SuggestedCategory.CTI, servicesByName.toString());

            Iterator servicesByNameIterator = servicesByName.entrySet().iterator();
            while (servicesByNameIterator.hasNext() == true)
            {
                Map.Entry service = (Map.Entry) servicesByNameIterator.next();

                String serviceName = (String) service.getKey();
                _log.debug ("LOG_CTI_AIL_FOUND_SERVICE", "GenesysAilProvider found a service from the factory (serviceName) ({0})", SuggestedCategory.CTI, serviceName);

                ServiceStatus serviceStatusInfo = (ServiceStatus) service.getValue();
                // Services with a null status are skipped, so the stored map can hold fewer
                // entries than the factory reported.
                if (serviceStatusInfo != null)
                {
                    _log.debug ("LOG_CTI_AIL_SERVICE_INFO", "GenesysAilProvider sees the following status info for the service that was discovered (serviceStatusInfo) ({0})", SuggestedCategory.CTI, serviceStatusInfo.toString());

                    HashMap serviceInfo = new HashMap();

                    serviceInfo.put ("ailParam_ServiceName", serviceName);
                    serviceInfo.put ("ailParam_ServiceType", serviceStatusInfo.mType);
                    serviceInfo.put ("ailParam_ServiceStatus", serviceStatusInfo.mStatus);
                    serviceInfo.put ("ailParam_ServiceHost", serviceStatusInfo.mHost);
                    serviceInfo.put ("ailParam_ServicePort", serviceStatusInfo.mPort);
                    serviceInfo.put ("ailParam_ServiceSwitch", serviceStatusInfo.mSwitch);
                    // Each service gets its own empty Vector, so entries never share one list.
                    serviceInfo.put ("ailParam_UserIdsToldTelephonyNotOnDnOut", new Vector());

                    // The key is the service type's toString followed directly by the service
                    // name, with no separator. getTelephonyServiceInfoForDn finds telephony
                    // services by testing this prefix, so both places must keep the same format. A
                    // later entry with the same type and name replaces an earlier one.
                    servicesInfoByTypeAndName.put (serviceStatusInfo.mType.toString() + serviceName, serviceInfo);
                }
            }

            _log.debug ("LOG_CTI_AIL_FOUND_SERVICES_INFO", "GenesysAilProvider found and will store away the following custom mapping of services information (servicesInformation) ({0})", SuggestedCategory.CTI, servicesInfoByTypeAndName.toString());
        }
        // The map is stored even when the factory reported no services. After a successful
        // startup, readers get an empty map rather than null.
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_SERVICES_INFO, servicesInfoByTypeAndName);

        // finish off by starting up parent
        super.startup();
    }
    catch (Throwable exception)
    {
        epiException = new EpiException ("EXP_CTI_AILPROVIDER_EXCEPTION_DURING_STARTUP", "Exception during AilProvider startup", exception);
    }

    if (epiException != null)
    {
        // throw
        throw epiException;
    }
}


/**
 * This method shutsdown this provider
 */
public void shutdown() throws EpiException
{
    EpiException epiException = null;

    try
    {
        // set all datastructure data to null
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_LOADER, null);
        // Only data-structure entries are cleared here. Nothing in this method closes the loader
        // or stops the pending processor's thread, and the processor entry stays stored.
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_FACTORY, null);
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_PICKUP_NUMBER, null);
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_APPLICATION_INFO, null);
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_SERVICES_INFO, null);
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_VERSION, null);
        setData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_METHODCALLFACTORYBUILDER, null);
        // Note: the GENESYSAIL_DATASTRUCTURE_PENDING_PROCESSOR is left in place
    }
    catch (Throwable exception)
    {
        epiException = new EpiException ("EXP_CTI_AIL_EXCEPTION_DURING_SHUTDOWN", "Exception during TServerProvider shutdown", exception);
    }

    if (epiException != null)
    {
        // throw
        throw epiException;
    }
}


/**
 * This method proceeds with a work-item.
 * @param item <code>CtiWorkItem</code> that we are sending.
 * @exception throws <code>EpiException</code>, if there was a problem.
 */
protected void proceedWorkItem (CtiWorkItem item) throws EpiException
{
    // This may be null. The remove calls below return early on a null ID.
    Object lAgentLogin = item.getParameter ("epnyParam_Agent_User_ID");

    // this is for Agent_Reassigned case, build the agent and listener from data-structures
    if (item.getType().equals ("epnyAgentReassigned"))
    {
        // first remove stale data
        removeAgentAndListener (lAgentLogin);
        // and build fresh data
        if (reconstructAgentAndListener (lAgentLogin) == null)
        {
            // A failed reconstruction is reported to the application, but processing goes on. The
            // rules still run, updates are saved and the item can still be forwarded.
            Object[] errorDescriptionArgs = new Object[1];
            errorDescriptionArgs[0] = lAgentLogin;
            sendErrorItemToApplication (item,
                                        "TXT_AIL_AGENT_REASSIGNED_FAILED_RECONSTRUCTION",
                                        "Agent re-assignment failed. The node assigned to the agent failed to reconstruct the necessary agent and listener objects. Please contact your administrator. (username) ({0})",
                                        errorDescriptionArgs);
            _log.error ("LOG_CTI_AIL_AGENT_REASSIGNED_FAILED",
                        "GenesysAilProvider failed to reconstruct an agent and listener during this Agent Reassigned request (item:type,agentUserID,agentID) ({0},{1},{2})",
                        SuggestedCategory.CTI,
                        item.getType(),
                        item.getStringParameter ("epnyParam_Agent_User_ID"),
                        item.getStringParameter ("epnyParam_Agent_ID"));
        }
    }

    // evaluate rules, if we have a rule-engine
    if (_ruleEngine != null)
    {
        // Rules run after a reassigned agent has been rebuilt and before a cleaned-up agent is
        // removed, so in both cases the rules still see the agent's data.
        _ruleEngine.evaluate (item, this);
    }
    // next two if conditions should come after some rules
    // this is for Agent_Cleanup, remove the agent and listener from the data-structures
    if (item.getType().equals ("epnyAgentCleanup"))
    {
        // cleaning up
        removeAgentAndListener (lAgentLogin);
        // Agent state is removed only for cleanup items, after the rules have run.
        removeAgentState (lAgentLogin);
    }

    // remove non-serializable objects
    removeUnserializableParameters (item);

    // save any necessary changes
    saveUpdates (lAgentLogin);

    // this is for Agent_Reassign, tell the old-node that we are finished with this agent
    if (item.getType().equals ("epnyAgentReassigned"))
    {
        // ok. now tell old assigned server that they can remove stale data now
        ServerRef oldAssign = (ServerRef) item.getParameter ("epnyParam_PreviousAssignedServer");
        if (oldAssign != null)
        {
            // The old node is notified only after saveUpdates has run for this agent. This call
            // uses toString on the agent user ID, so that ID must not be null on reassign items.
            notifyAgentCleanup (lAgentLogin.toString(), oldAssign);
        }
    }

    // forward, if the destination is the application or the manager
    if (item.getDestination().getLocationType() != null && (item.getDestination().getLocationType().equals ("application") || item.getDestination().getLocationType().equals ("manager")))
    {
        // Only items addressed to the application or the manager are forwarded. An item with a
        // null location type is not forwarded from here.
        forwardWorkItem (item);
    }
}


/**
 * This method forwards the work-item to its destination(s) via this provider.
 * @param inItem <code>CtiWorkItem</code>
 */
public void forwardWorkItem (CtiWorkItem inItem)
{
    // Discarded items skip the trace and the parameter stripping, but they are still handed to the
    // base class.
    if (inItem.getDestination().getLocationType() == null || inItem.getDestination().getLocationType().equals ("discarded") == false)
    {
        _traceByPlace.info (inItem.getParameter ("epnyParam_Party_Number"), "LOG_CTI_GENESYSAILPROVIDER_TRACE_WILL_FORWARD_ITEM", "GenesysAilProvider will forward item {0}", SuggestedCategory.CTI, inItem);
        // Parameters are stripped here as well because this public method can be called directly,
        // not only from proceedWorkItem.
        removeUnserializableParameters (inItem);
    }
    super.forwardWorkItem (inItem);
}


/**
 * This method processes the work-item.
 * @param inItem <code>CtiWorkItem</code>
 */
public void processWorkItem (CtiWorkItem inItem)
{
    // The trace entry is keyed by the item's party number.
    _traceByPlace.info (inItem.getParameter ("epnyParam_Party_Number"), "LOG_CTI_GENESYSAILPROVIDER_TRACE_WILL_PROCESS_ITEM", "GenesysAilProvider will process item {0}", SuggestedCategory.CTI, inItem);
    super.processWorkItem (inItem);
}


/**
 * This method creates an agent and listener, and returns the objects in a <code>Pair</code>.
 * @param inItem the <code>CtiWorkItem</code> for which we want to create an agent or listener (needed for the agentUserID+agentPassword+dn information)
 * @return <code>Pair</code> containing the agent and listener, or <code>null</code>, if there was a problem creating the agent AND listener.  Note that if we fail, we will remove the agent and listener, so that our datastructures are not polluted with any partial agent/listener data.
 */
public Pair createAgentAndListener (CtiWorkItem inItem)
{
    // This stays null unless every step succeeds. A null agent, factory or place, or any
    // exception, leaves it null and triggers the cleanup at the end.
    Pair createdObjects = null;

    try
    {
        // create new agent-state info in datastructure
        createAgentState (inItem.getParameter ("epnyParam_Agent_User_ID"));
        // create new agent data-record
        setData (inItem.getParameter ("epnyParam_Agent_User_ID"), GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_AGENT, new GenesysAilAgent());
        // create the agent
        GenesysAilAgent agent = (GenesysAilAgent) getData (inItem.getParameter ("epnyParam_Agent_User_ID"), GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_AGENT);
        // The agent fields are filled on the object read back from the data-structure under this
        // agent's user ID.
        if (agent != null)
        {
            agent._agentUserID = inItem.getStringParameter ("epnyParam_Agent_User_ID");
            agent._agentID = inItem.getStringParameter ("epnyParam_Agent_ID");
            // The agent password is taken from the epnyParam_Agent_Data parameter.
            agent._agentPassword = inItem.getStringParameter ("epnyParam_Agent_Data");
            agent._skillGroup = inItem.getStringParameter ("epnyParam_Agent_Group");
            agent._dn = inItem.getStringParameter ("epnyParam_Party_Number");
            agent._isLogin = true;

            // create the listener
            GenesysAilAgentListener listener = new GenesysAilAgentListener (agent._agentID, agent._agentUserID, agent._skillGroup, agent._dn, this);
            if (listener != null)
            {
                AilFactory factory = (AilFactory) getData (null, GENESYSAIL_DATASTRUCTURE_FACTORY);
                if (factory != null)
                {
                    // get the Place
                    Place place = factory.getPlace (agent._dn);
                    if (place != null)
                    {
                        // now add-listener to place
                        MethodCallInfo methodCallInfo = new MethodCallInfo ((GenesysAilProvider.placeClass == null) ? (GenesysAilProvider.placeClass = GenesysAilProvider.classForName (GenesysAilProvider.PlaceClassName)) : (GenesysAilProvider.placeClass),
                                                                        place,
                                                                        AilMethodName.ADD_PLACE_LISTENER.toString(),
                                                                        AilMethodArgNames.LISTENER,
                                                                        new Object[]{listener},
                                                                        AilMethodArgTypes.PLACELISTENER,
                                                                        _traceByPlace,
                                                                        agent._dn,
                                                                        (AilVersion) getData (null, GENESYSAIL_DATASTRUCTURE_VERSION),
                                                                        null);
                        // The listener is attached to the place before the agent records it. If
                        // this call throws, the agent holds no listener and the cleanup has
                        // nothing to detach.
                        executeMethodCallSynchronously (methodCallInfo);
                        agent.setListener (listener, this);
                        agent._myPlace = place;
                        // return pairs
                        createdObjects = new Pair (agent, listener);
                        _log.info ("LOG_CTI_AIL_DATAACCESS_CREATEAGENTANDLISTENER_SUCCESS", "GenesysAilDataAccess successfully created an agent and listener (agent:agentUserID,agentID,placeName) ({0},{1},{2})", SuggestedCategory.CTI,
                                   agent._agentUserID, agent._agentID, agent._dn);
                    }
                }
            }
        }
    }
    catch (Throwable throwable)
    {
        _log.error (new EpiException ("EXP_CTI_AIL_DATAACCESS_CREATEAGENTANDLISTENER", "Unexpected exception occurred while GenesysAilDataAccess was trying to create an agent and listener", throwable));
    }

    // check for error condition
    if (createdObjects == null)
    {
        // This undoes a partial setup by clearing the agent record and detaching any listener the
        // agent already holds.
        removeAgentAndListener (inItem.getParameter ("epnyParam_Agent_User_ID"));
    }

    return createdObjects;
}


/**
 * This method removes an agent and listener, from datastructure and application server.
 * @param inAgentUserID <code>Object</code> the agentUserID identifying the agent+listener that we want to remove.
 */
public void removeAgentAndListener (Object inAgentUserID)
{
    // A null ID is ignored, so proceedWorkItem can call this for items that carry no agent user
    // ID.
    if (inAgentUserID == null)
    {
        return;
    }

    try
    {
        // get agent-object from datastructure
        GenesysAilAgent agent = (GenesysAilAgent) getData (inAgentUserID, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_AGENT);
        if (agent != null)
        {
            // remove listener from place
            removeListener (agent.getListener());

            // log-info
            _log.info ("LOG_CTI_AIL_DATAACCESS_REMOVEAGENTANDLISTENER_REMOVED_LISTENER", "GenesysAilDataAccess removed agent listener (agent:agentUserID,agentID,placeName) ({0},{1},{2})", SuggestedCategory.CTI,
                       agent._agentUserID, agent._agentID, agent._dn);

            // make agent null, in data-structure
            setData (inAgentUserID, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_AGENT, null);

            // log-info
            _log.info ("LOG_CTI_AIL_DATAACCESS_REMOVEAGENTANDLISTENER_SET_AGENT_NULL", "GenesysAilDataAccess set agent data-structure to null (agent:agentUserID,agentID,placeName) ({0},{1},{2})", SuggestedCategory.CTI,
                       agent._agentUserID, agent._agentID, agent._dn);
        }
    }
    catch (Throwable throwable)
    {
        // Failures are logged and swallowed, so callers, including the failure paths of create and
        // reconstruct, always continue.
        _log.error (new EpiException ("EXP_CTI_AIL_DATAACCESS_REMOVEAGENTANDLISTENER", "Unexpected exception occurred while GenesysAilDataAccess was trying to remove agent and listener", throwable));
    }
}


/**
 * This method re-constructs an agent and listener, and returns the objects in a Pair.
 *
 * @param inAgentUserID
 * @return <code>Pair</code> containing the re-constructed agent and listener, or <code>null</code>, if there was a problem re-constructing the agent AND listener.  Note that if we fail, we will remove the agent and listener, so that our datastructures are not polluted with any partial agent/listener data.
 */
public Pair reconstructAgentAndListener (Object inAgentUserID)
{
    // Agent data comes from createFromStateServer rather than from a work-item. A null agent,
    // factory or place, or any exception, leaves this null and triggers the cleanup at the end.
    Pair reconstructedObjects = null;

    try
    {
        // fill-in agent-state info in datastructure
        createFromStateServer (inAgentUserID);
        // get the agent
        GenesysAilAgent agent = (GenesysAilAgent) getData (inAgentUserID, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_AGENT);
        if (agent != null)
        {
            // create the listener
            GenesysAilAgentListener listener = new GenesysAilAgentListener (agent._agentID, (String) inAgentUserID, agent._skillGroup, agent._dn, this);
            if (listener != null)
            {
                // the fresh listener takes over the agent's login flag
                listener._isLoggedIn = agent._isLogin;

                // add the listener to Genesys Place, by name
                AilFactory factory = (AilFactory) getData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_FACTORY);
                if (factory != null)
                {
                    // get the Place
                    Place place = factory.getPlace (agent._dn);
                    if (place != null)
                    {
                        // now add-listener to place
                        MethodCallInfo methodCallInfo = new MethodCallInfo ((GenesysAilProvider.placeClass == null) ? (GenesysAilProvider.placeClass = GenesysAilProvider.classForName (GenesysAilProvider.PlaceClassName)) : (GenesysAilProvider.placeClass),
                                                                            place,
                                                                            AilMethodName.ADD_PLACE_LISTENER.toString(),
                                                                            AilMethodArgNames.LISTENER,
                                                                            new Object[]{listener},
                                                                            AilMethodArgTypes.PLACELISTENER,
                                                                            _traceByPlace,
                                                                            agent._dn,
                                                                            (AilVersion) getData (null, GENESYSAIL_DATASTRUCTURE_VERSION),
                                                                            null);
                        executeMethodCallSynchronously (methodCallInfo);
                        agent.setListener (listener, this);
                        agent._myPlace = place;
                        // return pairs
                        reconstructedObjects = new Pair (agent, listener);
                        _log.info ("LOG_CTI_AIL_DATAACCESS_RECONSTRUCTAGENTANDLISTENER_SUCCESS", "GenesysAilDataAccess successfully reconstructed the agent and listener (agent:agentUserID,agentID,placeName) ({0},{1},{2})", SuggestedCategory.CTI,
                                   agent._agentUserID, agent._agentID, agent._dn);
                    }
                }
            }
        }
    }
    catch (Throwable throwable)
    {
        _log.error (new EpiException ("EXP_CTI_AIL_DATAACCESS_RECONSTRUCTAGENTANDLISTENER", "Unexpected exception occurred while GenesysAilDataAccess was trying to reconstruct the agent and listener", throwable));
    }

    // check for error condition
    if (reconstructedObjects == null)
    {
        // This clears whatever createFromStateServer left in the agent record, together with any
        // listener already attached.
        removeAgentAndListener (inAgentUserID);
    }

    return reconstructedObjects;
}


/**
 * This method removes a listener from the Genesys place.
 * @param inListener <code>GenesysAilAgentListener</code> the listener to remove from its place.
 */
public void removeListener (GenesysAilAgentListener inListener)
{
    if (inListener == null)
    {
        return;
    }

    try
    {
        // get the place-name
        String placeName = inListener.getPlaceName();
        // The place is looked up again by the listener's own place name rather than taken from the
        // agent, so a listener can be detached with only the listener at hand.
        if (placeName != null)
        {
            // get the factory from datastructure
            AilFactory factory = (AilFactory) getData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_FACTORY);
            if (factory != null)
            {
                // get the place object
                Place place = factory.getPlace (placeName);
                if (place != null)
                {
                    // remove the listener
                    MethodCallInfo methodCallInfo = new MethodCallInfo ((GenesysAilProvider.placeClass == null) ? (GenesysAilProvider.placeClass = GenesysAilProvider.classForName (GenesysAilProvider.PlaceClassName)) : (GenesysAilProvider.placeClass),
                                                                        place,
                                                                        AilMethodName.REMOVE_PLACE_LISTENER.toString(),
                                                                        AilMethodArgNames.LISTENER,
                                                                        new Object[]{inListener},
                                                                        AilMethodArgTypes.PLACELISTENER,
                                                                        _traceByPlace,
                                                                        placeName,
                                                                        (AilVersion) getData (null, GENESYSAIL_DATASTRUCTURE_VERSION),
                                                                        null);
                    executeMethodCallSynchronously (methodCallInfo);
                    _log.info ("LOG_CTI_AIL_DATAACCESS_REMOVELISTENER_REMOVED", "GenesysAilDataAccess removed listener from Genesys Place (listener:agentUserID,agentID,placeName) ({0},{1},{2})", SuggestedCategory.CTI,
                               inListener.getAgentUserID(), inListener.getAgentID(), inListener.getPlaceName());
                }
            }
        }
    }
    catch (Throwable throwable)
    {
        _log.error (new EpiException ("EXP_CTI_AIL_DATAACCESS_REMOVELISTENER", "Unexpected exception occurred while GenesysAilDataAccess was trying to remove listener from Genesys Place", throwable));
    }
}


/**
 * This method returns the telephony service info for this dn, via the <code>GenesysAilProvider</code> datastructure
 * @param inDn <code>Dn</code> the part for which we want the telephony service.
 * @return <code>HashMap</code> the service info for this dn, or <code>null</code> if none is found.
 */
public HashMap getTelephonyServiceInfoForDn (Dn inDn)
{
    if (inDn == null)
    {
        return null;
    }

    HashMap returnValue = null;

    try
    {
        // get the Dn's switch
        Switch dnSwitch = inDn.getSwitch();
        if (dnSwitch != null)
        {
            String dnSwitchName = dnSwitch.getName();

            // get the services-info from data-structure
            HashMap servicesByTypeAndName = (HashMap) getData (null, GenesysAilProvider.GENESYSAIL_DATASTRUCTURE_SERVICES_INFO);
            if (servicesByTypeAndName != null)
            {
                Set serviceKeys = servicesByTypeAndName.keySet();
                Iterator serviceKeysIterator = serviceKeys.iterator();
                // Every key is scanned and later matches overwrite earlier ones. When several
                // telephony services share the dn's switch, which one is returned depends on
                // HashMap iteration order.
                while (serviceKeysIterator.hasNext() == true)
                {
                    // get the service-type-and-name
                    String serviceTypePlusName = (String) serviceKeysIterator.next();
                    // is it a telephony-service
                    if (serviceTypePlusName.startsWith (ServiceStatus.Type.TELEPHONY.toString()) == true)
                    {
                        // get the service-info
                        HashMap serviceInfo = (HashMap) servicesByTypeAndName.get (serviceTypePlusName);
                        if (serviceInfo != null)
                        {
                            // get the service switch, and see if it matches that of the dn
                            Switch serviceSwitch = (Switch) serviceInfo.get ("ailParam_ServiceSwitch");
                            if (serviceSwitch != null)
                            {
                                String serviceSwitchName = serviceSwitch.getName();
                                // A null switch name on the dn never matches. A null name on the
                                // service switch throws, and the catch below handles it.
                                if (serviceSwitchName.equals (dnSwitchName) == true)
                                {
                                    // success
                                    returnValue = serviceInfo;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    catch (Throwable throwable)
    {
        // Failures are only logged. The method returns whatever match was found before the
        // failure, or null.
        _log.error (new EpiException ("EXP_CTI_AIL_DATAACCESS_GETTSERVICEINFOFORDN", "Unexpected exception occurred while GenesysAilDataAccess was trying to get the telephony service associated with this dn", throwable));
    }

    return returnValue;
}


/**
 * This method packages a work-item that represents this agent error, and sends it to the application via this provider
 * @param inWorkItem <code>CtiWorkItem</code> that caused this error.
 * @param inErrorCode <code>String</code> A unique identifier for the error that occured.
 * @param inErrorDescription <code>String</code> A summary of the error that occured.
 * @param inErrorDescriptionArguments <code>Object</code> Arguments to be used when the passed-in inErrorDescription is used as a message-key, for locale retrieval.
 */
public void sendErrorItemToApplication (CtiWorkItem inWorkItem, String inErrorCode, String inErrorDescription, Object[] inErrorDescriptionArguments)
{
    try
    {
        // The error travels as a new epnyPartyError item that goes through this provider's
        // processWorkItem.
        CtiWorkItem errorItem = createWorkItem ("epnyPartyError");

        // populate epnyParams
        errorItem.setParameter ("epnyParam_Agent_ID", inWorkItem.getParameter ("epnyParam_Agent_ID"));
        errorItem.setParameter ("epnyParam_Agent_User_ID", inWorkItem.getParameter ("epnyParam_Agent_User_ID"));
        errorItem.setParameter ("epnyParam_Party_Number", inWorkItem.getParameter ("epnyParam_Party_Number"));
        errorItem.setParameter ("epnyParam_Error_Code", inErrorCode);
        errorItem.setParameter ("epnyParam_Error_Description", inErrorDescription);
        // The arguments travel with the description so the receiver can use the description as a
        // message key and fill them in.
        errorItem.setParameter ("epnyParam_Error_Description_Arguments", inErrorDescriptionArguments);

        // log it
        _log.error ("LOG_CTI_AIL_REPORT_AGENT_ERROR_TO_APP", "Reporting agent error to application (originalItemType,errorItem:agentUserID,partyNumber,errorDescription) ({0},{1},{2},{3})",
                    SuggestedCategory.CTI,
                    inWorkItem.getType(),
                    errorItem.getStringParameter ("epnyParam_Agent_User_ID"),
                    errorItem.getStringParameter ("epnyParam_Party_Number"),
                    inErrorDescription);

        // process the error-item
        processWorkItem (errorItem);
    }
    catch (Throwable boo)
    {
        // Failures are only logged, and the caller is not told that the error item was not
        // processed.
        _log.error (new EpiException ("EXP_CTI_AIL_REPORT_AGENT_ERROR_TO_APP", "Exception in reportErrorToApplication()", boo));
    }
}


/**
 * This method removes unserializable objects from this work-item.
 *
 * @param inItem the <code>CtiWorkItem</code> from which we should remove the unserializable objects
 */
public void removeUnserializableParameters (CtiWorkItem inItem)
{
    try
    {
        // The two AIL event parameters are cleared before the item is saved or forwarded. They are
        // set to null rather than removed.
        if (inItem.containsParameter (GENESYSAIL_WORKITEMPARAMETERKEY_DNEVENT) == true)
        {
            // The guard avoids building the item's toString when debug logging is off.
            if (_log.isDebugEnabled())
            {
                _log.debug ("LOG_CTI_AIL_REMOVEUNSERIALIZEABLE_WILL_REMOVE_DNEVENT", "GenesysAilProvider will remove dn-event parameter from work-item, before serialization (workItem) ({0})", SuggestedCategory.CTI, inItem.toString());
            }

            inItem.setParameter (GENESYSAIL_WORKITEMPARAMETERKEY_DNEVENT, null);

            if (_log.isDebugEnabled())
            {
                _log.debug ("LOG_CTI_AIL_REMOVEUNSERIALIZEABLE_REMOVED_DNEVENT", "GenesysAilProvider removed dn-event parameter from work-item, before serialization (workItem) ({0})", SuggestedCategory.CTI, inItem.toString());
            }
        }

        if (inItem.containsParameter (GENESYSAIL_WORKITEMPARAMETERKEY_INTERACTIONEVENT) == true)
        {
            if (_log.isDebugEnabled())
            {
                _log.debug ("LOG_CTI_AIL_REMOVEUNSERIALIZEABLE_WILL_REMOVE_INTERACTIONEVENT", "GenesysAilProvider will remove interaction-event parameter from work-item, before serialization (workItem) ({0})", SuggestedCategory.CTI, inItem.toString());
            }

            inItem.setParameter (GENESYSAIL_WORKITEMPARAMETERKEY_INTERACTIONEVENT, null);

            if (_log.isDebugEnabled())
            {
                _log.debug ("LOG_CTI_AIL_REMOVEUNSERIALIZEABLE_REMOVED_INTERACTIONEVENT", "GenesysAilProvider removed interaction-event parameter from work-item, before serialization (workItem) ({0})", SuggestedCategory.CTI, inItem.toString());
            }
        }
    }
    catch (Throwable throwable)
    {
        _log.error (new EpiException ("EXP_CTI_AIL_DATAACCESS_REMOVEUNSERIALIZEABLEPARAMETERS", "Unexpected exception occurred while GenesysAilDataAccess was trying to remove unserializeable parameters from the work-item", throwable));
    }
}


/**
 * This method executes the AIL method call synchronously.
 * @param inMethodCallInfo <code>MethodCallInfo</code> the method-call info.
 * @return <code>Object</code> the return value of the synchronous method-call, or <code>null</code> if no return value.
 * @exception throws <code>EpiException</code>, if there was a problem.
 */
public Object executeMethodCallSynchronously (MethodCallInfo inMethodCallInfo) throws EpiException
{
    // get the AIL method-call factory builder from the data-structure
    AilMethodCallFactoryBuilder methodCallFactoryBuilder = (AilMethodCallFactoryBuilder) getData (null, GENESYSAIL_DATASTRUCTURE_METHODCALLFACTORYBUILDER);
    // The builder is null before startup stores it and after shutdown clears it. Any method call
    // made in those windows fails here.
    if (methodCallFactoryBuilder == null)
    {
        throw new EpiException ("EXP_CTI_AIL_DATAACCESS_EXECUTEMETHODCALLSYNCH_NULL_METHODCALLFACTORYBUILDER", "GenesysAilDataAccess could not execute method-call synchronously. Found null value for AIL method-call-factory builder from data-access (method-call info) ({0})", SuggestedCategory.CTI, new Object[]{inMethodCallInfo.toString()});
    }
    // get the factory
    MethodCallFactory methodCallFactory = methodCallFactoryBuilder.create (inMethodCallInfo.getDefiningClass());

    // create the method-call object
    MethodCall methodCall = methodCallFactory.create (inMethodCallInfo);

    // execute
    return methodCall.execute (inMethodCallInfo);
}


/**
 * This method executes the AIL method call asynchronously.
 * @param inMethodCallInfo <code>MethodCallInfo</code> the method-call info.
 * @exception throws <code>EpiException</code> always, since asynchronous AIL method-calls are not implemented.
 */
public void executeMethodCallAsynchronously (MethodCallInfo inMethodCallInfo) throws EpiException
{
    // This always throws. Callers must use the synchronous variant.
    throw new EpiException ("EXP_CTI_AIL_DATAACCESS_EXECUTEMETHODCALLASYNCH_NOT_IMPLEMENTED", "GenesysAilDataAccess could not execute method-call asychronously, since this capability has not yet been implemented (method-call info) ({0})", SuggestedCategory.CTI, new Object[]{inMethodCallInfo.toString()});
}


/**
 * This method is a simple overloading of Class.forName(),
 * that wraps ClassNotFoundException with NoClassDefFoundError.
 *
 * @param className
 * @return Class
 * @throws NoClassDefFoundError
 */
static Class classForName (String className)
{
    try
    {
        return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
        // The exception is rethrown as an Error so callers need not declare a checked exception.
        // The catch-Throwable blocks in this class still catch it.
        throw new NoClassDefFoundError (e.getMessage());
    }
}


}  // end of class
