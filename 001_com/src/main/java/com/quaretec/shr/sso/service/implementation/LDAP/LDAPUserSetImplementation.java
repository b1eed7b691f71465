package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.factory.JSSESocketFactory;

/** User set implementation for LDAP. */

public class LDAPUserSetImplementation implements UserSet
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPUserSetImplementation.class);	
	private EpiLDAPServerInfo _serv = null;

    public LDAPUserSetImplementation(EpiLDAPServerInfo serv)
    {
        _serv = serv;
    }

    /**
     * Retrieves all users in the directory.
     */
    public String[] getAllUsers()
    {
		// Can explicitly set the getAllUsers behaviour for a single instance 
		// to the old style , by creating a system property called com.quaretec.shr.sso.service.implementation.LDAP.OldStyleSearch
		String useOldStyle = System.getProperty("com.quaretec.shr.sso.service.implementation.LDAP.OldStyleSearch","false");

		if (useOldStyle.equals("false") && _serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")){
			// new style - search through LDAPAdapter
			try {
				LDAPAdapter adp = new LDAPAdapter(_serv.getHostName(),
				                                  _serv.getPortNumber(),
				                                  _serv.getUsernameForConnection(),
				                                  _serv.getPasswordForConnection(),
				                                  _serv.getAuthenticationMode());
				return adp.search(_serv.getUserBaseDN(), _serv.getQueryStringForUserObjectClasses());
			}
			catch (Exception ex){
				EpiException ee = new EpiException("EXP_LDAP_GETALLUSERS","LDAP Exception in getAllUsers",SuggestedCategory.SSO, ex);
				_log.error(ee);
				throw new NoServerAvailableException(ee);
			}
		}
		else if (useOldStyle.equals("false") && _serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
			// This is only supposed to be called when a backend implementation type is ADS_Directory_Specification
			try{
				String[] userListAsStringArray = null;
				ArrayList userList = new ArrayList();
				String userDN = null;
				// search JNDI style, over the whole subtree below the user base DN
				SearchControls ctls = new SearchControls();
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				// run the search
				NamingEnumeration en = _serv.getContext().search(_serv.getUserBaseDN(), _serv.getQueryStringForUserObjectClasses(),ctls);
		 		if (en != null)		// seems to return either null or empty list if none.
		 		{
					boolean moreExist = true;		// can't figure out if there are any more on the list without trying to increment - try to be safe
				 	while (moreExist)
					{
						// There is a problem because in MS Active Directory, we might get back a PartialResultException 
						// if there was a refferal - some apps work around by setting REFERRAL to Throw but dont have to worry about that.
						try {
							moreExist = false;					// now false in case it doesnt get set properly and you don't have to check the exception type 
							moreExist = en.hasMore();		// might throw the above exceptions			
						}
						catch (PartialResultException e) 
						{
							// ignored, the loop ends here
						}
						catch (NamingException e) {
							// reported to the caller, the list would be incomplete
							throw e;
						}

						if (moreExist) {
							// get the next result and its attibutes and add to the list
							SearchResult result = (SearchResult)en.next();
							Attributes atts = result.getAttributes();
							if (atts!=null) {
								Attribute cnValue = atts.get("distinguishedName");
								if (cnValue != null) {
									userDN  = ((String) cnValue.get());
								}
								else{		
									if (result.isRelative())
									{
										userDN = result.getName() + "," + _serv.getGroupBaseDN();
									}
									else
									{
										userDN =  result.getName();
									}
								}
								userDN = userDN.toLowerCase();
								userDN = LDAPSet.removeSpaces(userDN);
								userList.add(userDN);
							}
						}
				 	}
				}

				if(userList != null && userList.size() > 0)
				{
					userListAsStringArray = (String[])  userList.toArray(new String[userList.size()]); 
					return userListAsStringArray;		
				}
				else
				{
					return null;
				}
			}
			catch (Exception ex){
				EpiException ee = new EpiException("EXP_LDAP_GETALLUSERS","LDAP Exception in getAllUsers",SuggestedCategory.SSO, ex);
				_log.error(ee);
				throw new NoServerAvailableException(ee);
			}
		}
		else { // old style
			LDAPConnection ldConn = null;
			int authmode = _serv.getAuthenticationMode();

			// authentication mode 1 uses an SSL connection
			if (authmode == 1)
				ldConn = new LDAPConnection( new JSSESocketFactory(null) );
			else
				ldConn = new LDAPConnection();
			
			try
			{
				EpiLDAPServerInfo serverInfo = _serv;
				LDAPSet s = new LDAPSet();
				try
				{
					serverInfo.connect( ldConn );
				}
				catch (LDAPException ldape)
				{
					_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER","Failed to connect to the ldap server",SuggestedCategory.SSO);
					throw ldape;
				}
				
				LDAPSearchResults results = ldConn.search (
				                                          serverInfo.getUserBaseDN(),
				                                          LDAPConnection.SCOPE_SUB,
				                                          serverInfo.getQueryStringForUserObjectClasses(),
				                                          null, 
				                                          false, 
				                                          ldConn.getSearchConstraints());
				while ( results.hasMoreElements() )
				{
					LDAPEntry findEntry = results.next();
					if (findEntry != null)
					{
						this.getOneAttrValue(findEntry, "cn");
						findEntry.getAttribute("objectClass");
						s.addElement(findEntry.getDN());
					}
				}
				return s.getStringArrayFromSet();
			}
			catch (Exception e){
				EpiException ee = new EpiException("EXP_LDAP_GETALLUSERS","LDAP Exception in getAllUsers",SuggestedCategory.SSO, e);
				_log.error(ee);
				throw new NoServerAvailableException(ee);		
			}
			finally
			{
			// throw out the connection
				try{ 
					ldConn.disconnect(); 
				} 
				catch (Exception fx) 
				{
				}
			}
		}	
    }


    /**
     * Retrieves all users whose name starts with substring in the directory.
     */
    public String[] getAllUsersBeginningWith(String substring)
        throws InvalidData, NoServerAvailableException, RemoteException
    {
		// Combine the configured user object class filter with a prefix match on the user id attribute.
		// A substring that already contains "=" is used as a filter component as it is.
		boolean AddParans = true;
		String OrigSearchString = _serv.getQueryStringForUserObjectClasses();
		if (OrigSearchString.startsWith("("))
		{
			AddParans = false;
		}
		
		String additionalSearchString = substring;
		if (substring == null || substring.indexOf("=") == -1)
		{
			additionalSearchString = _serv.getUserIDAttrName() + "=" + (substring == null ? "" : substring) + "*";
		}

        String SearchString = "(& " + ((AddParans)?"(":"") + OrigSearchString + ((AddParans)?")":"") + "(" +  additionalSearchString + ")" +  ")";
		
		// Can explicitly set the getAllUsers behaviour for a single instance 
		// to the old style , by creating a system property called com.quaretec.shr.sso.service.implementation.LDAP.OldStyleSearch
		String useOldStyle = System.getProperty("com.quaretec.shr.sso.service.implementation.LDAP.OldStyleSearch","false");
		
		if (useOldStyle.equals("false")){
			// new style - search through LDAPAdapter
			try {
				LDAPAdapter adp = new LDAPAdapter(_serv.getHostName(),
				                                  _serv.getPortNumber(),
				                                  _serv.getUsernameForConnection(),
				                                  _serv.getPasswordForConnection(),
				                                  _serv.getAuthenticationMode());
				return adp.search(_serv.getUserBaseDN(), SearchString);
			}
			catch (Exception ex){
				EpiException ee = new EpiException("EXP_LDAP_GETALLUSERS","LDAP Exception in getAllUsers",SuggestedCategory.SSO, ex);
				_log.error(ee);
				throw new NoServerAvailableException(ee);
			}
		}
		else{ // old style
			LDAPConnection ldConn = null;
			int authmode = _serv.getAuthenticationMode();
			
			// authentication mode 1 uses an SSL connection
			if (authmode == 1)
				ldConn = new LDAPConnection( new JSSESocketFactory(null) );
			else
				ldConn = new LDAPConnection();
			
			try
			{
				EpiLDAPServerInfo serverInfo = _serv;
				LDAPSet s = new LDAPSet();
				// option 8: follow referrals
				ldConn.setOption(8, new Boolean(true));
				// Connect with credentials of an authorized user
				if (_serv.getUsernameForConnection() != null){ // anonymous connection when no user name is given
					ldConn.connect(_serv.getHostName(),_serv.getPortNumber(),_serv.getUsernameForConnection(), _serv.getPasswordForConnection());
				}
				else
					ldConn.connect(_serv.getHostName(),_serv.getPortNumber());
				
				LDAPSearchResults results = ldConn.search (
				                                          serverInfo.getUserBaseDN(),
				                                          LDAPConnection.SCOPE_SUB, 
				                                          SearchString,
				                                          null, 
				                                          false, 
				                                          ldConn.getSearchConstraints());
				while ( results.hasMoreElements() )
				{
					LDAPEntry findEntry = results.next();
					if (findEntry != null)
					{
						this.getOneAttrValue(findEntry, "cn");
						findEntry.getAttribute("objectClass");
						s.addElement(findEntry.getDN());
					}
				}
				return s.getStringArrayFromSet();
			}
			catch (Exception e){
				EpiException ee = new EpiException("EXP_LDAP_GETALLUSERS","LDAP Exception in getAllUsers",SuggestedCategory.SSO, e);
				_log.error(ee);
				throw new NoServerAvailableException(ee);		
			}
			finally
			{
				// throw out the connection
				try{ 
					ldConn.disconnect(); 
				} 
				catch (Exception fx) 
				{
				}
			}
		}	
    }
    
    public boolean doesUserExist(String UserID)
        throws NoServerAvailableException, RemoteException
    {
		LDAPConnection ldConn = null;
		int authmode = _serv.getAuthenticationMode();
			
		// authentication mode 1 uses an SSL connection
		if (authmode == 1)
			ldConn = new LDAPConnection( new JSSESocketFactory(null) );
		else
			ldConn = new LDAPConnection();

		try
		{
			try
			{
				_serv.connect( ldConn );
			}
			catch (LDAPException ldape)
			{
				_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER","Failed to connect to the ldap server",SuggestedCategory.SSO);
				throw ldape;
			}

			String fullyQualifiedUserID = null;
			if(_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")){
				fullyQualifiedUserID = LDAPUserAuthImplementation.getUserDN(_serv, ldConn, UserID);
			}else if(_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
				try{
					fullyQualifiedUserID = LDAPUserAuthImplementation.getUserDN(_serv, UserID);
				}catch(SSOException ssoe){
					_log.error(ssoe);
					throw new InvalidUser(ssoe);
				}
			}
			if (fullyQualifiedUserID != null)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			_log.error(new EpiException("EXP_LDAP_DOES_USER_EXIST","LDAP Exception in doesUserExist",SuggestedCategory.SSO, e));

			return false;
		}
		finally
		{
			// throw out the connection
			try{ 
				ldConn.disconnect(); 
			} 
			catch (Exception fx) 
			{
			}
		}
    }

    public String[] getDeletedUsers(String[] UserIDs)
        throws NoServerAvailableException, RemoteException
    {
		Vector current = new Vector();
		String[] allUsers = getAllUsers();

        // Get all users from the user set
		if (allUsers != null)
		{
			for (int i=0; i<allUsers.length; i++)
			{
			    current.addElement(allUsers[i]);
			}
		}

		// filter out the ones that still exist.
		Vector result = new Vector();
		for (int i=0; i<UserIDs.length; i++)
		{
			String uid = UserIDs[i];
			if (current.contains(uid) == false)
			{
				result.addElement(UserIDs[i]);
			}
		}

		// convert the vector into an array...
		int vsz = result.size();
		String[] Ret = new String[vsz];
		for (int i=0; i<vsz; i++)
			Ret[i] = (String)result.elementAt(i);

		return Ret;
    }
  
    private String getOneAttrValue(
    	LDAPEntry e,
    	String attributeName)
	{
		LDAPAttribute a = e.getAttribute(attributeName);
		if (a == null)
			return ("");
		String[] s = a.getStringValueArray();
		if (s == null || s.length <= 0)
			return ("");
		return (s[0]);
	}

    /**
     * Determines whether user exists.
     *
     * @param searchOrder ignored.
     */
    public boolean doesUserExist(String UserID, String searchOrder)
        throws NoServerAvailableException, RemoteException
    {
	    return doesUserExist(UserID);
    }

    /**
     * Get all users.
     *
     * @param searchOrder ignored.
     */
    public String[] getAllUsers(String searchOrder)
    {
	    return getAllUsers();
    }

    /**
     * Retrieves all users whose user id begins with the substring.
     *
     * @param searchOrder ignored.
     */
    public String[] getAllUsersBeginningWith(String substring, String searchOrder)
        throws InvalidData, NoServerAvailableException, RemoteException
    {
	    return getAllUsersBeginningWith(substring);
    }

    /** Return a list of deleted users. */
    public String[] getDeletedUsers(String[] UserIDs, String searchOrder)
        throws NoServerAvailableException, RemoteException
    {
	    return getDeletedUsers(UserIDs);
    }
}
