/*
 * Gives a plugin a UserAttributes implementation in which every attribute query is a
 * log-then-throw default. Each call builds a PluginMethodNotImplementedException with its own
 * message code, logs it, and throws it. The class is concrete, so it can be instantiated as is,
 * but only a subclass that overrides the three base methods returns real data. The searchOrder
 * overloads discard the order and forward to the base methods, so overriding those three is enough
 * to cover all six.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Hashtable;

public class PluginUserAttributesImplementation extends PluginInitializer implements UserAttributes {

    private static ILoggerCategory _log = LoggerFactory.getInstance(PluginUserAttributesImplementation.class);
            

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserAttributes#getUserAttributeNames()
     */
    /**
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getUserAttributeNames() throws NoServerAvailableException, RemoteException {
        // The exception is logged before it is thrown, so the failure is recorded even if the
        // caller catches and ignores it.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_ATTRIBUTE_IMPLEMENTATION_1",
                "While implementing Class : PluginUserAttributes " +
                ", Method : getUserAttributeNames()" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserAttributes#getAllUserAttributes(java.lang.String)
     */
    /**
     * @param userID
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidUser
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public Hashtable getAllUserAttributes(String userID) throws InvalidUser, NoServerAvailableException, RemoteException {
        // A distinct message code per method lets a log entry be traced to the exact query that
        // was called.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_ATTRIBUTE_IMPLEMENTATION_2",
                "While implementing Class : PluginUserAttributes " +
                ", Method : Hashtable getAllUserAttributes(String userID)" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserAttributes#getUserAttributes(java.lang.String, java.lang.String[])
     */
    /**
     * @param userID
     * @param names
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidUser
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public Hashtable getUserAttributes(String userID, String[] names) throws InvalidUser, NoServerAvailableException, RemoteException {
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_ATTRIBUTE_IMPLEMENTATION_3",
                "While implementing Class : PluginUserAttributes " +
                ", Method : Hashtable getUserAttributes(String userID, String[] names)" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

	/**
	 * Forwards without searchOrder; with no override, this throws the exception raised by
	 * getAllUserAttributes(String).
	 */
	public Hashtable getAllUserAttributes(String UserID, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return this.getAllUserAttributes(UserID);
	}

	public String[] getUserAttributeNames(String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.getUserAttributeNames();
	}

	/**
	 * Names is passed on unchanged, so null or empty arrays are for the override to handle.
	 */
	public Hashtable getUserAttributes(String UserID, String[] Names, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return this.getUserAttributes(UserID, Names);
	}


}
