package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSOException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.factory.JSSESocketFactory;

public class LDAPUserAttributesImplementation extends LDAPAttributesImplementation implements UserAttributes{

    private static ILoggerCategory _log = LoggerFactory.getInstance(LDAPUserAttributesImplementation.class);
    
    /*
     * Creates the object.
     */
	
    public LDAPUserAttributesImplementation (EpiLDAPServerInfo s) {
        super(s);
	
        //The hashtable shall map the list of supported directory attributes for each server
	_h = s.getUserAttributes();
	
        if (_h != null) {
            Enumeration keys = _h.keys();

            if (keys != null) {
	        // The order of supportedNames follows the Hashtable's key enumeration, so it is not
	        // fixed.
	        supportedNames = new String [_h.size()];
        
	        int i = 0;
	        while (keys.hasMoreElements()) {
	            supportedNames[i] = (String) keys.nextElement();
	            i++;
                }
            }
        }

    }

    /*
     * Creates the object based upon the server and the hashtable passed.
     */
	
    public LDAPUserAttributesImplementation (EpiLDAPServerInfo s, Hashtable h) {
	this (s);
	
        //For each one of the attributes guaranteed to be supported, if its present in this hashtable, enter the supported names for it.
	for (int i = 0; i < supportedNames.length; i++) {
	    // Only keys already supported are overridden; new keys in h are not added.
	    if (h.containsKey(supportedNames[i])) {
	        _h.put(supportedNames[i], h.get(supportedNames[i]));
	    }
	}
    }

    /* 
     * Returns the names of this object's attributes.
     * @return String []: Returns a String array containing the names of the supported Attributes of the object.
     */
    public String [] getUserAttributeNames() {
	// The field itself is returned, not a copy.
	return supportedNames;
    }

    /**
     * Gets all the values of the Attributes of the directory point retrieved with a single call.
     * @param UserID : Id of the User to perform the operation on.
     * @return Hashtable : A hashtable with the names of the supported attributes as keys mapped to the values of the name of the attribute : "FirstName".
     * @exception InvalidUser : The user is invalid.
     */
    public Hashtable getAllUserAttributes (String UserID) throws InvalidUser {
	return getUserAttributes(UserID , this.supportedNames);
    }

    /**
     * Gets the specified values of the attributes of the directory point.
     *<p>
     * @param UserID : Id of the User to perform the operation on.
     * @param Names : An array of strings of the attribute names.
     * @return Hashtable : The hashtable with names of the supported attributes as keys mapped to the values of the name of the attribute.
     * @exception InvalidUser : The user is invalid.
     */
    public Hashtable getUserAttributes (String UserID , String [] Names) throws InvalidUser {
	// No names or no mapping gives an empty table without opening a connection.
	if (Names == null || Names.length == 0 || _h == null) {
	    return new Hashtable();
	}

	LDAPConnection ldConn = null;
        int authmode = _serv.getAuthenticationMode();
        // authentication mode 1 connects over SSL
        if (authmode == 1) {
           ldConn = new LDAPConnection(new JSSESocketFactory(null));
        }
        else {
           ldConn = new LDAPConnection();
        }

	try {

	    //Try connecting to the ldap server.
	    try {
		_serv.connect(ldConn);
	    }
	    catch (LDAPException ldape) {
		// Thrown as a plain EpiException, so the catch below reports it as
		// NoServerAvailableException.
		EpiException ee = new EpiException("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER" , 
						   "Failed to connect to the ldap server", ldape);
		_log.error("EXP_FAILED_TO_CONNECT_TO_THE_LDAP_SERVER" , "Failed to connect to the ldap server",
			   SuggestedCategory.SSO);
		throw ee;
	    }

	    // UserID is resolved to a DN. Plain LDAP looks it up over this connection and ADS looks it
	    // up through the server info; any other type uses UserID unchanged as the DN.
	    if(this._serv.getImplementationType().equalsIgnoreCase("LDAP_Directory_Specification")){
	        try {
		   UserID = LDAPUserAuthImplementation.getUserDN(_serv, ldConn, UserID);
	        } catch (LDAPException ldape) {
		   throw new InvalidUser("EXP_FAILED_TO_GET_USERDN_LDAPUAI3",
				"Failed to get the fully qualified domain name for user {0} from the LDAP Directory",
				 ldape, new Object[] {UserID});
	       }
	    }else if(this._serv.getImplementationType().equalsIgnoreCase("ADS_Directory_Specification")){
	        try{
		    UserID = LDAPUserAuthImplementation.getUserDN(_serv , UserID);
		}catch(SSOException ssoe){
		    _log.error(ssoe);
		    throw new InvalidUser(ssoe);
		}
	    }

	    // Checked here because the DN lookups above replace UserID with their result.
	    if (UserID == null) {
		throw new InvalidUser("EXP_USERID_NULL_LDAPUAI1","User Id is null while getting all user attributes for this user.");
	    }

	    ArrayList newNamesArr = new ArrayList();
	    // Logical names are mapped through _h, and names without a mapping are silently dropped;
	    // e.g. with FirstName mapped to givenName, {FirstName, X} queries only givenName.
	    for (int i = 0; i < Names.length; i++) {
		String name = Names[i];
		String newName = (String) _h.get(name);
		if (newName != null) {
		    newNamesArr.add(newName);
		}
	    }
	    String [] newNames = new String [newNamesArr.size()];
	    for (int i = 0; i < newNamesArr.size(); i++) {
		newNames[i] = (String) newNamesArr.get(i);
	    }
	    Hashtable t = getAttributesForDN(UserID, newNames);
	    return t;
	} catch (EpiException ee) {
	    // InvalidUser and InvalidRoleName thrown above land here too and leave as InvalidUser.
	    // Every other EpiException is logged and becomes NoServerAvailableException.
	    if (ee instanceof InvalidRoleName || ee instanceof InvalidUser) {
		throw new InvalidUser(ee);
	    }
	    Object[] args = new Object [1];
	    // UserID may already hold the resolved DN at this point.
	    args[0] = UserID;
	    _log.error(new EpiException("EXP_LDAP_GETUSERATTRIBUTES" , "LDAP Exception in getUserAttributes UserID = {0}" ,
					SuggestedCategory.SSO , ee , args));
	    throw new NoServerAvailableException(ee);
	}
	finally {
	    // Disconnect errors are ignored so they do not hide the result or the exception in flight.
	    try {
		ldConn.disconnect() ;
	    } catch (Exception fx) {
		//No Op.
	    }
	}
    }

    /**
     * This method returns the defined User attributes for a particular User. 
     * In the LDAP implementation the search order is ignored and getAllUserAttributes(UserID) is called.
     * <p>
     * @param UserID: The String ID of the directory point whose attributes are to be retrieved.
     * @return Hashtable: A hashtable with the names of the supported User attributes stored in the directory as the keys and values of the User attributes as the values.
     * @param searchOrder The search order in which the user attribute has to be searched. (UP,DOWN).
     * @exception InvalidUser : The User name is invalid.
     */

    public Hashtable getAllUserAttributes(String UserID , String searchOrder) throws InvalidUser{

	return getAllUserAttributes(UserID);

    }

    /**
     * This gets the names of the supported attributes; the search order is ignored.
     *<p>
     * @param searchOrder The searchOrder UP or DOWN.
     * @return String []: A String containing the names of the supported attributes.
     */

    public String [] getUserAttributeNames(String searchOrder){

	return supportedNames;

    }

    /**
     * This method gets the specified values of the attributes of the directory point.
     *<p>
     * @param UserID : Id of the User to perform the operation on.
     * @param Names : An array of strings of the attribute names.
     * @return Hashtable : The hashtable with names of the supported User attributes stored in the directory as the keys and values of the User attributes as the values.
     * @param searchOrder The searchOrder UP or DOWN.
     * @exception InvalidUser : The User name is invalid.
     */
	
    public Hashtable getUserAttributes(String UserID , String [] Names , String searchOrder)throws InvalidUser{

	return getUserAttributes(UserID , Names);

    }
}
