/*
 * Gives one running service a view of its environment: its service name, its configuration handle
 * and, for child CWS instances, an instance name. Nearly every method forwards to the
 * EpnyServiceManagerServer given at construction. User, role, permission, attribute, tracing, host
 * and global-constant queries therefore return whatever that manager returns. startCWSInstance
 * registers a ClusterSingleton in the manager's service table under "<service>.<instance>". It
 * gives the singleton a new child context that shares this context's configuration, then runs the
 * singleton's init. getID, startCWSInstance and the trace methods read the service name, so
 * setServiceName must be called before them.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.ClusterSingleton;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Servicename should be set explicitly.
 * 
 */
public class EpnyServiceContextImpl implements EpnyServiceContext {
  
  /**
   * Entry and exit traces go to this named category, separate from the class logger used for debug
   * and error output.
   */
  private static final String TRACE_CATEGORY = "DeveloperLog.Shared.Session";
  private static ILoggerCategory _trace = LoggerFactory.getInstance(TRACE_CATEGORY);
  private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyServiceContextImpl.class);
  
  private static final EpnyServiceConfig EMPTY_CONFIG = new EpnyServiceConfigImpl();
  
  /**
   * Starts as the shared empty config, so getConfigHandle returns non-null until setConfigHandle
   * replaces it.
   */
  private EpnyServiceConfig _configHandle = EMPTY_CONFIG;
  private String _serviceName; // the name of the service that created this
                               // particular context
  private EpnyServiceManagerServer _mgr; // the parent

  // Only non-null if the above service refers to a child CWS instance
  private String _instanceName;
  
  /**
   * Creates a top-level context: the instance name is null, so isChildCWS returns false.
   */
  public EpnyServiceContextImpl(EpnyServiceManagerServer mgr) {
    this(mgr, null);
  }
  
  /**
   * Used by startCWSInstance to create child contexts that carry an instance name.
   */
  protected EpnyServiceContextImpl(
    EpnyServiceManagerServer mgr,
    String instanceName) 
  {
    _mgr = mgr;
    _instanceName = instanceName;
  }
  
  public void setServiceName(String name) {
    _serviceName = name;
  }
  
  public String getServiceName() {
    return _serviceName;
  }
  
  /**
   * Looks up the service instance named by _serviceName in the metadata of the manager's
   * application, so the service name must already be set.
   */
  public GUID getID() {
    Metadata metadata = Metadata.getInstance(this.getAppName());
    return metadata.getServiceInstanceByName(_serviceName).getIDasGUID();

  }
  
  public GUID getServiceID(String serviceName) throws EpiException {
    return _mgr.getServiceID(serviceName);
  }

  public void setConfigHandle(EpnyServiceConfig h) {
    _configHandle = h;
  }
  
  public EpnyServiceConfig getConfigHandle() {
    return _configHandle;
  }
  
  public EpnyServiceManagerServer getServiceManager() {
    return _mgr;
  }

  public EpnyService getLocalService(String name) throws EpiException {
    return _mgr.getServiceAsOrdinaryJavaInstance(name);
  }

  public EpnyService getClusteredService(String name) throws EpiException {
    return _mgr.getClusteredService(name);
  }
  
  public EpnyService getClusteredService(String name, String partName) throws EpiException {
    return _mgr.getClusteredService(name, partName);
  }

  public EpnyService getServiceAtServer(String name, ServerRef svr)
    throws EpiException {
    return _mgr.getServiceAtServer(name, svr);
  }

  public EpnyStartupService getStartupService(String name) throws EpiException {
    return _mgr.getStartupService(name);
  }

  public EpnyService getServiceAtActiveCWSServer(
    String svcName,
    String serviceInstanceName) 
      throws EpiException 
  {
    return _mgr.getServiceAtActiveCWSServer(svcName, serviceInstanceName);
  }

  public ServerRef getLocalServerRef() {
    return _mgr.getLocalServerRef();
  }

  public void startCWSInstance(
    ClusterSingleton service,
    String instanceName) 
  {
    String instanceServiceName = null;
    EpnyServiceInfo info = null;
    try {
      // Joins the parent service name and the instance name with a dot, e.g. "Svc" and "A" give
      // "Svc.A".
      instanceServiceName = _serviceName + '.' + instanceName;
      info = new EpnyServiceInfo();
      // The meta-DB flag is decided by the parent service name, not by the combined instance name.
      info.bUsesMetaDB = EpnyServiceManagerServer.serviceUsesMetaDB(_serviceName);
      info.bIsEjb = false; // always a local java clustersingleton
      // In this method the state goes from 1 to 2 when init succeeds, or to 4 when anything in the
      // try block throws.
      info.state = 1;
      info.localService = service;
      info.remoteService = null;

      // The entry is written straight into the manager's table before init runs, so it stays there
      // after a failed init, marked with state 4.
      _mgr._services.put(instanceServiceName, info);
     
      // The child context shares the manager and config handle, and it has an instance name, so
      // isChildCWS is true for it.
      EpnyServiceContextImpl ctx = new EpnyServiceContextImpl(_mgr, instanceName);
      ctx.setConfigHandle(_configHandle);
      ctx.setServiceName(instanceServiceName);
      service.setServiceContext(ctx);
      
      // initialize the service
      _log.debug(
        "LOG_INITIALIZINGSTARTUPSERVICE", 
        "Initializing startup service: {0}", 
        SuggestedCategory.SERVICE_FRAMEWORK,
        new String[] {instanceServiceName});
      // Any Throwable from init, Errors included, is wrapped in an EpiException that the outer
      // catch receives.
      try {
        service.init();
      } catch (Throwable t) {
        throw new EpiException(
          "EXP_SERVICEINITERROR",
          "Error initializing service: {0}",
          SuggestedCategory.SERVICE_FRAMEWORK,
          t,
          new String[] {instanceServiceName});
      }
      
      info.state = 2;
    } catch (Throwable t) {
      _log.error(new EpiException(
        "EXP_SERVICESTARTERROR",
        "Could not start service: {0}",
        SuggestedCategory.SERVICE_FRAMEWORK,
        t,
        new String[] {instanceServiceName}));
      info.state = 4;
    }
  }
  /**
   * True only for contexts created with an instance name, as startCWSInstance does.
   */
  public boolean isChildCWS() {
    return _instanceName != null;
  }

  public String getCWSInstanceName() {
    return _instanceName;
  }

  /**
   * The token is handed to the manager rather than kept in this context.
   */
  public void setSecurityHandle(Serializable token) {
    _mgr.setSecurityHandle(token);
  }

  public Serializable getSecurityHandle() {
    return _mgr.getSecurityHandle();
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getUserName()
   */
  public String getUserName() {
    return _mgr.getUserName();
  }
 
   /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getAllRolesForCurrentUser()
   */
  public String[] getAllRolesForCurrentUser() {
    return _mgr.getAllRolesForCurrentUser();
  }
  
  public UserRole[] getAllUserRolesForCurrentUser() {
    return _mgr.getAllUserRolesForCurrentUser();
  }

  public String[] getAllRolesForUserId(String userId) {
    return _mgr.getAllRolesForUserId(userId);
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#isCallerInRole(java.lang.String)
   */
  public boolean isCallerInRole(String roleName) {
    return _mgr.isCallerInRole(roleName);
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getAppName()
   */
  public String getAppName() {
    return _mgr.getAppName();
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#enableTracing(java.lang.String)
   */
  public void enableTracing(String sessId) {
    _mgr.enableTracing(sessId);
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#disableTracing()
   */
  public void disableTracing(){
    _mgr.disableTracing();
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#isTracingEnabled()
   */
  public boolean isTracingEnabled(){
    return _mgr.isTracingEnabled();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getTracingSessionId()
   */
  public String getTracingSessionId(){
    return _mgr.getTracingSessionId();
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#traceMethodBefore(java.lang.String)
   */
  public Date traceMethodBefore(String methodName) {
    // Logs the user, tracing session, service name and method without checking isTracingEnabled.
    // It returns the start time that traceMethodAfter needs.
    _trace.info(
      "LOG_SF_TRACEENTERMETHOD", 
      "<{0}> <{1}> Entering {2} {3}", 
      SuggestedCategory.SERVICE_FRAMEWORK,
      new String[] {this.getUserName(), this.getTracingSessionId(),
                    this._serviceName, methodName});
    return new Date();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#traceMethodAfter(java.lang.String, java.util.Date)
   */
  public void traceMethodAfter(String methodName, Date startTime) {
    // Duration is the millisecond difference of the two getTime values, e.g. start 1000 and now
    // 1250 give "250"; startTime must be non-null.
    _trace.info(
      "LOG_SF_TRACEFINISHEDMETHOD", 
      "<{0}> <{1}> Finished {2} {3} Duration: {4}", 
      SuggestedCategory.SERVICE_FRAMEWORK,
      new String[] {this.getUserName(), this.getTracingSessionId(),
        this._serviceName, methodName, 
        Long.toString(new Date().getTime() - startTime.getTime())});
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getHostName()
   */
  public String getHostName() {
    return _mgr.getHostName();
  }

  public String getHostPortAsString() {
    return _mgr.getHostPortAsString();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getHostPort()
   */
  public int getHostPort() {
    return _mgr.getHostPort();
   }

  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceContext#getUserContext()
   */
  public EpnyUserContext getUserContext() {
    return _mgr.getUserContext();
  }
  /* (non-Javadoc)
   * @see com.quaretec.shr.sf.EpnyServiceManager#getUserContextManager()
   */
  public EpnyUserContextManager getUserContextManager() {
    return _mgr.getUserContextManager();
  }
  
  /**
   * Global constant lookups forward to the manager, which also decides what happens when a
   * constant is missing.
   */
  public String getGlobalConstantString(String constName) {
    return _mgr.getGlobalConstantString(constName);
  }
  
  public int getGlobalConstantInt(String constName) {
    return _mgr.getGlobalConstantInt(constName);
  }

  public boolean getGlobalConstantBoolean(String constName) {
    return _mgr.getGlobalConstantBoolean(constName);
  }
  
  public double getGlobalConstantDecimal(String constName) {
    return _mgr.getGlobalConstantDecimal(constName);
  }
  
  public Date getGlobalConstantDate(String constName) {
    return _mgr.getGlobalConstantDate(constName);
  }
  
  /**
   * Permission checks answer for whatever current user the manager tracks, not for anything held
   * in this context.
   */
  public boolean hasPermission(String permissionId) {
    return _mgr.hasPermission(permissionId);
  }  
  
  public boolean hasPermission(GUID objectId, String permissionId) {
    return _mgr.hasPermission(objectId, permissionId);
  }  

  public boolean hasPermissionDefined(GUID objectId, String permissionId) {
    return _mgr.hasPermissionDefined(objectId, permissionId);
  }  

  public boolean hasValidUserRole() throws UserDoesNotExistException {
    return _mgr.hasValidUserRole();
  }

  public String validateToken(String token) throws EpiSecurityException {
    // Always throws: this context does not validate tokens, and it wraps a new
    // UnsupportedOperationException as the cause.
    UnsupportedOperationException lastE = new UnsupportedOperationException();
    throw new EpiSecurityException("EXP_METHOD_NOT_SUPPORTED_FROM_CLIENT",
        "Method call not supported form Client. Use the server implementation of EpnyServiceManager.",lastE);
  }
  
  /**
   * SSOException from the manager passes straight through to the caller.
   */
  public java.util.Hashtable getAllAttributeValuesForCurrentUser()  throws SSOException {
    return _mgr.getAllAttributeValuesForCurrentUser();
  }

  public ArrayList getAllAttributesForCurrentUser()  throws SSOException {
    return _mgr.getAllAttributesForCurrentUser();
  }

  public Hashtable getAllAttributeValuesForUser(String userId) throws SSOException {
    return _mgr.getAllAttributeValuesForUser(userId);
  }

  public ArrayList getAllAttributesForUser(String userId)  throws SSOException {
    return _mgr.getAllAttributesForUser(userId);
  }

  public Hashtable getAllAttributeValuesForRole(String roleId)  throws SSOException {
    return _mgr.getAllAttributeValuesForRole(roleId);
  }

  public ArrayList  getAllAttributesForRole(String roleId)  throws SSOException {
    return _mgr.getAllAttributesForRole(roleId);
  }

  /**
   * Profile and OA role queries forward their flags to the manager unchanged.
   */
  public String[] getAssociatedUserProfilesForCurrentUser() {
    return _mgr.getAssociatedUserProfilesForCurrentUser();
  }

  public String[] getAssociatedUserProfilesForUserId(String userId, boolean ignoreNotSessionAware) {
    return _mgr.getAssociatedUserProfilesForUserId(userId, ignoreNotSessionAware);
  }

  public String[] getOAUserRolesForCurrentUser() {
    return _mgr.getOAUserRolesForCurrentUser();
  }

  public String[] getOAUserRolesForUserId(String userId, boolean ignoreNotSessionAware) {
    return _mgr.getOAUserRolesForUserId(userId, ignoreNotSessionAware);
  }

  public String[] getUsersForProfile(String profileId, boolean ignoreNotSessionAware) {
    return _mgr.getUsersForProfile(profileId, ignoreNotSessionAware);
  }

  public String[] getAllOAProfiles() {
    return _mgr.getAllOAProfiles();
  }

}
