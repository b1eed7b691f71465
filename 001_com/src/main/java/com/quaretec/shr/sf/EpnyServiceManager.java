package com.quaretec.shr.sf;

import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextManager;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * The Epiphany Service Manager provides access to all the services in the Epiphany environment. A single instance of this Object is given to each server
 * on startup. What services this class returns will depend on where it is.
 * 
 */

public interface EpnyServiceManager {
    /**
     * Lookup a service. If the service does not exist, an exception is thrown
     * 
     * @param ServiceName
     *                    The name of the service to look up.
     * @return A handle to the service
     * @exception ServiceDoesntExistException
     */

    public EpnyService getLocalService(String ServiceName) throws EpiException;

    /**
     * Deprecated method. Call getClusteredService with hostname="".
     * 
     * @deprecated
     * 
     * @param ServiceName
     *                    The service to look up.
     * @return A handle to the service.
     */

    public EpnyService getClusteredService(String ServiceName) throws EpiException;

    /**
     * Return a service for some host in the cluster. Depending on the naming service type, the result will need to be flipt.
     * 
     * Note: In the case of the name service being the CDS, the results will be a randomly chosen node in the cluster.
     * 
     * @param ServiceName
     *                    The service to look up.
     * @param hostname
     *                    The hint for the hostname of the server. (optional)
     * @return A handle to the service.
     * @exception ServiceDoesntExistException
     */
    public EpnyService getClusteredService(String ServiceName, String hostname) throws EpiException;

    /**
     * Return a service at the specified server.
     * 
     * Note: This method is in lieu of generating the service key name and doing a lookup in the naming sytem.
     * 
     * @param ServiceName
     *                    The service to look up.
     * @param server
     *                    The server which to get the service from.
     * @return A handle to the service.
     * @exception ServiceDoesntExistException
     */
    public EpnyService getServiceAtServer(String ServiceName, ServerRef server) throws EpiException;

    /**
     * Return a EpnyStartupService for some host in the cluster. Depending on the naming service type, the result will need to be flipt.
     * 
     * Note: In the case of the name service being the CDS, the results will be a randomly chosen node in the cluster.
     * 
     * @param ServiceName
     *                    The service to look up.
     * @return A handle to the service as a EpnyStartupService.
     * @exception ServiceDoesntExistException
     */
    public EpnyStartupService getStartupService(String ServiceName) throws EpiException;

    /**
     * Return a service at the current active host
     * 
     * @param ServiceName
     *                    the name of the service that will be looked at
     * @param host
     *                    the host name where the service is active
     */
    public EpnyService getServiceAtActiveCWSServer(String ServiceName, String host) throws EpiException;

    /**
     * Return the name of this application.
     */

    public String getAppName();

    /**
     * Lookup a service. If the service does not exist, an exception is thrown
     * 
     * @param ServiceName
     *                    The service to look up
     * @exception ServiceDoesntExistException
     * @return The service ID.
     */
    public GUID getServiceID(String ServiceName) throws EpiException;

    /**
     * Return a serverRef to this server.
     * 
     * @return A serverRef to the local server, if it cannot be determined, null is returned
     */

    public ServerRef getLocalServerRef();

    /**
     * Set the authentication handle in this service object
     * 
     * @param handle
     *                a handle that is passed along in the method calls for client authentication on the server. It is expected to be a string (but is
     *                objected). the server side manager object will be able to figure out what is the handle object and dispatch appropriately.
     */
    public void setSecurityHandle(Serializable handle);

    /**
     * Retrieves the handle from the service manager securely
     */
    public Serializable getSecurityHandle();

    /**
     * Returns a user name. It takes no argument, unlike getAllRolesForUserId or
     * getAllAttributesForUser, which take the user explicitly.
     */
    public String getUserName();

    /**
     * Get a list of all the OA profiles for the current service.
     * 
     * @deprecated
     */

    public String[] getAllOAProfiles();

    /**
     * Get a list of OA usersIDs associated with the specified OA profile
     * 
     * @param profileName
     * 		the profile name
     * @param fullName
     * 		to return user full name string or not
     * 
     * @deprecated
     */

    public String[] getUsersForProfile(String profileName, boolean fullName);

    /**
     * Get a list of OA profiles associated with this user.
     * 
     * @param userId
     * 	a userId
     * @param fullName
     * 	to have the caller returns fully qualified name (CN, OU, O, and C)
     *          
     * @deprecated
     */

    public String[] getAssociatedUserProfilesForUserId(String userId, boolean fullName);

    /**
     * Get a list of the OA profiles for the current service user.
     * 
     * @deprecated
     * 
     */

    public String[] getAssociatedUserProfilesForCurrentUser();

    /**
     * Get a list of all OA profiles associated with this current user, then choose those that begin with the "EPII-AP-" string and strip off this prefix
     * from the profile string and return a correspondent array of strings.
     * 
     * @return a pure roles list from OA User profiles extracted based on prefix.
     * @param userId
     * @param fullName
     * @deprecated
     */
    public String[] getOAUserRolesForUserId(String userId, boolean fullName);

    /**
     * Get a list of OA user roles assigned to the current user. These user roles are extracted from all OA user profiles based on the role prefix
     * configured for the application.
     * 
     * @deprecated
     * 
     */
    public String[] getOAUserRolesForCurrentUser();

    /**
     * Get a list of all roles (looking in both OA server and DB server). When two roles have the same name, the one from DB server is returned.
     * 
     */
    public String[] getAllRolesForCurrentUser();

    /**
     * Get a list of all roles (looking in both OA server and DB server). When two roles have the same name, the one from DB server is returned.
     * The current server is where the the user is logging on; it is determined by the current user's login name
     * 
     */
    public UserRole[] getAllUserRolesForCurrentUser();

   
    /**
     * Get a list of all roles associated with this user. The roles are retrieved from all OA user profiles, LDAP Groups and then databaase own roles
     * outlined in UserRoles table and ActUserRoles table. Then it merges the result together.
     */
    public String[] getAllRolesForUserId(String userID);

    /**
     * Check to see if the caller belongs to this role.
     * 
     * @param roleid
     *                    The role to check.
     * @returns True if the caller belongs to this role, false otherwise.
     */
    public boolean isCallerInRole(String roleid);

    /**
     * Turn on the tracing logs for the requested methods. The server will associate this session with a list of components/methods to trace on the
     * subsequent calls
     * 
     */
    public void enableTracing(String memberList);

    /**
     * Turn off the tracing from within the tracing application.
     * 
     */
    public void disableTracing();

    /**
     * Answer if tracing is enabled. This is set up by the client service manager to keep the client calls somewhat limited.
     */
    public boolean isTracingEnabled();

    /**
     * Return the Tracing's ID for this service manager (there can at most be one per process)
     */
    public String getTracingSessionId();

    /**
     * Return the Usercontext for this service. The user context describes the calling user's environment. In particular your various role names.
     * 
     * @return A EpnyUserContext object which defines the environent context of this call
     */
    public EpnyUserContext getUserContext();

    /**
     * Return the manager for user (actual and impersonated) contexts.
     * 
     * @return The user context manager.
     */
    public EpnyUserContextManager getUserContextManager();

    /**
     * Retrieve a string constant value from the global constants.
     * 
     * @param ConstantName
     *                    The name of the constant requested.
     * @return The value of the constant.
     */
    public String getGlobalConstantString(String ConstantName);

    /**
     * Retrieve a int constant value from the global constants.
     * 
     * @param ConstantName
     *                    The name of the constant requested.
     * @return The value of the constant.
     */
    public int getGlobalConstantInt(String ConstantName);

    /**
     * Retrieve a boolean constant value from the global constants.
     * 
     * @param ConstantName
     *                    The name of the constant requested.
     * @return The value of the constant.
     */
    public boolean getGlobalConstantBoolean(String ConstantName);

    /**
     * Retrieve a Date constant value from the global constants.
     * 
     * @param ConstantName
     *                    The name of the constant requested.
     * 
     * @return The value of the constant.
     */
    public Date getGlobalConstantDate(String ConstantName);

    /**
     * Retrieve a decimal constant value from the global constants.
     * 
     * @param ConstantName
     *                    The name of the constant requested.
     * @return The value of the constant.
     */
    public double getGlobalConstantDecimal(String ConstantName);

    /**
     * Check to see if the current server context has a permission line defined against any of the elements below it in the element hierarchy. This will
     * return true, if there are defined permissions, that match the user context.
     * 
     * @param ElementName
     *                    One of the elements in the Element Hierarchy
     */
    public boolean hasPermission(String ElementName);

    /**
     * check to see if the permission ID has any permissions for any of the user roles active in the current context. This will return true, if there are
     * defined permissions, that match the user context.
     * 
     */
    public boolean hasPermission(GUID PermissionID, String ElementName);

    /**
     * check to see if the permission ID has any permissions defined against it. This will return true, if there are defined permissions, irrespective of
     * the user context.
     * 
     * @return Returns true, if at least one permission_line exists against this element
     */
    public boolean hasPermissionDefined(GUID PermissionID, String ElementName);
    
    /**
     * Check to see if the current user has any user role defined.
     * @return true if it has at least a user role
     */
    public boolean hasValidUserRole() throws UserDoesNotExistException;

    
    /**
     * Validate a server-side user's credentials based on the input
     * 
     * @param authenticationToken
     *                    key in the hashset of server tokens
     * @return 0 (continue look up), -1 (brand new user), or id (in the Users table)
     * @deprecated
     */
    public String validateToken(String authenticationToken) throws EpiSecurityException;

    /**
     * Gets the all attributes (name -> value map) for the current user from the machine's authentication mechanism.
     * 
     * @return a map of the authentication mechanism for this user
     */
    Hashtable getAllAttributeValuesForCurrentUser() throws SSOException;

    /**
     * Returns an ArrayList containing all of the attributes (keys) for a current user from the authentication mechanism.
     * 
     * @return a list of the attribute keys for this user
     */
    public ArrayList getAllAttributesForCurrentUser() throws SSOException;

    /**
     * Gets the all attributes (name -> value map) for a given user from the machine's authentication mechanism via the user name.
     * 
     * @return a map of the authentication mechanism for this user
     */
    public Hashtable getAllAttributeValuesForUser(String userName) throws SSOException;

    /**
     * Returns an ArrayList containing all of the attributes (keys) for a specified user from the authentication mechanism.
     * 
     * @return a list of the attribute keys for this user
     */
    public ArrayList getAllAttributesForUser(String userName) throws SSOException;

    /**
     * Gets the all attributes (name -> value map) for a given role from the authentication mechanism.
     * 
     * @param role
     * 		identifies the role
     * 
     * @return a map of the authentication mechanism for this role
     */
    public Hashtable getAllAttributeValuesForRole(String role) throws SSOException;

    /**
     * Returns an ArrayList containing all of the attributes (keys) for a specified role from the authentication mechanism.
     * 
     * @param role
     * 		identifies the role
     * 
     * @return a list of the attribute keys for this role
     */
    public ArrayList getAllAttributesForRole(String role) throws SSOException;
}
