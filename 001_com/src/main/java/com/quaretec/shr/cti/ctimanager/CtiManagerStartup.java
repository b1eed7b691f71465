/*
 * Starts a pool of CTI manager objects, the providers they use and an optional call generator,
 * then routes each work item to one of them. init reads Manager and Application settings into a
 * config bean and static flags, builds a rule engine, loads providers by reflection, creates the
 * managers and initializes rule engines, in that order; startup starts worker threads before
 * providers. Ping and call-generator items go straight to their target; others go to a manager
 * chosen by destination name or by _myAgents, a login-to-index map updated by login and logout
 * items. The load* methods rebuild rules from fresh configuration.
 */
package com.quaretec.shr.cti.ctimanager;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.cti.application.ChannelsApplicationVersionInterface;
import com.quaretec.shr.cti.callgenerator.CtiCallGenerator;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.ctirules.CtiRuleEngineImpl;
import com.quaretec.shr.cti.middleware.general.provider.CtiProvider;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiConfigImpl;
import com.quaretec.shr.cti.util.CtiLoadValidationRulesImpl;
import com.quaretec.shr.cti.util.CtiMetadataParams;
import com.quaretec.shr.cti.util.CtiProviderDetails;
import com.quaretec.shr.cti.util.CtiSetConfig;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.FastHashMap;

/**
 * CtiManagerStartup record: this initaites all the managers and their worker threads,
 * and routes all work items to its managers. At init, it will load the
 * rule engine, create a manager array, and load information from the configuration.
 * At startup, it will run the worker threads
 * 
 * @see com.quaretec.shr.cti.ctimanager.CtiManagerImpl
 * @see com.quaretec.shr.sf.EpnyStartupService
 * @see com.quaretec.shr.cti.ctirules.CtiRuleEngine
 * @see com.quaretec.shr.sf.EpnyServiceConfig    
 */
public class CtiManagerStartup implements CtiManager, EpnyStartupService
{

    /**
     * Set in loadConfigData from the global constant NewCallPopupAlert, then forced to false by
     * loadProvider when any loaded provider has IntegrationType noIntegration; since providers
     * load after the configuration, that override is the value that remains.
     */
    public static boolean _isAnswerPopupEnabled;
    /**
     * Loaded from the global constant NewCallSkipSearchScreenWhenCustomerIdentified during init;
     * being public static, other classes read it without an instance.
     */
    public static boolean _isSkipSearchScreenWhenCustomerIdentified;
    /**
     * Loaded from the global constant NewCallSkipSearchScreenAlways during init.
     */
    public static boolean _isAlwaysSkipSearchScreen;
    /**
     * Taken from the Application property ActiveDispatchingEnabled; becomes false when reading
     * that property throws EpiRuntimeException.
     */
    public static boolean _isActiveDispatchingEnabled;
    /**
     * Taken from the Application property TelephonyIntegrationEnabled; becomes false when reading
     * that property throws EpiRuntimeException.
     */
    public static boolean _isTelephonyIntegrationEnabled;
    /**
     * Read from the global constant ExpectedCallTime in loadConfigData.
     */
    public static int _expectedCallTimeMinutes;
    /**
     * Null unless the optional application version class is found on the classpath during init;
     * getApplicationBaseVersion falls back to 6.0 while it is null.
     */
    private static ChannelsApplicationVersionInterface _applicationVersion = null;
    /**
     * False unless the Application property RemoveMuteTransfer exists; its presence is checked
     * with getProperty before getBooleanProperty reads it.
     */
    public static boolean _isRemoveMuteTransfer;
    /**
     * False unless the Application property RemoveMuteConference exists, checked the same way as
     * RemoveMuteTransfer.
     */
    public static boolean _isRemoveMuteConference;
    /**
     * Enabled flag of the optional CallStatistics subsection; stays false when that subsection is
     * absent.
     */
    private boolean _isCallStatEnabled = false;
    /**
     * Enabled flag of the optional AgentStatistics subsection; stays false when that subsection is
     * absent.
     */
    private boolean _isAgentStatEnabled = false;
    /**
     * Default of 30 is kept unless an enabled CallStatistics section supplies an Integer
     * UpdateRate; a value of any other type is ignored.
     */
    private int _callstatUpdateRate = 30;
    /**
     * Default of 30 is kept unless an enabled AgentStatistics section supplies an Integer
     * UpdateRate; a value of any other type is ignored.
     */
    private int _agentstatUpdateRate = 30;
    /**
     * Statistic names copied from the Statistics array of an enabled CallStatistics section;
     * created lazily, so it stays null while call statistics are disabled.
     */
    private ArrayList _callStatistics = null;
    /**
     * Statistic names copied from the Statistics array of an enabled AgentStatistics section;
     * created lazily, so it stays null while agent statistics are disabled.
     */
    private ArrayList _agentStatistics = null;

    /* ****************************
         INSTANCE VARIABLES
    ***************************** */
    private static ILoggerCategory _log = LoggerFactory
            .getInstance(CtiManagerStartup.class);

    /**
     * Given by setServiceContext; init and every load* method read the configuration handle from
     * it, so it must be set before any of them run.
     */
    private EpnyServiceContext _ctx;

    /**
     * One entry per ManagerPoolSize; the Integer values stored in _myAgents are indexes into this
     * array, so each stored value must be below its length.
     */
    private CtiManagerImpl[] _managers = null;

    /**
     * Names CtiManager0, CtiManager1 and so on, parallel by index to _managers.
     */
    private String[] _managerNames = null;

    // hashmap of provider names (String) to provider details (CtiProviderDetails)
    private HashMap _providers = null;

    // hashmap of (type, version) pairs to 'required fields' data
    private HashMap _providerValidationRules = null;

    /**
     * Created only when a configured provider's name equals the CallGeneratorProvider setting;
     * while null, routing logs an error for call-generator items and drops them.
     */
    private CtiCallGenerator _callGenerator = null;
    /**
     * Name, details and validation rules of the provider loaded for the call generator; kept apart
     * from _providers, which holds only the providers loaded because they are enabled.
     */
    private String _callGeneratorProviderName = null;
    private CtiProviderDetails _callGeneratorProviderDetails = null;
    private FastHashMap _callGeneratorProviderValidationRules = null;

    /**
     * Enumeration field names mapped to string values by buildEnumMap from the ParameterClasses
     * section; passed to every rule engine and validation-rule loader, so loadConfigData must run
     * before either is built.
     */
    private HashMap _allTypes;

    /**
     * Built in loadConfigData as a CtiConfigImpl; createProviders casts it back to CtiSetConfig to
     * add per-provider keys under Providers.<name>., and managers and providers read from this
     * same object.
     */
    private CtiConfig _cfg = null;

    // Service configuration
    private EpnyServiceConfig epnyConfig = null;

    /**
     * Built from the whole service configuration at init and handed to each manager;
     * loadMgrRuleEngine gives the managers a new engine without replacing this field.
     */
    private CtiRuleEngine _ruleEngine = null;

    /**
     * Local server reference fetched at init and dropped by cleanup.
     */
    private ServerRef _serverRef = null;

    /**
     * Maps an agent login to the Integer index of the manager serving it; resolveManager adds
     * entries on login or reassignment and removes them on logout or cleanup, and
     * getLeastLoadMgrImpl counts its values to balance load.
     */
    private FastHashMap _myAgents = null;

    // Need to cache the service ID for fireExtension
    private static GUID _serviceID = null;

    private int _counter;

    /**
     * Identity set through setUniqueID; getMgrImpl matches destination names against the managers'
     * own getUniqueID values, not against this one.
     */
    private Object _uniqueID;

    /* ****************************
       PUBLIC METHODS
    ***************************** */

    /**
     * Each Framework service is passed a handle to itself at this point, so it can
     * use this to find config info.
     * 
     * @param ctx            the service context to be used at initialization
     */
    public void setServiceContext (EpnyServiceContext ctx)
    {
        _ctx = ctx;

        // Cached statically because fireExtension is static and has no instance from which to read
        // the context.
        _serviceID = ctx.getID();
    }

    /**
     * This just cleans up the manager list, so it can be GC'd Also set the config
     * handle to null, cause we no longer need it.
     */
    public void cleanup ()
    {
        _log.info("LOG_CTI_MANS_CLEANUP", "cleanup called on ManagerStartup",
                SuggestedCategory.CTI);

        // cleanup members
        _managers = null;
        // Only references are dropped here; no provider, worker thread or call generator is
        // stopped by this method.
        _managerNames = null;
        _cfg = null;
        _providers = null;
        _myAgents = null;
        _serverRef = null;

        _allTypes = null;
        _callGenerator = null;
        _callGeneratorProviderName = null;
        _callGeneratorProviderDetails = null;
        _callGeneratorProviderValidationRules = null;
    }

    /**
     * In this method we read configuration data from the repository and store it
     * for later access, then we create the rule engine, the providers and an
     * array of CTI manager instances, and initialize their rule engines.
     * 
     * @exception EpiException    any errors during initialization
     */
    public void init() throws EpiException
    {
        _log.info("LOG_CTI_MANS_INIT", "init called on ManagerStartup",
                SuggestedCategory.CTI);

        // Any Throwable from the steps below, runtime errors included, is wrapped in a single
        // EXP_CTI_INIT EpiException.
        try
        {
            _serverRef = _ctx.getLocalServerRef();
            epnyConfig = _ctx.getConfigHandle();

            // Filled by loadProvider with keys that are a Pair of provider type and version, and
            // read back in initializeRuleEngineAndProvider.
            _providerValidationRules = new FastHashMap();

            // Agent assignments start empty on each init.
            _myAgents = new FastHashMap();
            try
            {
                // Loaded by name so the class is only needed when present; a
                // ClassNotFoundException leaves _applicationVersion null and init continues, while
                // other failures, such as a class that does not implement
                // ChannelsApplicationVersionInterface, reach the outer catch.
                Class c = Class
                        .forName("com.quaretec.common.channels.extension.helper.ChannelsApplicationVersion");

                _applicationVersion = (ChannelsApplicationVersionInterface) c
                        .newInstance();
                _log.info("LOG_CTI_APP_VERSION",
                        "Found channels app version during init (appVersion,appBaseVersion) "
                                + "({0},{1})", SuggestedCategory.CTI,
                        _applicationVersion.getVersion(),
                        String.valueOf(_applicationVersion.getBaseVersion()));
            }
            catch (ClassNotFoundException cnfe)
            {
                // the channels application version is optional
            }

            // Order matters: this sets _cfg and _allTypes, which the rule engine and
            // createProviders need; createProviders fills _providers and _callGenerator, which
            // createManagers passes to each manager; and rule engines are initialized only once
            // the managers exist.
            loadConfigData();

            // read rules from repository
            _ruleEngine = createRuleEngine(epnyConfig);

            // create the providers and load their respective rule engines
            createProviders((CtiSetConfig) _cfg);

            // create managers
            createManagers();

            _counter = 0;

            // call init on managers, manager, and providers
            initializeRuleEngineAndProvider();
        }
        catch (Throwable boo)
        {
            throw new EpiException("EXP_CTI_INIT", "Exception", boo);
        }
    }

    /**
     * Run the worker threads.
     * 
     * @exception EpiException    any errors during startup
     */
    public void startup() throws EpiException
    {
        _log.info("LOG_CTI_MANS_STARTUP", "startup called on ManagerStartup",
                SuggestedCategory.CTI);

        // Managers' worker threads are running before runProviders starts any provider or the call
        // generator; a Throwable from either step becomes EXP_CTI_STARTUP.
        try
        {
            // run all of the worker threads
            runWorkerThreads();

            // start each provider once the WorkerThreads are running
            runProviders();
        }
        catch (Throwable excpt)
        {
            throw new EpiException("EXP_CTI_STARTUP", "Exception", excpt);
        }
    }

    /**
     * Unused
     * 
     * @exception EpiException    any errors during shutdown
     */
    public void shutdown() throws EpiException
    {
        // Only logs; no thread, provider or call generator is stopped here.
        _log.info("LOG_CTI_MANS_SHUTDOWN", "shutdown called on ManagerStartup",
                SuggestedCategory.CTI);
    }

    /**
     * Gets the manager name list
     * 
     * @return the list of manager names as an array
     */
    public String[] getMgrList()
    {
        // Null before init, after cleanup, or when the pool size is zero; the field itself is
        // returned.
        return _managerNames;
    }

    /**
     * Creates a work item of a given type and returns it.
     * 
     * @param type    The type/name of the work item
     * 
     * @return the new work item
     */
    public CtiWorkItem createWorkItem(String type)
    {
        // Creation is delegated to the first manager, so at least one manager must exist; with
        // ManagerPoolSize zero or below, _managers is null.
        CtiWorkItem item = _managers[0].createWorkItem(type);
        return item;
    }

    /**
     * Processes a work item immediately.
     * 
     * @param item    The work item to processed
     * 
     * @exception EpiException    any errors during processing
     */
    public void processWorkItemSync(CtiWorkItem item) throws EpiException
    {
        // Same routing as processWorkItem; sync only changes the manager path, where
        // processWorkItemSync is used instead of the queue, while ping and call-generator items
        // are handed off the same way either way.
        routeWorkItem(item, true);
    }

    /**
     * Processes a work item by putting it in the queue.
     * 
     * @param item    The work item to processed
     * 
     * @exception EpiException    any errors during processing
     */
    public void processWorkItem(CtiWorkItem item) throws EpiException
    {
        routeWorkItem(item, false);
    }

    /**
     * Looks the key up exactly as given; resolveManager stores the raw epnyParam_Agent_User_ID
     * value as the key on login.
     */
    public boolean isAgentLoggedIn(Object agentLogin)
    {
        return _myAgents.containsKey(agentLogin);
    }

    /**
     * Routes a work item to the correct manager's queue. If an agent is logging in,
     * find the least loaded manager & set the mapping in the HashMap.
     * Similarly, if an agent is logging out, free up his HashMap entry
     * 
     * @param item    the work item to be routed
     * 
     * @exception EpiException    any errors during routing
     */
    private void routeWorkItem(CtiWorkItem item, boolean sync)
            throws EpiException
    {
        // The type and agent user and CTI IDs are logged before any routing decision.
        String type = item.getType().toString();
        String syncString = String.valueOf(sync);

        _log.info("LOG_CTI_MANAGER_PROCESS_EVENT",
                "CTI Manager Startup process work item called (type,synchronous,agentUserID,agentCtiID) "
                        + "({0},{1},{2},{3})", SuggestedCategory.CTI,
                type, syncString, item
                        .getParameter("epnyParam_Agent_User_ID"),
                item.getParameter("epnyParam_Agent_ID"));

        // An undefined destination is only logged as an error; the item still continues through
        // the routing below.
        if (item.getDestination().getLocationType() != null
                && item.getDestination().getLocationType().equals(
                        "undefined"))
        {
            _log.error(new EpiException(
                    "EXP_CTI_DEST_VIOLATION",
                    "Work items need to have valid destination.  Bad work item found. type, Source, dest, direction ({0},{1},{2},{3})",
                    new Object[] { item.getType(), item.getSource(),
                            item.getDestination(), item.getDirection() }));
        }
        
        // Pings are answered here for two destinations only: a manager destination named
        // CtiManager, or a provider; a ping with any other destination falls through to normal
        // manager routing.
        if (item.getType().equals("epnyPing"))
        {
            if (item.getDestination().getLocationType() != null
                    && item.getDestination().getLocationType().equals(
                            "manager")
                    && ("CtiManager".equals(item.getDestination().getManager())))
            {
                handlePingRequest(item);
                return;    // work is done
            }
            if (item.getDestination().getLocationType() != null
                    && item.getDestination().getLocationType().equals(
                            "provider"))
            {
                // Looked up by the destination's provider name in _providers, so only providers
                // loaded because they were enabled can answer; the call generator's provider
                // instance is not in this map.
                CtiProviderDetails providerDetails = (CtiProviderDetails) _providers
                        .get(item.getDestination().getProvider());

                CtiProvider provider = providerDetails != null
                        ? providerDetails.getProvider() : null;

                if (provider != null)
                {
                    _log
                            .info(
                                    "LOG_CTI_MANAGER_PROCESS_EVENT_PROVIDER_PING",
                                    "CTI Manager Startup process work item forwarding to provider (type,synchronous,provider) "
                                            + "({0},{1},{2})",
                                    SuggestedCategory.CTI, type,
                                    syncString, provider);

                    // Forwarded to the provider regardless of the sync flag.
                    provider.processWorkItem(item);
                }
                else
                {
                    _log
                            .error(
                                    "LOG_CTI_PING_NO_PROVIDER",
                                    "Ping request at managerStartup could not find requested provider (component,provider)"
                                            + "({0},{1})",
                                    SuggestedCategory.CTI,
                                    "CtiManager", item.getDestination()
                                            .getProvider());
                }

                return;    // work is done
            }
        }

        // Call-generator items never reach a manager; when no call generator was loaded they are
        // logged and dropped.
        if (item.getDestination().getLocationType() != null
                && item.getDestination().getLocationType().equals(
                        "callgenerator"))
        {
            if (_callGenerator != null)
            {
                _log.info("LOG_CTI_MANAGER_PROCESS_EVENT_CALLGENERATOR",
                        "CTI Manager Startup process work item forwarding to call generator and associated provider (type,synchronous,associatedProvider) "
                                + "({0},{1},{2})",
                        SuggestedCategory.CTI, type, syncString,
                        _callGenerator.getProviderName());

                _callGenerator.processWorkItem(item);
            }
            else
            {
                _log
                        .error(
                                "LOG_CTI_MANAGER_PROCESS_EVENT_NO_CALLGENERATOR",
                                "Cti Manager Startup process work item could not find call generator (type,synchronous) "
                                        + "({0},{1})",
                                SuggestedCategory.CTI, type,
                                syncString);
            }

            return; // work is done
        }

        // Reaching here means the item is neither a handled ping nor a call-generator item;
        // resolveManager may also update the agent map as a side effect.
        CtiManagerInstance target = resolveManager(item);

        // A null target drops the item without an exception; resolveManager has already logged the
        // case where it applies.
        if (target != null)
        {
            // Stamps the chosen manager's ID into the destination so later lookups for this item
            // resolve by name in getMgrImpl rather than through the agent map.
            if (item.getDestination().getManager() == null)
            {
                item.getDestination().setManager(target.getUniqueID());
            }

            if (sync)
            {
                target.processWorkItemSync(item);
            }
            else
            {
                target.processWorkItem(item);
            }
        }
    }

    /**
     * Answers a ping aimed at this component: records the responder, puts the names of the loaded
     * providers in epnyParam_Result, then wakes any waiting thread.
     */
    protected void handlePingRequest(CtiWorkItem item)
    {
        _log.info("LOG_CTI_MGR_PING_WI",
                "Ping request arrived at managerStartup (component)({0})",
                SuggestedCategory.CTI, "CtiManager");

        item.setParameter("epnyParam_PingDest", "CtiManager");
        Set keys = _providers.keySet();

        // Only names of enabled providers are returned, as an Object array; the call generator's
        // provider is kept out of _providers and so is not listed.
        item.setParameter("epnyParam_Result", keys.toArray());

        // The semaphore is released after the result parameters are set, so a thread blocked on it
        // wakes only once the result is in place.
        if (item.containsParameter("epnyParam_Semaphore"))
        {
            Semaphore resultSem = (Semaphore) item
                    .getParameter("epnyParam_Semaphore");

            resultSem.release();
        }
    }

    /**
     * Run the worker threads of all the managers
     */
    private void runWorkerThreads()
    {
        // The bound comes from configuration again rather than _managers.length; both equal
        // ManagerPoolSize because createManagers sized the array from the same value.
        int numMgrs = _cfg.getIntValue("ManagerPoolSize");

        if (numMgrs > 0)
        {
            for (int i = 0; i < numMgrs; ++i)
            {
                _managers[i].runWorkerThread();
            }

            _log.info("LOG_CTI_MANAGER_START_WT_ALL",
                    "Started all worker threads",
                    SuggestedCategory.CTI);
        }
    }

    /**
     * Start all loaded providers and the call generator
     * 
     * @exception EpiException    any errors during startup
     */
    private void runProviders() throws EpiException
    {
        // Each provider loaded for the managers is started in the map's iteration order, then the
        // call generator; an exception from one provider's startup leaves the remaining ones
        // unstarted and propagates to startup.
        if (_providers != null)
        {
            if (_providers.size() > 0)
            {
                Set hmSet = _providers.entrySet();

                if (hmSet != null)
                {
                    Iterator hmIter = hmSet.iterator();

                    while (hmIter.hasNext())
                    {
                        Map.Entry nextProvider = (Map.Entry) hmIter.next();
                        CtiProviderDetails providerDetails = (CtiProviderDetails) nextProvider
                                .getValue();
                        CtiProvider provider = providerDetails.getProvider();

                        provider.startup();

                        _log.info("LOG_CTI_MANAGER_PROVIDER_STARTUP",
                                "CTI Manager Startup starting provider (provider)"
                                        + "({0})",
                                SuggestedCategory.CTI,
                                providerDetails.getProvider().getName());
                    }
                }
            }
        }

        if (_callGenerator != null)
        {
            _callGenerator.startup();

            _log.info("LOG_CTI_MANAGER_CALLGENERATOR_STARTUP",
                    "CTI Manager Startup starting call generator and associated provider (associatedProvider) "
                            + "({0})", SuggestedCategory.CTI,
                    _callGenerator.getProviderName());
        }
    }

    /**
     * Builds and initializes a rule engine from a given configuration subtree together with
     * _allTypes; used for the whole service configuration, for each provider's own configuration
     * and on reload, so _allTypes must already be built.
     */
    private CtiRuleEngine createRuleEngine(EpnyServiceConfig cfg)
            throws EpiException
    {
        CtiRuleEngine retV = new CtiRuleEngineImpl();

        retV.initialize(cfg, _allTypes);

        return retV;
    }

    private void createManagers() throws EpiException
    {
        // Nothing is created when ManagerPoolSize is zero or negative, which leaves _managers and
        // _managerNames null.
        int numMgrs = _cfg.getIntValue("ManagerPoolSize");

        if (numMgrs > 0)
        {
            // Manager validation rules are loaded once into a temporary HashMap and copied into a
            // FastHashMap whose single instance is shared by all managers; if loading returns
            // false the shared map stays empty.
            FastHashMap fvalidationrules = new FastHashMap();
            HashMap validationrules = new HashMap();

            CtiLoadValidationRulesImpl loadVR = new CtiLoadValidationRulesImpl();
            if (loadVR.loadValidationRules("CtiManager", null, null,
                    epnyConfig, _allTypes, validationrules))
            {
                fvalidationrules.putAll(validationrules);
            }
            // Clearing the temporary map leaves the shared map intact because its entries were
            // already copied.
            validationrules.clear();

            _managers = new CtiManagerImpl[numMgrs];
            _managerNames = new String[numMgrs];

            for (int i = 0; i < numMgrs; ++i)
            {
                // Example: a pool size of 3 yields the names CtiManager0, CtiManager1 and
                // CtiManager2.
                _managerNames[i] = "CtiManager" + String.valueOf(i);
                // Every manager gets the same rule engine, provider map and call generator
                // references, so createProviders must have run before this.
                _managers[i] = new CtiManagerImpl(_cfg, this._ruleEngine,
                        _providers, _managerNames[i], _callGenerator,
                        fvalidationrules);
            }
        }
    }

    /**
     * Create the providers associated with the individual managers. Also loads the
     * rule engine for each provider.
     * 
     * @param ctiCfg        the configuration of the provider
     * 
     * @exception EpiException    any errors during creation
     */
    private void createProviders(CtiSetConfig ctiCfg) throws EpiException
    {
        // base query to get provider names of all the providers
        EpnyServiceConfig[] allProviders = epnyConfig
                .getNestedConfigs("Providers");

        // With no Providers section, _providers and _callGenerator both stay null.
        if (allProviders == null)
        {
            _log.warn("LOG_CTI_MANAGER_NO_PROVIDERS",
                    "There is no provider",
                    SuggestedCategory.CTI);
            return;
        }

        _providers = new FastHashMap();
        String callGeneratorProviderName
            = _cfg.getStringValue(
                "CallGeneratorProvider");
        // Provider names come from the Provider property of the first Providers entry, and name j
        // is paired with the j-th nested Provider config by position, so the order of this list
        // must match the order of those configs.
        String[] ProviderNames = (String[])allProviders[0].
            getProperty("Provider");
        
        for (int i = 0; i < allProviders.length; i++)
        {
            EpnyServiceConfig cfg = allProviders[i];
            EpnyServiceConfig[] providerConfig = cfg
                    .getNestedConfigs("Provider");

            if (providerConfig == null)
            {
                _log.warn("LOG_CTI_MANAGER_NO_PROVIDERS_INNER",
                        "There is no provider",
                        SuggestedCategory.CTI);
                continue;
            }

            // Logs the index of the Providers entry being processed, not a count of providers.
            _log.info("LOG_CTI_MANAGER_CREATE_PROVIDERS",
                    "ManagerStartup creating providers (Configured Providers)"
                            + "({0})", SuggestedCategory.CTI,
                    IntegerConstants.getInteger(i));

            for (int j = 0; j < providerConfig.length; j++)
            {
                cfg = providerConfig[j];
                
                // Load the provider used for generating calls, which may
                // or may not be enabled for the starting of managers.
                if (_callGenerator == null)
                {
                    if (ProviderNames[j].equals(callGeneratorProviderName))
                    {
                        _log.info("LOG_CTI_MANAGER_CREATE_CALLGENERATOR_PROVIDER",
                            "ManagerStartup will load provider for call generator "
                            + "(callGeneratorProviderName,"
                            + "currentProviderName)"
                            + "({0},{1})",
                            SuggestedCategory.CTI,
                            callGeneratorProviderName,
                            ProviderNames[j]);
                        
                        // Loaded here whether or not the provider is enabled; if the same provider
                        // is also enabled, the second loadProvider call below creates a separate
                        // instance for the managers.
                        loadProvider(cfg,
                            ProviderNames[j],
                            ctiCfg,
                            true);           
                    }
                }

                // If the provider is enabled, load it for use by managers
                boolean enabled = cfg
                        .getBooleanProperty("Enabled");
                
                // Disabled providers are not instantiated for managers at all, so a class that
                // fails to load only breaks init when its provider is enabled or chosen as the
                // call generator.
                if (enabled)
                {
                    _log.info("LOG_CTI_MANAGER_CREATE_PROVIDER",
                        "ManagerStartup will load enabled provider "
                        + "(currentProviderName)"
                        + "({0})",
                        SuggestedCategory.CTI,
                        ProviderNames[j]);
                    
                    loadProvider(cfg,
                        ProviderNames[j],
                        ctiCfg,
                        false);
                                                
                }
            }
        }
    }

    /**
     * Instantiates one provider by reflection, records its details either as the call generator's
     * or in _providers, loads its validation rules, and copies its connection and metadata
     * settings into the shared CtiSetConfig under Providers.<name>.
     */
    private void loadProvider(EpnyServiceConfig cfg,
            String providerName,
            CtiSetConfig ctiCfg,
            boolean forCallGenerator)
            throws EpiException
    {
        String implClass = cfg.getStringProperty("ImplClass");
        
        CtiProvider newImpl = null;
        
        _log.info("LOG_CTI_MANAGER_LOAD_PROVIDER",
            "Manager Startup loading provider "
            + "(provider name, implementation class)"
            + ",({0},{1})",
            SuggestedCategory.CTI,
            providerName,
            implClass);
        
         try
        {
            // Needs a public no-argument constructor, and the class must implement CtiProvider or
            // the cast fails.
            newImpl = (CtiProvider) Class.forName(implClass).newInstance();
        }
        catch (NoClassDefFoundError excpt)
        {
            // Any load failure ends init through this exception, which names the provider and
            // class so that provider can be disabled to let the server start.
            throw new EpiException("EXP_CTI_LOAD_PROVIDER_NO_CLASS_DEFINITION",
                    "Exception while loading enabled provider or call generator "
                      + "class. "
                      + "No class definition found. "
                      + "Disabling the provider within Studio will allow the "
                      + "server to start until this problem can be resolved "
                      + "(provider name, implementation class, exception message)"
                      + "({0},{1},{2})",
                      SuggestedCategory.CTI,
                      new Object[] {
                              providerName,
                              implClass,
                              excpt.getMessage() });
        }
        catch (Throwable excpt)
        {
            // Every other Throwable, such as a missing class, a failing constructor or the wrong
            // type, is reported under this one code.
            throw new EpiException("EXP_CTI_LOAD_PROVIDER_ILLEGAL_ACCESS",
                "Unexpected exception while loading enabled provider or call generator "
                + "class. Disabling the provider within Studio will allow the "
                + "server to start until this problem can be resolved "
                + " (provider name, implementation class, exception message)"
                + "({0},{1},{2})",
                SuggestedCategory.CTI,
                new Object[] {
                        providerName,
                        implClass,
                        excpt.getMessage() });
        }
        
        // Non-null whenever this is reached, since each failure path above throws.
        if (newImpl != null)
        {
            String version = cfg.getStringProperty(
                "Version");

            String type = (String) cfg.getProperty("Type");

            // Each provider gets its own rule engine built from its own configuration subtree.
            CtiRuleEngine rEngine = createRuleEngine(cfg);

            String integration = (String) cfg
                    .getProperty("IntegrationType");

            CtiProviderDetails newProviderDetails
              = new CtiProviderDetails(type,
                  version,
                  newImpl,
                  integration,
                  rEngine);

            // If one loaded provider is noIntegration, disable the popup
            // completely for answering calls at the client.
            
            if ("noIntegration".equals(integration))
            {
                // Example: with two providers loaded, one of them noIntegration, the popup is off
                // for all calls whatever NewCallPopupAlert said.
                _isAnswerPopupEnabled = false;
            }

            // When loaded for the call generator, the provider is kept out of _providers, so
            // manager routing and provider pings do not reach this instance through that map.
            if (forCallGenerator)
            {
                _callGenerator = new CtiCallGenerator();
                _callGeneratorProviderName
                    = providerName;
                _callGeneratorProviderDetails = newProviderDetails;
            }
            else
            {
                // A later provider with the same name replaces the earlier map entry.
                _providers.put(providerName, newProviderDetails);
            }
            
            // providerValidationRulesMap
            
            HashMap loadMap = new HashMap();

            CtiLoadValidationRulesImpl loadVR
                = new CtiLoadValidationRulesImpl();
            
            // Rules are looked up by provider type and version; when the loader returns false
            // nothing is stored, and the provider is later initialized with a null required-field
            // map.
            if (loadVR.loadValidationRules(
                "CtiProvider",
                type,
                version,
                epnyConfig,
                _allTypes,
                loadMap))
            {
                // Keyed by type and version, so two enabled providers of the same type and version
                // share one entry, the later load overwriting the earlier.
                Pair typeVersionPair = new Pair(type, version);
                FastHashMap validationRules = new FastHashMap();
                
                validationRules.putAll(loadMap);
                
                if (forCallGenerator)
                {
                    _callGeneratorProviderValidationRules
                        = validationRules;
                }
                else
                {
                    _providerValidationRules.put(typeVersionPair, validationRules);
                }

                loadMap.clear();
            }

            // Example: a provider named Main gets keys such as Providers.Main.CheckAgentID and
            // Providers.Main.Username.
            String ctiRoot = "Providers" + "." + providerName + ".";

            // These six properties are copied as found, null values included, with no conversion.
            Object value = cfg.getProperty("CheckAgentID");
            ctiCfg.setValue(ctiRoot + "CheckAgentID", value);

            value = cfg.getProperty("ValidAgentIDs");
            ctiCfg.setValue(ctiRoot + "ValidAgentIDs", value);

            value = cfg.getProperty("CallPickupAccessCode");
            ctiCfg.setValue(ctiRoot + "CallPickupAccessCode",
                    value);

            value = cfg.getProperty("IntegrationType");
            ctiCfg.setValue(ctiRoot + "IntegrationType", value);

            value = cfg.getProperty("Username");
            ctiCfg.setValue(ctiRoot + "Username", value);

            value = cfg.getProperty("Password");
            ctiCfg.setValue(ctiRoot + "Password", value);

            // Handle Server-specific parameters
            EpnyServiceConfig[] serverCfg = cfg
                    .getNestedConfigs("Server");

            // Only the first two Server entries are kept, as primary and backup, and the key names
            // depend on provider type. Example: an ICM provider named Main with two servers sets
            // Providers.Main.CtiosA and PortA from the first, then CtiosB and PortB from the
            // second.
            if (serverCfg != null)
            {
                for (int k = 0; k < serverCfg.length; k++)
                {
                    if (serverCfg[k] != null)
                    {
                        // Port is cast to Integer, so a Port stored as another type throws
                        // ClassCastException, which ends init through the outer catch.
                        Integer port = (Integer) serverCfg[k]
                                .getProperty("Port");

                        String host = (String) serverCfg[k]
                                .getProperty("Host");

                        // Host is trimmed of surrounding whitespace before storing; a null host is
                        // stored as null.
                        if (host != null)
                        {
                            host = host.trim();
                        }

                        // Determine Host and Port configuration key names
                        // based on the Provider Type.
                        // NOTE: The naming of the keys currently only supports
                        // two PRIMARY/BACKUP servers - this should be enhanced
                        // if more are needed.
                        if (type.equals("ICM"))
                        {
                            if (k == 0)
                            {
                                ctiCfg.setValue(ctiRoot
                                        + "CtiosA", host);

                                ctiCfg.setValue(ctiRoot
                                        + "PortA", port);
                            }
                            else if (k == 1)
                            {
                                ctiCfg.setValue(ctiRoot
                                        + "CtiosB", host);

                                ctiCfg.setValue(ctiRoot
                                        + "PortB", port);
                            }
                        }
                        else if (type
                                .equals("TServer")
                                || type
                                        .equals("AIL"))
                        {
                            if (k == 0)
                            {
                                ctiCfg
                                        .setValue(
                                                ctiRoot
                                                        + "MiddlewareHostName",
                                                host);

                                ctiCfg.setValue(ctiRoot
                                        + "MiddlewarePort",
                                        port);
                            }
                            else if (k == 1)
                            {
                                ctiCfg
                                        .setValue(
                                                ctiRoot
                                                        + "BackupMiddlewareHostName",
                                                host);

                                ctiCfg
                                        .setValue(
                                                ctiRoot
                                                        + "BackupMiddlewarePort",
                                                port);
                            }
                        }
                        else
                        {
                            // Currently, the naming of the keys only supports
                            // two PRIMARY/BACKUP servers - this should be
                            // enhanced if more are needed.
                            if (k == 0)
                            {
                                // Any type other than ICM, TServer or AIL uses the generic Host
                                // and Port keys for the first server and BackupHost and BackupPort
                                // for the second.
                                ctiCfg.setValue(ctiRoot
                                        + "Host", host);

                                ctiCfg.setValue(ctiRoot
                                        + "Port", port);
                            }
                            else if (k == 1)
                            {
                                ctiCfg.setValue(ctiRoot
                                        + "BackupHost",
                                        host);

                                ctiCfg.setValue(ctiRoot
                                        + "BackupPort", port);
                            }
                        }
                    }
                }
            }

            // Handle Provider metadata
            EpnyServiceConfig[] typeCfg = cfg
                    .getNestedConfigs("Type");

            // Metadata lives under a Type section, inside a nested section named after the
            // provider type itself; only the first entry at each level is read.
            if (typeCfg != null)
            {
                if (typeCfg[0] != null)
                {
                    // Load the Metadata for the correct type
                    EpnyServiceConfig[] providerCfg = typeCfg[0]
                            .getNestedConfigs(type);

                    if (providerCfg != null)
                    {
                        if (providerCfg[0] != null)
                        {
                            loadProviderMeta(providerCfg[0], type,
                                    providerName, ctiCfg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies type-specific settings into the shared config under Providers.<name>.: for ICM,
     * TServer and AIL only the parameter names listed in CtiMetadataParams are copied, Base copies
     * nothing, and any other type is treated as custom and copies every String-keyed property.
     */
    private void loadProviderMeta(EpnyServiceConfig config, String type,
            String name, CtiSetConfig ctiCfg)
    {
        String ctiRoot = "Providers" + "." + name + ".";
        if (type.equals("ICM"))
        {
            // Listed parameters are written even when absent, with whatever getProperty returns
            // for them.
            for (int i = 0; i < CtiMetadataParams.ICM_PARAMS.length; ++i)
            {
                String destParamName = ctiRoot
                        + CtiMetadataParams.ICM_PARAMS[i];

                Object value = config
                        .getProperty(CtiMetadataParams.ICM_PARAMS[i]);

                ctiCfg.setValue(destParamName, value);

                _log.info("LOG_CTI_MANAGER_LOAD_ICM_PROVIDER",
                        "Loading ICM ProviderConfig (name, value)"
                                + "({0},{1})",
                        SuggestedCategory.CTI, destParamName, value);

            }

        }
        else if (type.equals("TServer"))
        {
            for (int i = 0; i < CtiMetadataParams.TS_PARAMS.length; ++i)
            {
                String destParamName = ctiRoot + CtiMetadataParams.TS_PARAMS[i];

                Object value = config.getProperty(CtiMetadataParams.TS_PARAMS[i]);

                ctiCfg.setValue(destParamName, value);

                _log.info("LOG_CTI_MANAGER_LOAD_TSERVER_PROVIDER",
                        "Loading TServer ProviderConfig (name, value)"
                                + "({0},{1})",
                        SuggestedCategory.CTI, destParamName, value);
            }
        }
        else if (type.equals("AIL"))
        {
            for (int i = 0; i < CtiMetadataParams.AIL_PARAMS.length; ++i)
            {
                String destParamName = ctiRoot + CtiMetadataParams.AIL_PARAMS[i];

                Object value = config.getProperty(CtiMetadataParams.AIL_PARAMS[i]);

                ctiCfg.setValue(destParamName, value);

                _log.info("LOG_CTI_MANAGER_LOAD_AIL_PROVIDER",
                        "Loading AIL ProviderConfig (name, value)"
                                + "({0},{1})",
                        SuggestedCategory.CTI, destParamName, value);
            }

        }
        else if (type.equals("Base"))
        {
            _log.info("LOG_CTI_MANAGER_BASE_PROVIDER",
                    "Base Provider, no parameters",
                    SuggestedCategory.CTI);
        }
        else // custom provider
        {
            // Properties with non-String keys are skipped; values are copied unchanged.
            Map values = config.getProperties();

            if (values != null)
            {
                Set valueKeys = values.keySet();

                Iterator valueKeysIterator = valueKeys.iterator();
                Object currentKey;

                // set each parameter value
                while (valueKeysIterator.hasNext())
                {
                    currentKey = valueKeysIterator.next();

                    if (currentKey instanceof String)
                    {
                        String destParamName = ctiRoot + (String) currentKey;
                        Object value = values.get(currentKey);

                        // set value
                        ctiCfg.setValue(destParamName, value);

                        _log.info("LOG_CTI_MANAGER_LOAD_CUSTOM_PROVIDER",
                                "Loading custom ProviderConfig (name, value)"
                                        + "({0},{1})",
                                SuggestedCategory.CTI, destParamName,
                                value);
                    }
                } // end while
            }
        }
    }

    /**
     * Loads configuration information based on the configuration definitions we have
     * available. We access the service configuration and pull out all the right
     * bits. They are then setup in the _cfg bean.
     */
    private void loadConfigData()
    {
        // Fills the bean through its setter interface and publishes it to _cfg only after the
        // Manager values are in place.
        CtiConfigImpl theCfg = new CtiConfigImpl();
        CtiSetConfig setCfg = theCfg;

        String tempString = null;

        // **** Get the items out of the Managers section

        EpnyServiceConfig[] ManagerCfg = epnyConfig
                .getNestedConfigs("Manager");

        // The Manager section must exist; ManagerCfg[0] is read without a null check, so a missing
        // section stops init.
        int tempInt = ManagerCfg[0]
                .getIntProperty("ManagerPoolSize");
        setCfg.setValue("ManagerPoolSize", IntegerConstants
                .getInteger(tempInt));

        tempInt = ManagerCfg[0]
                .getIntProperty("WorkerThreadIdleTime");
        setCfg.setValue("WorkerThreadIdleTime", IntegerConstants
                .getInteger(tempInt));

        tempInt = ManagerCfg[0]
                .getIntProperty("WorkerThreadLogLoopCount");
        setCfg.setValue("WorkerThreadLogLoopCount", IntegerConstants
                .getInteger(tempInt));

        tempString = ManagerCfg[0]
                .getStringProperty("CallGeneratorProvider");
        setCfg.setValue("CallGeneratorProvider", tempString);
        
        boolean tempBool = ManagerCfg[0].getBooleanProperty(
            "AgentVerificationEnabled");
        setCfg.setValue("AgentVerificationEnabled",
                new Boolean(tempBool));
        
        tempInt = ManagerCfg[0].getIntProperty(
            "AgentVerificationCacheExpiry");
        setCfg.setValue("AgentVerificationCacheExpiry",
                IntegerConstants.getInteger(tempInt));

        // From here _cfg is readable; createProviders later adds provider keys to this same
        // object.
        _cfg = theCfg;

        // **** Get the items out of the Application section
        EpnyServiceConfig[] ApplCfg = epnyConfig
                .getNestedConfigs("Application");

        Object obj = null;

        // Global constants come from the service context, not from the Application section.
        _isAnswerPopupEnabled
                = _ctx.getGlobalConstantBoolean(
                    "NewCallPopupAlert");

        _expectedCallTimeMinutes = _ctx.getGlobalConstantInt(
                "ExpectedCallTime");
        
        // A missing ActiveDispatchingEnabled property does not stop init: the EpiRuntimeException
        // from the getter is caught, the flag becomes false and an error is logged.
        try
        {
          _isActiveDispatchingEnabled = ApplCfg[0]
                .getBooleanProperty("ActiveDispatchingEnabled");

          _log.info("LOG_CTI_LOAD_CFG_ACTIVE_DISPATCH", "Loaded ActiveDispatchingEnabled (value) "
            + "({0})", SuggestedCategory.CTI,
            String.valueOf(_isActiveDispatchingEnabled));
        }
        catch (EpiRuntimeException e)
        {
          _isActiveDispatchingEnabled = false;
          _log.error("LOG_CTI_LOAD_CFG_ACTIVE_DISPATCHING_ENABLED_NOT_FOUND",
                  "The CTI property ActiveDispatchingEnabled was not found - please "
                  + "set a value in E.piphany Studio for "
                  + "Administration->Services->CtiManager"
                  + "->Parameters->Application", SuggestedCategory.CTI);
        }
        
        try
        {
          _isTelephonyIntegrationEnabled = ApplCfg[0]
                .getBooleanProperty("TelephonyIntegrationEnabled");

          _log.info("LOG_CTI_LOAD_CFG_TELEPHONY", "Loaded TelephonyIntegrationEnabled value "
            + "(value) ({0})", SuggestedCategory.CTI,
            String.valueOf(_isTelephonyIntegrationEnabled));
        }
        catch (EpiRuntimeException e)
        {
          _isTelephonyIntegrationEnabled = false;
          _log.error("LOG_CTI_LOAD_CFG_TELEPHONY_INTEGRATION_ENABLED_NOT_FOUND",
                  "The CTI property TelephonyIntegrationEnabled was not found - please "
                  + "set a value in E.piphany Studio for "
                  + "Administration->Services->CtiManager"
                  + "->Parameters->Application", SuggestedCategory.CTI);
        }

        _isSkipSearchScreenWhenCustomerIdentified
                = _ctx.getGlobalConstantBoolean("NewCallSkipSearchScreenWhenCustomerIdentified");
        
        _isAlwaysSkipSearchScreen
                = _ctx.getGlobalConstantBoolean("NewCallSkipSearchScreenAlways");
        
        // Presence is tested first, so an absent property yields false without calling
        // getBooleanProperty on a missing key.
        obj = ApplCfg[0].getProperty("RemoveMuteTransfer");

        if (obj != null)
        {
            _isRemoveMuteTransfer = ApplCfg[0]
                .getBooleanProperty("RemoveMuteTransfer");
        }
        else
        {
            _isRemoveMuteTransfer = false;
        }

        obj = ApplCfg[0].getProperty("RemoveMuteConference");

        if (obj != null)
        {
            _isRemoveMuteConference = ApplCfg[0]
                .getBooleanProperty("RemoveMuteConference");
        }
        else
        {
            _isRemoveMuteConference = false;
        }

        // Load call statistics metadata
        EpnyServiceConfig[] CallStatCfg = ApplCfg[0]
                .getNestedConfigs("CallStatistics");
        // The nested section is optional; when present, only its first entry is read.
        if (CallStatCfg != null)
        {
            _isCallStatEnabled = CallStatCfg[0]
                .getBooleanProperty("Enabled");

            if (_isCallStatEnabled)
            {
                obj = CallStatCfg[0].getProperty("UpdateRate");

                // Example: an UpdateRate of 60 stored as an Integer sets the rate to 60, while the
                // same value stored as a String leaves the default of 30.
                if (obj != null && obj instanceof Integer)
                {
                    _callstatUpdateRate = ((Integer) obj).intValue();

                }

                // When enabled, Statistics must be present as a String array; each name is
                // appended to the list, which keeps any earlier entries if this method runs again.
                String[] statistics = (String[]) CallStatCfg[0]
                        .getProperty("Statistics");

                if (_callStatistics == null)
                {
                    _callStatistics = new ArrayList();
                }

                for (int i = 0; i < statistics.length; ++i)
                {
                    _callStatistics.add(statistics[i]);
                }

            }
        }

        // Load agent statistics metadata
        EpnyServiceConfig[] AgentStatCfg = ApplCfg[0]
                .getNestedConfigs("AgentStatistics");
        // The AgentStatistics section follows the same rules as call statistics: optional, first
        // entry only, Integer UpdateRate, required Statistics array when enabled.
        if (AgentStatCfg != null)
        {
            _isAgentStatEnabled = AgentStatCfg[0]
                .getBooleanProperty("Enabled");

            if (_isAgentStatEnabled)
            {
                obj = AgentStatCfg[0].getProperty("UpdateRate");

                if (obj != null && obj instanceof Integer)
                {
                    _agentstatUpdateRate = ((Integer) obj).intValue();

                }

                String[] statistics = (String[]) AgentStatCfg[0]
                        .getProperty("Statistics");

                if (_agentStatistics == null)
                {
                    _agentStatistics = new ArrayList();
                }

                for (int i = 0; i < statistics.length; ++i)
                {
                    _agentStatistics.add(statistics[i]);
                }

            }
        }

        // **** Get the items out of the ParameterClasses section

        EpnyServiceConfig[] paramClassCfg = ManagerCfg[0]
                .getNestedConfigs("ParameterClasses");
        ArrayList typeClasses = new ArrayList();

        // The ParameterClasses section and its Class array are required; each listed class is
        // loaded so buildEnumMap can read its static fields.
        String[] classnames = (String[]) paramClassCfg[0]
                .getProperty("Class");

        try
        {
            // for all the classnames we just got
            for (int i = 0; i < classnames.length; ++i)
            {

                // Failure is per class: a class not found is logged and skipped while the others
                // still load, and null names are skipped silently.
                try
                {
                    if (classnames[i] != null)
                    {
                        typeClasses.add(Class.forName(classnames[i]));
                    }
                }
                catch (ClassNotFoundException notFound)
                {
                    _log
                            .warn(
                                    "LOG_CTI_LOAD_CFG_BAD_CLASS",
                                    "CTI Manager: A configured enumeration class was not found,"
                                            + " please verify that it is in the classpath, or"
                                            + " remove it from the configuration."
                                            + "  Translations for CTI constants defined"
                                            + " in this class are disabled."
                                            + "  (metadata parameter, classname)"
                                            + "({0},{1})",
                                    SuggestedCategory.CTI,
                                    "ParameterClasses",
                                    classnames[i]);
                }
            }
        }
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_CTI_LOADCFGDATA",
                    "Exception in LoadConfigData", boo));
        }

        // Built even when some or all classes failed, so _allTypes is a map, possibly empty, from
        // here on.
        _allTypes = buildEnumMap(typeClasses);
    }

    /**
     * The providers have to be created when the managers are created, so they can
     * be passed as a resource. But they cannot be initialized until initRuleEngine
     * has been called on all of the managers. This method keeps that ordering
     * straight.
     */
    private void initializeRuleEngineAndProvider() throws EpiException
    {
        // Needs _managers to be built; with a pool size of zero it is null, and the resulting
        // exception is reported by init as EXP_CTI_INIT.
        initRuleEngine();

        if (_providers != null)
        {
            if (_providers.size() > 0)
            {
                Set hmSet = _providers.entrySet();

                if (hmSet != null)
                {
                    Iterator hmIter = hmSet.iterator();

                    while (hmIter.hasNext())
                    {
                        Map.Entry nextProvider = (Map.Entry) hmIter.next();

                        String name = (String) nextProvider.getKey();

                        CtiProviderDetails providerDetails 
                          = (CtiProviderDetails) nextProvider.getValue();

                        String type = providerDetails.getType();
                        String version = providerDetails.getVersion();
                        CtiProvider provider = providerDetails.getProvider();
                        CtiRuleEngine rEngine = providerDetails.getEngine();

                        // Same Providers.<name>. prefix that loadProvider used when writing this
                        // provider's settings, so the provider reads back its own keys.
                        String newCtiCfgKey
                          = "Providers"
                          + "."
                          + name
                          + ".";
                        // Rules are found by type and version, not by name; a null result is
                        // passed through when none were loaded.
                        Pair typeVersion
                          = new Pair(type, version);
                        Object RequiredFields;
                        
                        RequiredFields
                          = _providerValidationRules.get(
                            typeVersion);
                        
                        // The provider receives this object as its manager, the shared config, its
                        // own rule engine and the required-field map, and then initializes that
                        // engine.
                        provider.initialize(name,
                                            type,
                                            version,
                                            this,
                                            _cfg,
                                            newCtiCfgKey,
                                            (Map)RequiredFields,
                                            rEngine);
                        
                        provider.initRuleEngine();
                    }
                }
            }

            // With more than one enabled provider, each one not validating agent IDs only causes a
            // warning; loading continues.
            if (_providers.size() > 1)
            {
                Set providerEntries = _providers.entrySet();
                Iterator providerEntriesIterator = providerEntries.iterator();
                Map.Entry currentProviderEntry;
                CtiProviderDetails currentProviderDetails;

                while (providerEntriesIterator.hasNext())
                {
                    currentProviderEntry
                        = (Map.Entry)providerEntriesIterator.next();

                    currentProviderDetails
                        = (CtiProviderDetails)currentProviderEntry.getValue();
                    
                    if (! currentProviderDetails
                            .getProvider()
                            .isValidatingAgentIDs())
                    {
                        _log.warn("LOG_CTI_MANAGER_ONE_OF_MULTIPLE_PROVIDERS_NOT_VALIDATING",
                                "Manager Startup discovered that one of the multiple loaded providers "
                              + "is not configured to validate against its range of agentIDs. "
                              + "As long as more than one provider is enabled, "
                              + "each one should be configured to validate against a range of "
                              + "agentIDs - otherwise "
                              + "the processing of work items may prove unpredictable. For example, "
                              + "all work items may be forwarded to this one provider which is "
                              + "not validating "
                              + "(providerType,providerVersion)"
                              + ",({0},{1})",
                              SuggestedCategory.CTI,
                              currentProviderDetails.getType(),
                              currentProviderDetails.getVersion());
                    
                    }
                }
            }
        }

        // The call generator is initialized after the regular providers, with its own provider
        // instance, rules and engine, under the name CallGeneratorProvider followed by the
        // provider name.
        if (_callGenerator != null)
        {
            String callGeneratorProviderConfigBaseKey = 
                "Providers"
                + "."
                + this._callGeneratorProviderName
                + ".";

            _callGenerator.initialize(_callGeneratorProviderDetails.getProvider(),
                    this._callGeneratorProviderName,
                    this._callGeneratorProviderDetails.getType(),
                    this._callGeneratorProviderDetails.getVersion(),
                    this,
                    _cfg,
                    callGeneratorProviderConfigBaseKey,
                    _callGeneratorProviderValidationRules,
                    _callGeneratorProviderDetails.getEngine(),
                    "CallGeneratorProvider" + this._callGeneratorProviderName,
                    null,
                    null,
                    null);

            _callGenerator.initRuleEngine();
        }
    }

    /**
     * Just calls init rules engine on each of the managers
     */
    public void initRuleEngine() throws EpiException
    {
        // Managers are handled in index order; an exception from one leaves the later managers
        // uninitialized.
        for (int i = 0; i < this._managers.length; ++i)
        {
            this._managers[i].initRuleEngine();
        }
    }

    /**
     * Creates a new rules engine from the config (which can be assumed to have
     * been updated) and sends it down to all the managers.
     */
    public void loadMgrRuleEngine() throws EpiException
    {
        // Re-reads the configuration handle so the new engine reflects any updated configuration;
        // the same new engine instance is shared by every manager.
        epnyConfig = _ctx.getConfigHandle();

        CtiRuleEngine ruleEngine = createRuleEngine(epnyConfig);

        for (int i = 0; i < this._managers.length; ++i)
        {
            this._managers[i].setRuleEngine(ruleEngine);
        }
    }

    /**
     * Rebuilds a rule engine for each enabled provider, keyed by provider name, and gives the
     * whole map to every manager; the engines held in _providers and the call generator's engine
     * are not changed here.
     */
    public void loadProviderRuleEngine() throws EpiException
    {
        epnyConfig = _ctx.getConfigHandle();
        // read new configuration
        EpnyServiceConfig[] allProviders = epnyConfig
                .getNestedConfigs("Providers");
        
        if (allProviders == null)
        {
            _log.warn("LOG_CTI_MANAGER_NO_PROVIDERS",
                    "There is no provider",
                    SuggestedCategory.CTI);
            
            return;
        }
        
        HashMap allRuleEngines = new HashMap();
        // Names pair with nested configs by position, exactly as in createProviders.
        String[] ProviderNames
            = (String[])allProviders[0].getProperty("Provider");

        for (int i = 0; i < allProviders.length; i++)
        {
            EpnyServiceConfig cfg = allProviders[i];
            EpnyServiceConfig[] providerConfig
                = cfg.getNestedConfigs("Provider");
            
            if (providerConfig == null)
            {
                _log.warn("LOG_CTI_MANAGER_NO_PROVIDERS_INNER",
                        "There is no provider",
                        SuggestedCategory.CTI);
                
                continue;
            }
            
            for (int j = 0; j < providerConfig.length; j++)
            {
                cfg = providerConfig[j];

                // If the provider is enabled, load it for use by managers
                boolean enabled = cfg
                        .getBooleanProperty("Enabled");
                
                // Disabled providers get no engine and so are absent from the map.
                if (enabled)
                {
                    CtiRuleEngine rEngine = createRuleEngine(cfg);
                    allRuleEngines.put(ProviderNames[j], rEngine);
                }
            }
        }
        
        for (int i = 0; i < this._managers.length; i++)
        {
            this._managers[i].setProviderRuleEngine(allRuleEngines);
        }
    }
    
    /**
     * Rebuilds the manager validation rules from the current configuration into one new map shared
     * by all managers; if loading returns false, the managers receive an empty map.
     */
    public void loadMgrValidationRules() throws EpiException
    {
        epnyConfig = _ctx.getConfigHandle();

        FastHashMap fvalidationrules = new FastHashMap();
        HashMap validationrules = new HashMap();

        CtiLoadValidationRulesImpl loadVR = new CtiLoadValidationRulesImpl();
        if (loadVR.loadValidationRules("CtiManager", null, null,
                epnyConfig, _allTypes, validationrules))
        {
            fvalidationrules.putAll(validationrules);
        }
        validationrules.clear();

        for (int i = 0; i < this._managers.length; ++i)
        {
            this._managers[i].setValidationRules(fvalidationrules);
        }
    }

    /**
     * Reloads validation rules for enabled providers and hands them to every manager keyed by
     * provider name, whereas init keys _providerValidationRules by type and version; providers
     * without rules are absent from the map.
     */
    public void loadProviderValidationRules() throws EpiException
    {
        epnyConfig = _ctx.getConfigHandle();

        // base query to get provider names of all the providers
        EpnyServiceConfig[] allProviders = epnyConfig
                .getNestedConfigs("Providers");
        
        if (allProviders == null)
        {
            _log.warn("LOG_CTI_MANAGER_NO_PROVIDERS",
                    "There is no provider",
                    SuggestedCategory.CTI);
            return;
        }

        HashMap allValidationRules = new HashMap();
        String[] ProviderNames = (String[])allProviders[0].
            getProperty("Provider");
        
        for (int i = 0; i < allProviders.length; i++)
        {
            EpnyServiceConfig cfg = allProviders[i];
            EpnyServiceConfig[] providerConfig = cfg
                    .getNestedConfigs("Provider");
            if (providerConfig == null)
            {
                _log.warn("LOG_CTI_MANAGER_NO_PROVIDERS_INNER",
                        "There is no provider",
                        SuggestedCategory.CTI);
                continue;
            }

            for (int j = 0; j < providerConfig.length; j++)
            {
                cfg = providerConfig[j];

                // If the provider is enabled, load it for use by managers
                boolean enabled = cfg
                        .getBooleanProperty("Enabled");
                
                if (enabled)
                {
                    String version = cfg
                        .getStringProperty("Version");
                    String type = (String) cfg
                        .getProperty("Type");
                    HashMap loadMap = new HashMap();
                    CtiLoadValidationRulesImpl loadVR
                            = new CtiLoadValidationRulesImpl();
                    if (loadVR.loadValidationRules("CtiProvider",
                            type,
                            version,
                            epnyConfig,
                            _allTypes,
                            loadMap))
                    {
                        FastHashMap validationRules = new FastHashMap();
                        validationRules.putAll(loadMap);
                        allValidationRules.put(ProviderNames[j],
                            validationRules);
                        loadMap.clear();
                    }
                }
            }
        }

        for (int i = 0; i < this._managers.length; ++i)
        {
            this._managers[i].setProviderValidationRules(allValidationRules);
        }
    }

    /**
     * This method will determine which manager a work item will go to. It will
     * return that manager.
     * 
     * @param request    the request to be processed
     * 
     * @return the CTI manager that will handle this request
     */
    private CtiManagerInstance resolveManager(CtiWorkItem request)
            throws EpiException
    {
        _log.info("LOG_CTI_MANAGER_RESOLVE_MANAGER",
                "ManagerStartup resolving manager (itemType)" + "({0})",
                SuggestedCategory.CTI, request.getType());

        // The existing assignment is found first, outside the try, so an exception here reaches
        // the caller; failures after it are caught and logged, and whatever target was found is
        // returned.
        CtiManagerInstance target = getMgrImpl(request);

        try
        {
            String reqType = request.getType();

            // extract agent login out of work item
            Object agentLogin
                    = request.getParameter("epnyParam_Agent_User_ID");
            // managerIndex is set only on the login path; an integration-type query from an
            // unassigned agent also borrows the least loaded manager but, unlike a login, is not
            // recorded in _myAgents.
            int managerIndex = -1;

            // Login and reassignment assign a manager only when the agent has none, so an agent
            // already mapped keeps its manager. Example: with managers 0 and 1 serving two agents
            // and one agent, a new login is placed on manager 1 and recorded in _myAgents.
            if (reqType.equals("epnyASMAgentLogin") ||
                reqType.equals("epnyAgentReassigned"))
            {
                if (target == null)
                {
                    // the agent is not assigned yet, so use the least
                    // loaded manager
                    managerIndex = getLeastLoadMgrImpl();
                    target = _managers[managerIndex];

                    // The entry is added before the item is processed, so later items for this
                    // agent resolve through getMgrImpl to the same manager.
                    _myAgents.put(agentLogin, IntegerConstants
                            .getInteger(managerIndex));

                    if (reqType.equals("epnyASMAgentLogin"))
                    {
                        _log.info("LOG_CTI_MGR_NEWLOGIN",
                                "Agent {0} is logging on manager {1}",
                                SuggestedCategory.CTI,
                                agentLogin, _managers[managerIndex].toString());
                    }
                    else
                    {
                        _log.info("LOG_CTI_MGR_AGENT_REASSIGNED",
                                "Agent Reassigned (Agent, Manager) ({0}, {1})",
                                SuggestedCategory.CTI, 
                                agentLogin, 
                                _managers[managerIndex].toString());
                    }
                }
            }
            else if (reqType.equals("epnyASMAgentLogout")
                    && target != null)
            {
                // remove agent from the local map on logout
                Object retV = _myAgents.remove(agentLogin);

                // The entry is removed only when a target was found; the logout item itself is
                // still routed to that manager by the caller.
                if (retV != null)
                {
                    _log.info("LOG_CTI_MGR_LOGOUT",
                            "Agent {0} is logging out",
                            SuggestedCategory.CTI, agentLogin);
                }
            }
            else if (reqType.equals("epnyAgentCleanup")
                    && target != null)
            {
                // clean up agent state
                Object retV = _myAgents.remove(agentLogin);

                if (retV != null)
                {
                    _log
                            .info(
                                    "LOG_CTI_MGR_AGENTCLEANUP",
                                    "Agent state will be cleaned up (agent)"
                                            + "({0})",
                                    SuggestedCategory.CTI,
                                    agentLogin);
                }
            }
            else if (reqType.equals("epnyGetAgentIntegrationType")
                    && target == null)
            {
                // assign to the least loaded manager
                target = _managers[getLeastLoadMgrImpl()];
            }
            else if (target == null)
            {
                // Any other item with no resolvable manager is only logged; the caller then drops
                // it.
                _log.warn("LOG_CTI_MANAGER_RESOLVE_MANAGER_FAILED",
                        "{0} does not belong to any cti manager",
                        SuggestedCategory.CTI, agentLogin);
            }
        }
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_CTI_CANT_RESOLVE_MGR",
                    "Exception in resolveManager()", boo));
        }

        return target;
    }

    /**
     * Replaces the stored identity and logs the old and new values; routing in this class does not
     * read it.
     */
    public void setUniqueID(Object newID)
    {
        Object oldUniqueID = _uniqueID;
        _uniqueID = newID;
        _log.info("LOG_CTI_MANAGER_SET_UNIQUEID",
                "CTI Manager unique ID has been changed "
                        + "(old,new) ({0},{1})",
                SuggestedCategory.CTI, oldUniqueID, _uniqueID);

    }

    public Object getUniqueID()
    {
        return _uniqueID;
    }

    /**
     * Determines the least loaded manager based on number of agents assigned. This
     * does not take into account the state of the agents at all.
     * 
     * @return the manager instance on which the next login should happen
     */
    private int getLeastLoadMgrImpl()
    {

        // Counts agents per manager from the _myAgents values, then picks the lowest count, the
        // strict less-than keeping the lowest index on ties. Example: three managers with
        // assignments a to 0, b to 0 and c to 1 give counts 2, 1, 0 and return 2; with one agent
        // on each, counts 1, 1, 1 return 0.
        _log.info("LOG_CTI_MANAGER_GET_LEAST_LOADED_MANAGER",
                "ManagerStartup determining least loaded manager",
                SuggestedCategory.CTI);

        // get the integers assigned to represent the managers

        Object[] agentAssignments = _myAgents.values().toArray();

        // this is where our counts will go
        int[] assignedCounts
            = new int[_managers.length];

        // intialize count value on each manager
        for (int i = 0; i < _managers.length; ++i)
        {
            assignedCounts[i] = 0;
        }

        // determine the number of agents assigned to each manager
        for (int i = 0; i < agentAssignments.length; ++i)
        {
            // a value pulled out of the array of assignments
            int assignedManager = ((Integer) agentAssignments[i]).intValue();

            // increment our count of how many agents are assigned
            assignedCounts[assignedManager]++;
        }

        // initialize the minimum count to the largest possible integer
        int minCount = Integer.MAX_VALUE;
        // initialize minimum manager to the base manager
        int minManager = 0;

        // loop through all of the managers we know about
        for (int i = 0; i < _managers.length; ++i)
        {
            // if this manager has a lower count than the one we are currently
            // considering the min...
            if (assignedCounts[i] < minCount)
            {
                // update the min
                minCount = assignedCounts[i];
                // update the min manager index
                minManager = i;
            }
        }

        _log.debug("LOG_CTI_MANAGER_GET_LEAST_LOADED_MANAGER_RET",
                "ManagerStartup determined least loaded manager "
                        + "(managerIndex)" + "({0})",
                SuggestedCategory.CTI, IntegerConstants
                        .getInteger(minManager));

        return minManager;
    }

    /**
     * Gets the manager instance that will handle the work. If no manager can be
     * found, return null and assume someone else will handle it.
     * 
     * @param event    a CTI work item to be processed
     * 
     * @return the manager instance that will handle the work. If no manager can
     * be found, return null
     */
    private CtiManagerInstance getMgrImpl(CtiWorkItem event)
    {
        // Resolution order: an explicit destination manager name wins; otherwise the agent user ID
        // is looked up in _myAgents; otherwise the epnyServerStateMonitor user ID goes to manager
        // 0; otherwise null.
        _log.info("LOG_CTI_MANAGER_GET_MANAGER",
                "ManagerStartup determining manager (itemType)" + "({0})",
                SuggestedCategory.CTI, event.getType());

        // A named destination skips the agent map entirely and is matched against each manager's
        // unique ID below; an unmatched name gives null.
        String managerName = (String)event.getDestination().getManager();

        String evAgentUserID = null;
        int managerIndex = -1;

        if (managerName == null)
        {
            // Without a destination name or an agent user ID the item has no owner, and null is
            // returned at once.
            if (!event.containsParameter("epnyParam_Agent_User_ID"))
            {
                return null;
            }
    
            // The string form of the ID is the lookup key.
            evAgentUserID = event.getParameter("epnyParam_Agent_User_ID")
                    .toString();
    
            Object retV = _myAgents.get(evAgentUserID);
    
            if (retV != null)
            {
                managerIndex = ((Integer) retV).intValue();
            }
        }

        // if I know who it is
        if (managerIndex != -1)
        {
            _log.info("LOG_CTI_MANAGER_GET_MANAGER_RET",
                    "ManagerStartup returning manager based on agentUserID "
                            + "(managerIndex)" + "({0})",
                    SuggestedCategory.CTI, IntegerConstants
                            .getInteger(managerIndex));

            return _managers[managerIndex];
        }

        // By the equals contract, a null managerName matches no manager here, so only named
        // destinations are found by this loop.
        for (int i = 0; i < _managers.length; i++)
        {
            if (_managers[i].getUniqueID().equals(managerName))
            {
                _log.info("LOG_CTI_MANAGER_GET_MANAGER_RET_NAME",
                    "ManagerStartup returning manager based on manager name "
                            + "(managerIndex)" + "({0})",
                    SuggestedCategory.CTI, IntegerConstants
                            .getInteger(i));

                return _managers[i];
            }
        }

        // Reached only for an agent user ID with no assignment; epnyServerStateMonitor always goes
        // to the first manager without being recorded in _myAgents.
        if ("epnyServerStateMonitor".equals(evAgentUserID))
        {
            // requests from the server state monitor go to the first manager

            managerIndex = 0;

            _log.info("LOG_CTI_MANAGER_GET_MANAGER_RET_ASM",
                    "ManagerStartup returning manager for Agent ServerState "
                            + "Monitor" + "(managerIndex)" + "({0})",
                    SuggestedCategory.CTI, IntegerConstants
                            .getInteger(managerIndex));

            return _managers[managerIndex];

        }

        return null;
    }

    /**
     * This method builds up a Hashmap of enumeration values, where the key is the
     * name of each enumeration field, and the value is the value of the
     * enumeration field.
     * 
     * @param classes    an ArrayList of Class instances the enum fields should be
     * derived from
     * 
     * @return a map of enumeration fields names as the keys and values as the
     * enumeration fields
     */
    public static HashMap buildEnumMap(ArrayList classes)
    {
        // Collects the declared fields of each class, read statically through get(null), mapping
        // each field name to the toString of its value; fields whose value string is empty are
        // skipped.
        HashMap retV = new HashMap();

        Iterator classesIterator = classes.iterator();

        // iterate through all classes
        while (classesIterator.hasNext())
        {

            // The try covers one class: an exception on any field, for example a non-static or
            // inaccessible one, logs an error and abandons that class's remaining fields, keeping
            // those already added, and the next class is still read.
            try
            {
                // get the class
                Class cClass = ((Class) classesIterator.next());
                // get the fields out of the class
                Field[] cFields = cClass.getDeclaredFields();

                // iterate through all fields of the class
                for (int iF = 0; iF < cFields.length; ++iF)
                {

                    // field name: the key for our hashmap
                    String key = cFields[iF].getName();

                    // value field of the static enumeration field
                    String value = cFields[iF].get(null).toString();

                    // check preconditions for addition
                    if (key != null && key.length() > 0 && value != null
                            && value.length() > 0)
                    {
                        // First occurrence wins: a name already added by an earlier field or class
                        // is logged and the new value discarded. Example: if two classes both
                        // declare RINGING, the value from the class listed first in
                        // ParameterClasses stays.
                        if (retV.containsKey(key))
                        {
                            // enumeration fields names should NOT be duplicated
                            _log.info("LOG_CTI_BUILD_ENUM_ERROR",
                                    "Duplicated key {0}",
                                    SuggestedCategory.CTI, key);
                        }
                        else
                        {
                            retV.put(key, value); // place the k,v into the map
                        }
                    }

                }
            }
            catch (Throwable boo)
            {
                _log.error(new EpiException("EXP_CTI_BUILD_ENUM_ERROR",
                        "Exception in CtiManagerStartup.buildEnumMap()", boo));
            }
        }

        return retV;
    }

    /**
     * Unused
     * 
     * @return ArrayList value
     */
    public ArrayList getServiceMessages()
    {
        return null;
    }
    
    public static double getApplicationBaseVersion()
    {
        // Falls back to 6.0 when no application version object was loaded, either because init has
        // not run or because the optional class was absent.
        if (_applicationVersion != null)
        {
            return _applicationVersion.getBaseVersion();
        }
        else
        {
            return 6.0;
        }
    }
    
    public static ChannelsApplicationVersionInterface getApplicationVersion()
    {
        // Null under the same conditions in which getApplicationBaseVersion falls back to 6.0.
        return _applicationVersion;
    }
    
    /**
     * Looks up extensions for the service ID cached by setServiceContext, fires eventCode with
     * params and returns the extension's code; a non-zero code is logged at debug level with
     * errorMessage. setServiceContext must have run first.
     */
    public static int fireExtension(int eventCode, String errorMessage,
            Object[] params) throws EpiException
    {
        int returnCode = 0;
        _log.info("LOG_CTI_SERVICE_FIREEXTENSION",
            "Firing extension for CTI service",
            0L, errorMessage);

        IExtension ext = ExtensionManager.getExtensions(
            _serviceID, false);

        returnCode =
            ext.fireEvent(25,
                eventCode, params);

        if (returnCode != 0)
        {
            _log.debug("LOG_CTI_SERVICE_FIREEXTENSION_FAILED",
                "{0}",
                0L, errorMessage);
        }
        return returnCode;
    }  
}
