/*
 * Fills the service lookup, global constant and permission parts of EpnyServiceManagerInternal
 * with fixed results (null, -1, false or ServerRef.LOCALSERVER). Every user-context call is
 * forwarded to one static EpnyUserContextManager: security handle, user name, roles, tracing,
 * attributes, profiles and the user context itself. getAllUserRolesForCurrentUser is the only
 * method that adds logic of its own, turning a missing role list into an empty array.
 * hasValidUserRole and validateToken throw on every call.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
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
 * This class provides a non-functional implementation of the EpnyServiceManagerInternal interface.  It should never be instantiated in an application.
 */
public class EpnyServiceManagerClient
    implements EpnyServiceManagerInternal
    {
    /**
     * Each service lookup here returns null for any name, class, partition or server, so a caller
     * gets null rather than an exception and must test the result before use.
     */
    public EpnyService getLocalService(String serviceName)
            throws EpiException
    {
        return null;
    }

    public EpnyService getLocalService(Class clazz)
            throws EpiException
    {
        return null;
    }

    public EpnyService getClusteredService(String serviceName)
            throws EpiException
    {
        return null;
    }

    public EpnyService getClusteredService(String serviceName, String partitionName)
            throws EpiException
    {
        return null;
    }

    public EpnyService getServiceAtServer(String serviceName, ServerRef serverRef)
            throws EpiException
    {
        return null;
    }

    public String getGlobalConstantString(String name)
    {
        return null;
    }


    /**
     * Returns -1 for every name, so a real constant whose value is -1 cannot be told apart from
     * this default.
     */
    public int getGlobalConstantInt(String name)
    {
        return -1;
    }

    public boolean getGlobalConstantBoolean(String name)
    {
        // Returns false for every name, the same as a constant set to false.
        return false;
    }

    public Date getGlobalConstantDate(String name)
    {
        return null;
    }

    /**
     * Returns -1 for every name, as getGlobalConstantInt does.
     */
    public double getGlobalConstantDecimal(String name)
    {
        return -1;
    }

    public EpnyStartupService getStartupService(String serviceName)
            throws EpiException
    {
        return null;
    }

    public EpnyService getServiceAtActiveCWSServer(String serviceName, String cwsName)
            throws EpiException
    {
        return null;
    }

    public ServerRef getLocalServerRef()
    {
        // This lookup returns the ServerRef.LOCALSERVER constant rather than null.
        return ServerRef.LOCALSERVER;
    }

    public GUID getServiceID(String serviceName)
    {
        return null;
    }

    public String getAppName()
    {
        return null;
    }

    public void setSecurityHandle(Serializable handle)
    {
        // This and the following delegating methods share the static manager declared below, so
        // they do not depend on which instance of this class is used.
        _userContextManager.setSecurityHandle(handle);
    }

    public Serializable getSecurityHandle()
    {
        return _userContextManager.getSecurityHandle();
    }

    public String getUserName()
    {
        return _userContextManager.getUserName();
    }

    public String getUserName(Serializable handle)
    {
        return _userContextManager.getUserName(handle);
    }

    public String[] getAllRolesForCurrentUser()
    {
        return _userContextManager.getAllRolesForCurrentUser();
    }

    public UserRole[] getAllUserRolesForCurrentUser()
    {
        // Unlike the other role methods, this one asks the manager for a role list keyed by the
        // current user name and unwraps it itself.
        UserRole roles[] = null;
        EpnyRolesForUser roles_user = getUserContextManager().
                getRoleListForUser(getUserName());

        // A missing role list gives a zero-length array, so an unknown user yields an empty result
        // instead of null at this point.
        if (roles_user!= null)
            roles =roles_user.getUserRoles();
        else
            roles = new UserRole [0];

        return roles;
    }

    public String[] getAllRolesForUserId(String userName)
    {
        return _userContextManager.getAllRolesForUserId(userName);
    }

    public boolean isCallerInRole(String role)
    {
        return _userContextManager.isCallerInRole(role);
    }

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

    public Hashtable getAllAttributeValuesForCurrentUser()
            throws SSOException
    {
        return _userContextManager.getAllAttributeValuesForCurrentUser();
    }

    public ArrayList getAllAttributesForCurrentUser()
               throws SSOException
    {
        return _userContextManager.getAllAttributesForCurrentUser();
    }

    public Hashtable getAllAttributeValuesForUser(String userID)
            throws SSOException
    {
        return _userContextManager.getAllAttributeValuesForUser(userID);
    }

    public ArrayList getAllAttributesForUser(String userID)
            throws SSOException
    {
        return _userContextManager.getAllAttributesForUser(userID);
    }

    public Hashtable getAllAttributeValuesForRole(String roleID)
            throws SSOException
    {
        return _userContextManager.getAllAttributeValuesForRole(roleID);
    }

    public ArrayList getAllAttributesForRole(String roleID)
            throws SSOException
    {
        return _userContextManager.getAllAttributesForRole(roleID);
    }

    public String[ ] getAssociatedUserProfilesForCurrentUser()
    {
        return _userContextManager.getAssociatedUserProfilesForCurrentUser( );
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

    public String[] getAllOAProfiles()
    {
        return _userContextManager.getAllOAProfiles();
    }

    public EpnyUserContext getUserContext()
    {
        return _userContextManager.getUserContext();
    }
    
    public EpnyUserContextManager getUserContextManager()
    {
        return _userContextManager;
    }
    
    /**
     * Static and created once when the class loads, so every instance of this class delegates to
     * this same manager object.
     */
    private static EpnyUserContextManager _userContextManager = 
        new EpnyUserContextManager();

    /**
     * Both hasPermission overloads return false for every input, so all permission checks through
     * this class fail.
     */
    public boolean hasPermission(String permissionName)
    {
        return false;
    }

    public boolean hasPermission(GUID objectID, String permissionName)
    {
        return false;
    }
    
    /** Checks to see if a specific permission is defined (i.e. exists in the permissions table) for an object.
     *  @param objectID objectID to check against the permission property key
     *  @param permissionName permission property name to check
     *  @return boolean value depending on whether the permission is defined
     */
    public boolean hasPermissionDefined(GUID objectID, String permissionName) 
    {
        // Returns false whether or not the permission is actually defined for the object.
        return false;
    }

    public boolean hasValidUserRole()
            throws UserDoesNotExistException
    {
        // Throws on every call, so callers never get a true or false answer from this
        // implementation.
        throw new UserDoesNotExistException();
    }
    
    /** Token validation is not supported on the client.
    @exception EpiSecurityException always thrown, with constant EXP_METHOD_NOT_SUPPORTED_FROM_CLIENT.
    */
    public String validateToken(String token)
               throws EpiSecurityException
    {
        throw new EpiSecurityException("EXP_METHOD_NOT_SUPPORTED_FROM_CLIENT", 
            "Method call not supported form Client. Use the server implementation of EpnyServiceManager.", 
            new UnsupportedOperationException());
    }
    
}
