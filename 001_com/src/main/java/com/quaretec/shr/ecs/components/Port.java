package com.quaretec.shr.ecs.components;

import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.ecs.components.login.LoginUtil;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Port is the part that coordinates with the <tt>Service</tt>
 * in the adapter architecture of IEEWS.
 * <p>
 * This class provides initialization from
 * properties file or properties object.  Also,
 * a provider of meta information about the protocol
 * that is associated with this Port.
 *<p>
 * This class also provides a public <TT>invoke</TT>
 * API which allows other components
 * to invoke the service associated with this port.
 */
public abstract class Port extends EEWSObject
{
    private int type = -1;
    protected Handle handle = null;
    
    /**
     * Only isAvailable starts as true; isActive starts as false.
     */
    private boolean isActive, isAvailable = true;
    
    // the URI of the enclosing service
    private ServiceURI enclosingServiceURI;
    
    private HashMap sessionIDToInstanceMap = new HashMap();
    private static final String STATELESS_SESSION_KEY = "__someUniqueKey";
    private static final String CONST_START_SYMBOL = "${";
    private static final String CONST_END_SYMBOL = "}";
    
    protected static Hashtable _allEcsServiceStats = new Hashtable();
    protected static boolean _enableConnectionStatsDebug = ConfigService.getInstance().safeGetBoolean("AsyncDataAccess","enable_cxn_stats_debug");
    protected boolean _enableConnectionStats = false;
    
    static{
        // initialize instance's stats related data
        String listOfEcsServiceName = ConfigService.getInstance().safeGetProperty("AsyncDataAccess","ecs_service_list");
        if(listOfEcsServiceName!=null){
            
            // Each comma-separated service name in the AsyncDataAccess config gets one stats
            // entry, and every Port of that service shares it.
            StringTokenizer st = new StringTokenizer(listOfEcsServiceName,",");
            while(st.hasMoreTokens()){
                String token = st.nextToken().trim();
                String maxRequestThreshold = ConfigService.getInstance().safeGetProperty("AsyncDataAccess",token+".request_threshold");
                if(maxRequestThreshold==null){
                   // The threshold defaults to 10 concurrent requests. A non-numeric value makes
                   // parseInt throw while the class is initialised.
                   maxRequestThreshold = Integer.toString(10);
                }
                _allEcsServiceStats.put(token,new EcsServiceInstanceStats(Integer.parseInt(maxRequestThreshold)));
            }
        }
    }

    private void setEnableConnectionStats(ServiceURI uri){
        String serviceInstanceName = uri.getURI();
        // Stats are enabled only when the URI string exactly matches one of the configured service
        // names.
        if(_allEcsServiceStats.get(serviceInstanceName)!=null){
            if(_enableConnectionStatsDebug){
                EcsServiceInstanceStats stats = (EcsServiceInstanceStats)_allEcsServiceStats.get(serviceInstanceName);
                System.out.println(
                "*** Enabling stats for service - " 
                + serviceInstanceName
                + ", request threshold = "
                + stats.getMaxNumRequests());
            }
            _enableConnectionStats = true;
        }
        else{
            if(_enableConnectionStatsDebug){
                System.out.println("*** DIS - Enabling stats for service - " + serviceInstanceName);
            }
            _enableConnectionStats = false;
        }
    }
    
    
    /**
     * Default constructor.
     */
    public Port()
    {
    }


       /**
     * protected Port constructor taking properties object as initialization.
     * @param uri the ServiceURI that enclosed this port object
     * @param ptype port type.
     * @param props <tt>java.util.Properties</tt> object that has initialization
     *        information
     */
    protected Port(ServiceURI uri, int ptype, Properties props)
    {
        // init must run first: initHandle looks up the handle through the protocol type and needs
        // the URI for the stats flag.
        init(uri, ptype);
        initHandle(props);
    }

        /**
     * protected Port constructor taking filename as initialization.
     * <p>
     * @param uri the ServiceURI for the ECSService that this port instance adapts to
     * @param ptype port type.
     * @param fileName file name that has initialization information
     */
    protected Port(ServiceURI uri, int ptype, String fileName)
    {
        init(uri, ptype);
        initHandle(fileName);
    }


    private void init(ServiceURI uri, int ptype){
        this.enclosingServiceURI = uri;
        sessionIDToInstanceMap = new HashMap();
        setType(ptype);
    }

     /**
     * sets the protocol type of this Port
     */
    public void setType(int type){
        this.type = type;
    }

    /**
     * gets the protocol type of this Port
     */
    public ProtocolType getProtocolType(){
        return  ProtocolType.getType(type);
    }
    



    /**
     * initializes the properties information with the information
     * obtained from either the filename or properties object.
     * This method should be called after the setType() method
     * has been called.
     */
    public void initHandle(Object props)
    {
        // Uses the type stored by setType, so setType must have run before this.
        handle = getProtocolType().getHandle(props);
        setEnableConnectionStats(enclosingServiceURI);
    }
    
    
    /**
     * basic structure to init.  Default is to only take in
     * a filename.  Subclasses can override these if they need
     * more arguments than filename or property information.
     */
    public void init(String fileName)
    {
        // Unlike initHandle, this does not update the connection-stats flag.
        handle = getProtocolType().getHandle(fileName);
    }
    /**-------------------------------------------------------------------------------
    *
    * Public methods that other can use
    *
    */

    /**
     * Sets the URI of the enclosing service.
     */
    public void setServiceURI(ServiceURI uri)
    {
           enclosingServiceURI = uri;
    }

    public Handle getHandle() {
        return handle;
    }
    
    public Object[] getLoginInfo()
        throws ECSException
    {
        String userName = handle.get(LoginUtil.USER_NAME);
        String password = handle.get(LoginUtil.PASSWORD);
        String loginModule = handle.get(LoginUtil.LOGIN_MODULE);
        String callbackHandler = handle.get(LoginUtil.CALLBACK_HANDLER);
        String convertedUserName = null;
        // Only the user name and password get ${...} substitution; the login module and callback
        // handler pass through unchanged.
        if (userName != null) {
            convertedUserName = replaceGlobalConstant(userName);
        }
        String convertedPassword = null;
        if (password != null) {
            convertedPassword = replaceGlobalConstant(password);
        }
        
        return LoginUtil.getSecurityInfo(convertedUserName,
                                         convertedPassword,
                                         loginModule,
                                         callbackHandler);
    }
    
    public String getUserId(){
            return handle.get(LoginUtil.USER_NAME);
        }

    protected String getServiceId(){
        return enclosingServiceURI.getURI();
    }
        
        public String getPassword(){        
        return handle.get(LoginUtil.PASSWORD);
    }
    
    // Creates the target object and returns it.
    protected abstract Object makeConstructorCall(Call call);

    protected void makeCleanupCall(Call call, Object o) {
        // Only calls with a session id release anything: the cached instance and the service's
        // proxy for that session.
        if (call.getSessionId() != null) {
            // drop the cached instance for this session
            sessionIDToInstanceMap.remove(call.getSessionId());
            // remove the session's proxy from the service
            getService().removeProxy(call.getSessionId());
        }
    }

    
    //makes the method call.
    protected abstract Parameter makeCall(Call call, Object in);
    
    protected Parameter makeCall(Call call, Object in, long timeout){
        // Subclasses that honour timeouts override this; the default ignores the timeout.
        return makeCall(call, in);
    }
    
    // asynchronous invocation; the response info is then passed to the return service
    public void invoke(Call call, AsyncResponseInfo info)
    {
        String uri = info.getReturnServiceURI();
        long timeout =  info.getTimeout();

        // Runs the call synchronously, then sends info (not the result) to setResponse on the
        // return service, under the caller's session id.
        Parameter retVal = invoke(call, timeout);

        retVal.getValue();
        Call retCall = new Call(AsyncResponseInterface.METHOD);
        Object[] params = {info};
        retCall.setParams(params);
        retCall.setSessionId(call.getSessionId());
        Service service = ServiceFactory.getService(uri);
        service.invoke(retCall);
   }


    protected Parameter invoke(Call call, long timeout)
    {
        String cacheKey = null;
        Service service = getService();
        // Stateless services use a null key, and a null key is never stored, so each call builds a
        // fresh instance and cleans it up afterwards.
        if( service.isStateful() ) {
            cacheKey = call.getSessionId();
        } else {
            cacheKey = null;
        }
        Object instance = sessionIDToInstanceMap.get(cacheKey);
        Call constructorCall = null;

        // A repeated constructor call on a cached session returns the existing instance and makes
        // no new call.
        if(call.isConstructor()&&instance!=null){
            return (new ReturnValue(instance));//No method call is made.
        }
        // A destructor drops the cached instance; with nothing cached it returns null and does
        // nothing.
        if(call.isDestructor()&&cacheKey!=null&&instance!=null){
            makeCleanupCall(call, instance);
            return null;
        }
        if(call.isDestructor()){
            return null;
        }
        if (instance == null)
        {
            // A method call with no instance first runs an implicit constructor, which carries
            // over the caller's user context.
            if(!call.isConstructor()){
                constructorCall = new Call(null, true);
            }else{
                constructorCall = call;
            }
            constructorCall.setUserContext(call.getUserContext());
            instance = makeConstructorCall(constructorCall);
            // Marks the constructor as done. When call itself was the constructor, the isInvoked
            // check below then returns the instance instead of calling again.
            constructorCall.setInvoked();
            
            if (cacheKey != null) {
              sessionIDToInstanceMap.put(cacheKey, instance);
            }
        }

        if(!call.isInvoked()){
            boolean counted = false;
            try{
                // for stats/logging purpose, add the no. of current connection to each ECS service
                setupAndCheckECSStats();
                counted = true;
                return makeCall(call, instance, timeout);
            }finally{
                if (counted) {
                    resetECSStats();
                }
                // if the instance is not cached, perform a clean call on it.
                if (cacheKey == null) {
                    Call cleanCall = new Call("ecsRemove", false);
                    cleanCall.setDestructor();
                    makeCleanupCall(cleanCall, instance);
                }
            }
      }else{
            return new ReturnValue(instance);
      }
      
    }
    
    public Parameter invoke(Call call) {
        // Passes a timeout of 0; what that means is left to the subclass makeCall.
        return invoke(call, 0);
    
    
    }
    public static Handle getAccessHandle(ServiceURI uri, ProtocolType protType){
        Service accessService = ServiceFactory.getAccessService(protType);
        Handle handle = accessService.getNativePort().getHandle();
        // Copies the access service's handle, so marking it as a bridge and retargeting it leaves
        // the shared native handle's own properties table unchanged.
        Handle newHandle = handle.copy();
        newHandle.setBridgeHandle(true);
        newHandle.setForService(uri);
        return newHandle;
    }

    protected String replaceGlobalConstant(String url)
        throws ECSException
    {
        if (url == null) {
            return null;
        }

        // Do global constant substitution
        int initialIndex = 0;
        int startIndex = url.indexOf(CONST_START_SYMBOL);
        StringBuffer urlBuffer = new StringBuffer();
        Metadata metadata = null;
        while (startIndex != -1) {
            int endIndex = url.indexOf(CONST_END_SYMBOL, startIndex);
            // The closing brace is searched from the marker start, so -1 here means no brace is
            // left.
            if (endIndex <= startIndex) {
                throw new ECSException("LOG_ECS_HTTP_PORT_INVALID_URL",
                                       "The close bracket is missed in HTTP URL {0}",
                                       new Object[] { url });
            }
            String constName = url.substring(startIndex + 2, endIndex);
            urlBuffer.append(url.substring(initialIndex, startIndex));
            // Metadata loads only when a marker is present, and at most once per call.
            if (metadata == null) {
                try {
                    metadata = EAIUtils.getDefaultMetadata();
                } catch (EAIError e) {
                    throw new ECSException("ECS_LOAD_METADATA_ERROR",
                                           "Failed at loading metadata.", e);
                }
            }
            GlobalConstant gc = metadata.getGlobalConstant(constName);
            if (gc == null) {
                throw new ECSException("ECS_UNDEFINED_GC",
                                       "Undefined global constant {0}.",
                                       new Object[] { constName });
            }
            urlBuffer.append(gc.getGlobalConstantString());
            startIndex = url.indexOf(CONST_START_SYMBOL, endIndex);
            // Skips past the closing brace, so the next copied span starts after it.
            initialIndex = endIndex + 1;
        }
        urlBuffer.append(url.substring(initialIndex, url.length()));
        return urlBuffer.toString();
    }

    protected boolean enableConnectionStats(){
        return _enableConnectionStats;
    }

    protected void setupAndCheckECSStats() throws EEWSRuntimeException{
       
       if(!enableConnectionStats())
            return;
        
       EcsServiceInstanceStats cxnStats = (EcsServiceInstanceStats)_allEcsServiceStats.get(getServiceId());
       // Locking the shared stats object makes the check and the add atomic across all Ports of
       // the same service.
       synchronized(cxnStats){
            int numberOfActiveRequests = cxnStats.getNumConnection();
            if(_enableConnectionStatsDebug){
                System.out.println(
                "****** " +
                "setupAndCheckThreadStats: Current thread id - " +
                Thread.currentThread().getName() +
                ", current service: " +
                getServiceId() +
                ", _maxDpRequestsThreshold: " +
                cxnStats.getMaxNumRequests()+
                ", No. of services enabled: " +
                _allEcsServiceStats.size()+
                ", numberOfActiveRequests = "
                +numberOfActiveRequests);
            }
            // With a threshold of 10, ten active requests cause the eleventh to be rejected.
            if (numberOfActiveRequests >= cxnStats.getMaxNumRequests())
            {
                EEWSRuntimeException e = new EEWSRuntimeException("ECS_SLOW_EXTERNAL_SYSTEM", "Accessing external system using {0} is very slow: {1}.", new Object[] {getServiceId(), "Timeout Error"});
                _log.error(e);
                throw e;
                    
            }
           cxnStats.addConnection();
       }
    }
    
    protected void resetECSStats(){

        if(!enableConnectionStats())
            return;
        
        EcsServiceInstanceStats cxnStats = (EcsServiceInstanceStats)_allEcsServiceStats.get(getServiceId());
        
        synchronized(cxnStats){
            if(_enableConnectionStatsDebug){
                System.out.println(
                "****** " +
                "resetThreadStats: Current thread id - " +
                Thread.currentThread().getName() +
                ", service name: " +
                getServiceId() +
                ", # of connections (before deletion): " +
                cxnStats.getNumConnection());
            }
            cxnStats.removeConnection();
        }
    }

    
    /**-------------------------------------------------------------------------------
    *
    * Facility methods
    *
    */
    public void cleanup()
    {
    }

    protected boolean isStateful(){
        return getService().isStateful();
    }
    
    protected Service getService(){
        // Resolved once and cached; a later setServiceURI does not refresh this service.
        if( _service == null ){
            _service = ServiceFactory.getService( enclosingServiceURI.getURI() );
        }
        return _service;
    }
    
    private Service _service = null;


    //--------------- Class attributes -----------------
    /** Logs an event on this class.*/
    private static ILoggerCategory _log = LoggerFactory.getInstance(Port.class);
}
