package com.quaretec.shr.sso.service;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.common.ISecureHash;
import com.quaretec.shr.sso.common.SerializeSesssion;
import com.quaretec.shr.sso.common.SessionUUIDGenerator;
import com.quaretec.shr.sso.exception.AuthenticationFailed;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class UserAuthSessionHelperImplementation implements
		com.quaretec.shr.sso.UserAuthSessionHelper {
	private byte[] theSharedSecret;
	private ISecureHash theSecureHash;
	private long defaultSessionDuration;
	UserAuth authMechanism;

	private static ILoggerCategory _log = LoggerFactory.getInstance(UserAuthSessionHelperImplementation.class);

	/**
	 * @param a_Hash
	 * ISecureHash object used for authenticate session
	 * @param a_SharedSecret
	 * The shared secret with which to sign the sessions
	 * @param a_DefaultSessionDuration
	 * The default session duration in seconds
	 * @param a_authMechanism
	 * The mechanism used to authenticate users
	 */
	public UserAuthSessionHelperImplementation(ISecureHash a_Hash,
			byte[] a_SharedSecret, long a_DefaultSessionDuration,
			UserAuth a_authMechanism) {
		theSecureHash = a_Hash;
		theSharedSecret = a_SharedSecret;
		defaultSessionDuration = a_DefaultSessionDuration;
		authMechanism = a_authMechanism;
	}

	/**
	 * This method is used to return a session id for an authenticated user.
	 * SessionId is returned only if user is authenticated successfully.
	 * 
	 * 
	 * @return session id for user if user is authenticated successfully.
	 * 
	 * @param UserID
	 * The partially or fully qualified user id. If the authentication
	 * returns a fully qualified user id under
	 * "com.quaretec.User.UserID" in AuthData, that id is used.
	 * @param ExpiryDate
	 * The date at which an authenticated session will be expired.
	 * @param AuthenticationMechanism
	 * Authentication mechanism is used to authenticate use
	 * @param AuthData
	 * This is a hashtable which contains authentication data that
	 * gets passed on to the authentication mechanism.
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String authenticateUserAndGenerateSessionID(String UserID,
			java.util.Date ExpiryDate, String AuthenticationMechanism,
			java.util.Hashtable AuthData, String searchOrder)
			throws InvalidUser, InvalidData, AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		String SessionUUID = null;
		byte[] session = null;
		try {
			
			_log.debug("LOG_SSO_USER_ID_WHILE_AUTHENTICATING_USER1","SSO User ID when authentacting user and generate  a session is : {0}", SuggestedCategory.SSO , new Object [] {UserID});
			_log.debug("LOG_SSO_AUTHENTICATING_MECHANISM_3","SSO Authentication mechanism use is : {0}", SuggestedCategory.SSO , new Object [] {AuthenticationMechanism});
			_log.debug("LOG_SSO_AUTHENTICATING_SEARCH_ORDER_IS_4","SSO Authentication search order is : {0}", SuggestedCategory.SSO , new Object [] {searchOrder});
			
			
			// authenticate user
			boolean authenticated;
			if ((searchOrder == null) || (searchOrder.trim().length() == 0)) {
				authenticated = authMechanism.authenticateUser(UserID,
						AuthenticationMechanism, AuthData);
			} else {
				authenticated = authMechanism.authenticateUser(UserID,
						AuthenticationMechanism, AuthData, searchOrder);
			}
			if (!authenticated) {
				throw new AuthenticationFailed(
						"EXP_FAILED_AUTHENTICATING_USER_UASHI1",
						"Failed authenticating user {0} with authenticating mechanism {1}",
						new Object[] { UserID, AuthenticationMechanism});
			}
			// use the fully qualified user id if the authentication returned one
			String FQUserID = (String) AuthData.get("com.quaretec.User.UserID");
			if (FQUserID != null) {
				UserID = FQUserID;
			}
			_log.debug("LOG_SSO_AFTER_AUTHENTICATING_FULLY_QUALIFIED_USER_ID_IS_4","SSO after authentacting fully qualified user id is : {0}", SuggestedCategory.SSO , new Object [] {UserID});

			// user is authenticated.
			// generate and  sign a session uuid
			SessionUUID = SessionUUIDGenerator.generateNewUUID();

			// compute expiration times in minutes
			int ExpirationStartTimeMinutes = (int) (System
					.currentTimeMillis() / 60000);

			int ExpirationEndTimeMinutes = (int) (ExpiryDate.getTime() / 60000);

			// generate session id
			session = SerializeSesssion.serializeSession(SessionUUID, UserID,
					ExpirationStartTimeMinutes, ExpirationEndTimeMinutes,
					theSharedSecret, theSecureHash);
			
			return new String(session, "UTF-8");
		} catch (java.security.GeneralSecurityException Ex) {
			throw new SSORuntimeException(
					"EXP_FAILED_SERIALIZING_SESSION_UASHI1",
					"Failed serializing session with UserId = {0}, SessionUUID = {1}, SharedSecret = {2}, secureHash = {3} ",
					Ex,
					new Object[] { UserID, SessionUUID,
							SessionUUID != null ? new String(SessionUUID)
									: null,
							theSecureHash != null ? new Integer(theSecureHash
									.hashCode()) : null });
		} catch (UnsupportedEncodingException Ex) {
			throw new SSORuntimeException("EXP_ENCODING_FAILED_UASHI2",
					"Failed encoding session {0} while authenticating user and generating a session id",
					Ex, new Object[] { session != null ? new String(session)
							: null });
		}
	}

	/**
	 * This method is used to return a session id for an authenticated user.
	 * SessionId is returned only if user is authenticated successfully.
	 * 
	 * @return session id for user if user is authenticated successfully.
	 * 
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * @param ExpiryDate
	 * The date at which an authenticated session will be expired.
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String authenticateUserAndGenerateSessionID(String UserID,
			String EncryptedPassword, java.util.Date ExpiryDate,
			String searchOrder) throws InvalidUser, InvalidData,
			AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {

		Hashtable params = new Hashtable();
		params.put("com.quaretec.User.Password", EncryptedPassword);

		return authenticateUserAndGenerateSessionID(UserID, ExpiryDate,
				"Password", params, searchOrder);
	}

	/**
	 * This method is used to return a session id for an authenticated user.
	 * SessionId is returned only if user is authenticated successfully. The
	 * session expiration time is set on basis of the default session duration
	 * given to the constructor.
	 * 
	 * @return session id for user if user is authenticated successfully.
	 * 
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String authenticateUserAndGenerateSessionID(String UserID,
			String EncryptedPassword, String searchOrder) throws InvalidUser,
			InvalidData, AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {

		// First, compute expiration times
		java.util.Date ExpiryDate = new java.util.Date(System
				.currentTimeMillis()
				+ defaultSessionDuration * 1000);

		return authenticateUserAndGenerateSessionID(UserID, EncryptedPassword,
				ExpiryDate, searchOrder);
	}

	/**
	 * This method is used to renew a session with an authenticated user. A new
	 * session id is returned only if user is authenticated successfully.
	 * 
	 * @return A Session id for user if user is authenticated successfully.
	 * 
	 * @param OldSession
	 * The old session id to be renewed
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param NewExpiryDate
	 * The date at which the new session will be expired.
	 * @param AuthenticationMechanism
	 * The authentication mechamism
	 * @param AuthData
	 * This is a hashtable which contains authentication data that
	 * gets passed on to the authentication mechanism.
	 * 
	 * @throw InvalidSession ,
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String reAuthenticateExpiredSession(String OldSession,
			String UserID, java.util.Date NewExpiryDate,
			String AuthenticationMechanism, java.util.Hashtable AuthData,
			String searchOrder) throws InvalidSession, InvalidUser,
			InvalidData, AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		// Authenticate the user
		byte[] sessionID = null;
		try {
			// authenticate user
			boolean authenticated;
			if ((searchOrder == null) || (searchOrder.trim().length() == 0)) {
				authenticated = authMechanism.authenticateUser(UserID,
						AuthenticationMechanism, AuthData);
			} else {
				authenticated = authMechanism.authenticateUser(UserID,
						AuthenticationMechanism, AuthData, searchOrder);
			}
			if (!authenticated) {
				throw new AuthenticationFailed(
						"EXP_FAILED_AUTHENTICATING_AN_EXPIRED_SESSION",
						"Failed authenticating an expired session with user id {0} and authenticating mechanism {1)",
						new Object[] { UserID, AuthenticationMechanism});
			}

			sessionID = OldSession.getBytes("UTF-8");

			if (!SerializeSesssion.verifySessionID(sessionID, theSharedSecret,
					theSecureHash)) {
				throw new InvalidSession("EXP_SESSION_IS_INVALID7",
						"Session id {0} is invalid while re authenticate expired  session",
						new Object[] { sessionID != null ? new String(
								sessionID) : null });
			}

			// the session must belong to the authenticated user (the fully
			// qualified user id if the authentication returned one)
			String FQUserID = (String) AuthData.get("com.quaretec.User.UserID");
			if (!(FQUserID != null ? FQUserID : UserID).equalsIgnoreCase(SerializeSesssion.getUserID(sessionID))) {
				throw new InvalidSession("EXP_SESSION_OF_ANOTHER_USER_UASHI5",
						"Session id {0} does not belong to user {1} while re authenticate expired  session",
						new Object[] { new String(sessionID), UserID });
			}

			// compute current time in minutes
			int CurrentTimeMinutes = (int) (System.currentTimeMillis() / 60000);

			int ExpirationEndTimeMinutes = SerializeSesssion
					.getExpirationEndTime(sessionID);

			// compute session expiration start time ( in minutes)
			int ExpirationStartTimeMinutes = SerializeSesssion
					.getExpirationStartTime(sessionID);

			// Renew the session only if the current time is past the session start time
			if (CurrentTimeMinutes <= ExpirationStartTimeMinutes) {
				// return old session
				return OldSession;
			}

			// set the session start time to current time and the end time to
			// the requested new expiry date
			int NewExpirationStartTimeMinutes = CurrentTimeMinutes;
			int NewExpirationEndTimeMinutes = (int) (NewExpiryDate.getTime() / 60000);

			SerializeSesssion.renewSession(sessionID,
					NewExpirationStartTimeMinutes,
					NewExpirationEndTimeMinutes, theSharedSecret, theSecureHash);

			return new String(sessionID, "UTF-8");
		} catch (java.security.GeneralSecurityException Ex) {
			throw new SSORuntimeException(
					"EXP_FAILED_RENEWING_SESSION_UASHI3",
					"Failed renewing session {0} with sharedsecret {1) and hash {2}",
					Ex,
					new Object[] {
							sessionID != null ? new String(sessionID) : null,
							theSharedSecret,
							theSecureHash != null ? new Integer(theSecureHash
									.hashCode()) : null });
		} catch (UnsupportedEncodingException Ex) {
			throw new SSORuntimeException(
					"EXP_FAILED_ENCODING_UASHI4",
					"Failed encoding session {0} during renewing session",
					new Object[] { sessionID != null ? new String(sessionID)
							: null });
		}
	}

	/**
	 * This method is used to renew a session with an authenticated user. A new
	 * session id is returned only if user is authenticated successfully.
	 * 
	 * @return A Session id for user if user is authenticated successfully.
	 * 
	 * @param OldSession
	 * The old session id to be renewed
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * @param ExpiryDate
	 * The date at which the new session will be expired.
	 * 
	 * @throw InvalidSession ,
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String reAuthenticateExpiredSession(String OldSession,
			String UserID, String EncryptedPassword,
			java.util.Date ExpiryDate, String searchOrder)
			throws InvalidSession, InvalidUser, InvalidData,
			AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		Hashtable params = new Hashtable();
		params.put("com.quaretec.User.Password", EncryptedPassword);
		return reAuthenticateExpiredSession(OldSession, UserID, ExpiryDate,
				"Password", params, searchOrder);
	}

	/**
	 * This method is used to renew a session with an authenticated user. A new
	 * session id is returned only if user is authenticated successfully. The
	 * session expiration time is renewed on basis of the default session
	 * duration given to the constructor.
	 * 
	 * @return A Session id for user if user is authenticated successfully.
	 * 
	 * @param OldSession
	 * The old session id to be renewed
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * 
	 * @throw InvalidSession ,
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String reAuthenticateExpiredSession(String OldSession,
			String UserID, String EncryptedPassword, String searchOrder)
			throws InvalidSession, InvalidUser, InvalidData,
			AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {

		// Fisrt, compute expiration times
		java.util.Date ExpiryDate = new java.util.Date(System
				.currentTimeMillis()
				+ defaultSessionDuration * 1000);

		return reAuthenticateExpiredSession(OldSession, UserID,
				EncryptedPassword, ExpiryDate, searchOrder);
	}

	/**
	 * This method is used to return a session id for an authenticated user.
	 * SessionId is returned only if user is authenticated successfully.
	 * 
	 * 
	 * @return session id for user if user is authenticated successfully.
	 * 
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param ExpiryDate
	 * The date at which an authenticated session will be expired.
	 * @param AuthenticationMechanism
	 * Authentication mechanism is used to authenticate use
	 * @param AuthData
	 * This is a hashtable which contains authentication data that
	 * gets passed on to the authentication mechanism.
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */

	public String authenticateUserAndGenerateSessionID(String UserID,
			java.util.Date ExpiryDate, String AuthenticationMechanism,
			java.util.Hashtable AuthData) throws InvalidUser, InvalidData,
			AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		return authenticateUserAndGenerateSessionID(UserID, ExpiryDate,
				AuthenticationMechanism, AuthData, null);
	}

	/**
	 * This method is used to return a session id for an authenticated user.
	 * SessionId is returned only if user is authenticated successfully.
	 * 
	 * @return session id for user if user is authenticated successfully.
	 * 
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * @param ExpiryDate
	 * The date at which an authenticated session will be expired.
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */

	public String authenticateUserAndGenerateSessionID(String UserID,
			String EncryptedPassword, java.util.Date ExpiryDate)
			throws InvalidUser, InvalidData, AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		return authenticateUserAndGenerateSessionID(UserID, EncryptedPassword,
				ExpiryDate, null);
	}

	/**
	 * This method is used to return a session id for an authenticated user.
	 * SessionId is returned only if user is authenticated successfully. The
	 * session expiration time is set on basis of the default session duration
	 * given to the constructor.
	 * 
	 * @return session id for user if user is authenticated successfully.
	 * 
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */

	public String authenticateUserAndGenerateSessionID(String UserID,
			String EncryptedPassword) throws InvalidUser, InvalidData,
			AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		return authenticateUserAndGenerateSessionID(UserID, EncryptedPassword,
				"");
	}

	/**
	 * This method is used to renew a session with an authenticated user. A new
	 * session id is returned only if user is authenticated successfully.
	 * 
	 * @return A Session id for user if user is authenticated successfully.
	 * 
	 * @param OldSession
	 * The old session id to be renewed
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param NewExpiryDate
	 * The date at which the new session will be expired.
	 * @param AuthenticationMechanism
	 * The authentication mechamism
	 * @param AuthData
	 * This is a hashtable which contains authentication data that
	 * gets passed on to the authentication mechanism.
	 * 
	 * @throw InvalidSession ,
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String reAuthenticateExpiredSession(String OldSession,
			String UserID, java.util.Date NewExpiryDate,
			String AuthenticationMechanism, java.util.Hashtable AuthData)
			throws InvalidSession, InvalidUser, InvalidData,
			AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		return reAuthenticateExpiredSession(OldSession, UserID, NewExpiryDate,
				AuthenticationMechanism, AuthData, null);
	}

	/**
	 * This method is used to renew a session with an authenticated user. A new
	 * session id is returned only if user is authenticated successfully.
	 * 
	 * @return A Session id for user if user is authenticated successfully.
	 * 
	 * @param OldSession
	 * The old session id to be renewed
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * @param ExpiryDate
	 * The date at which the new session will be expired.
	 * 
	 * @throw InvalidSession ,
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String reAuthenticateExpiredSession(String OldSession,
			String UserID, String EncryptedPassword,
			java.util.Date ExpiryDate) throws InvalidSession, InvalidUser,
			InvalidData, AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		return reAuthenticateExpiredSession(OldSession, UserID,
				EncryptedPassword, ExpiryDate, null);
	}

	/**
	 * This method is used to renew a session with an authenticated user. A new
	 * session id is returned only if user is authenticated successfully. The
	 * session expiration time is renewed on basis of the default session
	 * duration given to the constructor.
	 * 
	 * @return A Session id for user if user is authenticated successfully.
	 * 
	 * @param OldSession
	 * The old session id to be renewed
	 * @param UserID
	 * The partially or fully qualified user id.
	 * @param EncryptedPassword
	 * This is an encrypted password string. It is used with
	 * Password auth mode.
	 * 
	 * @throw InvalidSession ,
	 * 
	 * @throw AuthenticationFailed ,
	 * 
	 * @throw InvalidData
	 * 
	 * @throw NoServerAvailableException
	 * 
	 * @throw InvalidUser
	 * 
	 * @throw RemoteException
	 */
	public String reAuthenticateExpiredSession(String OldSession,
			String UserID, String EncryptedPassword) throws InvalidSession,
			InvalidUser, InvalidData, AuthenticationFailed,
			com.quaretec.shr.sso.exception.NoServerAvailableException,
			java.rmi.RemoteException {
		return reAuthenticateExpiredSession(OldSession, UserID,
				EncryptedPassword, "");
	}

}
