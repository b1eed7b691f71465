package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.SSOClientProtocol;
import com.quaretec.shr.sso.SessionID;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserAuthSessionHelper;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.common.Cipher;
import com.quaretec.shr.sso.common.ClientIdentity;
import com.quaretec.shr.sso.common.ISecureHash;
import com.quaretec.shr.sso.common.KeyExchange;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.config.ConfigConstants;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The client side of SSO. After initialize it hands out the client components (session ids,
 * user authentication, user and role sets, attributes) that talk to the SSO server, either
 * the server registry of this JVM (sso.server.mode localSSOServer) or the SSO EJBs.
 * <p>
 * initialize obtains from the server the shared secret that signs the session ids, the key
 * that encrypts passwords on their way to the server, the SSO configuration and the session
 * and cookie settings. A remote server gives its keys only to a registered client: the client
 * name and private key come from the ConfigAdapter.
 * <p>
 * Components are taken with getXxx and given back with releaseXxx; given back components are
 * handed out again. It also keeps the local store of system users (the users named by
 * the setting SSO::system_users; no file of the code names that list, so the category is the
 * one SSOManager reads the system users' long session duration from): their checked password
 * and their roles, so the SSO provider is asked for them once.
 */
public class ComponentRegistry
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(ComponentRegistry.class);

	/** settings asked from the ConfigAdapter */
	public static final String CLIENT_NAME = "com.quaretec.shr.sso.ClientName";
	public static final String CLIENT_PRIVATE_KEY = "com.quaretec.shr.sso.ClientPrivateKey";

	/** where the local SSO server registry is bound (see sso.service.ComponentRegistry) */
	public static final String SERVER_JNDI_CONTEXT = com.quaretec.shr.sso.service.ComponentRegistry.myJNDIContext;
	public static final String SERVER_JNDI_NAME = com.quaretec.shr.sso.service.ComponentRegistry.myJNDIName;
	public static final String SERVER_JNDI_URL_PKG = com.quaretec.shr.sso.service.ComponentRegistry.myJNDIURLPkg;

	public static final String defaultEncoding = "UTF-8";

	private static final long SSO_CATEGORY = SuggestedCategory.SSO;

	private ISecureHash _theHash = new MD5SecureHash();

	/** the environment handed to every server abstraction: one Hashtable */
	private Vector _envVars = new Vector();

	private boolean _serverLocal = false;

	private boolean _initialized = false;

	private byte[] _theSharedSecret = new byte[0];

	private byte[] _theServerDESKey = new byte[0];

	private String _systemConfiguration;

	private long _defaultSessionDuration = 1800L;

	private String _cookieDomain;

	private String _cookiePath = "/";

	/** released components by kind, handed out again */
	private Hashtable _pools = new Hashtable();

	/** system user id (lower case) to SystemUser */
	private Hashtable _systemUsers = new Hashtable();

	/**
	 * What the registry keeps for one system user.
	 */
	private static class SystemUser
	{
		byte[] passwordHash;
		boolean rolesQueried;
		ArrayList roles;
	}

	public ComponentRegistry()
	{
	}

	/**
	 * Connects the client to the SSO server.
	 *
	 * @param a_Config the client settings
	 * @exception InvalidData when a remote server is used and the client has no certificate, or
	 *            the server does not give its keys
	 * @exception NoServerAvailableException when no SSO server can be reached
	 */
	public synchronized void initialize(ConfigAdapter a_Config) throws InvalidData, NoServerAvailableException
	{
		String mode = a_Config.getValue(ConfigConstants.SSO_SERVER_MODE, System.getProperty(ConfigConstants.SSO_SERVER_MODE));
		Hashtable env = new Hashtable();
		if (mode != null)
			env.put(ConfigConstants.SSO_SERVER_MODE, mode);
		_serverLocal = ConfigConstants.SSO_LOCAL_SERVER_MODE_VALUE.equals(mode);

		if (_serverLocal)
		{
			com.quaretec.shr.sso.service.ComponentRegistry server = lookupLocalServer();
			env.put(ServerAbstraction.SERVER_COMPONENT_REGISTRY, server);
			_theSharedSecret = server.getSharedSecret();
			_theServerDESKey = server.getServerDESKey();
			try
			{
				_systemConfiguration = server.getConfigurationXML();
			}
			catch (NullPointerException notLoaded)
			{
				_log.warn("LOG_SSO_CLIENT_NO_CONFIGURATION", "The local SSO server has no configuration loaded", SSO_CATEGORY);
				_systemConfiguration = null;
			}
			_defaultSessionDuration = server.getDefaultSessionDuration();
			_cookieDomain = server.getCookieDomain();
			_cookiePath = server.getCookiePath();
			_envVars = new Vector();
			_envVars.addElement(env);
		}
		else
		{
			_envVars = new Vector();
			_envVars.addElement(env);
			String clientName = a_Config.getValue(CLIENT_NAME, null);
			String clientKey = a_Config.getValue(CLIENT_PRIVATE_KEY, null);
			if (clientName == null || clientKey == null)
			{
				throw new InvalidData("EXP_SSO_CLIENT_NO_CERTIFICATE",
					"The SSO client has no client name or private key; the SSO server keys cannot be obtained");
			}
			String identity = new ClientIdentity(clientName, clientKey).getSerialized();
			SSOClientProtocol protocol = new SSOClientProtocolWrapper(_envVars);
			try
			{
				KeyExchange secretExchange = new KeyExchange();
				String[] secret = protocol.getSharedSecret(identity, secretExchange.initiate());
				KeyExchange desKeyExchange = new KeyExchange();
				String[] desKey = protocol.getServerEncryptionKey(identity, desKeyExchange.initiate());
				if (secret == null || desKey == null)
				{
					throw new InvalidData("EXP_SSO_CLIENT_NO_SERVER_KEYS",
						"The SSO server did not give its keys to client {0}", new Object[] { clientName });
				}
				_theSharedSecret = secretExchange.decryptedMessageFromServer(secret);
				_theServerDESKey = desKeyExchange.decryptedMessageFromServer(desKey);
				_systemConfiguration = protocol.getSystemConfiguration();
				_defaultSessionDuration = protocol.getDefaultSessionDuration();
				_cookieDomain = protocol.getCookieDomain();
				String path = protocol.getCookiePath();
				if (path != null)
					_cookiePath = path;
			}
			catch (RemoteException re)
			{
				EpiException ee = new EpiException("EXP_SSO_CLIENT_INIT_REMOTE", "The SSO server could not be reached", SSO_CATEGORY, re);
				_log.error(ee);
				throw new NoServerAvailableException(ee);
			}
		}

		readSystemUsers();
		_pools.clear();
		_initialized = true;
		_log.debug("LOG_SSO_CLIENT_INITIALIZED", "SSO client initialized, local server: {0}", SSO_CATEGORY, String.valueOf(_serverLocal));
	}

	/**
	 * Looks the SSO server registry of this JVM up (bound by SSOStartup).
	 */
	private com.quaretec.shr.sso.service.ComponentRegistry lookupLocalServer() throws NoServerAvailableException
	{
		Object reg = null;
		try
		{
			Hashtable env = new Hashtable();
			env.put(Context.URL_PKG_PREFIXES, SERVER_JNDI_URL_PKG);
			Context ctx = (Context) new InitialContext(env).lookup(SERVER_JNDI_CONTEXT);
			reg = ctx.lookup(SERVER_JNDI_NAME);
		}
		catch (Exception Ex)
		{
			EpiException ee = new EpiException("EXP_SSO_CLIENT_NO_LOCAL_SERVER",
				"The local SSO server could not be looked up at {0}", SSO_CATEGORY, Ex, new Object[] { SERVER_JNDI_CONTEXT + "/" + SERVER_JNDI_NAME });
			_log.error(ee);
			throw new NoServerAvailableException(ee);
		}
		if (!(reg instanceof com.quaretec.shr.sso.service.ComponentRegistry))
		{
			EpiException ee = new EpiException("EXP_SSO_CLIENT_NO_LOCAL_SERVER",
				"The local SSO server could not be looked up at {0}", SSO_CATEGORY, new Object[] { SERVER_JNDI_CONTEXT + "/" + SERVER_JNDI_NAME });
			_log.error(ee);
			throw new NoServerAvailableException(ee);
		}
		return (com.quaretec.shr.sso.service.ComponentRegistry) reg;
	}

	/**
	 * The system users: the setting SSO::system_users, a comma separated list of user ids.
	 */
	private void readSystemUsers()
	{
		String list = null;
		try
		{
			list = ConfigService.getInstance().safeGetProperty("SSO", "system_users");
		}
		catch (Exception noConfig)
		{
			list = null;
		}
		_systemUsers.clear();
		if (list != null)
		{
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens())
			{
				String user = st.nextToken().trim();
				if (user.length() > 0)
					_systemUsers.put(user.toLowerCase(), new SystemUser());
			}
		}
	}

	/**
	 * Forgets the server keys and the components handed out; initialize must run again before
	 * the registry is used.
	 */
	public synchronized void destroy()
	{
		_initialized = false;
		_pools.clear();
		_systemUsers.clear();
		_theSharedSecret = new byte[0];
		_theServerDESKey = new byte[0];
		_systemConfiguration = null;
	}

	public boolean isInitialized()
	{
		return _initialized;
	}

	/**
	 * True when the SSO server runs in this JVM (sso.server.mode localSSOServer).
	 */
	public boolean isServerLocal()
	{
		return _serverLocal;
	}

	// Components -----------------------------------------------------------------------------

	private Object take(String a_Kind)
	{
		checkInitialized();
		synchronized (_pools)
		{
			Stack pool = (Stack) _pools.get(a_Kind);
			if (pool != null && !pool.isEmpty())
				return pool.pop();
		}
		return null;
	}

	private void giveBack(String a_Kind, Object a_Component)
	{
		if (a_Component == null)
			return;
		synchronized (_pools)
		{
			Stack pool = (Stack) _pools.get(a_Kind);
			if (pool == null)
			{
				pool = new Stack();
				_pools.put(a_Kind, pool);
			}
			pool.push(a_Component);
		}
	}

	private void checkInitialized()
	{
		if (!_initialized)
		{
			throw new NoServerAvailableException(new EpiException("EXP_SSO_CLIENT_NOT_INITIALIZED",
				"The SSO client component registry has not been initialized", SSO_CATEGORY));
		}
	}

	public SessionID getSessionID()
	{
		SessionID sid = (SessionID) take("SessionID");
		if (sid == null)
		{
			sid = new SessionIDImplementation(_theHash, _theSharedSecret, _defaultSessionDuration, _systemConfiguration, _cookieDomain,
				_cookiePath);
		}
		return sid;
	}

	public void releaseSessionID(SessionID a_SessionID)
	{
		giveBack("SessionID", a_SessionID);
	}

	public UserAuth getUserAuth()
	{
		UserAuth ua = (UserAuth) take(ServerAbstraction.USER_AUTH_IDENTIFIER);
		return (ua != null) ? ua : new UserAuthWrapper(this, _envVars);
	}

	public void releaseUserAuth(UserAuth a_UserAuth)
	{
		giveBack(ServerAbstraction.USER_AUTH_IDENTIFIER, a_UserAuth);
	}

	public UserAuthSessionHelper getUserAuthSessionHelper()
	{
		UserAuthSessionHelper uash = (UserAuthSessionHelper) take(ServerAbstraction.USER_AUTH_SESSION_HELPER_IDENTIFIER);
		return (uash != null) ? uash : new UserAuthSessionHelperWrapper(this, _envVars);
	}

	public void releaseUserAuthSessionHelper(UserAuthSessionHelper a_Helper)
	{
		giveBack(ServerAbstraction.USER_AUTH_SESSION_HELPER_IDENTIFIER, a_Helper);
	}

	public UserSet getUserSet()
	{
		UserSet us = (UserSet) take(ServerAbstraction.USER_SET_IDENTIFIER);
		return (us != null) ? us : new UserSetWrapper(_envVars);
	}

	public void releaseUserSet(UserSet a_UserSet)
	{
		giveBack(ServerAbstraction.USER_SET_IDENTIFIER, a_UserSet);
	}

	public RoleSet getRoleSet()
	{
		RoleSet rs = (RoleSet) take(ServerAbstraction.ROLE_SET_IDENTIFIER);
		return (rs != null) ? rs : new RoleSetWrapper(_envVars);
	}

	public void releaseRoleSet(RoleSet a_RoleSet)
	{
		giveBack(ServerAbstraction.ROLE_SET_IDENTIFIER, a_RoleSet);
	}

	public RoleMembershipSet getRoleMembershipSet()
	{
		RoleMembershipSet rms = (RoleMembershipSet) take(ServerAbstraction.ROLE_MEMBERSHIP_SET_IDENTIFIER);
		return (rms != null) ? rms : new RoleMembershipSetWrapper(this, _envVars);
	}

	public void releaseRoleMembershipSet(RoleMembershipSet a_Set)
	{
		giveBack(ServerAbstraction.ROLE_MEMBERSHIP_SET_IDENTIFIER, a_Set);
	}

	public UserAttributes getUserAttributes()
	{
		UserAttributes ua = (UserAttributes) take(ServerAbstraction.USER_ATTRIBUTES_IDENTIFIER);
		return (ua != null) ? ua : new UserAttributesWrapper(_envVars);
	}

	public void releaseUserAttributes(UserAttributes a_Attributes)
	{
		giveBack(ServerAbstraction.USER_ATTRIBUTES_IDENTIFIER, a_Attributes);
	}

	public RoleAttributes getRoleAttributes()
	{
		RoleAttributes ra = (RoleAttributes) take(ServerAbstraction.ROLE_ATTRIBUTES_IDENTIFIER);
		return (ra != null) ? ra : new RoleAttributesWrapper(_envVars);
	}

	public void releaseRoleAttributes(RoleAttributes a_Attributes)
	{
		giveBack(ServerAbstraction.ROLE_ATTRIBUTES_IDENTIFIER, a_Attributes);
	}

	public SSOClientProtocol getSSOClientProtocol()
	{
		SSOClientProtocol p = (SSOClientProtocol) take(ServerAbstraction.SSO_CLIENT_PROTOCOL_IDENTIFIER);
		return (p != null) ? p : new SSOClientProtocolWrapper(_envVars);
	}

	public void releaseSSOClientProtocol(SSOClientProtocol a_Protocol)
	{
		giveBack(ServerAbstraction.SSO_CLIENT_PROTOCOL_IDENTIFIER, a_Protocol);
	}

	// Encryption of what goes to the server --------------------------------------------------

	/**
	 * Encrypts a message with the server's encryption key (the server decrypts it).
	 */
	public String encrypt(String message)
	{
		try
		{
			byte[] ret = encrypt(message.getBytes(defaultEncoding));
			return new String(ret, defaultEncoding);
		}
		catch (java.io.UnsupportedEncodingException Ex)
		{
			return null;
		}
	}

	public byte[] encrypt(byte[] message)
	{
		return Cipher.encrypt(message, _theServerDESKey);
	}

	/**
	 * Encrypts the values of the authentication data in place.
	 */
	public void encrypt(Hashtable AuthData)
	{
		Cipher.encrypt(AuthData, _theServerDESKey);
	}

	// System users -------------------------------------------------------------------------

	private SystemUser systemUser(String UserID)
	{
		if (UserID == null)
			return null;
		return (SystemUser) _systemUsers.get(UserID.toLowerCase());
	}

	private byte[] hashPassword(String Password)
	{
		try
		{
			byte[] pw = Password.getBytes(defaultEncoding);
			return _theHash.secureHash(pw, 0, pw.length, _theSharedSecret);
		}
		catch (Exception Ex)
		{
			_log.error(new EpiException("EXP_SSO_CLIENT_HASH", "The password of a system user could not be hashed", SSO_CATEGORY, Ex));
			return null;
		}
	}

	/**
	 * Checks a system user's password against the local store.
	 *
	 * @return null when UserID is no system user, else { whether a password is stored, whether
	 *         Password is the stored one }
	 */
	public Boolean[] LocalAuthenticateSystemUser(String UserID, String Password)
	{
		SystemUser su = systemUser(UserID);
		if (su == null)
			return null;
		synchronized (su)
		{
			if (su.passwordHash == null)
				return new Boolean[] { Boolean.FALSE, Boolean.FALSE };
			byte[] hash = (Password != null) ? hashPassword(Password) : null;
			boolean same = hash != null && java.util.Arrays.equals(hash, su.passwordHash);
			return new Boolean[] { Boolean.TRUE, same ? Boolean.TRUE : Boolean.FALSE };
		}
	}

	/**
	 * Stores the password a system user was authenticated with by the server.
	 */
	public void LocalPopulateSystemUserPassword(String UserID, String Password)
	{
		SystemUser su = systemUser(UserID);
		if (su == null || Password == null)
			return;
		synchronized (su)
		{
			su.passwordHash = hashPassword(Password);
		}
	}

	/**
	 * @return null when UserID is no system user, else { Boolean whether the roles have been
	 *         queried, ArrayList of the roles }
	 */
	public Object[] LocalGetRolesForSystemUser(String UserID)
	{
		SystemUser su = systemUser(UserID);
		if (su == null)
			return null;
		synchronized (su)
		{
			return new Object[] { su.rolesQueried ? Boolean.TRUE : Boolean.FALSE, su.roles };
		}
	}

	/**
	 * Stores the roles the SSO provider gave for a system user.
	 */
	public void LocalSetRolesForSystemUser(String UserID, ArrayList roles)
	{
		SystemUser su = systemUser(UserID);
		if (su == null)
			return;
		synchronized (su)
		{
			su.roles = roles;
			su.rolesQueried = true;
		}
	}
}
