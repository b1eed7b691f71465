/*
 * Implements UserSet by forwarding each query to an object obtained from a ServerAbstraction. A
 * fresh object is requested on every call. If it is a UserSetEJB, the query runs on it and the
 * bean is removed afterwards. If it is a plain UserSet, the query runs directly with no removal. A
 * null searchOrder selects the target overload without a search order, and the single-argument
 * methods delegate here with a null searchOrder.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.UserSetEJB;

import java.util.Vector;

public class UserSetWrapper implements UserSet
{
    /**
     * Built once per wrapper and asked for a target object by every query method.
     */
    private ServerAbstraction _server;

    public UserSetWrapper(Vector envVars)
    {
        // Passes the caller's environment, the service name "UserSet" and the EJB home interface
        // class, which together determine how a target object is located.
        _server = new ServerAbstraction(envVars, "UserSet", com.quaretec.shr.sso.service.ejb.UserSetEJBHome.class);
    }

    /**
     * Declares only NoServerAvailableException, so a RemoteException is caught here and the method
     * returns whatever result holds at that point: null if the query failed, or the array if only
     * the removal afterwards failed.
     */
    public String[] getAllUsers(String searchOrder) throws NoServerAvailableException
    {
        String[] result = null;

        try
        {
            // Fetched per invocation, so consecutive calls may reach different objects.
            Object ejb = _server.getEJB();

            // Tested before UserSet, so an object that is a UserSetEJB always takes the branch
            // that removes it after the query.
            if(ejb instanceof UserSetEJB)
            {
                // For example, getAllUsers() arrives here with searchOrder null and calls the
                // no-argument overload on the target.
                if(searchOrder == null)
                {
                    result = ((UserSetEJB)ejb).getAllUsers();
                }
                else
                {
                    result = ((UserSetEJB)ejb).getAllUsers(searchOrder);
                }
                ((UserSetEJB)ejb).remove();
            }
            else if(ejb instanceof UserSet)
            {
                // Plain UserSet targets are used as they are and are not removed.
                if(searchOrder == null)
                {
                    result = ((UserSet)ejb).getAllUsers();
                }
                else
                {
                    result = ((UserSet)ejb).getAllUsers(searchOrder);
                }
            }

        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(java.rmi.RemoteException re)
        {
        }
        catch(javax.ejb.RemoveException re)
        {
        }

        return result;
    }

    /**
     * Unlike getAllUsers, rethrows RemoteException to the caller, while RemoveException is still
     * absorbed.
     */
    public String[] getAllUsersBeginningWith(String substring, String searchOrder) throws InvalidData, NoServerAvailableException, java.rmi.RemoteException
    {
        String[] result = null;

        try
        {
            Object ejb = _server.getEJB();

            if(ejb instanceof UserSetEJB)
            {
                if(searchOrder == null)
                {
                    result = ((UserSetEJB)ejb).getAllUsersBeginningWith(substring);
                }
                else
                {
                    result = ((UserSetEJB)ejb).getAllUsersBeginningWith(substring, searchOrder);
                }
                ((UserSetEJB)ejb).remove();
            }
            else if(ejb instanceof UserSet)
            {
                if(searchOrder == null)
                {
                    result = ((UserSet)ejb).getAllUsersBeginningWith(substring);
                }
                else
                {
                    result = ((UserSet)ejb).getAllUsersBeginningWith(substring, searchOrder);
                }
            }

        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(java.rmi.RemoteException re)
        {
            throw re;
        }
        catch(javax.ejb.RemoveException re)
        {
        }

        // If remove() failed, result was already assigned before that call, so the array is still
        // returned.
        return result;
    }

    /**
     * Same dispatch as the other queries; a null searchOrder calls the single-argument
     * doesUserExist on the target.
     */
    public boolean doesUserExist(String UserID, String searchOrder) throws NoServerAvailableException, java.rmi.RemoteException
    {
        // False is also what comes back when the object has neither type.
        boolean result = false;

        try
        {
            Object ejb = _server.getEJB();

            if(ejb instanceof UserSetEJB)
            {
                if(searchOrder == null)
                {
                    result = ((UserSetEJB)ejb).doesUserExist(UserID);
                }
                else
                {
                    result = ((UserSetEJB)ejb).doesUserExist(UserID, searchOrder);
                }
                ((UserSetEJB)ejb).remove();
            }
            else if(ejb instanceof UserSet)
            {
                if(searchOrder == null)
                {
                    result = ((UserSet)ejb).doesUserExist(UserID);
                }
                else
                {
                    result = ((UserSet)ejb).doesUserExist(UserID, searchOrder);
                }
            }

        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(java.rmi.RemoteException re)
        {
            throw re;
        }
        catch(javax.ejb.RemoveException re)
        {
        }

        return result;
    }

    /**
     * Forwards the caller's UserIDs array unchanged to the target, with the same null-searchOrder
     * overload choice and bean removal.
     */
    public String[] getDeletedUsers(String[] UserIDs, String searchOrder) throws NoServerAvailableException, java.rmi.RemoteException
    {
        String[] result = null;

        try
        {
            Object ejb = _server.getEJB();

            if(ejb instanceof UserSetEJB)
            {
                if(searchOrder == null)
                {
                    result = ((UserSetEJB)ejb).getDeletedUsers(UserIDs);
                }
                else
                {
                    result = ((UserSetEJB)ejb).getDeletedUsers(UserIDs, searchOrder);
                }
                ((UserSetEJB)ejb).remove();
            }
            else if(ejb instanceof UserSet)
            {
                if(searchOrder == null)
                {
                    result = ((UserSet)ejb).getDeletedUsers(UserIDs);
                }
                else
                {
                    result = ((UserSet)ejb).getDeletedUsers(UserIDs, searchOrder);
                }
            }

        }
        catch(NoServerAvailableException e)
        {
            throw e;
        }
        catch(java.rmi.RemoteException re)
        {
            throw re;
        }
        catch(javax.ejb.RemoveException re)
        {
        }

        return result;
    }

    /**
     * Delegates with a null searchOrder so the target's own single-argument overload is used.
     */
    public boolean doesUserExist(String UserID) throws NoServerAvailableException, java.rmi.RemoteException
    {
        return doesUserExist(UserID, null);
    }

    /**
     * Inherits getAllUsers(String)'s handling, so RemoteException never reaches the caller from
     * here.
     */
    public String[] getAllUsers()
    {
        return getAllUsers(null);
    }

    /**
     * Delegates with a null searchOrder, reaching the target's one-argument getDeletedUsers.
     */
    public String[] getDeletedUsers(String[] UserIDs) throws NoServerAvailableException, java.rmi.RemoteException
    {
        return getDeletedUsers(UserIDs, null);
    }

    /**
     * Delegates with a null searchOrder, so InvalidData and RemoteException from the target still
     * propagate.
     */
    public String[] getAllUsersBeginningWith(String substring) throws InvalidData, NoServerAvailableException, java.rmi.RemoteException
    {
        return getAllUsersBeginningWith(substring, null);
    }

}
