/*
 * Adapts a plugin to the UserAuth contract around password checks. Subclasses supply password
 * authentication and the mapping of a user ID to its fully qualified form. The Hashtable-based
 * authenticateUser bridges to these by reading a password out of the authentication data. Listing
 * mechanisms and their data requirements defaults to logging and throwing
 * PluginMethodNotImplementedException. The searchOrder overloads drop the order and forward to
 * their shorter forms.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Hashtable;

public abstract class PluginUserAuthImplementation extends PluginInitializer implements UserAuth {

    private static ILoggerCategory _log = LoggerFactory.getInstance(PluginUserAuthImplementation.class);
            


    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserAuth#authenticateUser(java.lang.String, java.lang.String)
     */
    /**
     * @param userID
     * @param password
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidUser
     * @throws com.quaretec.shr.sso.exception.InvalidData
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public abstract boolean authenticateUser(String userID, String password)
            throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException;

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserAuth#authenticateUser(java.lang.String, java.lang.String, Hashtable)
     */
    /**
     * @param userID
     * @param AuthenticationMechanism
     * @param AuthenticationData
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidUser
     * @throws com.quaretec.shr.sso.exception.InvalidData
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public boolean authenticateUser(String userID, String AuthenticationMechanism, Hashtable AuthenticationData) throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException {
        // The qualified ID is computed first so it can be written back into the caller's table; it
        // is not the ID that gets authenticated.
        String fullyQualifiedUserID = getFullyQualifiedUserID(userID);
        // Mutates the caller's Hashtable, so the caller sees the qualified ID afterwards.
        // Hashtable rejects null, so a null AuthenticationData or a null result from
        // getFullyQualifiedUserID throws NullPointerException here.
        AuthenticationData.put("com.quaretec.User.UserID", fullyQualifiedUserID);
        // A missing password entry yields null, which is passed on as is; a non-String value fails
        // the cast with ClassCastException. AuthenticationMechanism is never consulted.
        String password = (String)AuthenticationData.get("com.quaretec.User.Password");
        // Authenticates with userID as the caller gave it, not the qualified form stored just
        // above.
        return authenticateUser(userID, password);
    }
    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserAuth#getAuthenticationMechanisms()
     */
    /**
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getAuthenticationMechanisms() throws NoServerAvailableException, RemoteException {
        // Log-then-throw default, so callers cannot discover mechanisms from this class unless a
        // subclass overrides it.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_AUTH_IMPLEMENTATION_1",
                "While implementing Class : PluginUserAuthentication " +
                ", Method : String[] getAuthenticationMechanisms()" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }
    /* (non-Javadoc)
    * @see com.quaretec.shr.sso.UserAuth#getDataRequirementsforAuthenticationMechanism(java.lang.String)
    */
    /**
     * @param a_AuthenticationMechanism
     * @return A string array consisting of a input requirements for a give authentication mechanism.
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism) throws NoServerAvailableException, RemoteException {
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_AUTH_IMPLEMENTATION_2",
                "While implementing Class : PluginUserAuthentication " +
                ", Method : String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism)" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }
    /* (non-Javadoc)
     * @see Return a fully qualified(including the realm name) UserID
     */
    /**
     * @param a_UserID
     * @return Return a fully qualified(including the realm name) UserID
     */
    public abstract String getFullyQualifiedUserID(String a_UserID);

    
    
	/**
	 * Ignores searchOrder and reaches the password path above, so the same table mutation and null
	 * rules apply.
	 */
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthenticationData, String searchOrder) throws InvalidUser, InvalidData, NoServerAvailableException, RemoteException {
		return this.authenticateUser(UserID, AuthenticationMechanism, AuthenticationData);
	}

	public String[] getAuthenticationMechanisms(String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.getAuthenticationMechanisms();
	}

	/**
	 * Forwards the mechanism name alone; without an override, this throws the same exception as
	 * the one-argument form.
	 */
	public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism, String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
	}
    


}
