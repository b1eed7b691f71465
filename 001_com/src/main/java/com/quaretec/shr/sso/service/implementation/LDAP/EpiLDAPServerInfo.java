/*
 * Holds the connection and schema settings for one LDAP directory and turns them into working
 * connections. The constructor fills in defaults for a missing port, authentication mode, base DNs
 * and attribute names. It also prebuilds LDAP filter strings from the user and group object
 * classes and the group attribute filters, which the getters then return as stored. Two connection
 * paths use the same settings. connect binds a Netscape LDAPConnection and registers this object
 * as its referral rebind handler, so getRebindAuthentication supplies credentials on referral
 * hops, while getContext builds a JNDI DirContext. Subclasses override isADS to mark Active
 * Directory.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPRebind;
import netscape.ldap.LDAPRebindAuth;

public class EpiLDAPServerInfo implements ILdapConstants, LDAPRebind {
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpiLDAPServerInfo.class);
    /**
     * the host name
     */
    private String _hostName;

    /**
     * int port number
     */
    private int _portNumber;

    /**
     * Authentication mode
     */
    private int _authenticationMode;

    /**
     * the base dn for the whole directory
     */
    private String _orgBaseDN;

    /**
     * the base dn for the group level
     */
    private String _groupBaseDN;

    /**
     * the base dn for the user table
     */
    private String _userBaseDN;

    /**
     * Starts empty because the constructor's multi-filter loop appends to it; a null array or a
     * single blank filter leaves it empty.
     */
    private String _groupAttributeFilters = "";

    /**
     * the attribute name designating group membership
     */
    private String _groupMembershipAttrName;

    /**
     * the attribute name designating the user's id
     */
    private String _userIDAttrName;


    private String _username;
    private String _password;
    private String _type;



    /**
     * Kept as passed in, possibly null; the matching filter strings are built from them once in
     * the constructor.
     */
    String[] _userObjectClasses;
    String[] _groupObjectClasses;

    /**
     * Prebuilt LDAP filters over the group and user object classes, read through the
     * getQueryString methods; see the constructor for how each is formed.
     */
    String _qsGroup;
    String _qsUser;

    // the following field controls whether or not nested groups are searched
    private boolean _nestedGroupSearch = true;
    /**
     * Stored and returned by reference as given; may be null.
     */
    private Hashtable _userAttributes = null;


    /**
     * All settings are assigned only here, since the class has no setters, so the derived filter
     * strings depend only on these arguments.
     */
    public EpiLDAPServerInfo (String type,
                              String serverName,
                              Integer portNumber,
                              Integer authenticationMode,
                              String orgBaseDN,
                              String groupBaseDN,
                              String userBaseDN,
                              String groupMembershipAttrName,
                              String userIDAttrName,
                              String[] userObjectClasses,
                              String[] groupObjectClasses,
                              String[] groupAttributeFilters,
                              String username,
                              String password,
                              Hashtable userAttributes,
                              boolean nestedGroupSearch) {
        _username = username;
        _password = password;
        _hostName = serverName;
        // A null port becomes 389, the standard unencrypted LDAP port.
        _portNumber = (portNumber != null)?portNumber.intValue():389;
        _userAttributes = userAttributes;
        _nestedGroupSearch = nestedGroupSearch;
        _type = type;

        // A null mode becomes simple, and any value outside the three known modes is forced back
        // to simple; for example 7 ends up as AUTHENTICATION_SIMPLE (0).
        _authenticationMode = (authenticationMode != null)?authenticationMode.intValue():AUTHENTICATION_SIMPLE;
        if ((_authenticationMode != AUTHENTICATION_SIMPLE) &&
            (_authenticationMode != AUTHENTICATION_CERTIFICATE) &&
            (_authenticationMode != AUTHENTICATION_SASL)) {
            _authenticationMode = AUTHENTICATION_SIMPLE;
        }

        _orgBaseDN = orgBaseDN;

        // A missing group or user base DN is derived from the org base; for example orgBaseDN
        // "dc=example" gives "ou=Groups, dc=example" and "ou=People, dc=example".
        _groupBaseDN = (groupBaseDN != null)?groupBaseDN:
                        new StringBuffer().append(DEFAULT_GROUP_BASE_DN_SUFFIX).append(", ").append(orgBaseDN).toString();
        _userBaseDN = (userBaseDN != null)?userBaseDN:
                        new StringBuffer().append(DEFAULT_USER_BASE_DN_SUFFIX).append(", ").append(orgBaseDN).toString();

        // Null attribute names fall back to uniquemember for membership and uid for the user id.
        _groupMembershipAttrName = (groupMembershipAttrName != null)?groupMembershipAttrName:
                                    DEFAULT_GROUP_MEMBERSHIP_ATTR_NAME;
        _userIDAttrName = (userIDAttrName != null)?userIDAttrName:
                            DEFAULT_USER_ID_ATTR_NAME;

        _userObjectClasses = userObjectClasses;
        // User filter: null matches any object class, and one class gives an unparenthesised term
        // such as objectclass=user. Several classes are OR-ed, so {"person","user"} gives
        // (|(objectclass=person)(objectclass=user)).
        if (userObjectClasses == null) {
            _qsUser = "objectclass=*";
        } else if (userObjectClasses.length == 1) {
            _qsUser = new StringBuffer().append("objectclass=").append(userObjectClasses[0]).toString();
        } else if (userObjectClasses.length > 1){
            _qsUser = "(|";
            for (int i=0;i<userObjectClasses.length;i++) {
                _qsUser = new StringBuffer().append(_qsUser).append("(objectclass=").append(userObjectClasses[i]).append(")").toString();
            }
            _qsUser = new StringBuffer().append(_qsUser).append(")").toString();
        }
        _log.debug("LOG_EPILDAP_UQRY",
                   "Query string for users is {0}",
                   SuggestedCategory.SSO,
                   _qsUser);

        _groupObjectClasses = groupObjectClasses;
        // The group filter follows the same rules as the user filter, except that the single-class
        // form is wrapped in parentheses: {"group"} gives (objectclass=group) and null gives
        // (objectclass=*).
        if (groupObjectClasses == null) {
            _qsGroup = "(objectclass=*)";
        } else if (groupObjectClasses.length == 1) {
            _qsGroup = new StringBuffer().append("(objectclass=").append(groupObjectClasses[0]).append(")").toString();
        } else if (groupObjectClasses.length > 1){
            _qsGroup = "(|";
            for (int i=0;i<groupObjectClasses.length;i++) {
                _qsGroup = new StringBuffer().append(_qsGroup).append("(objectclass=").append(groupObjectClasses[i]).append(")").toString();
            }
            _qsGroup = new StringBuffer().append(_qsGroup).append(")").toString();
        }

        // Each attribute filter is wrapped in parentheses and the results are joined with no
        // operator, so {"a=1","b=2"} gives (a=1)(b=2).
        if (groupAttributeFilters == null) {
            _groupAttributeFilters = "";
        } else if (groupAttributeFilters.length == 1 && !groupAttributeFilters[0].equals("")) {
            _groupAttributeFilters = new StringBuffer().append("(").append(groupAttributeFilters[0]).append(")").toString();
        } else if (groupAttributeFilters.length > 1) {
            for (int i=0;i<groupAttributeFilters.length;i++) {
                _groupAttributeFilters = new StringBuffer().append(_groupAttributeFilters).append("(").append(groupAttributeFilters[i]).append(")").toString();
            }
        }
        _log.debug("LOG_EPILDAP_GQRY",
                   "Query string for groups is {0}",
                   SuggestedCategory.SSO,
                   _qsGroup);
         _log.debug("LOG_EPILDAP_GQRY_ATTR_FILTER",
                   "Query string for groups attribute filter is {0}",
                   SuggestedCategory.SSO,
                   _groupAttributeFilters);
    } // EpiLDAPServerInfo constructor

    /**
     * Method getHostName
     *
     * @return String
     */
    public String getHostName() {
        return(_hostName);
    } // getHostName

    public String getImplementationType() {
        return(_type);
    } // getImplementationType

   /**
     * Method getUserAttributes
     *
     * @return Hashtable
     */
    public Hashtable getUserAttributes() {
        return(_userAttributes);
    } // getUserAttributes

    /**
     * Method getPortNumber
     *
     * @return int
     */
    public int getPortNumber() {
        return(_portNumber);
    } // getPortNumber

    /**
     * Method getAuthenticationMode
     *
     * @return int
     */
    public int getAuthenticationMode() {
        return(_authenticationMode);
    } // getAuthenticationMode

    /**
     * Method getOrgBaseDN
     *
     * @return String
     */
    public String getOrgBaseDN() {
        return(_orgBaseDN);
    } // getOrgBaseDN

    public boolean getNestedGroupSearch() {
        return(_nestedGroupSearch);
    } // getNestedGroupSearch

    /**
     * Method getGroupBaseDN
     *
     * @return String
     */
    public String getGroupBaseDN() {
        return(_groupBaseDN);
    } // getGroupBaseDN

    /**
     * Method getUserBaseDN
     *
     * @return String
     */
    public String getUserBaseDN() {
        return(_userBaseDN);
    } // getUserBaseDN

    /**
     * Method getGroupMembershipAttrName
     *
     * @return String
     */
    public String getGroupMembershipAttrName() {
        return(_groupMembershipAttrName);
    } // getGroupMembershipAttrName

    /**
     * Method getUserIDAttrName
     *
     * @return String
     */
    public String getUserIDAttrName() {
        return(_userIDAttrName);
    } // getUserIDAttrName

    public String[] getGroupObjectClasses() {
        return(_groupObjectClasses);
    }

    public String[] getUserObjectClasses() {
        return(_userObjectClasses);
    }

    public String getGroupAttributeFilter() {
         return(_groupAttributeFilters);
    }

    public String getQueryStringForGroupObjectClasses() {
        return(_qsGroup);
    }

    public String getQueryStringForUserObjectClasses() {
        return(_qsUser);
    }

    public String getUsernameForConnection() {
        return(_username);
    }

    public String getPasswordForConnection() {
        return(_password);
    }


    public boolean isADS(){
        return false;
    }
    


    // Connects with automatic referral following enabled
    public void connect(LDAPConnection ldConn) throws LDAPException{
        // Referral following and the rebind handler are set before connecting so they are in place
        // for any referral the server returns. Any LDAPException from the options or the connect
        // propagates to the caller.
        ldConn.setOption(LDAPConnection.REFERRALS, new Boolean(true));
        ldConn.setOption( LDAPConnection.REFERRALS_REBIND_PROC,
                          this );

        // The timeout comes from the ldap.client.timeout system property when set; a non-numeric
        // value throws NumberFormatException from the Integer constructor before any connection
        // attempt.
        if ( System.getProperty("ldap.client.timeout") != null )
        {
            // client timeout option
            ldConn.setOption( 4,
                              new Integer(System.getProperty("ldap.client.timeout")) );
        }

        // Logs host, port and bind DN at debug level; the password is not logged.
        _log.debug("LOG_LDAP_HOST_NAME_1",
                   "LDAP Host name is {0}",
                   SuggestedCategory.SSO,
                   new Object[]{getHostName()});

        _log.debug("LOG_LDAP_PORT_NO_2",
                   "LDAP Portno name is {0}",
                   SuggestedCategory.SSO,
                   new Object[]{new Integer(getPortNumber())});

         _log.debug("LOG_LDAP_USERNAME_3",
                   "LDAP user name is {0}",
                   SuggestedCategory.SSO,
                   new Object[]{getUsernameForConnection()});

        // With a username the connection binds with that DN and password; a null username chooses
        // the two-argument connect, so no bind DN or password is sent.
        if (getUsernameForConnection() != null) {
            ldConn.connect(getHostName(), getPortNumber(),
                       getUsernameForConnection(), getPasswordForConnection());
        }
        else {
           ldConn.connect(getHostName(), getPortNumber());
        }
       
    }

    /**
     * Called by the LDAP library on referrals because connect registered this object as the rebind
     * handler. It ignores host and port and returns the same bind credentials used for the first
     * connection, or an empty DN and password pair when no username is set.
     */
    public LDAPRebindAuth getRebindAuthentication( String host,
                                                   int port )
    {
        LDAPRebindAuth myRebindInfo = null;
        if (getUsernameForConnection() != null) {
            myRebindInfo = new LDAPRebindAuth(getUsernameForConnection(), getPasswordForConnection());
        }else {
            myRebindInfo = new LDAPRebindAuth("","");
        }
        return myRebindInfo;
    }

    public DirContext getContext(){
        DirContext _context = null;
        Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            String initialContextURL = null;
            if (_authenticationMode == AUTHENTICATION_CERTIFICATE) {
                initialContextURL = new StringBuffer().append("ldaps://").append(_hostName).append(":").append(_portNumber).toString();
            } else {
                initialContextURL = new StringBuffer().append("ldap://").append(_hostName).append(":").append(_portNumber).toString();
            }
            env.put(Context.PROVIDER_URL, initialContextURL);
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            if (_username != null) {
                env.put(Context.SECURITY_PRINCIPAL, _username);
            }
            env.put(Context.REFERRAL, "follow");
            if (_password != null) {
                env.put(Context.SECURITY_CREDENTIALS, _password);
            }
            
         // A NamingException is logged with host, port and username and the method then returns
         // null, so callers must check the result before use.
         try {
            // Create the initial context
            _context = new InitialDirContext(env);
        }
        catch(NamingException ne) {
            _log.error("EXP_EPLDAPSI1",
                        "Failed to retrive the context for host {0}, port {1}, username {2}",
                        ne,
                        new Object[]{_hostName,
                                    new Integer(_portNumber),
                                    _username});
        }
        return _context;
    }


}
