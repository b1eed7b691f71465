/*
 * Declares user directory lookups: all users, users whose names begin with a given substring,
 * whether a user exists, and which of a list of user IDs are deleted. Each lookup also comes with
 * a trailing sessionID overload.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;

public interface UserSet
{
    public String[] getAllUsers()
                throws NoServerAvailableException, RemoteException;

    public String[] getAllUsers(String sessionID)
                throws NoServerAvailableException, RemoteException;

    /**
     * Only the prefix search declares InvalidData among these lookups.
     */
    public String[] getAllUsersBeginningWith(String nameSubStr)
                throws InvalidData, NoServerAvailableException, RemoteException;

    public String[] getAllUsersBeginningWith(String nameSubStr, String sessionID)
                throws InvalidData, NoServerAvailableException, RemoteException;

    public boolean doesUserExist(String userID)
                throws NoServerAvailableException, RemoteException;

    public boolean doesUserExist(String userID, String sessionID)
                throws NoServerAvailableException, RemoteException;

    /**
     * Takes and returns String arrays of user IDs.
     */
    public String[] getDeletedUsers(String[] userIDs)
                throws NoServerAvailableException, RemoteException;

    public String[] getDeletedUsers(String[] userIDs, String sessionID)
                throws NoServerAvailableException, RemoteException;
}
