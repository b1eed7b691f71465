/*
 * Declares queries over which users belong to which roles: the roles of a user, a yes/no check for
 * one role or for a batch of roles, the child roles of a role, and the users of a role. Each query
 * has a second overload with a trailing sessionID string. Every method can fail with
 * NoServerAvailableException or RemoteException as well as its own lookup errors.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;

public interface RoleMembershipSet
{
    public String[] getAllRolesForUserID(String userID)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    public String[] getAllRolesForUserID(String userID, String sessionID)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    public boolean doesUserBelongtoRole(String userID, String roleName)
                throws InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException;

    public boolean doesUserBelongtoRole(String userID, String roleName, String sessionID)
                throws InvalidUser, InvalidRoleName, NoServerAvailableException, RemoteException;

    /**
     * Unlike the single-role check above, the batch form declares no InvalidRoleName, so callers
     * need not catch it here; the answer comes back as a boolean array rather than one boolean.
     */
    public boolean[] doesUserBelongtoRoles(String userID, String[] roleNames)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    public boolean[] doesUserBelongtoRoles(String userID, String[] roleNames, String sessionID)
                throws InvalidUser, NoServerAvailableException, RemoteException;

    public String[] getAllChildRoles(String roleName, boolean recursive)
                throws InvalidRoleName, NoServerAvailableException, RemoteException;

    public String[] getAllChildRoles(String roleName, boolean recursive, String sessionID)
                throws InvalidRoleName, NoServerAvailableException, RemoteException;

    public String[] getAllUsersForRoleName(String roleName)
                throws InvalidRoleName, NoServerAvailableException, RemoteException;

    public String[] getAllUsersForRoleName(String roleName, String sessionID)
                throws InvalidRoleName, NoServerAvailableException, RemoteException;
}
