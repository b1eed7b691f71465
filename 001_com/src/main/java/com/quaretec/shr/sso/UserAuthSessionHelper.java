/*
 * Declares calls that authenticate a user and return a String, either fresh through
 * authenticateUserAndGenerateSessionID or through reAuthenticateExpiredSession for a user whose
 * earlier session has expired. Both names come in six overloads. Credentials are given either as a
 * mechanism name with a Hashtable of data or as a plain password, the expiry date is either
 * supplied or left out, and each form may add a trailing sessionID. All of them declare
 * AuthenticationFailed, InvalidUser, InvalidData, NoServerAvailableException and RemoteException.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

public interface UserAuthSessionHelper
{
    public String authenticateUserAndGenerateSessionID(String userID, Date expiryDate,
                String authMechanism, Hashtable authData)
                throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    public String authenticateUserAndGenerateSessionID(String userID, Date expiryDate,
                String authMechanism, Hashtable authData, String sessionID)
                throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    /**
     * Password shortcut: a userID and password replace the mechanism name and Hashtable of the
     * general form above.
     */
    public String authenticateUserAndGenerateSessionID(String userID, String password, Date expiryDate)
                throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    public String authenticateUserAndGenerateSessionID(String userID, String password, Date expiryDate, String sessionID)
                throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    /**
     * Omits the expiry date entirely; which date then applies is up to the implementation.
     */
    public String authenticateUserAndGenerateSessionID(String userID, String password)
                throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    public String authenticateUserAndGenerateSessionID(String userID, String password, String sessionID)
                throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;



    /**
     * Only the re-authentication forms declare InvalidSession, and only they take an
     * expiredSessionID as their first argument ahead of the user ID.
     */
    public String reAuthenticateExpiredSession(String expiredSessionID, String userID,
                Date newExpiryDate, String authMechanism, Hashtable authData)
                throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    public String reAuthenticateExpiredSession(String expiredSessionID, String userID,
                Date newExpiryDate, String authMechanism, Hashtable authData, String sessionID)
                throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    /**
     * The password goes before the new expiry date, the same order as the fresh password overloads
     * use.
     */
    public String reAuthenticateExpiredSession(String expiredSessionID, String userID,
                String password, Date newExpiryDate)
                throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    public String reAuthenticateExpiredSession(String expiredSessionID, String userID,
                String password, Date newExpiryDate, String sessionID)
                throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    /**
     * Leaves out the new expiry date, like the two-argument password form of
     * authenticateUserAndGenerateSessionID.
     */
    public String reAuthenticateExpiredSession(String expiredSessionID, String userID,
                String password)
                throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

    public String reAuthenticateExpiredSession(String expiredSessionID, String userID,
                String password, String sessionID)
                throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, RemoteException;

}
