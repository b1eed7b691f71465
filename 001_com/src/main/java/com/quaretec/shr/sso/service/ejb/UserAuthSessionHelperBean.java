package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is the Enterprise Java Bean class for UserAuthSessionHelperBean.
 * Refer to UserAuthSessionHelper ( Public Java Interface ) and
 * UserAuthSessionHelperEJB, (the EJB Remote Interface). 
 * 
 * All business logic goes to the UserAuthSessionHelper implementation obtained
 * from the ComponentRegistry; this EJB is just a wrapper around it.
 * Failed login attempts are logged before the exception is rethrown.
 * 
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperBean<code> is
 * the EJB Implementation object that is called by the client on the server side.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJBHome</code> is the EJB Home 
 * interface used by client to access the EJB object.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJB<code> is the EJB Remote interface
 * used by client to access EJB
 * <code>com.quaretec.shr.sso.UserAuthSessionHelper</code> is the interface class that is exposed by
 * the UserAuthSessionHelper interface
 *
 *@see com.quaretec.shr.sso.UserAuthSessionHelper
 *@see com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJBHome
 *@see com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJB
 */
public class UserAuthSessionHelperBean implements EnterpriseBean, SessionBean
{
   /**
    * Both the failed-login records and the registry lookup errors from createImplementation are
    * written to this named category.
    */
   private static ILoggerCategory _log = LoggerFactory.getInstance("EpnyFailedLogins");

	/**
	 * Data members
	 */
	protected SessionContext _context;  
	






	/**
	 *   Authenticate user and generate a unique session id.
	 *
	 * @param UserID		The User ID
	 * @param ExpiryDate		The date of expiration
	 * @param AuthenticationMechanism		The Autentication Mechanism
	 * @param AuthData		A hashtable of authentication data
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String authenticateUserAndGenerateSessionID(
		String UserID,
		java.util.Date ExpiryDate,
		String AuthenticationMechanism,
		java.util.Hashtable AuthData)
		throws InvalidUser, InvalidData, AuthenticationFailed, com.quaretec.shr.sso.exception.NoServerAvailableException, java.rmi.RemoteException
	{
	    // Every business method runs the same steps in this order: look up the registry, decrypt
	    // the credentials through it, then ask it for the implementation. Decryption goes through
	    // the registry, so the lookup has to come first.
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    // The return value is not kept. The AuthData table handed to decrypt is the same reference
	    // passed on below. This runs outside the try, so a failure here is not logged as a failed
	    // login.
	    reg.decrypt(AuthData);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation();
        try
        {
            // Only AuthenticationFailed, InvalidUser and InvalidData are recorded as failed
            // logins. NoServerAvailableException, RemoteException and unchecked exceptions pass
            // through with no log entry.
            return _userAuthSessionHelper.
                authenticateUserAndGenerateSessionID(UserID,ExpiryDate,AuthenticationMechanism,AuthData);                
        }
        catch(AuthenticationFailed e)
        {
           // Only the UserID goes into the log, never the password or AuthData. The numeric
           // argument is passed to the logger as it stands.
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           // The same exception object is rethrown, so the client still gets the original checked
           // type and message.
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}
	
	/**
	 *   Authenticate user and generate a unique session id.
	 *
	 * @param UserID		The User ID
	 * @param EncryptedPassword		The User password encrypted
	 * @param ExpiryDate		Date of expiration
	 *
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String authenticateUserAndGenerateSessionID(
		String UserID,
		String EncryptedPassword,
		java.util.Date ExpiryDate)
		throws InvalidUser, InvalidData, AuthenticationFailed, com.quaretec.shr.sso.exception.NoServerAvailableException, java.rmi.RemoteException
	{
       // Same flow as the AuthData overload, except that decrypt returns the plain password. That
       // password, not EncryptedPassword, is what the implementation receives.
       UserAuthSessionHelper _userAuthSessionHelper = null; 
       ComponentRegistry reg = createImplementation();
       String passwd = reg.decrypt(EncryptedPassword);
	    _userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation();
        try
        {
            // The implementation only ever sees the decrypted password.
            return _userAuthSessionHelper.
                authenticateUserAndGenerateSessionID(UserID,passwd,ExpiryDate);                
        }
        catch(AuthenticationFailed e)
        {
           // Same failed-login record as the other overloads, keyed by UserID only.
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}
	
	/**
	 *   Authenticate user and generate a unique session id.
	 *
	 * @param UserID		The User ID
	 * @param EncryptedPassword		The User password encrypted
	 *
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String authenticateUserAndGenerateSessionID(
		String UserID,
		String EncryptedPassword)
		throws InvalidUser, InvalidData, AuthenticationFailed, com.quaretec.shr.sso.exception.NoServerAvailableException, java.rmi.RemoteException
	{
	    // Same flow as the overload above, without an expiry date.
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    String passwd = reg.decrypt(EncryptedPassword);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation();
        try
        {
            // The decrypted password is passed, not the encrypted one.
            return _userAuthSessionHelper.
                authenticateUserAndGenerateSessionID(UserID,passwd);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}



	/**
	 *   Reauthenticate expired session and generate a unique session id.
	 *
	 * @param OldSession		The Old Session ID
	 * @param UserID		The User ID
	 * @param NewExpiryDate		The date of expiration
	 * @param AuthenticationMechanism		The Autentication Mechanism
	 * @param AuthData		A hashtable of authentication data
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidSession 		when InvalidSession is invalid
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String reAuthenticateExpiredSession( 
		String OldSession,
		String UserID,
		java.util.Date NewExpiryDate,
		String AuthenticationMechanism,
		java.util.Hashtable AuthData)
		throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, com.quaretec.shr.sso.exception.NoServerAvailableException, java.rmi.RemoteException
	{
	    // AuthData variant of re-authentication. The table is decrypted before the old session and
	    // the table are handed to the implementation.
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    reg.decrypt(AuthData);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation();
        try
        {
            return _userAuthSessionHelper.
                reAuthenticateExpiredSession(OldSession,UserID,NewExpiryDate,AuthenticationMechanism,AuthData);                
        }
        catch(AuthenticationFailed e)
        {
           // A failed re-authentication is logged under the same key and message as a failed first
           // login. The log does not tell the two apart.
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}

	/**
	 *   Reauthenticate expired session and generate a unique session id.
	 *
	 * @param OldSession		The Old Session ID
	 * @param UserID		The User ID
	 * @param NewExpiryDate		The date of expiration
	 * @param EncryptedPassword		The User Password encrypted
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidSession 		when InvalidSession is invalid
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String reAuthenticateExpiredSession( 
		String OldSession,
		String UserID,
		String EncryptedPassword,
		java.util.Date NewExpiryDate)
			throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, com.quaretec.shr.sso.exception.NoServerAvailableException, java.rmi.RemoteException
	{
        // Same flow as the password overloads of authenticateUserAndGenerateSessionID. OldSession
        // is passed through untouched, and only the password is decrypted.
        UserAuthSessionHelper _userAuthSessionHelper = null; 
        ComponentRegistry reg = createImplementation();
        String passwd = reg.decrypt(EncryptedPassword);
        _userAuthSessionHelper = reg.
            getUserAuthSessionHelperImplementation();
        try
        {
	        // InvalidSession from the implementation has no catch here, so it reaches the client
	        // without a failed-login record.
	        return _userAuthSessionHelper.
		        reAuthenticateExpiredSession(OldSession,UserID,passwd,NewExpiryDate);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}
	
	/**
	 *   Reauthenticate expired session and generate a unique session id.
	 *
	 * @param OldSession		The Old Session ID
	 * @param UserID		The User ID
	 * @param EncryptedPassword		The User Password encrypted
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidSession 		when InvalidSession is invalid
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String reAuthenticateExpiredSession( 
		String OldSession,
		String UserID,
		String EncryptedPassword)
			throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, com.quaretec.shr.sso.exception.NoServerAvailableException, java.rmi.RemoteException
	{
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    // The decrypted password replaces EncryptedPassword for the call below.
	    String passwd = reg.decrypt(EncryptedPassword);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation();
        try
        {
            return _userAuthSessionHelper.
                reAuthenticateExpiredSession(OldSession,UserID,passwd);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}

	/**
	 * Called by the EJB container on creation; nothing to initialize.
	 */
	public void ejbCreate()
	{			
	};
	
	/** 
	 * Setter method to set the SessionContext in this EJB implementation
	 * @param a_context Instance of SessionContext
	 * @exception EJBException
	 * @exception RemoteException 
	 */
	public void setSessionContext(SessionContext a_context)throws EJBException,RemoteException
	{
		_context = a_context;
	}

	/**
	 * Called by the container on removal; nothing to release.
	 *
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbRemove() throws EJBException,RemoteException
	{
		
	}

	/**
	 * Called by the container on activation; nothing to do.
	 *
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbActivate() throws EJBException,RemoteException
	{		
	}

	/**
	 * Called by the container on passivation; nothing to do.
	 *
	 * @exception EJBException
	 * @exception RemoteException
	 */
	public void ejbPassivate() throws EJBException,RemoteException
	{		
	}
	
	
	
    /*====================================================
	  Exposed UserAuthSessionHelper API with Implementation chosen by search order
	====================================================*/
	
	/**
	 *   Authenticate user and generate a unique session id.
	 *
	 * @param UserID		The User ID
	 * @param Expires		The date of expiration
	 * @param AuthenticationMechanism		The Autentication Mechanism
	 * @param AuthData		A hashtable of authentication data
	 * @param searchOrder 	Order of search.
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String authenticateUserAndGenerateSessionID(
		String UserID,
		java.util.Date Expires,
		String AuthenticationMechanism,
		java.util.Hashtable AuthData,
		String searchOrder)
		throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
	    // The searchOrder overloads pass the order twice. It picks the implementation from the
	    // registry, and it is handed again to the implementation's own call.
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    // Decryption still goes through the registry's own decrypt, whatever searchOrder is.
	    reg.decrypt(AuthData);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation(searchOrder);
        try
        {
            return _userAuthSessionHelper.
                authenticateUserAndGenerateSessionID(UserID,
                Expires,
                AuthenticationMechanism,
                AuthData,searchOrder);                
        }
        catch(AuthenticationFailed e)
        {
           // Failures are logged the same way as in the overloads without a search order.
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}

	/**
	 *   Authenticate user and generate a unique session id.
	 *
	 * @param UserID		The User ID
	 * @param EncryptedPassword		The User password encrypted
	 * @param Expires		Date of expiration
	 * @param searchOrder 	Order of search.
	 *
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String authenticateUserAndGenerateSessionID(
		String UserID,
		String EncryptedPassword,
		java.util.Date Expires,
		String searchOrder)
		throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    // The password is decrypted once, before the implementation is chosen by searchOrder.
	    String passwd = reg.decrypt(EncryptedPassword);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation(searchOrder);
        try
        {
            return _userAuthSessionHelper.
                authenticateUserAndGenerateSessionID(UserID,passwd,Expires,searchOrder);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}
	
	/**
	 *   Authenticate user and generate a unique session id.
	 *
	 * @param UserID		The User ID
	 * @param EncryptedPassword		The User password encrypted
	 * @param searchOrder 	Order of search.
	 *
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String authenticateUserAndGenerateSessionID(
		String UserID,
		String EncryptedPassword,
		String searchOrder)
		throws InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    String passwd = reg.decrypt(EncryptedPassword);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation(searchOrder);
        try
        {
            return _userAuthSessionHelper.
                authenticateUserAndGenerateSessionID(UserID,passwd, searchOrder);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}

	/**
	 *   Reauthenticate expired session and generate a unique session id.
	 *
	 * @param OldSession		The Old Session ID
	 * @param UserID		The User ID
	 * @param NewExpiryDate		The date of expiration
	 * @param AuthenticationMechanism		The Autentication Mechanism
	 * @param AuthData		A hashtable of authentication data
	 * @param searchOrder 	Order of search.
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidSession 		when InvalidSession is invalid
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String reAuthenticateExpiredSession( 
		String OldSession,
		String UserID,
		java.util.Date NewExpiryDate,
		String AuthenticationMechanism,
		java.util.Hashtable AuthData,
		String searchOrder)
			throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    // The table is decrypted before the implementation is chosen, as in the overload without
	    // searchOrder.
	    reg.decrypt(AuthData);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation(searchOrder);
        try
        {
            return _userAuthSessionHelper.
                reAuthenticateExpiredSession(OldSession,
                UserID,
                NewExpiryDate,
                AuthenticationMechanism,
                AuthData,searchOrder);                
        }
        catch(AuthenticationFailed e)
        {
           // Logged with the same key and message as a failed first login.
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}

	/**
	 *   Reauthenticate expired session and generate a unique session id.
	 *
	 * @param OldSession		The Old Session ID
	 * @param UserID		The User ID
	 * @param NewExpiryDate		The date of expiration
	 * @param EncryptedPassword		The User Password encrypted
	 * @param searchOrder 	Order of search.
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidSession 		when InvalidSession is invalid
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String reAuthenticateExpiredSession( 
		String OldSession,
		String UserID,
		String EncryptedPassword,
		java.util.Date NewExpiryDate,
		String searchOrder)
			throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
        UserAuthSessionHelper _userAuthSessionHelper = null; 
        ComponentRegistry reg = createImplementation();
        // Only the password is decrypted. OldSession, NewExpiryDate and searchOrder go through as
        // given.
        String passwd = reg.decrypt(EncryptedPassword);
        _userAuthSessionHelper = reg.
            getUserAuthSessionHelperImplementation(searchOrder);
        try
        {
	        return _userAuthSessionHelper.
		        reAuthenticateExpiredSession(OldSession,
		        UserID,
		        passwd,
		        NewExpiryDate,searchOrder);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}
	
	/**
	 *   Reauthenticate expired session and generate a unique session id.
	 *
	 * @param OldSession		The Old Session ID
	 * @param UserID		The User ID
	 * @param EncryptedPassword		The User Password encrypted
	 * @param searchOrder 	Order of search.
	 * @return String		Returns the unique ID
	 *
	 * @throws InvalidSession 		when InvalidSession is invalid
	 * @throws InvalidUser 		when the User ID is invalid
	 * @throws InvalidData 		when data passed is invalid
	 * @throws AuthenticationFailed 		when Authentication fails
	 * 
	 */
	public String reAuthenticateExpiredSession( 
		String OldSession,
		String UserID,
		String EncryptedPassword,
		String searchOrder)
			throws InvalidSession, InvalidUser, InvalidData, AuthenticationFailed, NoServerAvailableException, java.rmi.RemoteException
	{
	    UserAuthSessionHelper _userAuthSessionHelper = null; 
	    ComponentRegistry reg = createImplementation();
	    // Same steps as above. searchOrder picks the implementation and is then passed to
	    // reAuthenticateExpiredSession as well.
	    String passwd = reg.decrypt(EncryptedPassword);
		_userAuthSessionHelper = reg.
			getUserAuthSessionHelperImplementation(searchOrder);
        try
        {
            return _userAuthSessionHelper.
                reAuthenticateExpiredSession(OldSession,UserID,passwd,searchOrder);                
        }
        catch(AuthenticationFailed e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;
        }
        catch(InvalidUser e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);

           throw e;     
        }
        catch(InvalidData e)
        {
           _log.info("LOG_UNSUCCESSFUL_LOGIN_ATTEMPT",
                                             "Unsuccessful login attempt. UserID = {0}",
                                             SuggestedCategory.SECURITY,
                                             UserID);
           throw e;     
        }
	}
	
	/**
	 * Retrieves the ComponentRegistry from jndi.
	 * @return ComponentRegistry from the jndi registry
	 * @exception EJBException when the registry cannot be found or is not initialized
	 */
	private ComponentRegistry createImplementation()
	{
        try
        {
   		    // Every business call builds a new InitialContext and does two lookups. The bean never
   		    // keeps the registry between calls.
   		    java.util.Hashtable env = new java.util.Hashtable();
   		    // This is the standard JNDI property that lists package prefixes to search for URL
   		    // context factories. It is what lets the epimem scheme below resolve.
   		    env.put("java.naming.factory.url.pkgs","com.quaretec.shr.sso.service:");
            javax.naming.Context initCtx = new javax.naming.InitialContext(env);
            // The epimem context is resolved first, and the registry name is looked up inside it.
            javax.naming.Context ctx = (javax.naming.Context)initCtx.lookup("epimem://epiphany");
            String jndiName = "SSOComponentRegistry";
    		ComponentRegistry reg = (ComponentRegistry) ctx.lookup(jndiName);

		    // A registry that is bound but not initialized is refused, just like a missing one.
		    if(reg==null || !reg.isInitialized())
		    {
			   // This is thrown inside the try, so the catch below wraps it. Callers get an
			   // EJBException with this as its cause, not an SSORuntimeException.
			   throw new SSORuntimeException("EXP_SERVERSIDE_SSO_NOT_INITIALIZED_UASHB5","Server side SSO not initialized correctly with jndi name {0}",new Object [] {jndiName});
		    }
		    return reg;
		}
		catch(Exception Ex)
		{
    		// Every failure in the lookup, including a failed cast or naming error, is logged here
    		// before it is wrapped.
    		_log.error(new EpiException("EXP_EJB_CREATE", 
		    						"Error creating EJB", SuggestedCategory.SSO, Ex));
			// Under the EJB standard, EJBException is a system exception. The container handles it
			// as such, not as one of the checked exceptions declared on the business methods.
			throw new EJBException(Ex);
		}
	}

}
