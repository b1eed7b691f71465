/*
 * Declares one call creating a user session String from a user ID, expiry date, URL and sessionID;
 * it may throw InvalidServer as well as user and server-availability errors.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidServer;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;
import java.util.Date;

public interface UserSession
{
    public String generateUserSession(String userID, Date expiryDate,
                String URL, String sessionID)
                throws InvalidUser, InvalidServer, NoServerAvailableException, RemoteException;
}
