/*
 * Builds and runs the server-side service framework. When startup is called, it publishes this
 * object as the shared instance and reads host, port and super-user settings. It then creates the
 * cluster and starts every service listed in the application metadata, dependencies first,
 * recording each in the _services registry. Callers then get services from that registry as
 * proxied plain Java beans, through EJB service factories, or as JMS proxies on another cluster
 * server. The same object manages the current user context, with super-user, anonymous and
 * pre-authenticated markers built from one shared secret. It also answers role and permission
 * checks by combining application permissions with the user's role permissions.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.beans.BioServiceBean;
import com.quaretec.shr.data.beans.ejb.BioServiceExtendedEJBServiceFactory;
import com.quaretec.shr.ecs.components.util.ServiceClientJMSProxy;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.metadata.objects.generated.np.UserPermission;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.ClusterSingleton;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceMessage;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.ServiceMetaData;
import com.quaretec.shr.sf.exceptions.EpiServiceAcquisitionException;
import com.quaretec.shr.sf.exceptions.EpiServiceUnknownException;
import com.quaretec.shr.sm.RegisterMgmtBean;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.diagnostics.DiagnosticsUtil;
import com.quaretec.shr.util.diagnostics.IServerDiagnostics;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.quartz.Scheduler;

/**
 * The static fields below are shared by every instance and are replaced each time startup runs on
 * any instance, while the registry, host settings and secrets live on the instance that startup
 * was called on.
 */
public class EpnyServiceManagerServer implements EpnyStartupInterface, EpnyServiceManagerInternal
{
    /**
     * Configuration section name used with the HOST_PORT, LOAD_BALANCE_CWS and SUPER_USER_NAME
     * keys when startServiceFramework reads its settings from ConfigService.
     */
    public static final String SERVICE_MANAGER = "ServiceManager";
    private static final String HOST_PORT = "hostPort";
    private static final String LOAD_BALANCE_CWS = "loadBalanceCWS";
    private static final String SUPER_USER_NAME = "super-user-name";
    private static final String EPNY_GUEST_ROLE = "GuestRole";

    // constant for startup message key if no message key is specified.
    private static final String MSG_KEY_STARTUP_ERROR = "EXP_SERVICE_STARTUP";


// ==== Static Variables ===============================
    
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyServiceManagerServer.class);
    /**
     * Set only by startup; getInstance throws until then, so any code that reaches the framework
     * through getInstance must run after startup.
     */
    private static EpnyServiceManagerServer _instance;
    /**
     * Created fresh in startup; user context, SSO, role and tracing calls on this class all
     * forward to it.
     */
    private static EpnyUserContextManager _userContextManager;
    /**
     * Created in startServiceFramework after the server secrets; getLocalServerRef, getCluster and
     * getServiceAtServer dereference it, so they need startup to have reached that point.
     */
    private static ClusterImpl _cluster;


// ==== Instance Variables ===============================
    
    protected HashMap _services = null;
    
    // Mapping of EPNY class names to service names
    // (Makes it easier to determine what the service should be for
    // each bean)
    private HashMap _classNames = new HashMap();
    
    /**
     * Read from the application.name system property during startup and used as the key for every
     * Metadata.getInstance lookup made through getAppName.
     */
    private String _appName;
    private String _hostName;
    /**
     * Decimal text form of _hostPort, built once at startup so getHostPortAsString does not format
     * it on each call.
     */
    private String _hostPortString;
    private int _hostPort;
    /**
     * Read from the loadBalanceCWS setting of the ServiceManager section and returned unchanged by
     * allowLoadBalancingOfCWS.
     */
    private boolean _bLoadBalanceCWS = false;
    
    /**
     * Each of these three secrets is set only by setUpServerSecrets. Until then the mark and set
     * methods that need one call throwNotInitialized.
     */
    private ServerSecret _preAuthenticationSecret;
    protected ServerSecret _superUserSecret;
    protected String _superUserName;
    private String _anonymousUserName;

    /**
     * Fallback names. getUserName reports the super-user name for super-user contexts and the
     * anonymous name for anonymous ones; startup may override the super-user name from
     * configuration.
     */
    private static final String _superUserNameDefault = "E.PIPHANY SYSTEM SERVICE";
    private static final String _anonymousUserNameDefault = "Guest";
    
    /**
     * Matched by equality in isAnonymousUser; a context counts as anonymous only if it carries a
     * secret equal to this one.
     */
    private ServerSecret _anonymousUserSecret;
    
    /**
     * Boolean.getBoolean is true only when the diagnostics.enabled system property exists and
     * equals "true" ignoring case; it is read once, when the instance is created.
     */
    boolean diagnosticsEnabled = Boolean.getBoolean("diagnostics.enabled");
    
    // Get service manager "singleton"
    public static EpnyServiceManagerServer getInstance() throws EpiRuntimeException
    {
        // Guard for callers that run before startup has assigned the shared instance.
        if (_instance == null)
        {
            throw new EpiRuntimeException(
                "EXP_SF_SERVICE_MANAGER_NOT_CREATED",
                "Attempt to access Epiphany service manager before it was created", SuggestedCategory.SERVICE_FRAMEWORK);
        }
        
        return _instance;
    }
    
    
    // Get an Service
    public EpnyService getLocalService(String serviceName)  throws EpiException
    {
        // Stays null if the chosen branch yields nothing, for example an entry without a bean
        // class, so the check after the try turns that into an acquisition exception.
        EpnyService svc_return = null;
        
        try
        {
            // look up service by name
            EpnyServiceInfo info = (EpnyServiceInfo) _services.get(serviceName);
            
            if (info == null)
            {
                throw new EpiServiceUnknownException("EJB", serviceName);
            }
            
            // A plain Java instance is used when the use_native_service_impl flag is set, when the
            // caller is already inside an EJB container, or when registration left no factory.
            // With the precreation flag set or for BioService, registerEJB stores a null factory.
            if (useNativeServiceImpl() || isEJBContainer() || info.ejbServiceFactory == null)
            {
                // Startup-only services have no beanClassName, so they fall through here with a
                // null result and fail below.
                if (info.beanClassName != null)
                {
                    svc_return = getServiceAsOrdinaryJavaInstance(serviceName);
                }
            }
            else
            {
                // The factory was built in registerEJB with the EJB home found under the service
                // name in JNDI.
                EpnyEJBServiceFactory ejbServiceFactory = info.ejbServiceFactory;
                
                svc_return = ejbServiceFactory.createEJBService(ServerRef.LOCALSERVER);
            }
        }
        catch (Exception e)
        {
            // The unknown-service exception thrown above is also caught here, so callers see every
            // failure as EpiServiceAcquisitionException carrying the cause.
            throw new EpiServiceAcquisitionException(e, "EJB", serviceName);
        }
        // Reached when no exception occurred but no instance was produced.
        if (svc_return == null)
        {
            throw new EpiServiceAcquisitionException("EJB", serviceName);
        }
        
        return svc_return;
    }
    
    // Get Extended Bio Service //
    public BioServiceExtendedEJBServiceFactory getBioServiceExtendedEJBServiceFactory()
    {
        // BioServiceExtended is registered in registerEJB like any EJB service but is never
        // started there, so this lookup only depends on registration having happened.
        EpnyServiceInfo info = (EpnyServiceInfo) _services.get("BioServiceExtended");
        
        if (info == null)
        {
            throw new EpiRuntimeException(
                "EXP_SF_NO_BIO_SERVICE_EXTENDED",
                "No BioServiceExtended service instance has been registered.  The Bio Service is critical to server functionality.  Please check that the metadata has been loaded properly, and that the Bio Service was registered prior to any other services.", SuggestedCategory.SERVICE_FRAMEWORK);
        }
        
        // Returns null when registerEJB skipped factory creation, which happens when the
        // disable_sf_ejb_home_precreation flag is set.
        return (BioServiceExtendedEJBServiceFactory) info.ejbServiceFactory;
    }
    
    // Get Local Bio Service //
    public BioServiceBean getLocalBioService() throws EpiException
    {
        // Builds a BioServiceBean directly, with no proxy and no init call, configured from the
        // metadata entry named BioService.
        BioServiceBean svc_impl = new BioServiceBean();
        // getInstance rather than this, so this throws if startup has not yet run.
        EpnyServiceContextImpl ctx = new EpnyServiceContextImpl(getInstance());
        Metadata metadata = Metadata.getInstance(ctx.getAppName());
        ServiceInstance si = metadata.getServiceInstanceByName("BioService");
        ctx.setConfigHandle(si.getServiceConfig());
        ctx.setServiceName("BioService");
        // The context must be attached before the bean is used, because it supplies the
        // configuration handle and service name.
        svc_impl.setServiceContext(ctx);
        
        return svc_impl;
    }
    
    /**
     * Get non-EJB service instance, such as a local Java service,
     * from the service manager.  This method should not be called by
     * anything other than the Epiphany service manager itself.
     * 
     * @param serviceName Name of service
     * 
     * @return EpnyService instance corresponding to that service.
     * 
     * @throws EpiException if an error is encountered during service
     * acquisition.
     */
    protected EpnyService getServiceAsOrdinaryJavaInstance(String serviceName) throws EpiException
    {
        // by default, it's assumed you intended to initialize the
        // service
        return getServiceAsOrdinaryJavaInstance(serviceName, true);
    }
    
    /**
     * Get service instance on a random clustered server by name.
     * 
     * @param serviceName Name of service
     * 
     * @return EpnyService instance corresponding to that service.
     * 
     * @throws EpiException if an error is encountered during service
     * acquisition.
     */
    public EpnyService getClusteredService(String serviceName) throws EpiException
    {
        // A null partition selects any load-balanced server in the cluster.
        return getClusteredService(serviceName, null);
    }

    public EpnyService getClusteredService(String serviceName, String partitionName) throws EpiException
    {
        // get a random running server
        Cluster cluster = getCluster();
        // The cluster picks the server, optionally restricted to one partition.
        ServerRef randomServer = partitionName == null ?
                                 cluster.getLoadBalancedServer() :
                                 cluster.getLoadBalancedServer(partitionName);

        // No server is available before the cluster has servers to offer; the call degrades to the
        // local service rather than failing.
        if (randomServer == null)
        {
            _log.warn(
                "LOG_SF_NO_CLUSTER",
                "Service <{0}> was requested from the cluster, but the cluster has not been initialized yet.  Returning local implementation of service.", SuggestedCategory.SERVICE_FRAMEWORK, new String[]
                {
                    serviceName
                });

            // Same lookup rules as any local call, including the native-versus-EJB choice in
            // getLocalService.
            return getLocalService(serviceName);
        }
        
        // return instance of service living on that server
        return getServiceAtServer(serviceName, randomServer, true);
    }


    // Throws an exception if the requested server is not running.
    public EpnyService getServiceAtServer(String serviceName, ServerRef serverRef, boolean retryInCluster) throws EpiException
    {
        EpnyService service = null;

        try
        {
            // Ensure that called server is running.
            boolean serverRunning = _cluster.isServerRunning(serverRef);

            // A stopped server fails fast here instead of producing a proxy that cannot be
            // reached.
            if (!serverRunning)
            {
                throw new EpiServiceAcquisitionException("EJB", serviceName, serverRef);
            }

            // can we be clustered?
            if (ConfigService.getInstance().isComponentFlagSet("disable_sf_clustering"))
            {
                // With clustering disabled only the local server may be addressed; any other
                // ServerRef is refused.
                if (!getLocalServerRef().equals(serverRef))
                {
                    throw new EpiException(
                        "EXP_SF_NO_REMOTE_SERVER",
                        "Cannot acquire EJB service <{0}> on remote server <{1}> because service framework clustering is disabled (disable_sf_clustering flag)", SuggestedCategory.SERVICE_FRAMEWORK, new String[]
                        {
                            serviceName, serverRef.toString()
                        });
                }

                // Clustering is off, so the local implementation is returned instead of a JMS
                // proxy even for the local ServerRef.
                return getLocalService(serviceName);
            }

            // create a proxy to the service on the given server
            service = (EpnyService) ServiceClientJMSProxy.createServiceProxy(serviceName, serverRef, getUserContext(), retryInCluster);
        }
        catch (Exception e)
        {
            // This also wraps the EpiException thrown for a refused remote server, so callers see
            // one exception type that names the server.
            throw new EpiServiceAcquisitionException(e, "EJB", serviceName, serverRef);
        }

        // Covers a proxy factory that returns null without throwing.
        if (service == null)
        {
            throw new EpiServiceAcquisitionException("EJB", serviceName, serverRef);
        }

        return service;
    }

    public EpnyService getServiceAtServer(String serviceName, ServerRef serverRef) throws EpiException
    {
        // Single-server calls do not ask the proxy to retry elsewhere in the cluster.
        return getServiceAtServer(serviceName, serverRef, false);
    }

    /**
     * Get a startup service by name.
     */
    public EpnyStartupService getStartupService(String serviceName) throws EpiException
    {
        EpnyStartupService svc_return = null;
        
        try
        {
            // look up service by name
            EpnyServiceInfo info = (EpnyServiceInfo) _services.get(serviceName);
            
            if (info == null)
            {
                throw new EpiServiceUnknownException("startup", serviceName);
            }
            
            // Only entries filled by startStartupService hold a localService. EJB-only entries
            // have none and end in the acquisition exception below.
            if ((info.localService != null) && (info.localService instanceof EpnyStartupService))
            {
                svc_return = (EpnyStartupService) info.localService;
            }
        }
        catch (Exception e)
        {
            // The unknown-service exception above is rewrapped here too.
            throw new EpiServiceAcquisitionException(e, "startup", serviceName);
        }
        if (svc_return == null)
        {
            // Reached for registered services that are not startup services.
            throw new EpiServiceAcquisitionException("startup", serviceName);
        }
        
        return svc_return;
    }
    
    /**
     * Get non-EJB service instance from the service manager.
     * This method should not be called by anything other than the
     * Epiphany service manager itself.
     *
     * @param serviceName Name of service
     * @param doInit Initialize the service upon creation
     *
     * @return EpnyService instance corresponding to that service.
     * 
     * @throws EpiException if an error is encountered during service
     * acquisition.
     */
    private EpnyService getServiceAsOrdinaryJavaInstance(String serviceName, boolean doInit) throws EpiException
    {
        EpnyService svc_return = null;
        
        try
        {
            EpnyServiceInfo info = (EpnyServiceInfo) _services.get(serviceName);
            
            if (info != null && info.localService != null && (info.localService instanceof EpnyStartupService))
            {
                svc_return = (EpnyStartupService) info.localService;
            }
            // Both a missing entry and an entry without a bean class count as unknown for plain
            // Java access; startup-only services fall in the second case.
            if ((info == null) || (info.beanClassName == null))
            {
                throw new EpiServiceUnknownException("native Java", serviceName);
            }
            String beanClassName = info.beanClassName;
            // Reflection needs the bean class on the classpath with an accessible no-argument
            // constructor; each call creates a new bean.
            EpnyServiceBean svc_impl = (EpnyServiceBean) Class.forName(beanClassName).newInstance();
            // Each instance gets its own context bound to the shared service manager, so
            // configuration and service name are per instance.
            EpnyServiceContextImpl ctx = new EpnyServiceContextImpl(getInstance());
            Metadata metadata = Metadata.getInstance(ctx.getAppName());
            
            // The configuration comes from metadata by service name, not from the registry entry.
            ServiceInstance si = metadata.getServiceInstanceByName(serviceName);
            ctx.setConfigHandle(si.getServiceConfig());
            ctx.setServiceName(serviceName);
            svc_impl.setServiceContext(ctx);
            // The caller receives the proxy around the bean, while init below is run on the bean
            // itself.
            EpnyService svc_proxy = (EpnyService) EpnyProxyFactory.getProxy(svc_impl, ctx);
            // startEJB passes false and calls the bean's startup method instead; other callers
            // pass true and get init.
            if (doInit)
            {
                if (svc_impl instanceof EpnyServiceBean)
                {
                    svc_impl.init();
                }
            }
            // The proxy replaces any earlier value, so callers always get the proxied bean.
            svc_return = svc_proxy;
        }
        catch (Exception e)
        {
            // Reflection, metadata and init failures all surface as one acquisition exception
            // type.
            throw new EpiServiceAcquisitionException(e, "native Java", serviceName);
        }
        if (svc_return == null)
        {
            throw new EpiServiceAcquisitionException("native Java", serviceName);
        }
        
        return svc_return;
    }
    
    /**
     * Do not call this constructor!  Service manager is intended to be
     * used as a singleton, and is initialized as such --
     * call EpnyServiceManagerServer.getInstance() instead.
     */
    public EpnyServiceManagerServer()
    {
        // intentionally empty
        // we don't want two service managers floating around
    }
    
    /**
     * Initialize metadata and server runtime context.
     */
    public void startup(HashMap args) throws EpiException
    {
        // initialize the service manager singleton
        _userContextManager = new EpnyUserContextManager();
        // Published before the framework starts, because startService and the service beans call
        // getInstance while they initialize.
        _instance = this;
        
        // start everything up
        startServiceFramework();
    }
    
    public EpnyUserContextManager getUserContextManager()
    {
        return _userContextManager;
    }
    
    public EpnyService getServiceAtActiveCWSServer(String serviceName, String cwsName)
        throws EpiException
    {
        // Null means the named CWS startup service has no active host yet.
        ServerRef activeServer = getActiveCWSServerRef(cwsName);

        if (activeServer == null)
        {
            throw new EpiException("EXP_SF_GETSERVICEATACTIVECWSSERVER_NOACTIVECWS",
                                   "EJB Service {0}:  Acquisition failed:  No active CWS {1}.", SuggestedCategory.SERVICE_FRAMEWORK,
                                   new String[] { serviceName, cwsName });
        }
        else
        {
           // Goes to that single server without cluster retry.
           return getServiceAtServer(serviceName, activeServer);
        }
    }
    
    public ServerRef getActiveCWSServerRef(String cwsName)
        throws EpiException
    {
        // get the "active" CWS server ref
        EpnyStartupService service = getStartupService(cwsName);

        if (service == null)
        {
            return null;
        }

        // Only startup services that implement ClusterSingleton can report an active host; any
        // other service name is a configuration error.
        if (!(service instanceof ClusterSingleton))
        {
            throw new EpiException("EXP_STARTUPSERVICENOTCWS", "Startup service is not CWS. Service name is {0}. Service class is {1}", new String[] { cwsName, service.getClass().getName() });
        }

        ClusterSingleton cws = (ClusterSingleton) service;
        // The service reports its active host name and port as strings.
        String activeHostName = cws.getActiveHostName();
        String activeHostPort = cws.getActiveHostPort();

        // Empty strings mean no server is active. For example, a name of "" and port "7001" still
        // give null here.
        if (activeHostName.equals("") || activeHostPort.equals(""))
        {
            return null;
        }

        // The port stays in string form, as ServerRef takes it.
        return new ServerRef(activeHostName, activeHostPort);        
    }
    
    /**
     * Start up Service Framework services and connect to the Metadata
     * database.
     */
    void startServiceFramework() throws EpiException
    {
        // The finally block resets the user context, so the super-user identity set during startup
        // never stays on the calling thread, even when startup throws.
        try
        {
            _log.info("LOG_SF_START", "#### Service Framework starting services ####", SuggestedCategory.SERVICE_FRAMEWORK);

            // Get the JNDI context.
            Context jndiCtx = null;

            try
            {
                jndiCtx = NamingService.getInitialContext();
            }
            catch(Throwable t)
            {
                // Failure is only logged; startup continues with a null context, and any EJB
                // registration that then needs a JNDI lookup fails and is marked failed.
                _log.error(new EpiException("EXP_NOINITIALCONTEXT", "ServiceManager could not locate JNDI initial context", SuggestedCategory.SERVICE_FRAMEWORK, t));
            }

            ConfigService configService = ConfigService.getInstance();

            // Initialize our info (name of app, etc.).
            _appName = System.getProperty("application.name");
            
            // The port and the load-balance flag are read with ConfigService's safe getters from
            // the ServiceManager section.
            _hostPort = configService.safeGetInt(SERVICE_MANAGER, HOST_PORT);

            // Kept as text as well for getHostPortAsString.
            _hostPortString = Integer.toString(_hostPort);

            _bLoadBalanceCWS = configService.safeGetBoolean(SERVICE_MANAGER, LOAD_BALANCE_CWS);

            // Defaults are set first so they stay in place if the lookups below throw.
            _superUserName = _superUserNameDefault;
            _anonymousUserName = _anonymousUserNameDefault;

            // A configured super-user name replaces the default; any exception while reading it
            // restores the default.
            try
            {
                _superUserName = configService.getProperty(SERVICE_MANAGER, SUPER_USER_NAME);
            }
            catch (Exception e)
            {
                _superUserName = _superUserNameDefault;
            }

            // Order matters: the host name must exist before the local ServerRef is built from it.
            setUpHostName();
            // The static ServerRef.LOCALSERVER is set here, before any service factory creates
            // services against it.
            setUpLocalServerRef();
            // The secrets must exist before the super-user context is set just below, because
            // setSuperUserContext calls throwNotInitialized while they are null.
            setUpServerSecrets();
            
            // create cluster
            _cluster = new ClusterImpl(_appName);
            
            //set the super-user context
            setSuperUserContext();
            
            // Get the metadata for this application.
            Metadata metadata = Metadata.getInstance(_appName);

            // Build up a map of services (holds service names, jndi names, etc.).
            _services = new HashMap(79);

            Iterator i;

            // Each item is a ServiceInstance; dependencies reached through startService may also
            // appear again later in this loop.
            i = metadata.getServicesFromFactory();

            // Counts every service the factory returned, including a skipped PushService and
            // services already started as a dependency.
            int s = 0;

            while (i.hasNext())
            {
            	ServiceInstance service = (ServiceInstance)i.next();
            	s++;
            	
                // the PushService is skipped when the "push.enable"
                // system property is set to false
                if (service.getServiceInstanceName().equalsIgnoreCase("PushService"))
                {
                    // Only the exact value false, ignoring case, disables the PushService; an
                    // unset property keeps it enabled.
                    boolean enablePush = !"false".equalsIgnoreCase(System.getProperty("push.enable"));

                    if (!enablePush)
                    {
                        _log.info("LOG_SF_SERVICE_NOT_ENABLED", "EJB Service not enabled per installer.properties directive: {0}", SuggestedCategory.SERVICE_FRAMEWORK, 
                                new String[] { service.getServiceInstanceName() });
                        // The skipped service gets no registry entry, so later lookups report it
                        // as unknown.
                        continue;
                    }
                }

                // Services already started or failed as a dependency are recognised by their state
                // and return at once.
                startService(service, jndiCtx, metadata);
            }

            // Started only after all services have been started or have failed.
            _cluster.start();  // start the cluster once all services are started

            _log.info("LOG_SF_DONE", "#### Service Framework startup finished:  {0} services found. ####", SuggestedCategory.SERVICE_FRAMEWORK, 
                new Object[] { new Integer(s) });

            // An empty metadata set is logged as an error, and the job scheduler is then not
            // started at all.
            if (s == 0)
            {
                _log.error("LOG_SF_METADATA_ERROR", 
                        "#### INCOMPLETE METADATA ERROR ####\nNo services were found in the metadata.  Please check (1) that your database has been " +
                        "initialized and that the Services.ebm module has been loaded and (2) that the services were properly loaded during startup.\n" +
                        "#### INCOMPLETE METADATA ERROR ####", SuggestedCategory.METADATA);
            }
            else
            {
                try
                {
                           // The shared Quartz scheduler is started only after every service has
                           // been through startup, so jobs do not run against services that have
                           // not started.
                           JobSchedulerHelper  jh = JobSchedulerHelper.getInstance();
                           Scheduler   sched = jh.getScheduler();
                       sched.start();
                           
                           _log.info("LOG_SF_JOBSCHEDULER_STARTED", "The job scheduler has been started", SuggestedCategory.SERVICE_FRAMEWORK);
                }
                catch(Exception e)
                {
                            // Unlike non-critical service failures, a scheduler start failure
                            // aborts startup.
                            throw new EpiException("EXP_SF_JOBSCHEDULER_START_FAILED", "An error occured while starting the jobscheduler", e);
                }
            }
        }
        finally
        {
            // Runs on both success and failure and clears any stored contexts too.
            resetUserContext();
        }
    }

    /**
     * Helper method for starting Service Framework services "in order".
     */
    private void startService(ServiceInstance service, Context jndiCtx, Metadata metadata)
        throws EpiException
    {
        String serviceName = service.getServiceInstanceName();
    
        // The registry entry tracks progress: 1 while starting, 2 when started or registered, 3
        // when started with startup messages, 4 when failed.
        EpnyServiceInfo info = (EpnyServiceInfo) _services.get(serviceName);

        // An existing entry means this service was reached before, either in the main loop or as
        // another service's dependency.
        if (info != null)
        {
            // already registered, started or failed
            if (info.state == 2 ||
                info.state == 3 ||
                info.state == 4)
            {
                return;
            }
            // still being started further up the dependency chain
            else if (info.state == 1)
            {
                // State 1 here means the service is still higher in the current recursion, so the
                // dependencies form a cycle; it is logged and the outer call finishes the start.
                _log.error("LOG_SF_RECURSIVEDEPENDENCY", 
                    "Service is configured as a dependent of itself: {0}", SuggestedCategory.SERVICE_FRAMEWORK, 
                    new String[]
                    {
                        serviceName
                    });
                // Returning avoids endless recursion; the service is not started twice.
                return;
            }
        }
        else
        {
            // register the info object IMMEDIATELY
            info = new EpnyServiceInfo();
            info.serviceName = serviceName;
            // Stored before the dependencies are visited, which is what lets the cycle test work.
            // If A depends on B and B on A, starting A puts A at 1, B then reaches A and finds 1.
            info.state = 1;

            // Same map instance that getServiceStartupInfo later exposes.
            _services.put(serviceName, info);
        }

        // Start the services that this one depends on.
        Iterator i = service.getDependencies();

        // Depth-first: every dependency is fully handled before this service is registered or
        // started.
        while (i.hasNext())
        {
            	ServiceInstance dependSvc = (ServiceInstance)i.next();
                
                if (dependSvc != null)
                {
                    // Null dependencies are skipped without error.
                    startService(dependSvc, jndiCtx, metadata);
                }
        }

        try
        {
            // Reset before each service's own work, because services started before it may have
            // changed the current context.
            getInstance().setSuperUserContext();
                    
            // do the starting....
            if (service.isEJBService())
            {
                // Registration failures throw and are handled by the catch below; registerEJB has
                // already set state 4.
                registerEJB(service, jndiCtx, info);

                // BioServiceExtended is not started here, nor are services that failed to register
                if (!isBioServiceExtended(service) && info.state != 4)
                {
                    // BioServiceExtended is only registered, never started here, and a service
                    // already marked failed is not started.
                    startEJB(service, info);
                }
            }

            if (service.isStartupService())
            {
                // A service flagged as both EJB and startup goes through both paths, so
                // startStartupService then overwrites the info fields set by registerEJB.
                startStartupService(service, jndiCtx, metadata, info);
            }
        }
        catch (Exception e)
        {
            // log that the service started had problems, 
            EpiException ex = new EpiException("LOG_SF_SERVICE_START_FAILURE", "Failed to start service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, e, 
                                               new String[] { service.getServiceInstanceName() });
            // Every failure is logged with the service name, whether or not it is rethrown.
            _log.error(ex);

            // rethrow if critical
            if (service.isCritical())
            {
                // A critical failure aborts the whole startup loop; a non-critical one lets the
                // remaining services start.
                throw ex;
            }
        }
        
        // register MBeans with the app server
        registerServiceMBean(service);

    }


    /**
     * Register an EJB service and create its service factory.
     */
    private void registerEJB(ServiceInstance service, Context jndiCtx, EpnyServiceInfo info)
        throws EpiException
    {
        // Declared outside the try so the catch clauses can name the service and the factory class
        // in their messages.
        String serviceName = null;
        String interfaceFullName = null;
        String ejbServiceFactoryPath = null;

        try
        {
            // Find the interface's class for this service.
            serviceName = service.getServiceInstanceName();
            interfaceFullName = service.getEJBInterfaceName();
            boolean usesMetaDB = service.usesMetadataDatabase();
            // Get the Base Service Name (no package path or "Bean" suffix) as well as the
            // service package (interface path)
            String baseServiceName = getOnlyClassName(interfaceFullName);
            String servicePackage = getPackageName(interfaceFullName);
            // Build path for the EJB service factory.
            ejbServiceFactoryPath = servicePackage + ".ejb." + baseServiceName + "EJBServiceFactory";
            // hold on to the path for the generated EJB
            String ejbClassName = servicePackage + ".ejb." + baseServiceName + "EJB";
            // Maps the generated EJB class name to the service so getServiceName can resolve beans
            // back to services. For interface a.b.Foo this stores a.b.ejb.FooEJB, and the factory
            // path is a.b.ejb.FooEJBServiceFactory.
            _classNames.put(ejbClassName, serviceName);

            _log.debug(
                "LOG_SF_REGISTEREJB", "Registering EJB Service {0} with interface {1}", SuggestedCategory.SERVICE_FRAMEWORK, 
                new String[] 
                {
                    serviceName, interfaceFullName
                });

            // Remains null for BioService and whenever precreation is disabled, which the
            // native-instance branch of getLocalService relies on.
            EpnyEJBServiceFactory ejbServiceFactory = null;

            // Continue initialization only if we can expect to find a service factory
            if (!ConfigService.getInstance().isComponentFlagSet("disable_sf_ejb_home_precreation") &&
                !isBioService(service))
            {
                // Create the service factory.
                ejbServiceFactory = (EpnyEJBServiceFactory)Class.forName(ejbServiceFactoryPath).newInstance();

                // Look up the EJB home in JNDI.
                EJBHome ejbHome = null;
                // The EJB home is bound in JNDI under the service instance name itself.
                Object obj = jndiCtx.lookup(serviceName);

                // narrow is needed for homes reached over RMI-IIOP, where a plain cast can fail.
                ejbHome = (EJBHome) PortableRemoteObject.narrow(obj, EJBHome.class);

                // Set the service factory parameters.
                ejbServiceFactory.setEjbHome(ejbHome);
                // The home is passed as an object, so no JNDI name is kept.
                ejbServiceFactory.setEjbHomeName(null);
                ejbServiceFactory.setServiceName(serviceName);
                ejbServiceFactory.setServiceManager(this);
            }

            // Fill in the service info object for this service.
            info.bUsesMetaDB = usesMetaDB;
            info.bIsEjb = true;
            // For interface a.b.Foo the bean class becomes a.b.FooBean, the class that
            // getServiceAsOrdinaryJavaInstance later instantiates.
            info.beanClassName = interfaceFullName + "Bean";
            info.ejbServiceFactory = ejbServiceFactory;
            info.serviceName = serviceName;
            info.bIsCritical = service.isCritical();

            // Log that we've registered the service.
            _log.info("LOG_SF_REGISTEREJB_SUCCESS", "EJB Service registered: {0}", SuggestedCategory.SERVICE_FRAMEWORK, 
                new String[] 
                {
                    serviceName
                });

            // register with proxy registry
            if (!ConfigService.getInstance().isComponentFlagSet("disable_sf_clustering"))
            {
                // Bridge registration errors are logged inside registerWithECS and do not fail
                // registration.
                registerWithECS(service, interfaceFullName);
            }
            // Set only after every step above succeeded; each failure path below marks the service
            // 4 before throwing.
            info.state = 2;
        }
        // Handle errors gracefully.
        catch (ClassNotFoundException cnfe)
        {
            // The specific catches give each failure its own error key, and all of them set state
            // 4 first so startService skips startEJB.
            info.state = 4;

            throw new EpiException("EXP_SF_EJBSERVICEREGISTRATION_CLASSNOTFOUNDEXCEPTION",
                                   "EJB Service {0}:  Registration failed:  Class {1} seems to be missing.  Check that the class is present.", cnfe,
                                   new String[] { serviceName, ejbServiceFactoryPath });
        }
        catch (InstantiationException ie)
        {
            info.state = 4;

            throw new EpiException("EXP_SF_EJBSERVICEREGISTRATION_INSTANTIATIONEXCEPTION",
                                   "EJB Service {0}:  Registration failed:  Cannot instantiate {1}.  Check that the class is declared properly.", ie,
                                   new String[] { serviceName, ejbServiceFactoryPath });
        }
        catch (IllegalAccessException iae)
        {
            info.state = 4;

            throw new EpiException("EXP_SF_EJBSERVICEREGISTRATION_ILLEGALACCESSEXCEPTION",
                                   "EJB Service {0}:  Registration failed:  Illegal constructor access:  {1}.  Check that the constructor is public.", iae,
                                   new String[] { serviceName, ejbServiceFactoryPath });
        }
        catch (NamingException ne)
        {
            info.state = 4;

            throw new EpiException("EXP_SF_EJBSERVICEREGISTRATION_JNDILOOKUPFAILURE",
                                   "EJB Service {0}:  Registration failed:  JNDI lookup failed.  Check that the EJB is being deployed.", ne,
                                   new String[] { serviceName, ejbServiceFactoryPath });
        }
        catch (Exception e) // general exception from any clause above
        {
            // Covers any other exception, including the ClassCastException from narrow or the cast
            // to the factory type.
            info.state = 4;

            throw new EpiException("EXP_SF_EJBSERVICEREGISTRATION_UNEXPECTEDFAILURE",
                                   "EJB Service {0}:  Registration failed:  Unexpected failure.", e,
                                   new String[] { serviceName });
        }


        //try to run diagnostics tests if we have a bean
        try
        {	
        	// The bean is instantiated before the diagnostics flag is checked; any failure here,
        	// including a missing bean class, is only logged and leaves the state as it is.
        	EpnyServiceBean svc_impl = (EpnyServiceBean) Class.forName(info.beanClassName).newInstance();
        	if(diagnosticsEnabled)
        	{
	        	//calls methods if the service implements the interface
	            if (svc_impl instanceof IServerDiagnostics)
	            {
	            	 DiagnosticsUtil.log ("Running checkConfiguration for EJB : " + service.getServiceInstanceName());
	            	((IServerDiagnostics)svc_impl).checkConfiguration(service.getServiceConfig());
	            	 DiagnosticsUtil.log ("Running checkRuntime for EJB : " + service.getServiceInstanceName());
                 ((IServerDiagnostics)svc_impl).checkRuntime(this);
	            }
        	}
        }
        catch (Exception ex)
        {
        	DiagnosticsUtil.log("Error Running EJB Diagnostics for " + service.getServiceInstanceName());
        }
        
    }

    protected String getServiceName(Class ejbClass)
    {
        // check to see if we've seen this class before, or if any it's parents (superclass)
        // are known to us
        String serviceName = null;

        // Walks from the given class up through its superclasses until one matches a registered
        // EJB class name.
        for (Class superClass = ejbClass; superClass != null; superClass = superClass.getSuperclass())
        {
            serviceName = (String)_classNames.get(superClass.getName());

            if (serviceName != null)
            {
                // Caches the found name under the subclass itself, so the next lookup for that
                // class matches on the first step.
                _classNames.put(ejbClass.getName(), serviceName);

                break;
            }
        }

        // Null when no class in the chain was registered.
        return serviceName;
    }


    /**
     * Startup an EJB service by calling startup method.
     * Assumes that the service has already been registered.
     *
     * Throws an exception if the startup fails.
     */
    private void startEJB(ServiceInstance service, EpnyServiceInfo info)
        throws EpiException
    {
        String serviceName = service.getServiceInstanceName();

        try
        {
            // Init is skipped on purpose; this path runs only the bean's startup hook.
            EpnyService svc = getServiceAsOrdinaryJavaInstance(serviceName, false); 

            // The test is made on the proxy that getServiceAsOrdinaryJavaInstance returns, not on
            // the raw bean.
            if (svc instanceof EpnyEJBServiceStartup)
            {
                EpnyEJBServiceStartup ejbStartup = (EpnyEJBServiceStartup) svc;

                // Beans without the startup interface are left as registered, with no log line.
                ejbStartup.startup();
                _log.info("LOG_SF_EJBSERVICESTARTUP_SUCCESS", "EJB Service {0}:  Startup initialization completed.",
                          SuggestedCategory.SERVICE_FRAMEWORK,
                          new String[] { serviceName });
            }
        }
        catch (Exception e)
        {
            // Marked failed before the exception goes up to startService's handler.
            info.state = 4;

            throw new EpiException("EXP_SF_EJBSERVICESTARTUP_FAILURE",
                                   "EJB Service {0}:  Startup failed.", e,
                                   new String[] { serviceName });
        }
    }


    private void registerWithECS(ServiceInstance service, String interfaceFullName)
    {
        String serviceName = service.getServiceInstanceName();
        // Bridge protocols come from metadata and are passed to the registration as they are.
        String[] bridgeProtocols = service.getBridgeProtocols();

        try
        {
            // One property set and one port type are passed: the service name and the EPNY_EJB
            // type.
            Properties[] prop = new Properties[1];
            prop[0] = new Properties();
            prop[0].setProperty("serviceName", serviceName);
            String[] portTypes = new String[1];
     		portTypes[0] = "EPNY_EJB";
            ServiceRegistrations.registerService(
                serviceName, interfaceFullName, null, portTypes, 0, prop, bridgeProtocols, false);
        }
        catch (EpiException e)
        {
            // The failure is logged and swallowed, so the EJB stays registered locally without
            // bridging.
            _log.error(new EpiException("LOG_SF_EJB_REGISTERBYCLASS", "Could not register EJB service with ECS for bridging. service name: {0}", 
                                        SuggestedCategory.SERVICE_FRAMEWORK, e, new String[]
            {
                serviceName
            }));
        }
    }

    
    private void startStartupService(ServiceInstance svc, Context jndiCtx, Metadata metadata, EpnyServiceInfo info)
        throws EpiException
    {
        String serviceName = svc.getServiceInstanceName();
        String className = svc.getStartupClassName();
        // Copied into the registry entry below.
        boolean usesMetaDB = svc.usesMetadataDatabase();

        _log.info("LOG_STARTINGSTARTUPSERVICE", "Starting Epiphany startup service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, 
            new String[] 
            {
                serviceName
            });

        try
        {
            // Create service instance from the startup class name.
            Class serviceClass = Class.forName(className);
            // The startup class needs an accessible no-argument constructor; a wrong type fails
            // the cast and lands in the outer catch.
            EpnyStartupService service = (EpnyStartupService)serviceClass.newInstance();

            // Fill in the service info object for this service.
            info.serviceName = serviceName;
            info.bUsesMetaDB = usesMetaDB;
            info.bIsEjb = false;
            // Held at 1 during init, so a cycle that reaches this service meanwhile is detected in
            // startService.
            info.state = 1;
            // The instance stored here is the one getStartupService hands out and
            // notifyMetaDataReload notifies.
            info.localService = service;
            info.remoteService = null;
            info.bIsCritical = svc.isCritical();

            // Built with this, not getInstance, so it is bound to the manager running startup.
            EpnyServiceContextImpl ctx = new EpnyServiceContextImpl(this);
            ServiceInstance si = metadata.getServiceInstanceByName(serviceName);
            if(si==null)
            {
            	System.out.println("MORGAN ERROR:  Cannot find service " + serviceName);
            }

            ctx.setConfigHandle(si.getServiceConfig());
            ctx.setServiceName(serviceName);
            // The context must be set before init, which may read configuration through it.
            service.setServiceContext(ctx);

            // Log in the log file.
            _log.debug("LOG_INITIALIZINGSTARTUPSERVICE", "Initializing startup service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, 
                new String[] 
                {
                    serviceName
                });
            
            // try running the checkConfiguration test if we have one.
        	try
        	{
        		// Configuration diagnostics run before init, and any failure is only logged, so it
        		// never blocks the start.
        		if(diagnosticsEnabled)
                {		
                	//calls methods if the service implements the interface
                    if (service instanceof IServerDiagnostics)
                    {
                    	DiagnosticsUtil.log ("Running checkConfiguration Test for : " +serviceName);
                    	IServerDiagnostics pClass = (IServerDiagnostics) service;
                    	pClass.checkConfiguration (si.getServiceConfig());
                    }
                }
        	}
        	catch (Exception ex)
        	{
        		DiagnosticsUtil.log("Error Running checkConfiguration Test for: " + serviceName);
        	}

            try
            {
                // initialize service
                service.init();
            }
            catch (Throwable t)
            {
                // Set status for that service.
                info.state = 4;

                // copy messages (in case service collected any before failing)
                info.serviceStartupMessages = service.getServiceMessages();

                // A service that collected no messages gets a new list, so the failure always has
                // at least one message.
                if (info.serviceStartupMessages == null)  // no messages collected?
                {
                    info.serviceStartupMessages = new ArrayList(5); // create one and add this exception
                }

                // initialization error      
                if (t instanceof EpiException)
                {
                    // use the exception name/message/arguments as the key for display.
                    info.serviceStartupMessages.add(new EpnyServiceMessage(1, ((EpiException)t).getErrorName(), 
                                                                           ((EpiException)t).getErrorMessage(), 
                                                                           ((EpiException)t).getErrorArguments()));
                }
                else
                {
                    // use the default string
                    info.serviceStartupMessages.add(new EpnyServiceMessage(1, MSG_KEY_STARTUP_ERROR, 
                                                                           t.toString()));
                }

                // The outer catch wraps this again and sets state 4 a second time; the messages
                // recorded above stay on the entry.
                throw new EpiException("EXP_SERVICEINITERROR", "Error initializing service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, t, 
                                       new String[] 
                                       {
                                           serviceName
                                       });
            }

            // Set status for that service.

            info.serviceStartupMessages = service.getServiceMessages();

            // Messages after a successful init mean a start with warnings (3); none means a clean
            // start (2).
            if (info.serviceStartupMessages == null)
            {
                info.state = 2;
            }
            else
            {
                info.state = 3;
            }
            
            //try to run diagnostics tests if we have a bean
            try
            {
            	// Runtime diagnostics run only after a successful init, and their failures are
            	// only logged.
            	if(diagnosticsEnabled)
                {            		
	            	//calls methods if the service implements the interface
	                if (service instanceof IServerDiagnostics)
	                {
	                	DiagnosticsUtil.log ("Running checkRuntime Test for : " +serviceName);
	                	IServerDiagnostics pClass = (IServerDiagnostics) service;
                    pClass.checkRuntime(this);
	                }
                }
            }
            catch (Exception ex)
            {
            	DiagnosticsUtil.log("Error Running checkRuntime Test for: " + serviceName);
            }
        }
        catch (Throwable t)
        {
            // Catches class loading, instantiation and context errors as well as the rethrown init
            // error; every path out of here leaves state 4.
            info.state = 4;

            // the service could not be started at all
            throw new EpiException("EXP_SERVICESTARTERROR_2", "Could not start startup service: {0}", SuggestedCategory.SERVICE_FRAMEWORK, t, 
                                   new String[] 
                                   {
                                       serviceName
                                   });
        }
    }

    public HashMap getServiceStartupInfo()
    {
        // Returns the registry map itself, so callers read, and could change, the live entries and
        // their states.
        return _services;
    }
    
    /**
     * Get a service's GUID, which uniquely identifies it by UUID.
     * 
     * @param serviceName Name of service
     * 
     * @return GUID (UUID wrapper) uniquely identifying service
     */
    public GUID getServiceID(String serviceName)
        throws EpiException
    {
        Metadata metadata = Metadata.getInstance(getAppName());
        ServiceInstance si = metadata.getServiceInstanceByName(serviceName);

        // Reads metadata directly, so it works for services skipped at startup as long as metadata
        // knows them.
        if (si == null)
        {
            throw new EpiServiceUnknownException("EJB", serviceName);
        }
        else
        {
            return si.getIDasGUID();
        }
    }


    public ServerRef getLocalServerRef()
    {
        // Needs startServiceFramework to have created the cluster.
        return _cluster.getLocalServer();
    }

    public Cluster getCluster()
    {
        return _cluster;
    }

    public void setSecurityHandle(Serializable handle)
    {
        // clear any internal identities before switching to the new handle
        EpnyUserContext uc = getUserContext();
        
        // Internal identities are cleared first, so a context that was super-user, anonymous or
        // pre-authenticated loses that status when an external handle is applied.
        if (uc instanceof EpnyUserContextImpl)
        {
            EpnyUserContextImpl uci = (EpnyUserContextImpl)uc;

            uci.setPreAuthenticated(null);
            uci.setSuperUser(null);
            uci.setAnonymousUser(null);
        }
        
        // The handle itself is stored by the user context manager.
        _userContextManager.setSecurityHandle(handle);
    }

    public boolean isEJBContainer()
    {
        return _userContextManager.isEJBContainer();
    }

    public void setIsEJBContainer(boolean fIsEJBContainer)
    {
    	_userContextManager.setIsEJBContainer(fIsEJBContainer);
    }
    
    public Serializable getSecurityHandle()
    {
        return _userContextManager.getSecurityHandle();
    }
    
    
    public String getUserName()
    {
        String userName = "";
        // Precedence is delegated user, then super-user, then anonymous, then the SSO user.
        // isSuperUser is already false while delegation is active.
        if (isDelegatedUser())
        {
            userName = getDelegatedUserId();
        }
        else if (isSuperUser())
        {
            userName = _superUserName;
        }
        else if (isAnonymousUser())
        {
            userName = _anonymousUserName;
        }
        else
        {
           userName = _userContextManager.getUserName();
        }
        return userName;
    }
    
    public String[] getAllRolesForCurrentUser()
    {
        String[] roles;
        if (isDelegatedUser())
        {
            roles = _userContextManager.getAllRolesForUserId(getDelegatedUserId());
        }
        else if (isSuperUser())
        {
            // The super-user gets an empty role list; its access comes from the isSuperUser
            // shortcuts in isCallerInRole and hasPermissionHelper instead.
            roles = new String[0];
        }
        else
        {
            roles = _userContextManager.getAllRolesForCurrentUser();
        }

        // Null role results are turned into an empty array, so callers can loop without a null
        // check.
        if (roles == null)
        {
            roles = new String[0];
        }
        
        return roles;
    }
    
    public UserRole[] getAllUserRolesForCurrentUser()
    {
        // A delegated identity takes precedence over the super-user shortcut.
        if (!isDelegatedUser() && isSuperUser())
        {
            return new UserRole[0];
        }
        else
        {
            // Goes by getUserName, so a delegated user's roles are used while delegation is
            // active.
            EpnyRolesForUser roleList = getUserContextManager().getRoleListForUser(getUserName());
            return (roleList != null) ? roleList.getUserRoles() : new UserRole[0];
        }
    }
    
    public String[] getAllRolesForUserId(String userName)
    {
        return _userContextManager.getAllRolesForUserId(userName);
    }
    
    
    public boolean isCallerInRole(String role)
    {
        boolean isInRole = false;
        // The super-user passes every role check without a lookup.
        if (isSuperUser())
        {
            isInRole = true;
        }
        else
        {
            isInRole = _userContextManager.isCallerInRole(role);
        }
        return isInRole;
    }
    
    
    /**
     * Tracing state lives entirely in the user context manager.
     */
    public void enableTracing(String sessionId)
    {
        _userContextManager.enableTracing(sessionId);
    }
    
    public void disableTracing()
    {
        _userContextManager.disableTracing();
    }
    
    public boolean isTracingEnabled()
    {
        return _userContextManager.isTracingEnabled();
    }
    
    public String getTracingSessionId()
    {
        return _userContextManager.getTracingSessionId();
    }
    
    
    public EpnyUserContext getUserContext()
    {
        // Holder and lifetime of the context are decided by the user context manager.
        return _userContextManager.getUserContext();
    }
    
    public void setUserContext(EpnyUserContext ctx)
    {
        _userContextManager.setUserContext(ctx);
    }
    
    
    private void throwNotInitialized()
    {
        // Raised when a secret is still null, which means startServiceFramework has not run
        // setUpServerSecrets yet.
        throw new EpiRuntimeException(
            "EXP_SF_NOT_INITIALIZED",
            "Attempting to use Services Framework before it has been initialized.  This is a programming error.  Please re-order initialization of your component to occur after SF initialization.", SuggestedCategory.SERVICE_FRAMEWORK);        
    }
    
    /**
     * Mark a user context as pre-authenticated (not associated with
     * an SSO token)
     */
    public void markUserContextPreAuthenticated(EpnyUserContextImpl ctx)
    {
        if (_preAuthenticationSecret == null)
        {
            // Guard; the secret is created during startServiceFramework.
            throwNotInitialized();
        }
        
        ctx.setPreAuthenticated(_preAuthenticationSecret);
    }

    
    /**
     * Reset user context to a blank value and clear any stored
     * user context.
     */
    public void resetUserContext()
    {
        // overwrite it with a blank value REGARDLESS
        setUserContext(new EpnyUserContextImpl());
        
        // including old user context (if applicable)
        clearOldUserContext();
    }
    
    
    // remove stored user context, if applicable.
    private void clearOldUserContext()
    {
        // Discards contexts saved with storeUserContext.
        _userContextManager.clearOldUserContext();
    }
    
    // Set up the context for triggering the thread.
    public void setDelegatedUserContext(String userid) throws EpiSecurityException 
    {
        // Requires the current context to be an EpnyUserContextImpl; any other type throws
        // ClassCastException.
        EpnyUserContextImpl euc = (EpnyUserContextImpl) getUserContext();
        euc.setDelegatedUserId(userid);
    }

    public void revertDelegatedUserContext()
    {
        EpnyUserContextImpl euc = (EpnyUserContextImpl) getUserContext();
        euc.setDelegatedUserId(null);
    }

    protected boolean isDelegatedUser()
    {
        EpnyUserContextImpl euc = (EpnyUserContextImpl) getUserContext();
        return euc.isDelegatedUser();
    }
    
    protected String getDelegatedUserId()
    {
        EpnyUserContextImpl euc = (EpnyUserContextImpl) getUserContext();
        return euc.getDelegatedUserId();
    }

    public void setSuperUserContext()
    {
        // Guard before the secret is used.
        if (_superUserSecret == null)
        {
            throwNotInitialized();
        }
        
        // A fresh context replaces the current one; nothing is saved, so callers that need the old
        // one back call storeUserContext first and revertStoredUserContext after.
        EpnyUserContextImpl uc = new EpnyUserContextImpl();
        uc.setSuperUser(_superUserSecret);
        
        setUserContext(uc);
    }


    public void storeUserContext()
    {
        // Pushes onto a stack held by the manager, so nested store and revert pairs restore in
        // reverse order.
        _userContextManager.pushOldUserContext(getUserContext());
    }


    public void revertStoredUserContext()
    {
        EpnyUserContext ctx = _userContextManager.popOldUserContext();
        
        // When nothing was stored, the current context is left as it is.
        if (ctx != null)
        {
            // intentionally overwrite
            setUserContext(ctx);
        }
    }

    
    
    public boolean isSuperUser(EpnyUserContext ctx)
    {
        // A delegated identity on the current context makes every super-user check false.
        if (isDelegatedUser())
        {
            return false;
        }
        
        // Only EpnyUserContextImpl can carry the server secrets; null or any other type is never a
        // super-user.
        if (ctx == null || !(ctx instanceof EpnyUserContextImpl))
        {
            return false;
        }
        
        ServerSecret ctx_secret = ((EpnyUserContextImpl) ctx).getSuperUserSecret();
        
        // The user is a super-user only if the context holds a secret equal to this server's
        // super-user secret, which servers built from the same shared secret share.
        if (ctx_secret == null)
        {
            return false;
        }
        
        // make sure they know the SAME server identifier
        return _superUserSecret.equals(ctx_secret);
    }
    

    public boolean isSuperUser()
    {
        // Checks the current context.
        return isSuperUser(getUserContext());
    }
    
    /**
     * Returns true if the current user context has anonymous user, false otherwise
     */
    private boolean isAnonymousUser()
    {
    	return isAnonymousUser(getUserContext());
    }
    
    /**
     * Set the user context as an anonymous user context
     */
    public void setAnonymousUserContext()
    {
        // Guard before the secret is used.
        if (_anonymousUserSecret == null)
        {
            throwNotInitialized();
        }
        
        // Replaces the current context without saving it, like setSuperUserContext.
        EpnyUserContextImpl uc = new EpnyUserContextImpl();
        uc.setAnonymousUser(_anonymousUserSecret);
        
        setUserContext(uc);
    }
    
    
    public void setAnonymousUserContext(EpnyUserContextImpl uc)
    {
        if (_anonymousUserSecret == null)
        {
            throwNotInitialized();
        }
        
        // Marks the caller's context in place instead of replacing the current one.
        uc.setAnonymousUser(_anonymousUserSecret);
    }
    
    
    public void removeAnonymousUserContext(EpnyUserContextImpl uc)
    {
        // Clearing the secret is enough; isAnonymousUser then returns false for that context.
        uc.setAnonymousUser(null);
    }


    public void setSuperUserContext(EpnyUserContextImpl uc)
    {
        if (_superUserSecret == null)
        {
            throwNotInitialized();
        }
        
        // Marks the given context in place; it is not installed as the current context.
        uc.setSuperUser(_superUserSecret);
    }
    
    public void removeSuperUserContext(EpnyUserContextImpl uc)
    {
        // Clearing the secret makes isSuperUser false for that context.
        uc.setSuperUser(null);
    }
    
    /**
     * Check if the user context is an anonymous user
     * @param ctx
     * @return boolean
     */
    public boolean isAnonymousUser(EpnyUserContext ctx)
    {
        // Same secret-equality test as isSuperUser, without the delegation rule.
        if (ctx == null || !(ctx instanceof EpnyUserContextImpl))
        {
            return false;
        }

        ServerSecret ctx_secret = ((EpnyUserContextImpl) ctx).getAnonymousUserSecret();
        
        // A context never marked anonymous has no secret.
        if (ctx_secret == null)
        {
            return false;
        }
        
        // make sure they know the SAME server identifier
        return _anonymousUserSecret.equals(ctx_secret);
    }
    

    /**
     * Checks that the user context is internal or carries a valid SSO token.
     */
    public void checkUserAuthentication(EpnyUserContext uc)
        throws EpiSecurityException
    {
        // A null context is refused outright.
        if (uc == null)
        {
            throw new EpiSecurityException("EXP_SF_SECURITY_NULL_CONTEXT", "Security check failed:  User context is null");
        }

        // is this an "internal" call?
        // return without checking for SSO
        if (isUserContextPreAuthenticated(uc) || isSuperUser(uc) || isAnonymousUser(uc))
        {
            // Contexts carrying any server secret skip SSO validation entirely.
            return;
        }
        
        // The security handle must be a String SSO token here; any other type throws
        // ClassCastException.
        String ssoToken = (String) uc.getSecurityHandle();
        
        if (ssoToken == null)
        {
            throw new EpiSecurityException("EXP_SF_SECURITY_NULL_SSO", "Security check failed:  SSO token is null");
        }
        else
        {
            try
            {
                // Validation is done by the manager; only the two SSO exceptions below are
                // translated.
                _userContextManager.checkSSOAuthentication(ssoToken);
            }
            catch (InvalidSession ise)
            {
                // Invalid and expired sessions both map to the same security error key.
                throw new EpiSecurityException("EXP_SF_SECURITY_SSO_INVALID", "Security check failed:  SSO token is invalid", ise);
            }
            catch (SessionExpired see)
            {
                throw new EpiSecurityException("EXP_SF_SECURITY_SSO_INVALID", "Security check failed:  SSO token is invalid", see);
            }
        }
    }
    
    
    private boolean isUserContextPreAuthenticated(EpnyUserContext ctx)
    {
        if (ctx == null || !(ctx instanceof EpnyUserContextImpl))
        {
            return false;
        }

        // A pre-authentication marker is set only by markUserContextPreAuthenticated.
        ServerSecret ctx_secret = ((EpnyUserContextImpl) ctx).getPreAuthenticationSecret();
        
        if (ctx_secret == null)
        {
            return false;
        }
        
        // make sure they know the SAME server identifier
        return _preAuthenticationSecret.equals(ctx_secret);
    }
    
    
    public void logUserContextDiagnostics()
    {
        // All work, including the getters below, is skipped unless debug logging is on.
        if (_log.isDebugEnabled())
        {
            // The cast comes before the null check; a null context passes the cast and is reported
            // by the else branch.
            EpnyUserContextImpl euc = (EpnyUserContextImpl) getUserContext();

            if (euc != null)
            {
                _log.debug(new EpiException(
                    "EXP_SF_USER_CONTEXT_DIAGNOSTICS",
                    "local server = <{0}>, user name = <{1}>, security handle = <{2}>, isSuperUser() = <{3}>", new Object[] { getDescriptiveString(getLocalServerRef()), getDescriptiveString(getUserName()), getDescriptiveString(getSecurityHandle()),    new Boolean(isSuperUser()) }));
            }
            else
            {
                _log.debug(new EpiException("EXP_SF_USER_CONTEXT_DIAGNOSTICS_NULL", "User context is null", SuggestedCategory.SERVICE_FRAMEWORK));
            }
        }
    }
    
    
    private String getDescriptiveString(Object o)
    {
        String s = "no string";

        // Gives readable placeholders for null values and for a toString that returns null.
        if (o == null)
        {
            s = "object is null";
        }
        else
        {
            s = o.toString();

            if (s == null)
            {
                s = "object.toString() is null";
            }
        }

        return s;
    }
    
    
    private boolean isBioService(ServiceInstance service)
    {
        // Compares the interface name with the BioService class name, so a null name is never
        // BioService.
        String interfaceFullName = service.getEJBInterfaceName();

        // test that we're BioService instead...
        return interfaceFullName != null && 
            com.quaretec.shr.data.beans.BioService.class.getName().equals(interfaceFullName);
    }
    
    private boolean isBioServiceExtended(ServiceInstance service)
    {
        // Same test for BioServiceExtended, which registerEJB registers but startService does not
        // start.
        String interfaceFullName = service.getEJBInterfaceName();

        // test that we're BioServiceExtended instead...
        return interfaceFullName != null && 
            com.quaretec.shr.data.beans.BioServiceExtended.class.getName().equals(interfaceFullName);
    }
    
    private synchronized EpnyServiceInfo getServiceInfo(String serviceName)
        throws EpiException
    {
        // Unlike getLocalService, an unknown name here gives a plain EpiException.
        EpnyServiceInfo info = (EpnyServiceInfo) _services.get(serviceName);

        if (info == null)
        {
            throw new EpiException("EXP_SF_UNKNOWN_SERVICE", "Service not found: {0}", new String[]
                {
                    serviceName
                });
        }

        return info;
    }


    public static boolean serviceUsesMetaDB(String serviceName)
    {
        // Errors are logged and reported as false, so callers cannot tell an unknown service from
        // one that does not use the metadata database.
        try
        {
            EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
            EpnyServiceInfo info = mgr.getServiceInfo(serviceName);

            return info.bUsesMetaDB;
        }
        catch (EpiException e)
        {
            // error return
            _log.warn(e);

            // False is the fallback value for every EpiException.
            return false;
        }
    }

    public String getAppName()
    {
        // Null when application.name was not set at startup.
        return _appName;
    }

    private String getOnlyClassName(String cname)
    {
        // Takes the part after the last dot: a.b.Foo gives Foo, and a name without a dot is
        // returned whole because lastIndexOf gives -1.
        int index = cname.lastIndexOf('.');
        String beanName = cname.substring(index + 1, cname.length());
        return beanName;
    }
    
    private String getPackageName(String cname)
    {
        int index = cname.lastIndexOf('.');
        // Stays empty when there is no dot, so a name without a dot produces paths that start with
        // ".ejb.".
        String pname = new String();
        if (index >= 0)
        {
            pname = cname.substring(0, index);
        }
        return pname;
    }

    private void setUpHostName()
    {
        // Set up the host name. We use this later.
        _hostName = System.getProperty("app.server");

        // A missing app.server property leaves the host name null; it is logged as is.
        _log.debug("LOG_SF_HOSTNAME", "Service Framework using hostname app.server = <{0}>", SuggestedCategory.SERVICE_FRAMEWORK, new String[] { _hostName });
    }


    /**
     * The static ServerRef.LOCALSERVER is shared process-wide. Its host comes from app.server, as
     * _hostName does, and its port from app.ejb.port.
     */
    private void setUpLocalServerRef()
    {
        // now retrieve the port and create a local server reference
        ServerRef.LOCALSERVER = new ServerRef(_hostName != null ? _hostName : System.getProperty("app.server"), System.getProperty("app.ejb.port"));
    }


    private String getHostnameForLocalServerRef()
    {
        // prefers the JMS JNDI host, falling back to jndi1
        String hostname = null;

        // The jmsjndi host is preferred; jndi1 is read only when that property is absent, and null
        // is returned if both are.
        hostname = System.getProperty("jmsjndi");
        if (hostname == null)
        {
            hostname = System.getProperty("jndi1");
        }

        return hostname;
    }


    private void setUpServerSecrets()
    {
        // All three secrets come from one shared secret, each tied to a fixed label through
        // String.hashCode, which the language defines the same on every JVM. Servers with the same
        // shared secret therefore build equal secrets, and a marked context is accepted by all of
        // them.
        byte[] sharedSecret = _userContextManager.getSharedSecret();

        // 2 servers should be in sync if they know what the initial key is
        _anonymousUserSecret = new ServerSecret(sharedSecret, "ANONYMOUS_USER_KEY".hashCode());
        _superUserSecret = new ServerSecret(sharedSecret, "SUPER_USER_KEY".hashCode());
        _preAuthenticationSecret = new ServerSecret(sharedSecret, "PRE_AUTH_KEY".hashCode());
    }


    public String getHostName()
    {
        // Null if app.server was not set.
        return _hostName;
    }

    public String getHostPortAsString()
    {
        return _hostPortString;
    }
    
    public int getHostPort()
    {
        return _hostPort;
    }
    
    
    /**
     * Read once at startup; configuration changes after that are not seen.
     */
    public boolean allowLoadBalancingOfCWS()
    {
        return _bLoadBalanceCWS;
    }

	public String getGlobalConstantString(String name) 
	{
		// These lookups read global constants of this application through Metadata.
		return Metadata.getGlobalConstantString(getAppName(), name);
	}
	
	public int getGlobalConstantInt(String name) 
	{
		return Metadata.getGlobalConstantInt(getAppName(), name);
	}
	
    public boolean getGlobalConstantBoolean(String name) 
    {
        return Metadata.getGlobalConstantBoolean(getAppName(), name);
    }
    
	public double getGlobalConstantDecimal(String name) 
    {
		return Metadata.getGlobalConstantDecimal(getAppName(), name);
	}

	public Date getGlobalConstantDate(String name)
    {
		return Metadata.getGlobalConstantDate(getAppName(), name);
	}

    public boolean hasPermission(String permissionName)
    {
        // A null object ID means a check against the plain, non-object permission.
        return hasPermissionHelper(null, permissionName);
    }

    public boolean hasPermission(GUID objectID, String permissionName)
    {
        return hasPermissionHelper(objectID, permissionName);
    }
    
    
    private boolean hasPermissionHelper(GUID objectID, String permissionName)
    {
        boolean retVal = false;
        
        // code path for superuser -- delegation and core "system" runtime
        if (isSuperUser())
        {
            // The super-user, which is never a delegated user, has every permission.
            retVal = true;
        }
        else if (isDelegatedUser() && getUserContext().getApplication() == null)
        {
            // is a delegated (or transferred) user context WITHOUT an app -- use it alone for determining permissions
            retVal = doesUserHavePermission(objectID, permissionName);
        }
        else
        {
            // Application and user permissions are both computed, then combined by the rule below.
            boolean appPermission = doesApplicationHavePermission(objectID, permissionName);
            boolean userPermission = false;

            // if anonymous user then we will apply guest role for user permission
            if (isAnonymousUser())
            {
                // Anonymous users are checked against the GuestRole role instead of their own
                // roles.
                Metadata meta = Metadata.getInstance();
                UserRole userRole = meta.getUserRole(EPNY_GUEST_ROLE);
                userPermission = doesRoleHavePermission(userRole, objectID, permissionName);
            }
            // check user permission if there is no Guest access
            else
            {
                userPermission = doesUserHavePermission(objectID, permissionName);
            }

            // EXEMPT is granted if either side grants it; every other permission needs both. For
            // example, the application grants and the user lacks: a normal permission gives false,
            // EXEMPT gives true.
            if ("EXEMPT".equalsIgnoreCase(permissionName))
            {
                retVal = (appPermission || userPermission);
            }
            else
            {
                retVal = (appPermission && userPermission);
            }
        }

        return retVal;
    }
    
    
    /**
     * When the object is not under this permission, the user is allowed without a role check.
     */
    private boolean doesUserHavePermission(GUID objectID, String permissionName)
    {
        // check if the user has permission to this
        if (objectID != null && !Metadata.getInstance().getPermission(permissionName).isObjectPermissioned(objectID))
        {
            // no need to check user role
            return true;
        }
        
        // "this" is respective of the user's context
        UserRole[] userRoles = getAllUserRolesForCurrentUser();
        
        // One role granting the permission is enough.
        for (int i = 0; i < userRoles.length; ++i)
        {
            if (doesRoleHavePermission(userRoles[i], objectID, permissionName))
            {
                return true;
            }
        }

        return false;
    }
    
    
    private boolean doesApplicationHavePermission(GUID objectID, String permissionName)
    {
        // get the current application context
        String appName = _userContextManager.getUserContext().getApplication();
        // With no application in the context, or none found in metadata, the application side
        // allows by default.
        boolean retVal = true;
        
            Metadata meta = Metadata.getInstance();
            AppApplication app = null;
            app = meta.getAppApplication(appName);

            // Only a known application can restrict.
            if (app != null)
            {
                // Without an object, the application's plain permission decides.
                if (objectID == null)
                {
                    retVal = app.hasPermission(permissionName);
                }
                else if ("EXEMPT".equalsIgnoreCase(permissionName))
                {
                    // For an object, EXEMPT needs an explicit grant on that object, not just an
                    // inherited one.
                    retVal = app.hasExplicitPermission(objectID, permissionName);
                }
            else
            {
                // Any other object permission uses the normal object check.
                retVal = app.hasPermission(objectID, permissionName);
            }
        }

        return retVal;
    }
    
    
    private boolean doesRoleHavePermission(UserRole role, GUID objectID, String permissionName)
    {
        boolean retVal = false;
        
        // A known role decides by its own grants.
        if (role != null)
        {
            if (objectID == null)
            {
                // check against non-obj permission
                retVal = role.hasPermission(permissionName);
        }
            else
            {
                // test against obj permission
                retVal = role.hasPermission(objectID, permissionName);
            }
        }
        else
        {
        	// A missing role, such as an undefined GuestRole, allows access only where the
        	// permission is not defined on that object.
        	if (!hasPermissionDefined(objectID, permissionName))
        	{
        		retVal = true;
            }
        }

        return retVal;
    }
    
    public boolean hasPermissionDefined(GUID objectID, String permissionName)
    {
    	// An unknown permission name counts as not defined, so the result is false.
    	UserPermission up = Metadata.getInstance().getPermission(permissionName);
    	// Defined means the object is permissioned directly or through applications.
    	return (up != null ? up.isObjectPermissioned(objectID) || up.isObjectPermissionedOnApplications(objectID) : false);
    }

    public boolean hasValidUserRole() throws UserDoesNotExistException
    {
        // Skip checking this for superuser or Anonymous user
        if (isSuperUser() || isAnonymousUser())
        {
            // Super-user and anonymous contexts need no role and always pass.
            return  true;
        }
        
        boolean retVal = false;

        String[] roles = getAllRolesForCurrentUser();

        // The SSO role names are logged only when debug logging is on.
        if (_log.isDebugEnabled() && roles != null)
        {
            _log.debug("LOG_USER_SSO_ROLES", 
                       "The user {0} has the following SSO roles",
                       0L,
                       new String[]
                       { getUserName() }
                      );

            for (int i = 0; i < roles.length; i++)
            {
                _log.debug("LOG_USER_SSO_ROLE", 
                           "SSO Role Name: {0}",
                           0L,
                           new String[]
                           { roles[i] }
                           );
            }
        }
        
        // Role resolution goes by getUserName, so a delegated identity is checked when one is set.
        EpnyRolesForUser roleList = getUserContextManager().getRoleListForUser(getUserName());
        
        // At least one mapped user role is required; a null list counts as none.
        retVal = (roleList != null) ? (roleList.getUserRoles().length > 0) : false;

        if (retVal == false)
        {
            _log.warn("LOG_USER_NO_ROLES", 
                        "The user {0} does not have any user roles in the system. A user needs to have at least one SSO role mapped to a user role.",
                        0L,
                        new String[]
                        { getUserName() }
                        );
            
            // A user without roles is reported as not existing, so the method returns true or
            // throws and never returns false.
            throw new UserDoesNotExistException();             
        }

        return true;
    }

    public void notifyMetaDataReload()
    {
        // Only entries with a localService, meaning startup services, can be notified; EJB-only
        // entries have none and fail the type test.
        Iterator iter = _services.values().iterator();
        
        while (iter.hasNext())
        {
            EpnyServiceInfo svcInfo = (EpnyServiceInfo) iter.next();
            Object service = svcInfo.localService;
            // Services that do not implement ServiceMetaData are skipped.
            if (service instanceof ServiceMetaData)
            {
                ServiceMetaData svcMeta = (ServiceMetaData) service;
                svcMeta.metaDataReloaded();
            }
        }
    }
    
    private void registerServiceMBean(ServiceInstance service)
    {
        // MBeans are registered only on the three app server types named by the epny.appsvr system
        // property; otherwise nothing happens.
        String curServer = System.getProperty("epny.appsvr");

        // equals on the constant side is false for a null property.
        if ("websphere".equals(curServer) || "weblogic".equals(curServer) || "jboss".equals(curServer)) 
        {
            try
            {
                EpnyServiceConfig config = service.getServiceConfig();

                if (config != null)
                {
                    // Reads the MBeanInfo section nested in the service configuration; services
                    // without it register no MBean.
                    config = (EpnyServiceConfig) config.getNestedConfig("MBeanInfo");

                    if (config != null)
                    {
                        String mbeanName = config.getStringProperty("MBeanName");
                        String mbeanType = config.getStringProperty("MBeanType");
                        String mbeanClassname = config.getStringProperty("MBeanClassname");

                        // All three values must be non-empty before registration is tried.
                        if (mbeanName != null && !mbeanName.equals("") && 
                            mbeanType != null && !mbeanType.equals("") &&
                            mbeanClassname != null && !mbeanClassname.equals("") )
                        {
                            registerMBean(mbeanName,mbeanType,mbeanClassname);                         
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                // Any failure, even an Error, is logged and never stops service startup.
                _log.error(
                                 "EXP_SERVICE_CONFIG_MBEAN", 
                                 "Exception while retrieving service configuration MBeanInfo for service {0}", 
                                 SuggestedCategory.ADMIN,
                                 t,
                                 service.getServiceInstanceName());
            }
        }
    }


    private void registerMBean(String mbeanName, String mbeanType, String className)
    {
        try
        {
            // Object name format is domain:name=N,type=T; the MBean instance is created by
            // reflection from the configured class.
            RegisterMgmtBean.register("epiphany:name="+ mbeanName + ",type=" + mbeanType,
            Class.forName(className).newInstance());

            _log.info("LOG_MBEAN_REGISTERED_SUCCESSFULLY",
                      "MBean successfully registered : {0} Classname {1}",
                      SuggestedCategory.ADMIN,
                      "epiphany:name="+ mbeanName + ",type=" + mbeanType,
                      className);
        }
        catch(Exception e)
        {
            // Registration failures are logged only.
            _log.error(new EpiException(
                              "LOG_MBEAN_REGISTERATION_FAILED",
                              "MBean registeration failed : {0} Classname {1}",
                              SuggestedCategory.ADMIN,
                              e,
                              new String[]
                              { "epiphany:name="+ mbeanName + ",type=" + mbeanType,
                                className }));
        }
    }

    private boolean useNativeServiceImpl()
    {
        // Read on every call, so the flag can change how getLocalService chooses an implementation
        // at run time.
        return ConfigService.getInstance().isComponentFlagSet("use_native_service_impl");
    }
    
    public String validateToken(String token) throws EpiSecurityException
    {
        // A null token is refused before any session ID is borrowed.
        if (token == null)
        {
            throw new EpiSecurityException("EXP_VALILDATE_INVALID_NULL_TOKEN","Invalid token. Token is null ");
        }
        String newSession = null ;
        try
        {
            // Borrows a SessionID from the SSO registry; the inner finally always gives it back,
            // whether validation succeeds or throws.
            SessionID sid = _userContextManager.getSSOComponentRegistry().getSessionID();
            try
            {
                // Returns the session string that the SSO layer gives for a valid token.
                newSession = sid.isSessionValid(token);
            }
            finally
            {
                // Released before the catches below run, so an exception never leaks the borrowed
                // SessionID.
                _userContextManager.getSSOComponentRegistry().releaseSessionID(sid) ;
            }
            return newSession ;
        }
        catch(InvalidSession ivs)
        {
            // Each SSO failure gets its own key; anything else becomes the unknown-error
            // exception.
            throw new EpiSecurityException("EXP_VALILDATE_INVALID_TOKEN","Invalid token while Validating",ivs);
        }
        catch(SessionExpired se)
        {
            throw new EpiSecurityException("EXP_SESSION_EXPIRED_TOKEN","Session expired for token",se);
        }
        catch(Exception e)
        {
            throw new EpiSecurityException("EXP_UNKNOWN_VAILDATE_ERROR","An unknwon error while validating token.",e);
        }
    }
    
    /**
     * This and the following attribute lookups forward directly to the user context manager
     * without checking super-user or delegation.
     */
    public Hashtable getAllAttributeValuesForCurrentUser() throws SSOException
    {
        return _userContextManager.getAllAttributeValuesForCurrentUser() ;
    }
    
    public ArrayList getAllAttributesForCurrentUser() throws SSOException
    {
        return _userContextManager.getAllAttributesForCurrentUser() ;
    }
    
    public Hashtable getAllAttributeValuesForUser(String userID) throws SSOException
    {
        return _userContextManager.getAllAttributeValuesForUser(userID) ;
    }
    
    public ArrayList getAllAttributesForUser(String userID) throws SSOException
    {
        return _userContextManager.getAllAttributesForUser(userID) ;
    }
    
    public Hashtable getAllAttributeValuesForRole(String roleID) throws SSOException
    {
        return _userContextManager.getAllAttributeValuesForRole(roleID);
    }
    
    
    public ArrayList getAllAttributesForRole(String roleID) throws SSOException
    {
        return _userContextManager.getAllAttributesForRole(roleID);
    }
    
    /**
     * The profile and role queries below also go straight to the user context manager.
     */
    public String[] getAssociatedUserProfilesForCurrentUser()
    {
        return _userContextManager.getAssociatedUserProfilesForCurrentUser() ;
    }
    
    public String[] getAssociatedUserProfilesForUserId(String userId, boolean allowForOAUserOnly)
    {
        return _userContextManager.getAssociatedUserProfilesForUserId(userId, allowForOAUserOnly);
    }

    public String[] getOAUserRolesForCurrentUser() 
    {
        return _userContextManager.getOAUserRolesForCurrentUser();
    }

    public String[] getOAUserRolesForUserId(String userId, boolean allowForOAUserOnly)
    {
        return _userContextManager.getOAUserRolesForUserId(userId, allowForOAUserOnly);
    }
    
    public String[] getUsersForProfile(String profileName, boolean includeSSOUsers)
    {
        return _userContextManager.getUsersForProfile(profileName, includeSSOUsers);
    }
    /**
     * Returns the manager's list of all profiles unchanged.
     */
    public String[] getAllOAProfiles()
    {
        return _userContextManager.getAllOAProfiles();
    }

}
