package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.factory.JSSESocketFactory;

/**
 * This class provides a LDAP based implementation which is used for
 * authenticating the LDAP user
 *
 */
public class LDAPUserAuthImplementation implements UserAuth
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPUserAuthImplementation.class);

	/**
	 * These arrays are parallel: the data key at index 0 belongs to the mechanism at index 0.
	 */
	private String authMechanisms[] = {"LDAP"};

	private String  authMechanismDataRequirements[] = {"com.quaretec.User.Password"};

	private EpiLDAPServerInfo _serv = null;

	/**
	 * Constructor for LDAPUserAuthImplementation
	 *
	 */
	public LDAPUserAuthImplementation(EpiLDAPServerInfo serv)
	{
		_serv = serv;
	}


	/**
	 * Returns a String array of all the authentication mechanisms supported by this class
	 *
	 *
	 */
	public String[] getAuthenticationMechanisms()
	{
		return authMechanisms;
	}


	/**
	 * Returns a String array of all the data required for the authentication mechsnism sent
	 * during this method call.
	 *
	 *
	 */
	public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism)
	{
		// Only an exact, case-sensitive "LDAP" is supported. Any other mechanism, or null, returns
		// null.
		if(authMechanisms[0].equals(a_AuthenticationMechanism))
			return authMechanismDataRequirements;

		return null;
	}

	/**
	 * Authenticate the user
	 *
	 *
	 * @return boolean true if the authentication is successful and false otherwise
	 */
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData)
		throws InvalidUser, InvalidData
	{
		// AuthData must not be null, and the password value must be a String, or this cast throws.
		String Password = (String)AuthData.get(authMechanismDataRequirements[0]);
		if(Password == null)
		{
			throw new InvalidData("EXP_PASSWORD_NULL_LDAPUAI1",
				"LDAP User authentication password is null for user {0}", new Object[] {UserID});
		}

		// A simple bind with an empty password is an anonymous bind and succeeds, so allowing it
		// would make every user appear authenticated.
		if (Password.equals(""))
		{
			// If this is allowed then we will not be able to determine whether someone was authenticated or not.

			_log.debug("LOG_LDAP_BLANK_PASSWD", "LDAP specification treats authentication with blank passwords as anonymous authentication. This " +
				"can be a security hole in our implementation where there is no easy way to determine if a user was authenticated or not. " +
				"E.piphany Single Sign-on by default turns off this LDAP feature and does not allow blank passwords for LDAP.",
				SuggestedCategory.SSO, UserID);

			throw new InvalidData("EXP_PASSWORD_NULL_LDAPUAI2",
				"LDAP Password is null for user {0}, Epiphany SSO Implementation does not allow blank passwords", new Object[] {UserID});
		}

		// Only LDAP authentication available is SIMPLE authentication which acts like basic authentication
		// User is authenticated with the password

		return LDAPauthenticateUser(UserID, Password, AuthData);
	}

	/**
	 * Authenticate the LDAP user
	 *
	 *
	 * @return boolean true if the authentication is successful and false otherwise
	 */
	public boolean LDAPauthenticateUser(String UserID, String Password, Hashtable AuthData)
		throws InvalidUser, InvalidData
	{
		LDAPConnection ldConn = null;
		
		int authmode = _serv.getAuthenticationMode();
		
		if(authmode == 1)
		{
			ldConn = new LDAPConnection(new JSSESocketFactory(null));
		}
		else
	    ldConn = new LDAPConnection();
	    
		try
		{
			try
			{
				_serv.connect(ldConn);
			}
			catch (LDAPException ldape)
			{
				_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER", "Failed to connect to the ldap server", SuggestedCategory.SSO);
				// This rethrow goes to the outer catch. There, only SERVER_DOWN and CONNECT_ERROR
				// become NoServerAvailableException; any other code returns false.
				throw ldape;
			}

			_log.debug("LOG_LDAP_ATTEMPT_AUTHENTICATE", "Attempting to authenticate LDAP userid {0}", SuggestedCategory.SSO, UserID);
			String FQUserID = null;

			// The implementation type is matched ignoring case. The LDAP path searches over
			// ldConn; the ADS path searches through the server's own context and never uses
			// ldConn.
			if(_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")){
				FQUserID = getUserDN(_serv, ldConn, UserID);
			}else
				if(_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){

				try{
					// Determine the DN for a specific user
					FQUserID = getUserDN(_serv, UserID);
				}catch(SSOException ssoe){
					_log.error(ssoe);
					// This is wrapped as InvalidUser so the failure leaves through the declared
					// exceptions instead of the LDAPException handler.
					throw new InvalidUser(ssoe);
				}
			}

			_log.debug("LOG_LDAP_FULLYQUALIFIED_USERID_ID", "LDAP Fully qualified user id, which is the DN of the user is {0}", SuggestedCategory.SSO, new Object[] {FQUserID});

			// Also reached when the implementation type matches neither known value, because no
			// lookup runs then.
			if(FQUserID == null)
				throw new InvalidUser("EXP_FAILED_TO_GET_FULLYQUALIFIED_USERID_LDAPUAI1",
					"Failed to get fully qualified user id for user {0} from LDAP Directory", new Object[] {UserID});

			// The bind below uses the DN as principal, not the ID the caller supplied.
			UserID = FQUserID;
            
			// The full DN is placed in the AuthData Hashtable provided by
			// the calling method.
			AuthData.put("com.quaretec.User.UserID",  UserID );


			_log.debug("LOG_LDAP_ATTEMPT_AUTHENTICATE_FQDN", "Fully Qualified LDAP userid is {0}", SuggestedCategory.SSO, UserID);


			try{
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

				String initialContextURL;
				
				/**
				 * Determine the URL necessary depending on the authentication mode.
				 * Otherwise a simple LDAP connection is used.
				 */
				if(authmode == 1)
				{ // Specifying the use of the LDAPS protocol
				  initialContextURL = new StringBuffer().append("ldaps://").append(_serv.getHostName()).append(":").append(_serv.getPortNumber()).toString();
				}
				else
				{ // only standard authentication mode is provided, initiating a LDAP connection
				  initialContextURL = new StringBuffer().append("ldap://").append(_serv.getHostName()).append(":").append(_serv.getPortNumber()).toString();
				}
				env.put(Context.PROVIDER_URL,	initialContextURL);

				/**
				 * Establishing the security session using simple (username / password) 
				 * credentials.
				 */
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				env.put(Context.SECURITY_PRINCIPAL, UserID);
				// This reads the same key that authenticateUser checked for null and blank, so
				// direct callers of this method must check it themselves.
				env.put(Context.SECURITY_CREDENTIALS, AuthData.get("com.quaretec.User.Password"));
				// Building the context performs the simple bind. Getting past this line without a
				// NamingException is the only proof the password was accepted. The context is
				// closed straight away.
				InitialDirContext bindCtx = new InitialDirContext(env);
				try
				{
					bindCtx.close();
				}
				catch(NamingException ce)
				{
					// ignore the exception we couldn't close the context
				}
			}catch(NamingException ne){
				throw new InvalidUser("EXP_FAILED_TO_GET_FULLYQUALIFIED_USERID_LDAPUAI10",
					"Failed to get authenticate user {0}", ne, new Object[] {UserID});
			}

			// Binding or trying the authentication above has succeeded

			_log.debug("LOG_GOOD_PASSWD", "Successfully authenticates user {0}", SuggestedCategory.SSO, UserID);
			return true;
		}
		catch(LDAPException e)
		{
			e.printStackTrace();
			_log.debug(new EpiException("EXP_LOG_BAD_PASSWD", "Unable to authenticate user {0}", SuggestedCategory.SSO, e, new Object[] { UserID } ));
			// Every other LDAP result code returns false, so callers cannot tell a bad password
			// from other directory errors on this path.
			if (e.getLDAPResultCode() == LDAPException.SERVER_DOWN ||
			    e.getLDAPResultCode() == LDAPException.CONNECT_ERROR)
				throw new NoServerAvailableException("EXP_LDAP_SERVER_DOWN_LADPUAI2", "LDAP Server is down or having problem connecting to the ldap server");
			else
				_log.debug("LOG_LDAP_SERVER_EXCEPTION_ERROR_CODE", "LDAP Server exception error code is {0}", SuggestedCategory.SSO, new Integer(e.getLDAPResultCode()));
			return false;
		}
		finally
		{
			try
			{
				// This runs after return true as well. Disconnect errors are swallowed so they
				// cannot replace the authentication result.
				ldConn.disconnect();
			}
			catch(Exception fx)
			{
				// ignore the exception we couldn't disconnect
			}
		}
	}



	/**
	 * Determine the DN for a specific user
	 * @param serverInfo EpiLDAPServerInfo describing the directory server
	 * @param ldConn connection used for the search
	 * @param _userID user id to look up
	 * @return a fully-qualified dn, or null if none was found
	 */
	public static String getUserDN(EpiLDAPServerInfo serverInfo, LDAPConnection ldConn, String _userID)
	throws LDAPException
	{
		// This null check sits outside the try below, so this LDAPException reaches the caller
		// instead of being swallowed.
		if (_userID == null)
			throw new LDAPException("User ID is null");
		// IDs are lowercased before the DN check and the search, and found DNs are lowercased too,
		// so returned DNs are always lowercase.
		_userID = _userID.toLowerCase();
		if (isDN(_userID, serverInfo))
		{
			_log.debug("LOG_USERID_IS_DN", "In getUserDN, incoming userid {0} is a FQDN", SuggestedCategory.SSO, _userID);
			return _userID;
		}
		try
		{
			// The filter is attribute=escaped value. For example, the ID "a*b" with attribute
			// "uid" becomes "uid=a\2ab", so the asterisk cannot act as a wildcard.
			String LDAPSearchString = new StringBuffer().append(serverInfo.getUserIDAttrName()).append("=").append(escapeFilterValue(_userID)).toString();
			if (_log.isDebugEnabled())
				_log.debug("LOG_LDAP_GETUSERDN_SEARCHSTR1", "LDAP Search String in getUserDN is {0}", SuggestedCategory.SSO, LDAPSearchString);

			// Search the sub-tree for the user entry
			LDAPSearchResults results = ldConn.search(serverInfo.getUserBaseDN(), LDAPConnection.SCOPE_SUB,
				LDAPSearchString, null, false, ldConn.getSearchConstraints());

			// The first non-null entry wins, and any further matches are ignored. Search failures
			// are logged and swallowed, so the caller sees null just as for "not found".
			while (results.hasMoreElements())
			{
				LDAPEntry findEntry = results.next();
				if (findEntry != null)
				{
					String userID = findEntry.getDN();
					userID = userID.toLowerCase();
					// Call removeSpaces().  DN's parsed out by ldapjdk may
					// contain extra whitespace.
					userID = LDAPSet.removeSpaces(userID);
					_log.debug("LOG_USERID_FOUND_DN", "In getUserDN, incoming userid {0} is not a FQDN, returning {1}", SuggestedCategory.SSO, _userID, userID);
					return userID;

				}
			}
		}
		catch (LDAPException ex)
		{
			_log.debug(new EpiException("EXP_LOG_LDAPGETUSERDN", "LDAPException determining getting DN of {0}", SuggestedCategory.SSO, ex,
				new  Object[]{_userID}));
		}
		_log.debug("LOG_DN_NOT_FOUND", "In getUserDN, no dn found for incoming userid {0}, returning null instead", SuggestedCategory.SSO, _userID);
		return null;
	}


	/**
	 * Determines the DN of the user by a search through the directory context
	 * of the server.
	 */

	public static String getUserDN(EpiLDAPServerInfo serverInfo, String _userID)
	throws SSOException
	{
		if (_userID == null)
			throw new SSOException("EXP_LDAPUAI11", "User ID is null");
		_userID = _userID.toLowerCase();
		if (isDN(_userID, serverInfo))
		{
			_log.debug("LOG_USERID_IS_DN", "In getUserDN, incoming userid {0} is a FQDN", SuggestedCategory.SSO, _userID);
			return _userID;
		}
		// Create the search string which will be used to filter/query the directory.
		String LDAPSearchString = new StringBuffer().append(serverInfo.getUserIDAttrName()).append("=").append(escapeFilterValue(_userID)).toString();

		if (_log.isDebugEnabled())
			_log.debug("LOG_LDAP_GETUSERDN_SEARCHSTR1", "LDAP Search String in getUserDN is {0}", SuggestedCategory.SSO, LDAPSearchString);

		// Create the searchControls, set the Search Scope to be a Sub Tree Search
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// The namingEnuemration object will be returned from the directory
		NamingEnumeration enumerator = null;

		try{
			enumerator = serverInfo.getContext().search(serverInfo.getUserBaseDN(), LDAPSearchString, ctls);
		}catch(NamingException e){
			SSOException ssoExp = new SSOException("EXP_LAUAI10", "Failed to retrive fully qualified username with user dn {0} and search string {1} and " +
				"user id is {2}", e, new Object[] { serverInfo.getUserBaseDN() , LDAPSearchString, _userID });
			_log.error(ssoExp);
			throw ssoExp;
		}

		if(enumerator != null){
			while (enumerator.hasMoreElements())
			{
				try{
					SearchResult findEntry = (SearchResult) enumerator.next();
					Attributes atts = findEntry.getAttributes();
					// Entries without attributes are skipped, and the next result is tried.
					if (atts == null) {
						continue;
					}
					// The distinguishedName attribute is used when present. Otherwise the DN is
					// built from the result's name.
					Attribute cnValue = atts.get("distinguishedName");
					String dn;
					if (cnValue != null) {
						dn = (String) cnValue.get();
					} else {
						if (findEntry.isRelative()) {
							dn = new StringBuffer().append(findEntry.getName()).append(",").append(serverInfo.getGroupBaseDN()).toString();
						} else {
							dn = findEntry.getName();
						}
					}

					dn = dn.toLowerCase();
					// Normalize the DN by removing extra whitespace
					dn = LDAPSet.removeSpaces(dn);
					// Only the first usable entry is returned. A NamingException while reading it
					// aborts the lookup with SSOException instead of trying later entries.
					return dn;
				}catch(NamingException ne){
					SSOException ssoExp = new SSOException("EXP_LAUAI10", "Failed to retrive fully qualified username with user dn {0} and search string {1} and " +
						"user id is {2}", ne, new Object[] { serverInfo.getUserBaseDN() , LDAPSearchString, _userID });
					_log.error(ssoExp);
					throw ssoExp;
				}
			} // End of the while loop
		}

		_log.debug("LOG_DN_NOT_FOUND", "In getUserDN, no dn found for incoming userid {0}, returning null instead", SuggestedCategory.SSO, _userID);
		return null;
	} // End of the getUserDN method


	/**
	 * Escapes the characters with a special meaning in an LDAP search filter value.
	 */
	private static String escapeFilterValue(String value)
	{
		// Each special character becomes a backslash plus two hex digits. For example, "a(b)"
		// becomes "a\28b\29". Characters are handled one at a time, so the backslash added here is
		// never escaped again.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}


   /**
	 * Returns true if the name appears to be a dn.
	 * "Appears" because we can't say for sure.
	 */
	private static boolean isDN(String name, EpiLDAPServerInfo serverInfo)
	{
		String toSearch = LDAPSet.removeSpaces(name.toLowerCase());
		// The base DN must occur somewhere in the lowercased, space-stripped name. Otherwise the
		// name is treated as a plain ID and searched for.
		int baseDN = toSearch.indexOf(LDAPSet.removeSpaces(serverInfo.getUserBaseDN().toLowerCase()));
		if (baseDN == -1)
		{
			//can't say for sure cause might be a new leaf entry under a user entry
			_log.debug("LOG_ISDN_USERBASEDN_NOT_FOUND", "Did not find userbaseDN {0} in {1} ", SuggestedCategory.SSO, LDAPSet.removeSpaces(serverInfo.getUserBaseDN().toLowerCase()), name);
			return false;
		}
		int uid = name.indexOf(LDAPSet.removeSpaces(serverInfo.getUserIDAttrName().toLowerCase()));
		if (uid == -1)
		{
			_log.debug("LOG_ISDN_UID_NOT_FOUND", "Did not find uid {0} in {1}. Assuming we are using uid that is not part of the DN ", SuggestedCategory.SSO, LDAPSet.removeSpaces(serverInfo.getUserIDAttrName().toLowerCase()), name);
		}
		// A name counts as a DN only when the user ID attribute name appears before the base DN.
		// With base "ou=people,dc=x" and attribute "uid", "uid=bob,ou=people,dc=x" gives 0 < 8, so
		// true. An index of -1 for the attribute is also below any found base DN, so it counts as
		// a DN too.
		return (uid < baseDN);
    }

   /**
	* Authenticate the user - the search string passed by the caller is ignored
	*
	*
	* @return boolean true if the authentication is successful and false otherwise
	*/
	public boolean authenticateUser(String UserID, String AuthenticationMechanism, Hashtable AuthData, String searchString)
	throws InvalidUser, InvalidData {
		// The search string is ignored; both overloads behave the same.
		return authenticateUser(UserID, AuthenticationMechanism, AuthData);
	}

     /**
	 * Returns a String array of all the authentication mechanisms supported by this class
	 *
	 *
	 */
	public String[] getAuthenticationMechanisms(String searchOrder)
	{
		// The search order has no effect on the result.
		return getAuthenticationMechanisms();
	}


	/**
	 * Returns a String array of all the data required for the authentication mechsnism sent
	 * during this method call.
	 *
	 *
	 */
	public String[] getDataRequirementsforAuthenticationMechanism(String a_AuthenticationMechanism, String searchOrder)
	{
		// The search order has no effect on the result.
		return getDataRequirementsforAuthenticationMechanism(a_AuthenticationMechanism);
	}

	/**
	 * Returns the fully qualified user id (DN) of the given user, or null if it was not found.
	 * @param userId String.
	 */
	public String getFullyQualifiedUserID(String userId)
	{
	    // This method never throws checked exceptions: connect and lookup failures are logged, and
	    // the result stays null.
	    String FQUserID = null;
    	LDAPConnection ldConn = null;

		int authmode = _serv.getAuthenticationMode();

		if(authmode == 1)
			ldConn = new LDAPConnection(new JSSESocketFactory(null));
		else
				ldConn = new LDAPConnection();

		try
		{
			_serv.connect(ldConn);
		}
		catch (LDAPException ldape)
		{
				_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER", "Failed to connect to the ldap server", SuggestedCategory.SSO);
		}
		_log.debug("LOG_LDAP_ATTEMPT_AUTHENTICATE", "Attempting to authenticate LDAP userid {0}", SuggestedCategory.SSO, userId);

		if(_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")){
				try
				{
					FQUserID = getUserDN(_serv, ldConn, userId);
				}
				catch (LDAPException lde)
				{
					_log.error("EXP_LDAP_ATTEMPT_AUTHENTICATE_FAILED", "Failed to authenticate LDAP userid {0}", SuggestedCategory.SSO, userId);
				}
		}else
			if(_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
			try{
				FQUserID = getUserDN(_serv, userId );
			}catch(SSOException ssoe){
				_log.error(ssoe);
			}
		}

		try
		{
			ldConn.disconnect();
		}
		catch(Exception fx)
		{
			// ignore the exception we couldn't disconnect
		}

		return FQUserID;
  }

}
