package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

/**
* This class represents an implementation of the UserAuth interface which uses a database to verify a users password.
* In order to authenticate, calls do not have to use a userid in the fully qualified named format.  A call to
* authenticateuser can specify either the user name or a fully qualified userid.
*/
public class DBUserAuthImplementation implements UserAuth {

    private static final String generalString = "<PASSWORD_HASH_SALT>";
    private static byte [] generalStringBytes = generalString.getBytes();
	private static MD5SecureHash _hasher = new MD5SecureHash();
	private static ILoggerCategory _log = LoggerFactory.getInstance(DBUserAuthImplementation.class);

    /**
	* This method is used to get the Authentication Mechanisms supported by the server.
	@return String []	 list of list of Authentication Mechanisms supported by the server
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
	public String[] getAuthenticationMechanisms() throws NoServerAvailableException, RemoteException {
        EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		BioService bs = null;
		String[] authenticationMechanisms;
		try {
			bs = DBDirectorySpecHelper.getBioService();
			authenticationMechanisms = DBDirectorySpecHelper.getBioDataStrings("sso_auth_mechanism",
																				"sso_auth_mechanism_name",
																				"", bs);
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
			bs.cleanup();
			return authenticationMechanisms;
		} catch (EpiException e) {
			if (bs != null)bs.cleanup();
			SSORuntimeException f = new SSORuntimeException(e);
			_log.error(f);
			throw f;
		} finally {
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
		}
    }


    /**
	*	Tell a list of what the data requirements are for specified authentication Mechanism.
	*@param 	a_AuthenticationMechanism	String	name of the Authentication Mechanism to try
	*@return 	 String []	list of the data requirements for authentication
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism) throws NoServerAvailableException, RemoteException {
        EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		BioService bs = null;
		String[] dataRequirements;
		try {
			bs = DBDirectorySpecHelper.getBioService();
			dataRequirements = DBDirectorySpecHelper.getBioDataStrings("sso_data_requirement",
																	   "sso_data_requirement_name",
																	   "sso_data_requirement.auth_mechanism.sso_auth_mechanism_name='"+
																	   QueryHelper.escape(a_AuthenticationMechanism)+"'", bs);
			bs.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
			return dataRequirements;
		} catch (EpiException e) {
			if (bs != null)bs.cleanup();
			SSORuntimeException f = new SSORuntimeException(e);
			_log.error(f);
			throw f;
		} finally {
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
		}
    }

    /**
	 * This method is used by the directory to authenticate a user.
	 * This does not reject not allowed roles during authentication.
	 *
	@param 	UserID		String		a unique identifier for the user
	*			who is being authenticated
	*@param 	AuthenticationMechanism	the name of the mechanism
	*		to try.		*@param 	AuthData			information about the user
	 *			being authenticated

	 *@return	boolean	true if the authentication was successful
	 * @exception		NoServerAvailableException	if no servers are available to handle the
	 *			call.  This may be because
	 *			the server is down or because of network problems
	 * @exception		RemoteException	to notify that a remote exception has occured while performing
	 *			the remote call
	 *@exception 		InvalidUser	if there is a problem with the specified userID
	 *		(i.e. userID == null)
	 *@exception 		InvalidData	if there is a problem with the specified AuthData
	 *		(i.e. it is missing information)	 */
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData) throws InvalidUser, InvalidData,
																										 NoServerAvailableException, RemoteException {
        EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		BioService bs = null;
		try {
			if (UserID == null) {
				throw new InvalidUser("EXP_USERID_NULL_DBUAI5", "User id is null while authenticating user.");
			}
			String [] dataRequirements = getDataRequirementsforAuthenticationMechanism(AuthenticationMechanism);
			if (dataRequirements == null || dataRequirements.length == 0){
				throw new InvalidData("EXP_DATA_FOR_AUTH_NOT_AVALIALBLE_DUAI1", "DateRequirements for the AuthenticationMechanism which is {0} is not available. As of now only Password based authentication is supported by Database SSO Provider", new Object[] {AuthenticationMechanism});
			}
			String Password = (String) AuthData.get(dataRequirements[0]);
			if (Password == null) {
				throw new InvalidData("EXP_PASSWORD_NULL_DUAI2", "Password is null during authentication using SSO DB provider");
			}
			byte [] passwordBytes = Password.getBytes();
			byte [] hashOfpassword = _hasher.secureHash(passwordBytes, 0, passwordBytes.length, generalStringBytes);
			String passwordHashStr = new String(hashOfpassword);

			bs = DBDirectorySpecHelper.getBioService();
			BioCollection bc = DBDirectorySpecHelper.getBioData("sso_user",
																"sso_user.sso_user_name='"+
																QueryHelper.escape(UserID)+"'", bs);
			if (bc == null || bc.size() == 0) {
				bc = DBDirectorySpecHelper.getBioData("sso_user",
																"sso_user.fully_qualified_id='"+
																QueryHelper.escape(UserID)+"'", bs);
			}
			if (bc == null || bc.size() == 0) {
				bs.cleanup();
				EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
				return false;
			}
			Bio userBio = bc.elementAt(0);
			String storedPassword = (String) userBio.get("sso_hash_password");
			if (storedPassword == null) {
				throw new InvalidData("EXP_PASSWORD_NULL_DBUAI3","Password cannot be null for SSO DB Provider. DBUserAuthImplementation().authenticateUser. User is {0}", new Object[]{UserID});
			}
			if (storedPassword.equals(passwordHashStr)) {
				String sso_user_name = (String)userBio.get("sso_user_name");
				if(sso_user_name != null){
					AuthData.put("com.quaretec.User.UserID", sso_user_name);
				}
				bs.cleanup();
				EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
				return true;
			} else {
				bs.cleanup();
				EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
				return false;
			}
		}catch (GeneralSecurityException gse) {
			throw new SSORuntimeException("EXP_GETTING_SECUREHASH_FROMPASSWORD_FAILED_DBUAI7","Getting secure hash for password failed while authenticating user {0}", gse, new Object[]{UserID});
		}catch (EpiException e) {
			if (bs != null)bs.cleanup();
			SSORuntimeException f = new SSORuntimeException(e);
			_log.error(f);
			throw f;
		} finally {
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
		}
	}

	/**
	 * This method is used by the directory to authenticate a user.
	 * This does not reject not allowed roles during authentication.
	 *
	@param 	UserID		String		a unique identifier for the user
	*			who is being authenticated
	*@param 	AuthenticationMechanism	the name of the mechanism
	*		to try.		*@param 	AuthData			information about the user
	 *			being authenticated
	  @param	searchOrder	the order in which to query the directories
	 *@return	boolean	true if the authentication was successful
	 * @exception		NoServerAvailableException	if no servers are available to handle the
	 *			call.  This may be because
	 *			the server is down or because of network problems
	 * @exception		RemoteException	to notify that a remote exception has occured while performing
	 *			the remote call
	 *@exception 		InvalidUser	if there is a problem with the specified userID
	 *		(i.e. userID == null)
	 *@exception 		InvalidData	if there is a problem with the specified AuthData
	 *		(i.e. it is missing information)	 */
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData, String searchOrder) throws InvalidUser, InvalidData,
																										 NoServerAvailableException, RemoteException {
		return authenticateUser(UserID, AuthenticationMechanism, AuthData);
	}

    /**
	* This method is used to get the Authentication Mechanisms supported by the server.
	@param searchOrder	the order in which to query the service providers
	@return String []	 list of list of Authentication Mechanisms supported by the server
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
	public String[] getAuthenticationMechanisms(String searchOrder) throws NoServerAvailableException, RemoteException {
        return getAuthenticationMechanisms();
    }

    /**
	*	Tell a list of what the data requirements are for specified authentication Mechanism.
	*@param 	a_AuthenticationMechanism	String	name of the Authentication Mechanism to try
	@param searchOrder	the order in which to query the service providers
	*@return 	 String []	list of the data requirements for authentication
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
    public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism, String searchOrder) throws NoServerAvailableException, RemoteException {
        return getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
    }

    /**
	*	Get the fully qualified User ID given a user ID
	*	@param userId The userId for which the UPN is required
	*/
    public String getFullyQualifiedUserID(String userId) {
		BioService bs = null;
		Bio userBio = null;
		try {
			bs = DBDirectorySpecHelper.getBioService();
			BioCollection bc = DBDirectorySpecHelper.getBioData("sso_user",
																"sso_user.sso_user_name='"+
																QueryHelper.escape(userId)+"'", bs);
			if (bc == null || bc.size() == 0) {
				bc = DBDirectorySpecHelper.getBioData("sso_user",
																"sso_user.fully_qualified_id='"+
																QueryHelper.escape(userId)+"'", bs);
			}
			if (bc == null || bc.size() == 0) {
				return null;
			}
			userBio = bc.elementAt(0);	
		} catch (EpiException ee) {	
			 //Don't care
		}
		finally {
		  if (bs != null) bs.cleanup();
		}
		
		try {
			if (userBio != null && userBio.get("fully_qualified_id") != null) {
				return (String) userBio.get("fully_qualified_id");
			} else {
				return null;
			}
		}
		catch (EpiDataException ede) {
			ede.printStackTrace();
			return null;
		}
	}
}
