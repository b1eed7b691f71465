/*
 * Implements RoleSet on the client by forwarding role listing and existence checks to a server
 * object located by a ServerAbstraction, with no local caching. Each call gets the object, then
 * either calls the RoleSetEJB form and removes it, or calls a plain RoleSet directly, passing
 * searchOrder only when it is non-null. RemoteException and RemoveException are swallowed, so
 * failures show up as null or false, while NoServerAvailableException propagates.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.RoleSetEJB;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

public class RoleSetWrapper implements RoleSet
{
    /**
     * Locates the RoleSet service through its EJB home; an object is requested on every call.
     */
    private ServerAbstraction _s;
    public RoleSetWrapper(Vector envVars)
    {
        _s = new ServerAbstraction(envVars, "RoleSet", com.quaretec.shr.sso.service.ejb.RoleSetEJBHome.class);
    }



    /**
     * Returns null when the object is neither type or the call itself throws RemoteException; a
     * RemoveException after the call keeps the roles already read.
     */
    public String[] getAllRoles(boolean IncludeReflectiveRoles, String searchOrder) throws NoServerAvailableException
    {
        String[] result = null;
        
        try
        {
            Object ejb  = _s.getEJB();            
            if(ejb instanceof RoleSetEJB)
            {
                if (searchOrder == null)
                    result = ((RoleSetEJB)ejb).getAllRoles(IncludeReflectiveRoles);
                else
                    result = ((RoleSetEJB)ejb).getAllRoles(IncludeReflectiveRoles, searchOrder);
                ((RoleSetEJB)ejb).remove();
            }
            else if(ejb instanceof RoleSet)
            {
                 if (searchOrder == null)
                     result = ((RoleSet)ejb).getAllRoles(IncludeReflectiveRoles);
                 else
                     result = ((RoleSet)ejb).getAllRoles(IncludeReflectiveRoles, searchOrder);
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
     * RemoteException is declared but swallowed by the catch below, so false means either that the
     * role was not found or that the call failed.
     */
    public boolean doesRoleExist(String RoleName, String searchOrder) throws NoServerAvailableException, RemoteException
    {
        boolean result = false;
        
        try
        {
            Object ejb  = _s.getEJB();            
            if(ejb instanceof RoleSetEJB)
            {
                if (searchOrder == null)
                     result = ((RoleSetEJB)ejb).doesRoleExist(RoleName);
                else
                     result = ((RoleSetEJB)ejb).doesRoleExist(RoleName, searchOrder);
                ((RoleSetEJB)ejb).remove();
            }
            else if(ejb instanceof RoleSet)
            {
                if (searchOrder == null)
                    result = ((RoleSet)ejb).doesRoleExist(RoleName);
                else
                    result = ((RoleSet)ejb).doesRoleExist(RoleName, searchOrder);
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
     * Declares no exceptions, so NoServerAvailableException is unchecked and may still escape from
     * here.
     */
    public String[] getAllRoles(boolean IncludeReflectiveRoles)
    {
        return getAllRoles(IncludeReflectiveRoles, null);
    }



    /**
     * A null search order selects the one-argument server method.
     */
    public boolean doesRoleExist(String RoleName) throws NoServerAvailableException, RemoteException
    {
        return doesRoleExist(RoleName, null);
    }

}
