/*
 * Declares authentication by mechanism. It offers the list of mechanisms, overall or for one user,
 * and the data a given mechanism requires. authenticateUser takes that data in a Hashtable and
 * returns a boolean.
 */
package com.quaretec.shr.sso;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;

import java.rmi.RemoteException;
import java.util.Hashtable;

public interface UserAuth
{
    /**
     * String constants sharing the com.quaretec.User. prefix used by UserAttributes;
     * PASSWORD_AUTH_MECHANISM below holds the mechanism name Password.
     */
    public final static String USER_USERID = "com.quaretec.User.UserID";
    public final static String USER_PASSWORD = "com.quaretec.User.Password";

    public final static String PASSWORD_AUTH_MECHANISM = "Password";


    public String[] getAuthenticationMechanisms()
                throws NoServerAvailableException, RemoteException;

    public String[] getAuthenticationMechanisms(String userID)
                throws NoServerAvailableException, RemoteException;

    public String[] getDataRequirementsforAuthenticationMechanism(String authMechanism)
                throws NoServerAvailableException, RemoteException;

    public String[] getDataRequirementsforAuthenticationMechanism(String authMechanism, String sessionID)
                throws NoServerAvailableException, RemoteException;

    public boolean authenticateUser(String userID, String authMechanism, Hashtable authData)
                throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException;

    public boolean authenticateUser(String userID, String authMechanism, Hashtable authData, String sessionID)
                throws InvalidUser,  InvalidData,NoServerAvailableException, RemoteException;

    /**
     * The only method here that declares just RemoteException, without NoServerAvailableException.
     */
    public String getFullyQualifiedUserID(String partialUserName)
                throws RemoteException;
}
