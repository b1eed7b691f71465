/*
 * Declares two role lookups, listing roles with an includeSubRoles flag and testing whether a role
 * name exists, each with a sessionID overload; only server and remote failures are declared as
 * exceptions.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;

public interface RoleSet
{
    public String[] getAllRoles(boolean includeSubRoles)
                throws NoServerAvailableException, RemoteException;

    public String[] getAllRoles(boolean includeSubRoles, String sessionID)
                throws NoServerAvailableException, RemoteException;

    public boolean doesRoleExist(String roleName)
                throws NoServerAvailableException, RemoteException;

    public boolean doesRoleExist(String roleName, String sessionID)
                throws NoServerAvailableException, RemoteException;
}
