/*
 * Gives a plugin a UserSet implementation whose four base queries each log and throw a
 * PluginMethodNotImplementedException with a distinct message code. Being concrete, the class can
 * be used directly, but a useful answer comes only from a subclass that overrides the base
 * methods. Each searchOrder overload discards the order and calls the matching base method, so it
 * picks up those overrides too. Note that doesUserExist reports lack of support by throwing, not
 * by returning false.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;

public class PluginUserSetImplementation extends PluginInitializer implements UserSet {

    /**
     * Static logger shared by all instances; each default method writes its exception here before
     * throwing.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(PluginUserSetImplementation.class);

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserSet#getAllUsers()
     */
    /**
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getAllUsers() throws NoServerAvailableException, RemoteException {
        // The error is logged here before it reaches the caller, so a caller that also logs it
        // records it twice.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_SET_IMPLEMENTATION_1",
                "While implementing Class : PluginUserSet " +
                ", Method : String[] getAllUsers()" +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserSet#getAllUsersBeginningWith(java.lang.String)
     */
    /**
     * @param substring
     * @return
     * @throws com.quaretec.shr.sso.exception.InvalidData
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getAllUsersBeginningWith(String substring) throws InvalidData, NoServerAvailableException, RemoteException {
        // The substring argument is never read by this default; InvalidData is declared for
        // overrides to use.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_SET_IMPLEMENTATION_2",
                "While implementing Class : PluginUserSet " +
                ", Method : String[] getAllUsersBeginningWith(String substring) " +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserSet#doesUserExist(java.lang.String)
     */
    /**
     * @param userID
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public boolean doesUserExist(String userID) throws NoServerAvailableException, RemoteException {
        // Throws rather than returning false, so a caller cannot mistake an unsupported plugin for
        // a missing user.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_SET_IMPLEMENTATION_3",
                "While implementing Class : PluginUserSet " +
                ", Method :  doesUserExist(String userID) " +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.sso.UserSet#getDeletedUsers(java.lang.String[])
     */
    /**
     * @param userIDs, The array of user IDs
     * @return
     * @throws com.quaretec.shr.sso.exception.NoServerAvailableException
     * @throws java.rmi.RemoteException
     */
    public String[] getDeletedUsers(String[] userIDs) throws NoServerAvailableException, RemoteException {
        // Same log-then-throw default as the other queries, under the fourth message code.
        PluginMethodNotImplementedException pmnie = new PluginMethodNotImplementedException(
                "EXP_SSO_PLUIGIN_USER_SET_IMPLEMENTATION_4",
                "While implementing Class : PluginUserSet " +
                ", Method :  String[] getDeletedUsers(String[] userIDs)  " +
                ",  has not been implemented."
        );
        _log.error(pmnie);
        throw pmnie;
    }


	/**
	 * Forwards without searchOrder; an override of doesUserExist(String) therefore answers both
	 * forms.
	 */
	public boolean doesUserExist(String UserID, String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.doesUserExist(UserID);
	}

	public String[] getAllUsers(String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.getAllUsers();
	}

	public String[] getAllUsersBeginningWith(String substring, String searchOrder) throws InvalidData, NoServerAvailableException, RemoteException {
		return this.getAllUsersBeginningWith(substring);
	}

	/**
	 * userIDs passes through untouched, so any null handling belongs to the override.
	 */
	public String[] getDeletedUsers(String[] userIDs, String searchOrder) throws NoServerAvailableException, RemoteException {
		return this.getDeletedUsers(userIDs);
	}


}
