/*
 * Lists role names from the directory in the server info and checks whether a role exists among
 * them. The query path depends on a system property and the server's implementation type. While
 * the old-style property is exactly "false", LDAP-type servers go through LDAPAdapter and ADS-type
 * servers through the server's JNDI context. Any other server type, or any other property value,
 * uses a direct netscape LDAPConnection. Each path searches the group base DN and, when reflective
 * roles are requested, adds user entries; failures inside getAllRoles are logged and rethrown as
 * NoServerAvailableException.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;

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

/**
 * LDAPRoleSetImplementation
 */

public class LDAPRoleSetImplementation implements RoleSet {


    private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPRoleSetImplementation.class);

    /**
     * Supplies every connection setting, base DN and query string used here; shared by all calls
     * on this object and passed on to LDAPUserSetImplementation.
     */
    private EpiLDAPServerInfo _serv;

    public LDAPRoleSetImplementation(EpiLDAPServerInfo serv) {
	this._serv = serv;
    }

    /* QueryForGroups 
    This method returns the list of groups based on query type */
    public String[] getAllRoles(boolean IncludeReflectiveRoles) {
	
	/* System Property Added for Backwards Compatibility */
	String useOldStyle = System.getProperty("com.quaretec.shr.sso.service.implementation.LDAP.OldStyleSearch","false");
	
	// Only the ADS branch uses ctls and userList; the other branches build their own result
	// holders.
	SearchControls ctls = new SearchControls();
	ArrayList userList = new ArrayList();
	
	/* Query the backend with the configured group search criteria.
	If the system property "useOldStyle" is true this will be bypassed in favor of the original query mechanism.  */
	if ((useOldStyle.equals("false"))&&(_serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification"))){  
	    try {
		// The group filter is wrapped in an AND with the attribute filter only when the latter is
		// non-empty, e.g. "(objectClass=x)" and "(ou=y)" give "(&(objectClass=x)(ou=y))".
		String groupSearchCriteria = _serv.getQueryStringForGroupObjectClasses();
		String groupAttrs = _serv.getGroupAttributeFilter();
		if (groupAttrs.equals("") == false) {
		    groupSearchCriteria = new StringBuffer().append("(&").append(groupSearchCriteria).
			append(groupAttrs).append(")").toString();
		}
		
		LDAPAdapter adp = new LDAPAdapter(_serv.getHostName(), _serv.getPortNumber(), _serv.getUsernameForConnection(), _serv.getPasswordForConnection(), _serv.getAuthenticationMode());
		// The same HashSet is handed to both adapter searches, so the user search receives what
		// the group search already put there.
		HashSet resultsSet = new HashSet();
		
		String[] ret = adp.search(_serv.getGroupBaseDN(), groupSearchCriteria, resultsSet);
		if (!IncludeReflectiveRoles) {
		    return ret;
		}
		
		// With reflective roles, the user search's return value is the whole result; the group
		// array ret is not returned on this path.
		return adp.search(_serv.getUserBaseDN(), _serv.getQueryStringForUserObjectClasses(), resultsSet);
		
	    } catch (Exception Ex) {
		EpiException ee = new EpiException("EXP_LDAP_GETALLROLES1" , "LDAP Exception in getAllUsers" , SuggestedCategory.SSO , Ex);
		_log.error(ee);
		throw new NoServerAvailableException(ee);
	    }
	    
	}else if ((useOldStyle.equals("false"))&&(_serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification"))){ 
	    try {
		String groupSearchCriteria = _serv.getQueryStringForGroupObjectClasses();
		String groupAttrs = _serv.getGroupAttributeFilter();
		if (groupAttrs.equals("") == false) {
		    groupSearchCriteria = new StringBuffer().append("(&").append(groupSearchCriteria).
			append(groupAttrs).append(")").toString();
		}
		
		// Subtree scope is set on the shared controls, so the user search below also walks the
		// whole subtree.
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration en = _serv.getContext().search(_serv.getGroupBaseDN() , groupSearchCriteria , ctls);
		
		if (en != null) {
		    boolean moreExist = true;
		    while (moreExist) {
			try {
			    // moreExist is reset before hasMore so that a PartialResultException or other
			    // NamingException leaves it false and ends the loop rather than failing the call.
			    moreExist = false;
			    moreExist = en.hasMore();
			} catch (PartialResultException pre) {
			    // we can ignore this safely.
			} catch (NamingException ne) {
			}
			
			if (!moreExist) {
			    continue;
			}
			SearchResult result = (SearchResult) en.next();
			Attributes atts = result.getAttributes();
			if (atts != null) {
			    // The DN comes from the distinguishedName attribute when present; otherwise a
			    // relative result name is joined to the group base DN, e.g. "cn=a" becomes
			    // "cn=a,<groupBaseDN>".
			    Attribute CNvalue = atts.get("distinguishedName");
			    String dn = null;
			    if (CNvalue != null)
				dn = (String) CNvalue.get();
			    else {
				if (result.isRelative()) {
				    dn = new StringBuffer().append(result.getName()).
					append(",").append(_serv.getGroupBaseDN()).toString();
				}
				else
				    dn = result.getName();
			    }
			    // Group DNs are lowercased and space-normalized so they compare like the names
			    // LDAPSet produces in the fallback branch.
			    dn = dn.toLowerCase(); 
			    dn = LDAPSet.removeSpaces(dn);
			    userList.add(dn);
			}
		    }
		}
		
		if (IncludeReflectiveRoles) {
		    en = _serv.getContext().search(_serv.getUserBaseDN() , _serv.getQueryStringForUserObjectClasses() , ctls);
                    if (en != null) {
			boolean moreExist = true;
			while (moreExist) {
			    try {
				moreExist = false;
				moreExist = en.hasMore();
			    } catch (PartialResultException pre) {
				// we can ignore this safely.
			    } catch (NamingException ne) {
			    }
			    
			    if (!moreExist) {
				continue;
			    }
			    SearchResult result = (SearchResult) en.next();
			    Attributes atts = result.getAttributes();
			    
			    if (atts != null) {
				Attribute CNvalue = atts.get("distinguishedName");
				
				// User entries without a distinguishedName attribute are skipped; there is no
				// fallback to the result name here.
				if (CNvalue != null) {
				    String dn = (String) CNvalue.get();
				    if ( dn != null) {
					dn = dn.toLowerCase();
					dn = LDAPSet.removeSpaces(dn);
				    }
				    
				    userList.add(dn);
				}
			    }
			}
                    }
		}
		// An empty list gives null instead of an empty array, which callers such as doesRoleExist
		// must handle.
		if (userList != null && userList.size() > 0) {
		    return (String[]) userList.toArray(new String [userList.size()]);
		}
		
		return null;
	    } catch (Exception Ex) {
		EpiException ee = new EpiException("EXP_LDAP_GETALLROLES1" , "LDAP Exception in getAllUsers" , SuggestedCategory.SSO , Ex);
		_log.error(ee);
		throw new NoServerAvailableException(ee);
	    }
	    
	}else {
	    
            LDAPConnection ldConn = null;
	    
            // Authentication mode 1 selects an SSL socket factory; any other value uses a plain
            // connection.
            int authmode = _serv.getAuthenticationMode();
            // authentication mode 1 connects over SSL
            if (authmode == 1) {
                ldConn = new LDAPConnection(new JSSESocketFactory(null));
            }
            else {
                ldConn = new LDAPConnection();
            }
	    EpiLDAPServerInfo serverInfo = _serv;
	    
            try {

                LDAPSet s = new LDAPSet();
		
		//Try connecting to the ldap server.
		try {
		    // Connection failures are logged under their own key before being rethrown to the
		    // outer catch, which wraps them again.
		    _serv.connect(ldConn);
		}
		catch (LDAPException ldape) {
		    _log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER" , "Failed to connect to the ldap server",
			       SuggestedCategory.SSO);
		    throw ldape;
		}
		
		String groupSearchCriteria = _serv.getQueryStringForGroupObjectClasses();
		String groupAttrs = _serv.getGroupAttributeFilter();
		if (groupAttrs.equals("") == false) {
		    groupSearchCriteria = new StringBuffer().append("(&").append(groupSearchCriteria).
			append(groupAttrs).append(")").toString();
		}
		
		String groupBaseDN = serverInfo.getGroupBaseDN();
		LDAPSearchResults results = ldConn.search(groupBaseDN, ldConn.SCOPE_SUB,
							  groupSearchCriteria,
							  null, false, ldConn.getSearchConstraints());
		while (results.hasMoreElements()) {
		    LDAPEntry findEntry = null;
		    findEntry = results.next();
		    if (findEntry != null) {
			// The value read here is discarded; only the entry's DN is stored.
			getOneAttrValue(findEntry, "cn");
			// LDAPSet lowercases and removes spaces on insert, so the same DN written twice in
			// different case is kept once.
			s.addElement(LDAPSet.removeSpaces(findEntry.getDN()));
		    }
		}
		if (IncludeReflectiveRoles) {
		    // add the users as reflective roles
		    LDAPUserSetImplementation usi = new LDAPUserSetImplementation(_serv);
		    // Users come from LDAPUserSetImplementation over the same server info and join the
		    // same normalized set as the groups.
		    String [] allusers = usi.getAllUsers();
		    for (int i = 0; i < allusers.length; i++) {
			s.addElement(allusers[i]);
		    }
		}
		return s.getStringArrayFromSet();
	    } catch (Exception e) {
		Object[] args = new Object [1];
		args[0] = new Boolean(IncludeReflectiveRoles);
		EpiException ee = new EpiException("EXP_LDAP_GETALLROLES2" , "LDAP Exception in getAllRoles IncludeReflectiveRoles = {0}" , SuggestedCategory.SSO , e , args);
		_log.error(ee);
		throw new NoServerAvailableException(ee);
	    }
            finally {
                try {
                    // The connection is closed on every exit path; errors while disconnecting are
                    // ignored so they cannot hide the result or the original exception.
                    ldConn.disconnect();
		} catch (Exception fx) {
                    //No Op.
		}
	    }
	}
    }

    /* QueryForGroup 
    This method calls the method to retrieve the list of groups */
    public boolean doesRoleExist(String RoleName) throws NoServerAvailableException, RemoteException {
	// Only groups are checked; reflective user roles are never counted as existing roles here.
	String [] allRoles = getAllRoles(false);
	if (allRoles == null) {
	    return false;
	}
	
	for (int i = 0; i < allRoles.length; i++) {
	    // The comparison is case-sensitive, and the ADS and fallback branches return lowercased
	    // names, so a mixed-case RoleName never matches on those paths.
	    if (allRoles[i].equals(RoleName)) {
		return true;
	    }
	}
	
	return false;
    }

    /**
     * Returns the first string value of the attribute, or "" when the attribute is missing or has
     * no values.
     */
    private String getOneAttrValue(LDAPEntry entry, String attrName) {
	LDAPAttribute attr = entry.getAttribute(attrName);
	if (attr == null) {
	    return "";
	}
	String [] values = attr.getStringValueArray();
	if ( values != null && values.length > 0) {
	    return values[0];
	}
	return "";
    }
    
    /**
     * This method returns a String array containing all the existing roles.
     * The search order is ignored in the LDAP implementation.
     *
     * @param IncludeReflectiveRoles It is a boolean. If true, then reflective roles will be also returned.
     * @param searchOrder The order of searching.
     *
     * @return String[] : Array of Strings containing all the existing roles.
     *
     */

    public String[] getAllRoles(boolean IncludeReflectiveRoles, String searchOrder){

	return getAllRoles(IncludeReflectiveRoles);

    }

    /**
     * This method checks whether RoleName exists or not.
     * The search order is ignored in the LDAP implementation.
     *
     * @param RoleName The name of the role.
     * @param searchOrder order of searching for the role in.
     *
     * @return boolean True if the role exists.
     *
     */
    public boolean doesRoleExist(String RoleName, String searchOrder)throws NoServerAvailableException, RemoteException{

	return doesRoleExist(RoleName);

    }
}
