/*
 * Implements RoleMembershipSet on the client by forwarding each question to a server object
 * obtained from a ServerAbstraction. For user-role lookups it first checks two local sources.
 * getAllRolesForUserID tries the roles held in thread-local storage, then the per-user cache kept
 * in the ComponentRegistry, and only then the server. After a server call, CacheSystemUserRoles
 * fills the registry cache for a system user still marked as not queried. The two membership
 * checks answer from that cache and call getAllRolesForUserID to fill it. Each remote call runs
 * the same way: a RoleMembershipSetEJB is called and then removed, a plain RoleMembershipSet is
 * called directly, and a null searchOrder selects the server overload without it.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.RoleMembershipSetEJB;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * The wrapper keeps no roles of its own: cached roles are read from and written to the
 * ComponentRegistry passed in, and per-thread roles come from SessionIDImplementation.
 */
public class RoleMembershipSetWrapper implements RoleMembershipSet
{
    /**
     * Locates the remote RoleMembershipSet service; every method asks it for an object through
     * getEJB on each request and does not keep that object.
     */
    private ServerAbstraction _s;
    /**
     * Holds the per-user role cache for system users; it is read with LocalGetRolesForSystemUser
     * and written only by CacheSystemUserRoles.
     */
    private ComponentRegistry _compReg;
    /**
     * Shared by all instances; each message carries a message key, a default text with {n}
     * placeholders, the SERVICE_FRAMEWORK category and an argument array.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(RoleMembershipSetWrapper.class);
    
    /**
     * Builds the server lookup from the environment entries, the service name RoleMembershipSet
     * and the EJB home class; the registry is stored as given, so a null one fails only when a
     * lookup first reaches the cache.
     */
    public RoleMembershipSetWrapper(ComponentRegistry a_compReg, Vector envVars)
    {
        _s = new ServerAbstraction(envVars, "RoleMembershipSet", com.quaretec.shr.sso.service.ejb.RoleMembershipSetEJBHome.class);
        _compReg = a_compReg;
    }



    /**
     * Returns the roles from the first source that has them, and only a server lookup can feed the
     * registry cache afterwards.
     */
    public String[] getAllRolesForUserID(String UserID, String searchOrder) throws InvalidUser, NoServerAvailableException
    {
        //Here, we first try to get the roles from local cache. 
        //If the roles for this user are not in cache
        //we query the SSO provider for getting the roles
        String[] result = null;
        
        //First we look at the ThreadLocalStorage. If there 
        //is a UserName stored in TLS then we need to return its
        //corresponding roles.
        String uid = SessionIDImplementation.getUserIDFromTLS();
        // The match ignores case, so a stored "Admin" answers for "admin"; a null UserID throws a
        // NullPointerException here whenever a thread-local user is set.
        if(uid != null && UserID.equalsIgnoreCase(uid)){
            // These roles bypass both the registry cache and the server, and nothing is written to
            // the cache on this path.
            String[] roles = SessionIDImplementation.getRoleMembershipFromTLS();
            return roles;
        }
        
        else
        {
            //retValue holds {hasBeenQueried, cached roles} for system users, null otherwise
            Object[] retValue = _compReg.LocalGetRolesForSystemUser(UserID);
            // rolesList only feeds the log message below and stays empty for a user the registry
            // does not know.
            String rolesList = "";
            Boolean hasBeenQueried = null;
            if(retValue != null)
                rolesList = StringAlgorithms.makeInClause(retValue);
                
            Object args1[] = {UserID, rolesList};
            
            if(retValue == null)
                _log.info("LOG_SSO_NO_CACHE_FOR_NORMAL_USER", "getAllRolesForUserID: {0} is not a system user. SSO Provider will be invoked to get roles", SuggestedCategory.SERVICE_FRAMEWORK, args1);
            else
                _log.info("LOG_SSO_CACHED_ROLE_SYSTEM_USER", "getAllRolesForUserID: {0} is a system user. SSO Provider should not be invoked to get roles and the local roles are {1}", SuggestedCategory.SERVICE_FRAMEWORK, args1);
                
            
            // The cached list is used only when the entry has exactly two slots and its flag is
            // TRUE; a null or FALSE flag, or a null list, falls through to the server call.
            if(retValue != null && retValue.length == 2)
            {
                hasBeenQueried = (Boolean)retValue[0];
                if(hasBeenQueried != null && hasBeenQueried.booleanValue())
                {
                    ArrayList rolesArr = (ArrayList)retValue[1];
                    if(rolesArr != null)
                    {
                        // ArrayList.toArray copies the elements into a new array, so changes to
                        // the returned array do not reach the cache; an empty cached list returns
                        // an empty array without a server call.
                        result = (String[])rolesArr.toArray(new String[rolesArr.size()]);
                        
                            int size = 0;
                            if(result != null)
                                size = result.length;
                                
                            Object args[] = new Object[3];
                            args[0] = new Integer(size);
                            args[1] = UserID;
                            args[2] = StringAlgorithms.makeInClause(result);
                            _log.info("LOG_SSO_CACHED_ROLE_RETURNED", "getAllRolesForUserID: Cached Roles found: SSO Provider will not be invoked. {0} roles were found for the user {1} and the roles area {2}", SuggestedCategory.SERVICE_FRAMEWORK, args);
                            
                        
                        //if not null return the local roles                        
                        return result;
                    }
                }
            }
            
            try
            {
                // The object is dispatched by its runtime type; if it is neither type, result
                // stays null and null is returned.
                Object ejb  = _s.getEJB();                
                // The bean is removed right after the call; if remove throws RemoveException, the
                // roles already read are still returned.
                if(ejb instanceof RoleMembershipSetEJB)
                {
                    // A null searchOrder selects the one-argument server method; otherwise the
                    // search order is forwarded unchanged.
                    if (searchOrder == null)
                         result = ((RoleMembershipSetEJB)ejb).getAllRolesForUserID(UserID);
                    else
                         result = ((RoleMembershipSetEJB)ejb).getAllRolesForUserID(UserID, searchOrder);
                    ((RoleMembershipSetEJB)ejb).remove();
                }
                else if(ejb instanceof RoleMembershipSet)
                {
                    // The non-EJB form is used as is and never removed.
                    if (searchOrder == null)
                         result = ((RoleMembershipSet)ejb).getAllRolesForUserID(UserID);
                    else
                         result = ((RoleMembershipSet)ejb).getAllRolesForUserID(UserID, searchOrder);
                }
            }
            catch(NoServerAvailableException e)
            {
                // Only this exception and the server's InvalidUser propagate; RemoteException and
                // RemoveException below are swallowed, so a failed server call yields null instead
                // of an error.
                throw e;
            }
            catch(RemoteException re){}
            catch(RemoveException re){}            
                       
            // Runs after every server path, including a failed one; with a null result it stores
            // nothing, so the next call for that system user goes to the server again.
            CacheSystemUserRoles(retValue, result, hasBeenQueried, UserID);
            
            int size = 0;
            if(result != null)
                size = result.length;
                
            Object args3[] = new Object[3];
            args3[0] = new Integer(size);
            args3[1] = UserID;
            args3[2] = StringAlgorithms.makeInClause(result);            
            _log.info("LOG_SSO_ROLE_RETURNED", "getAllRolesForUserID: SSO Provider was invoked. {0} roles were found for the user {1} and they are {2}.", SuggestedCategory.SERVICE_FRAMEWORK, args3);
        }
        return result;
    }
    
    //Stores the roles locally for a system user whose roles have not been queried yet.
    private void CacheSystemUserRoles(Object[] retValue, String[] result, Boolean hasBeenQueried, String UserID)
    {
        // Stores nothing for a user with no registry entry, an empty entry or a null server
        // result. The flag is read again from retValue[0], overwriting the parameter, and roles
        // are stored only when it is non-null and FALSE.
        if(retValue == null || retValue.length < 1 || result == null)
            return;
           hasBeenQueried = (Boolean)retValue[0];
           if(hasBeenQueried != null && !hasBeenQueried.booleanValue())
           {
            // Copies the array into an ArrayList sized to it, the list type the lookups cast the
            // cached entry back to.
            ArrayList roles = new ArrayList(result.length);
            for(int i=0; i < result.length; i++)
            {
                roles.add(result[i]);
            }            
            _compReg.LocalSetRolesForSystemUser(UserID,roles);
           }
           
    }

    /**
     * Answers from the registry cache when the user's entry is marked queried, and a role missing
     * from the cache returns false without asking the server; otherwise the server decides.
     */
    public boolean doesUserBelongtoRole(String UserID, String RoleName, String searchOrder) throws InvalidUser, InvalidRoleName, NoServerAvailableException
    {

        boolean result = false;

        Object[] retValue = _compReg.LocalGetRolesForSystemUser(UserID);
        
        Object args1[] = {UserID};
        
        if(retValue == null)
            _log.info("SSO_NO_CACHE_FOR_NORMAL_USER_1", "doesUserBelongtoRole: {0} is not a system user. SSO Provider will be invoked to get roles", SuggestedCategory.SERVICE_FRAMEWORK, args1);
        else
            _log.info("SSO_CACHED_ROLE_SYSTEM_USER_1", "doesUserBelongtoRole: {0} is a system user. SSO Provider should not be invoked to get roles", SuggestedCategory.SERVICE_FRAMEWORK, args1);
        
        
        
        Boolean hasBeenQueried = null;
        // Example: entry {TRUE, ["A","B"]} returns true for "B" and false for "C", both without a
        // server call; entry {FALSE, null} first fills the cache and then still asks the server
        // for this answer.
        if(retValue != null && retValue.length == 2)
        {
            hasBeenQueried = (Boolean)retValue[0];
            if(hasBeenQueried != null)
            {
                if(hasBeenQueried.booleanValue())
                {
                    ArrayList rolesArr = (ArrayList)retValue[1];
                    if(rolesArr != null)
                    {
                        // ArrayList.contains compares with equals, so this check is
                        // case-sensitive, unlike the thread-local user match in
                        // getAllRolesForUserID.
                        if(rolesArr.contains(RoleName))
                        {
                            Object args2[] = {UserID, RoleName};                            
                            _log.info("SSO_CACHED_ROLE_FOUND", "doesUserBelongtoRole: {0} is not a system user. Role {1} was found in the cache for the user. SSO Provider will not be invoked", SuggestedCategory.SERVICE_FRAMEWORK, args2);
                            return true;
                        }
                        else
                        {
                            Object args2[] = {UserID, RoleName};                                                        
                            _log.info("SSO_NO_CACHED_ROLE_FOUND", "doesUserBelongtoRole: {0} is not a system user. Role {1} was not found in the cache for the user. SSO Provider will not be invoked", SuggestedCategory.SERVICE_FRAMEWORK, args2);                                                        
                            return false;
                        }
                    }
                }
                else
                {
                    Object args4[] = {UserID};                    
                    _log.info("SSO_FORCE_CACHE", "doesUserBelongtoRole: {0} is a system user. getAllRolesForUserID will be called to force caching for the User {0}.", SuggestedCategory.SERVICE_FRAMEWORK, args4);                     
                    // The returned roles are discarded; the call only fills the cache through
                    // CacheSystemUserRoles for later checks. If the thread-local user matches
                    // UserID, that call returns early and nothing is cached.
                    getAllRolesForUserID(UserID,searchOrder); 
                }
            }
        }
        
        try
        {
            // Reached for users the registry does not know, for entries with a null flag or null
            // list, and after the cache fill above; a swallowed RemoteException leaves the answer
            // false.
            Object ejb  = _s.getEJB();            
            if(ejb instanceof RoleMembershipSetEJB)
            {
                if (searchOrder == null)
                     result = ((RoleMembershipSetEJB)ejb).doesUserBelongtoRole(UserID, RoleName);
                else
                     result = ((RoleMembershipSetEJB)ejb).doesUserBelongtoRole(UserID, RoleName, searchOrder);
                ((RoleMembershipSetEJB)ejb).remove();
            }
            else if(ejb instanceof RoleMembershipSet)
            {
                if (searchOrder == null)
                     result = ((RoleMembershipSet)ejb).doesUserBelongtoRole(UserID, RoleName);
                else
                     result = ((RoleMembershipSet)ejb).doesUserBelongtoRole(UserID, RoleName, searchOrder);
            }
        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(RemoteException re){}
        catch(RemoveException re){}
        
        return result;
    }



    /**
     * Same cache-then-server flow as doesUserBelongtoRole, applied to each name, but unlike the
     * other methods it rethrows RemoteException instead of returning a default.
     */
    public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException
    {
        // The array is sized from RoleNames, so a null RoleNames fails here. An all-false array is
        // returned if the object is neither type.
        boolean[] result = new boolean[RoleNames.length];

        Object[] retValue = _compReg.LocalGetRolesForSystemUser(UserID);
        Boolean hasBeenQueried = null;
        if(retValue != null && retValue.length == 2)
        {
            hasBeenQueried = (Boolean)retValue[0];
            if(hasBeenQueried != null)
            {
                if(hasBeenQueried.booleanValue())
                {
                    ArrayList rolesArr = (ArrayList)retValue[1];
                    if(rolesArr != null)
                    {
                        // Position i of the result answers RoleNames[i]; for example, {"A","X"}
                        // against cached ["A","B"] gives {true, false}.
                        for (int i=0; i<result.length; i++)
                        {
                            String RoleName = RoleNames[i];
                            if(rolesArr.contains(RoleName))
                                result[i] = true;
                            else
                                result[i] = false;
                        }                            
                        return result;
                    }
                }
                else
                {
                    //CALL GetRoles to Force CacheSystemUserRoles 
                    getAllRolesForUserID(UserID,searchOrder);                    
                }
            }
        }
        
        try
        {
            // On the server path the array sized above is replaced by the array the server
            // returns.
            Object ejb  = _s.getEJB();            
            if(ejb instanceof RoleMembershipSetEJB)
            {
                if (searchOrder == null)
                     result = ((RoleMembershipSetEJB)ejb).doesUserBelongtoRoles(UserID, RoleNames);
                else
                     result = ((RoleMembershipSetEJB)ejb).doesUserBelongtoRoles(UserID, RoleNames, searchOrder);
                ((RoleMembershipSetEJB)ejb).remove();
            }
            else if(ejb instanceof RoleMembershipSet)
            {
                if (searchOrder == null)
                     result = ((RoleMembershipSet)ejb).doesUserBelongtoRoles(UserID, RoleNames);
                else
                     result = ((RoleMembershipSet)ejb).doesUserBelongtoRoles(UserID, RoleNames, searchOrder);
            }
        }
        catch(NoServerAvailableException e)
        {
            // RemoteException is rethrown below as well, so only RemoveException is swallowed
            // here, and only after the result has been read.
            throw e;
        }
        catch(RemoteException re){ throw re; }
        catch(RemoveException re){}
        
        
        
        return result;
    }



    /**
     * Forwarded to the server with no local cache; returns null when the object is neither type or
     * the call itself throws RemoteException.
     */
    public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles, String searchOrder) throws InvalidRoleName, NoServerAvailableException
    {
        String[] result = null;
        
        try
        {
            Object ejb  = _s.getEJB();            
            if(ejb instanceof RoleMembershipSetEJB)
            {
                 if (searchOrder == null)
                     result = ((RoleMembershipSetEJB)ejb).getAllChildRoles(RoleName, IncludeReflectiveRoles);
                 else
                     result = ((RoleMembershipSetEJB)ejb).getAllChildRoles(RoleName, IncludeReflectiveRoles, searchOrder);
                ((RoleMembershipSetEJB)ejb).remove();
            }
            else if(ejb instanceof RoleMembershipSet)
            {
                if (searchOrder == null)
                    result = ((RoleMembershipSet)ejb).getAllChildRoles(RoleName, IncludeReflectiveRoles);
                else
                    result = ((RoleMembershipSet)ejb).getAllChildRoles(RoleName, IncludeReflectiveRoles, searchOrder);
            }
        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(RemoteException re){}
        catch(RemoveException re){}
        
        return result;
    }



    /**
     * Same pass-through as getAllChildRoles: the users come only from the server, and a failed
     * call returns null.
     */
    public String[] getAllUsersForRoleName(String RoleName, String searchOrder) throws InvalidRoleName, NoServerAvailableException
    {
        String[] result = null;
        
        try
        {
            Object ejb  = _s.getEJB();            
            if(ejb instanceof RoleMembershipSetEJB)
            {
                 if (searchOrder == null)
                     result = ((RoleMembershipSetEJB)ejb).getAllUsersForRoleName(RoleName);
                 else
                     result = ((RoleMembershipSetEJB)ejb).getAllUsersForRoleName(RoleName, searchOrder);
                ((RoleMembershipSetEJB)ejb).remove();
            }
            else if(ejb instanceof RoleMembershipSet)
            {
                if (searchOrder == null)
                    result = ((RoleMembershipSet)ejb).getAllUsersForRoleName(RoleName);
                 else
                    result = ((RoleMembershipSet)ejb).getAllUsersForRoleName(RoleName, searchOrder);                
            }
        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(RemoteException re){}
        catch(RemoveException re){}
        
        return result;
    }
    






    /**
     * Declares only InvalidUser, so NoServerAvailableException from the three-argument form must
     * be unchecked and can still escape from here.
     */
    public String[] getAllRolesForUserID(String UserID)
        throws InvalidUser
    {        
        return getAllRolesForUserID(UserID, null);
    }



    /**
     * A null search order selects the server overload that takes no search order.
     */
    public boolean doesUserBelongtoRole(String UserID, String RoleName)
        throws InvalidUser, InvalidRoleName
    {
        return doesUserBelongtoRole(UserID, RoleName, null);
    }



    /**
     * Passes a null search order; RemoteException can escape from here, unlike the other
     * single-answer overloads.
     */
    public boolean[] doesUserBelongtoRoles(String UserID, String[] RoleNames)
        throws InvalidUser,NoServerAvailableException,RemoteException
    {
        return doesUserBelongtoRoles(UserID, RoleNames, null);
    }



    /**
     * A null search order selects the two-argument server method.
     */
    public String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles)
        throws InvalidRoleName
    {
        return getAllChildRoles(RoleName, IncludeReflectiveRoles, null);
    }


    
    /**
     * A null search order selects the one-argument server method.
     */
    public String[] getAllUsersForRoleName(String RoleName)
        throws InvalidRoleName
    {
        return getAllUsersForRoleName(RoleName, null);
    }

}
