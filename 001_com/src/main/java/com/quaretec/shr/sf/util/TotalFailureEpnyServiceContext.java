package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.ClusterSingleton;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * TotalFailureEpnyServiceContext is an EpnyServiceContext object which fails an assertion
 * with a specific message when invoked.
 */
public class TotalFailureEpnyServiceContext implements EpnyServiceContext {

    /** the failure message that will be reported when any method is called **/
    private final String _failureMessage;
    
    /**
     * The message is stored once and reported by every method that routes through the failure
     * helper.
     */
    public TotalFailureEpnyServiceContext(String failureMessage) {
        _failureMessage = failureMessage;
    }
    
    /**
     * Invoked by the framework to launch a child CWS.
     *
     * @param clusterSingletonName Name of the !->clustersingleton clause being launched.
     * @param instanceName The handle by which the requesting application will refer to this instance.
     */
    public void startCWSInstance(ClusterSingleton clusterSingletonName, String instanceName) {
        // No child CWS is started; the call fails with the configured message instead.
        epnyServiceContextFail();
    }

    /**
     * Gets a local instance of a service. A local instance means that the service has been configured
     * to start up on the local node and, therefore, is guaranteed to exist and can only be accessed from
     * within the same process in which this method is invoked.
     *
     * @param name Name of the local service.
     *
     * @return The local service.
     */
    public EpnyService getLocalService(String name) {
        // Local service lookup is refused like every other service lookup in this context.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

    /**
     * Gets an instance of a service from anywhere in the cluster. The service is invoked via RMI.
     *
     * @param name Name of the service to retrieve.
     *
     * @return The {@link EpnyService} to which this service name maps.
     */
    public EpnyService getClusteredService(String name) {
        // Clustered lookups, partitioned or not, are refused; no RMI call is made.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }
    
    /**
     * Gets a partitioned instance of a service from anywhere in the cluster. The service is invoked via RMI.
     *
     * @param serviceName Name of the service to retrieve.
     * @param partitioningKey Key that is used to identify the particular instance of the service you
     * wish to use.
     *
     * @return The {@link EpnyService} to which this service name maps.
     */
   public EpnyService getClusteredService(String serviceName, String partitioningKey) {
        // The partitioning key is ignored; the call fails the same way as the unpartitioned
        // lookup.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
   }    

    /**
     * Invoked by the framework to get a service running on a particular node.
     *
     * @param serviceName Name of the service to retrieve.
     * @param server server where the service resides.
     *
     * @return The {@link EpnyService} to which this service name maps.
     */
    public EpnyService getServiceAtServer(String serviceName, ServerRef server) {
        // No server is contacted; the server reference argument is not read.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }    

    /**
     * Invoked by the framework to get a startup service.
     *
     * @param serviceName Name of the service to retrieve.
     *
     * @return The {@link EpnyStartupService} to which this service name maps.
     */
    public EpnyStartupService getStartupService(String serviceName) {
        // Startup services are refused like ordinary services.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }    

    /**
     * Invoked by the framework to get a service running on a particular node in a cws.
     *
     * @param serviceName Name of the service to retrieve.
     * @param key Child CWS name
     *
     * @return The {@link EpnyService} to which this service name maps.
     */
     public EpnyService getServiceAtActiveCWSServer(String serviceName, String key) {
        // The child CWS key is ignored; the call fails before any lookup.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
     }

    /**
     * Returns the name of the application that this instance belongs to.
     *
     * @return the application name
     */
    public String getAppName() {
        // Even basic identity queries such as the application name fail, so no caller can run
        // quietly on this context.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

   /**
    * Returns the ServerRef object for the server that the calling service is running on.
    *
    * @return ServerRef reference for the current server.
    */
   public  ServerRef getLocalServerRef() {
      // Server identity is not available from this context.
      epnyServiceContextFail();
        
      /** unreachable **/
      return null;
   }

    /**
     * As per the "pass-through (or token pass)" security mode, this method sets the security handle
     * into this service. The security handle is opaque to this framework.
     *
     * @param handle security handle
     */
    public void setSecurityHandle(Serializable handle) {
        // The handle is not stored; setting security state fails just as reading it does.
        epnyServiceContextFail();
    }

    /**
     * As per the "pass-through (or token pass)" security mode, this method returns security handle
     * for the target caller, which was set as a part of the transaction.
     *
     * @return the security handle
     */
    public Serializable getSecurityHandle() {
        // The null return matters only if the assertion call returns normally.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * As per the "pass-through (or token pass)" security mode, this method returns user name for the
     * specified security handle.
     *
     * @param handle security handle
     * @return the user name
     */
    public String getUserName(Serializable handle) {
        // The handle argument is never read.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

    /**
     * @return the name of the user in the given context
     */
    public String getUserName() {
        // User identity queries fail rather than report an anonymous user.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }
    
    /**
     * @return an array of role names that belong to the given context
     */
    public String[] getAllRolesForCurrentUser() {
        // Role queries fail instead of returning an empty role list, so a missing role cannot pass
        // for a denied one.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * @return an array of {@link UserRole} objects that belong to the given context
     */
    public UserRole[] getAllUserRolesForCurrentUser() {
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * @param userId id of the user whose roles are needed
     *
     * @return an array of role names that belong to the given user id for the application of this
     * context
     */
    public String[] getAllRolesForUserId(String userId) {
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * @return a boolean indicating whether or not the calling user has the specified role in the given context
     */
    public boolean isCallerInRole(String roleID) {
        // The false value is not a permission answer; the call fails first.
        epnyServiceContextFail();

        /** unreachable **/
        return false;
    }

    /**
     * Enables tracing for all transactions that have the specified session id.
     *
     * @param sessionId ID with which to associate the additional trace messages.
     */
    public void enableTracing(String sessionId) {
        // Tracing cannot be turned on or off through this context; both calls fail.
        epnyServiceContextFail();
    }

    /**
     * Disables tracing for transactions that originated on this machine.
     */
    public void disableTracing() {
        epnyServiceContextFail();
    }

    /**
     * @return A boolean indicating whether tracing is enabled for this transaction.
     */
    public boolean isTracingEnabled() {
        epnyServiceContextFail();
        
        /** unreachable **/
        return false;
    }

    /**
     * @return the tracing session id for this transaction or null if one has not been assigned.
     */
    public String getTracingSessionId() {
        // Tracing state queries fail rather than report tracing as disabled.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

    /**
     * This method returns the context according to which service invocations should be done.  The invoked
     * services will execute as though they were called by a user with the context's security handle.
     *
     * @return context
     */
    public EpnyUserContext getUserContext() {
        // No user context can be obtained, so services cannot be invoked on a user's behalf
        // through this object.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Returns a manager specific to the logged in user.
     *
     * @return EpnyUserContextManager declared above.
     */

    public EpnyUserContextManager getUserContextManager() {
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

    /**
     * Returns the Global Constant String value specified by the parameter name.
     *
     * @param name name of the global constant.
     *
     * @return global constant's string value
     */
    public String getGlobalConstantString(String name) {
        // Global constant reads fail for every type; the fallback returns below are only type
        // defaults.
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

    /**
     * Returns the Global Constant Integer value specified by the parameter name.
     *
     * @param name name of the global constant.
     *
     * @return global constant's integer value
     */
    public int getGlobalConstantInt(String name) {
        epnyServiceContextFail();
        
        /** unreachable **/
        return 0;
    }

    /**
     * Returns the Global Constant Boolean value specified by the parameter name.
     *
     * @param name name of the global constant.
     *
     * @return global constant's boolean value
     */
    public boolean getGlobalConstantBoolean(String name) {
        epnyServiceContextFail();
        
        /** unreachable **/
        return false;
    }

    /**
     * Returns the Global Constant Date value specified by the parameter name.
     *
     * @param name name of the global constant.
     *
     * @return global constant's date value
     */
    public java.util.Date getGlobalConstantDate(String name) {
        epnyServiceContextFail();
        
        /** unreachable **/
        return null;
    }

    /**
     * Returns the Global Constant Decimal value specified by the parameter name.
     *
     * @param name name of the global constant.
     *
     * @return global constant's decimal value
     */
    public double getGlobalConstantDecimal(String name) {
        // The fallback here is -1.0 rather than zero; it matters only if the assertion returns
        // normally.
        epnyServiceContextFail();
        
        /** unreachable **/
        return -1.0;
    }

    /**
     * Retrieves the service instance name of the caller
     *
     * @return Name of this service instance.
     */
    public String getServiceName() {
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Retrieves the service instance id of the caller. There is one instance id to one service 
     * instance (uses EpnyServiceConfig object ID to get the uniqueID), one 1 to 1 relationship 
     * with the server and can run in multiple applications on the same server.
     *
     * @return ID of this service instance.
     */
    public com.quaretec.shr.util.GUID getID() {
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Retrieves the EpnyServiceConfig object for the caller
     *
     * @return the configuration handle for this service.
     */
    public EpnyServiceConfig getConfigHandle() {
        // Service identity, ID and configuration handle are all unavailable from this context.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Triggers traces before you call the method.
     *
     * @param methodName Method name to be traced.
     *
     * @return Date object for the start time
     */
    public Date traceMethodBefore(String methodName) {
        // Method tracing fails at both the before and the after call.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Triggers traces after you call the method.
     *
     * @param methodName Name of the method that executed successfully
     * @param startInfo Start time of the method to be traced
     */
    public void traceMethodAfter(String methodName, Date startInfo) {
        epnyServiceContextFail();
    }

    /**
     * Returns the Host Name for the caller.
     *
     * @return host name.
     */
    public String getHostName() {
        // Host name and port queries fail in all three forms.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Returns the Host port as a string for the caller.
     *
     * @return host port.
     */
    public String getHostPortAsString() {
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Returns the Host port for the caller.
     *
     * @return host port.
     */
    public int getHostPort() {
        epnyServiceContextFail();

        /** unreachable **/
        return 0;
    }

    /**
     * Returns true if the caller is executing in a context of a child CWS process.
     *
     * @return <code>true</code> if it is executing inside a child CWS process; <code>false</code> otherwise.
     */
    public boolean isChildCWS() {
        // The CWS status query fails rather than answering "not a child CWS".
        epnyServiceContextFail();

        /** unreachable **/
        return false;
    }

    /**
     * Returns the name of the child CWS instance if the caller executes inside one.
     *
     * @return name of the child CWS instance
     */
    public String getCWSInstanceName() {
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }

    /**
     * Similar to hasPermission(GUID objectID, String permissionName), however this method will
     * evaluate the user context specific information against the CURRENT_APPLICATION.
     *
     * @param permissionName Name of the permission to check.
     * @return true if the user has the specified permission, false otherwise.
     */
    public boolean hasPermission(String permissionName) {
        // Permission checks fail instead of granting or denying, so a denial is never reported
        // silently.
        epnyServiceContextFail();

        /** unreachable **/
        return false;
    }

    /**
     * Determines if the currently logged in user has the specified permission.
     *
     * First, this method will examine the permission that was defined for
     * the objectID passed in. After doing this, it will honor the
     * "access-override-role" and the "root-user-id" specified
     * in the e-permission.x.x. configuration parameters of the
     * application.xml for this application.
     *
     * @param permissionName The permission name defined for the specified object instance.
     * 
     * @param objectID the unique identifying id of the object for which you want to determine the
     * permissions to use. This parameter can never be null.
     *
     *        NOTE : For actions/subactions the key name is set to "action-name". Along with the name would be the
     *        <br>Permission Types : View, Edit, Default, Bookmark, Execute and Create
     *        for Links/Property Links/Properties, key name would be "entity-name"
     *        Null is NOT allowed.
     *
     * For a quick reference:
     *   1 - user explicitly has permission for the object 
     *   2 - user has Access override role
     *   3 - user is root user
     * Assume true if...
     *    (2 || 3 || 1)
     *
     * @return boolean representing whether the user has permission
     */
    public boolean hasPermission(com.quaretec.shr.util.GUID objectID, String permissionName) {
        epnyServiceContextFail();

        /** unreachable **/
        return false;
    }

    /**
     * This method will return the unique identifying id for a named service instance. This is a
     * utility method which will alleviate you from having to read permissions for a service by name
     * if you already know the id.
     *
     * @param serviceName
     * @return GUID number for the service id
     */
    public com.quaretec.shr.util.GUID getServiceID(String serviceName) {
        // Service ID lookup by name fails like the service lookups above.
        epnyServiceContextFail();

        /** unreachable **/
        return null;
    }
    
   /**
    * Determines whether a permission is defined for the given entity.
    *
    * @param entityID id of the entity whose permission is needed
    * @param permissionName name for the entity to check permission for.
    *
    * @return <code>true</code> if permission is defined; <code>false</code> otherwise.
    */
   public boolean hasPermissionDefined(GUID entityID, String permissionName) {
      // Whether a permission is defined cannot be determined through this context.
      epnyServiceContextFail();

      /** unreachable **/
      return false;
   }

   /**
    * Calculates if the user has a role to operate on the current application. This can be useful
    * so that login services can know if a user's role exists to operate on the application introduced
    * at initial login time.
    *
    * @return true if the user role exists within the current application; false, if it does not.
    */
   public boolean hasValidUserRole() throws UserDoesNotExistException {
      // This is the only context method that answers without failing: it always reports that no
      // valid user role exists.
      return false;
   }
   
   /**
    * Fails an assertion with the configured failure message.
    */
   private void epnyServiceContextFail() {
        // Every method except hasValidUserRole and validateToken ends here, using the message
        // given to the constructor.
        Assert.assertCondition(false, _failureMessage);
    }
   
   public String validateToken(String serializedToken) throws EpiSecurityException {
	  // Unlike the other methods, token validation throws a checked security exception wrapping
	  // UnsupportedOperationException. It does not go through the assertion, and the token is
	  // never read.
	  UnsupportedOperationException use = new UnsupportedOperationException();
	  throw new EpiSecurityException("EXP_METHOD_NOT_SUPPORTED_FROM_CLIENT",
	    "Method call not supported form Client. Use the server implementation of EpnyServiceManager.", use);
   }

	/**
	 * The SSO attribute, profile and role queries below follow the same pattern: fail first, and
	 * return null only if the assertion returns normally.
	 */
	public Hashtable getAllAttributeValuesForCurrentUser() throws SSOException {
		epnyServiceContextFail();
		return null;
	}

	public ArrayList getAllAttributesForCurrentUser() throws SSOException {
		epnyServiceContextFail();
		return null;
	}

	public Hashtable getAllAttributeValuesForUser(String userID)
			throws SSOException {
		epnyServiceContextFail();
		return null;
	}

	public ArrayList getAllAttributesForUser(String userID) throws SSOException {
		epnyServiceContextFail();
		return null;
	}

	public Hashtable getAllAttributeValuesForRole(String roleID)
			throws SSOException {
		epnyServiceContextFail();
		return null;
	}

	public ArrayList getAllAttributesForRole(String roleID) throws SSOException {
		epnyServiceContextFail();
		return null;
	}

	public String[] getAssociatedUserProfilesForCurrentUser() {
		epnyServiceContextFail();
		return null;
	}

	public String[] getAssociatedUserProfilesForUserId(String userId,
			boolean allowForOAUserOnly) {
		epnyServiceContextFail();
		return null;
	}

	public String[] getOAUserRolesForCurrentUser() {
		epnyServiceContextFail();
		return null;
	}

	public String[] getOAUserRolesForUserId(String userId,
			boolean allowForOAUserOnly) {
		epnyServiceContextFail();
		return null;
	}

	public String[] getUsersForProfile(String profileName, boolean includeSSOUsers) {
		epnyServiceContextFail();
		return null;
	}

	public String[] getAllOAProfiles() {
		epnyServiceContextFail();
		return null;
	}
}
