package com.quaretec.shr.ui.login;

import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.sso.client.ConfigAdapter;
import com.quaretec.shr.sso.client.HTTPServletRequestSessionParamCallback;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * The class contains method to assist with session validation against the SSO server.
 * 
 * 
 */
public class SSOManager
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(SSOManager.class);
	private static final String FRONTEND = "FrontEnd", SSO_PASS_THRU_PARAM = "sso-passthru-enabled";
	private static final String SSO_KEYS_FILE_NAME = "sso-keys-filename";
	private static final String SSO_PASS_THRU_USER_NAME = "guest";
	public static final String SSO_PORTAL_SEARCH_ORDER = "PORTAL";
	public static Map sso_context_map = new HashMap();
	private static ComponentRegistry cr = new ComponentRegistry();

	/* SSO token name. */
	private static String userTokenName = null;
	private static String testToken = null;
	private static boolean SSO_PASS_THRU = true;

	static
	{
		String ssoPassThru = ConfigService.getInstance().getProperty(FRONTEND, SSO_PASS_THRU_PARAM);
		SSO_PASS_THRU = Boolean.valueOf(ssoPassThru).booleanValue();

		if (SSO_PASS_THRU)
		{
			testToken = "SSO_TOKEN";
			userTokenName = "SSO_TOKEN_NAME";
		}
		else
		{
			try
			{
				// Get the fully qualified filename of the sso-client-keys file
				String clientKeysFileName = ConfigService.getInstance().getProperty(FRONTEND, SSO_KEYS_FILE_NAME);
				if (clientKeysFileName == null || clientKeysFileName.equals(""))
				{
					EpiException ex = new EpiException("EXP_SSO_ERR_INIT_CLIENT_KEYS", "No SSO Client keys are specified. Unable to initialize SSO Client");
					_log.error(ex);
					throw ex;
				}

				SSOConfigAdapter cfa = new SSOConfigAdapter(clientKeysFileName);
				cr.initialize(cfa);

				SessionID sid = cr.getSessionID();
				userTokenName = sid.getEpiSessionName();
			}
			catch (EpiException ex)
			{
				_log.error(new EpiException("EXP_SSO_MGR_INIT", "SSO ComponentRegistry could not be initialized", 0L, ex));
				System.exit(-1); // Nothing further can be done
			}
			catch (Exception ivd)
			{
				_log.error(new EpiException("EXP_SSO_MGR_INIT", "SSO ComponentRegistry could not be initialized", 0L, ivd));
				System.exit(-1); // Nothing further can be done
			}
		}
	}

	/**
	 * Return true if the SSO server is local.
	 */
	public static boolean isServerLocal() throws EpiException
	{
		if (cr == null)
		{
			throw new EpiException("EXP_CLIENT_COMPONENT_REGISTRY_NOT_INITILAIZED",
					"Client component registry has not been initilalized yet");
		}
		return cr.isServerLocal();
	}

	/**
	 * Return the ComponentRegistry.
	 */
	public static ComponentRegistry getComponentRegistry()
	{
		return cr;
	}

	public static String validateSession(HttpServletRequest request) throws EpiException
	{
		// if there is pass-thru then just return the test token to indicate that the session is valid
		if (SSO_PASS_THRU)
		{
			return testToken;
		}

		String newSession = null;
		SessionID sid = cr.getSessionID();
		try
		{
			newSession = sid.isSessionValid(new HTTPServletRequestSessionParamCallback(request));
		}
		catch (InvalidData ivd)
		{
			throw new EpiInvalidSessionException("EXP_INVALID_SESSION_SSOMANAGER", "invalid session {0}", ivd, new Object[] { ivd });
		}
		finally
		{
			cr.releaseSessionID(sid);
		}
		return newSession;
	}

	public static String validateToken(String token) throws EpiInvalidSessionException, EpiSessionExpiredException
	{
		// if there is pass-thru then just return the test token to indicate that the session is valid
		if (SSO_PASS_THRU)
		{
			return testToken;
		}

		String newSession = null;
		SessionID sid = cr.getSessionID();
		try
		{
			newSession = sid.isSessionValid(token);
		}
		catch (InvalidSession ivs)
		{
			throw new EpiInvalidSessionException("EXP_INVALID_TOKEN_SSOMANAGER", "invalid token {0}", ivs, new Object[] { token });
		}
		catch (SessionExpired se)
		{
			throw new EpiSessionExpiredException("EXP_SESSION_EXPIRED_TESTING_TOKEN_SSOMANAGER", "session expired while testing token [0]", se,
					new Object[] { token });
		}
		finally
		{
			cr.releaseSessionID(sid);
		}
		return newSession;
	}


	public static String logout(String userToken) throws EpiException
	{
		// if there is pass-thru then just invalidate the token by setting it to null
		String sessionId = userToken;
		if (SSO_PASS_THRU)
		{
			userToken = null;
		}
		else
		{
			String oldSession = null;
			SessionID sid = cr.getSessionID();
			try
			{
				oldSession = sid.logoutSession(sessionId);
			}
			catch (InvalidSession ivd)
			{
				throw new EpiInvalidSessionException("EXP_INVALID_TOKEN_SSOMANAGER", "invalid token {0}", ivd, new Object[] { sessionId });
			}
			
			finally
			{
				cr.releaseSessionID(sid);
        userToken = oldSession;
			}
		}
		return userToken;
	}

	/**
	 * Return true if the EPI Session Identifier is cookie
	 */
	public static boolean isCookieRequired()
	{
		// if there is pass-thru then just return true
		if (SSO_PASS_THRU)
		{
			return true;
		}

		SessionID sid = cr.getSessionID();
		boolean cookieReqd = sid.isEpiSessionACookie();
		cr.releaseSessionID(sid);
		return cookieReqd;
	}

	/**
	 * Return the SSO token name. The session token that is cached on the client has a logical name and value so that the client software can recognize
	 * it. The session name is returned by this method.
	 */
	public static String getUserTokenName()
	{
		return userTokenName;
	}

	/**
	 * Return the SSO sever cookie domain setting. The cookie domain is that set on the server.
	 */
	public static String getCookieDomain()
	{
		if (SSO_PASS_THRU)
			return null;

		SessionID sid = cr.getSessionID();
		String cookieDomain = sid.getCookieDomain();
		cr.releaseSessionID(sid);

		return cookieDomain;
	}

	/**
	 * Lookup and return THE user id for the session.
	 */
	public static String getUserID(String ssotoken) throws EpiInvalidSessionException
	{
		if (SSO_PASS_THRU)
		{
			return SSO_PASS_THRU_USER_NAME; // return default value
		}
		SessionID sid = cr.getSessionID();
		try
		{
			String userID = sid.getSessionUserID(ssotoken);
			return userID;
		}

		catch (com.quaretec.shr.sso.exception.InvalidSession e)
		{
			throw new EpiInvalidSessionException("EXP_SSO_INVALID_FROM_SESSION", "invalid session getting usedid from session", e);
		}
		finally
		{
			cr.releaseSessionID(sid);
		}
	}

	/**
	 * Validate the System User
	 * 
	 * @param userId
	 * @param password
	 * @param logErrors
	 * @param isPortalRequest
	 * @return the session token
	 * @throws PasswordInvalidException
	 * @throws UserDoesNotExistException
	 */
	public static String validateSystemUser(String userId, String password, boolean logErrors, boolean isPortalRequest) throws PasswordInvalidException,
			UserDoesNotExistException
	{

		ConfigService config = ConfigService.getInstance();
		String longTimeoutInMinStr = config.safeGetProperty("SSO", "default_long_session_duration"); // in minutes
		int longTimeoutInMin = 0;
		if (longTimeoutInMinStr == null)
		{
			_log.error("SSO_LONG_TIMEOUT_NOT_DEFINED",
					"System user is being validated but the long timeout is not defined. Please define default_long_session_duration in the configuration. Default short timeout will be used",
					SuggestedCategory.UI);
			return validate(userId, password, logErrors, isPortalRequest, null);
		}

		// an invalid value in the config falls back to the default timeout
		try
		{
			longTimeoutInMin = Integer.parseInt(longTimeoutInMinStr);
		}
		catch (Exception e)
		{
			_log.error("SSO_LONG_TIMEOUT_BAD_ENTRY_IN_CONFIG",
					"System user is being validated but the long timeout is defined incorrectly. Please define default_long_session_duration in the configuration correclty. Default short timeout will be used",
					SuggestedCategory.UI, e);
			return validate(userId, password, logErrors, isPortalRequest, null);
		}
		Date exp = new Date(System.currentTimeMillis() + longTimeoutInMin * 60L * 1000);

		return validate(userId, password, logErrors, isPortalRequest, exp);
	}

	/**
	 * Validates the user with the username & password - returns the session id on success.
	 */
	public static String validate(String userId, String password, boolean logErrors, boolean isPortalRequest) throws PasswordInvalidException,
			UserDoesNotExistException
	{
		return validate(userId, password, logErrors, isPortalRequest, null);
	}

	private static String validate(String userId, String password, boolean logErrors, boolean isPortalRequest, Date expirationDate) throws PasswordInvalidException,
			UserDoesNotExistException
	{
		// if we are passing through then return the test token to indicate the users are valid
		if (SSO_PASS_THRU)
		{
			return testToken;
		}

		String newSession = null;

		UserAuthSessionHelper uaw = cr.getUserAuthSessionHelper();

		try
		{
			if (isPortalRequest)
			{
				if (expirationDate == null)
					newSession = uaw.authenticateUserAndGenerateSessionID(userId, password, SSO_PORTAL_SEARCH_ORDER);
				else
					newSession = uaw.authenticateUserAndGenerateSessionID(userId, password, expirationDate, SSO_PORTAL_SEARCH_ORDER);
			}
			else
			{
				if (expirationDate == null)
					newSession = uaw.authenticateUserAndGenerateSessionID(userId, password);
				else
					newSession = uaw.authenticateUserAndGenerateSessionID(userId, password, expirationDate);
			}
		}
		catch (Exception AllEx)
		{
			if (logErrors)
			{
				EpiException epiExp = new EpiException("EXP_SSO_INVALID_USER", "User does not exist in the system: username - " + userId, 0L, AllEx);
				_log.error("LOG_SSO_INVALID_USER", "User does not exist in the system.", epiExp);
			}

			_log.info("LOG_SSO_INVALID_LOGIN_CHECK", "SSO could not validate user with user name = [{0}]", SuggestedCategory.UI, userId);
			newSession = null;
		}

		cr.releaseUserAuthSessionHelper(uaw);

		if (newSession == null)
		{
			throw new UserDoesNotExistException();
		}
		else
		{
			return newSession;
		}
	}

	public static String validate(String userId, String password, boolean logErrors) throws PasswordInvalidException, UserDoesNotExistException
	{
		return validate(userId, password, logErrors, false);
	}

	public static String validate(String userId, String password) throws PasswordInvalidException, UserDoesNotExistException
	{
		return validate(userId, password, false, false);
	}

	/**
   * Adapter class for the SSO
   * 
   */
	static class SSOConfigAdapter
    implements ConfigAdapter
	{
		private Properties _clientProps = new Properties();

		SSOConfigAdapter(String clientFileName)
		{
			try
			{
				File fileObj = new File(clientFileName);

				LineNumberReader is = new LineNumberReader(new InputStreamReader(new FileInputStream(fileObj), "UTF-8"));

				String line = is.readLine();
				while (line != null)
				{
					if (line.startsWith("com.quaretec.shr.sso.client.Name"))
					{
						String val = line.substring(33);
						_clientProps.setProperty("com.quaretec.shr.sso.client.Name", val);
					}
					else if (line.startsWith("com.quaretec.shr.sso.client.Key"))
					{
						String val = line.substring(32);
						_clientProps.setProperty("com.quaretec.shr.sso.client.Key", val);
					}

					line = is.readLine();
				}

				is.close();
			}
			catch (Exception ex)
			{
				_log.error("LOG_ERROR_INIT_SSO", "Error initializing SSO", 0L, ex, null);
			}
		}

		public String getValue(String Name, String DefaultValue)
		{
			if (Name.equals("com.quaretec.shr.sso.ClientName"))
			{
				String name = (String) _clientProps.get("com.quaretec.shr.sso.client.Name");

				if (name != null)
				{
					return name;
				}
			}
			else if (Name.equals("com.quaretec.shr.sso.ClientPrivateKey"))
			{
				String key = (String) _clientProps.get("com.quaretec.shr.sso.client.Key");

				if (key != null)
				{
					return key;
				}
			}

			return DefaultValue;
		}

	} // end of SSOConfigAdapter class
} // end of SSOManager class.
