package com.quaretec.shr.sso.service.implementation.LDAP;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;

import java.util.Hashtable;

/** 
 * The class that implements the interface RoleAttributes.
 */
public class LDAPRoleAttributesImplementation extends LDAPAttributesImplementation implements RoleAttributes {
    /**
     * Creates the object.
     * Since the LDAP server information is the same by virtue of the class implementing the interfaces,
     * the LDAP server information is passed a parameter.
     */

    public LDAPRoleAttributesImplementation (EpiLDAPServerInfo s) {
        super(s);

	// The two names are fixed. The constructor taking a Hashtable relies on this array being
	// filled before it runs, which is why it calls this(s) first.
	supportedNames = new String [2];
	supportedNames[0] = "com.quaretec.Role.FullName";
	supportedNames[1] = "com.quaretec.Role.Description";

	// default mapping of the supported names to the LDAP attribute names.
	_h.put(supportedNames[0] , "cn");
	_h.put(supportedNames[1] , "description");
    }

    public LDAPRoleAttributesImplementation (EpiLDAPServerInfo s , Hashtable h) {
	this(s);

	// for each one of the attributes guaranteed to be supported, if its present in this hashtable,
	// enter the supported names for it.
	for (int i = 0 ; i < supportedNames.length ; i++) {
	    // Only the two supported names are copied from h, each replacing its default mapping; any
	    // other key in h is ignored.
	    if (h.containsKey(supportedNames[i])) {
		_h.put(supportedNames[i] , h.get(supportedNames[i]));
	    }
	}
    }

    /** 
     * Returns the names of this object's attributes.
     * @return String [] : Returns a String array containing the names of the supported attributes of the object.
     */
    public String [] getRoleAttributeNames() {
	// This is the field itself, not a copy, so a caller that changes the array changes the names
	// used by getAllRoleAttributes.
	return supportedNames;
    }

    /** 
     * Gets all the values of the attributes of the directory point retrieved with a single call.
     * @param RoleID : The String ID of the directory point whose attributes are to be retrieved.
     * @return Hashtable : A hashtable with the names of the supported attributes as keys mapped to the values of
     *                     the name of the attribute : "com.quaretec.Role.FullName".
     * @exception InvalidRoleName : The role name is invalid.
     */
    public Hashtable getAllRoleAttributes (String RoleID) throws InvalidRoleName {
	return getRoleAttributes(RoleID , this.supportedNames);
    }

    public Hashtable getRoleAttributes (String RoleID , String [] Names) throws InvalidRoleName {
	// RoleID is passed on unchanged as the DN; no lookup is done for a plain role name.
	return getAttributesForDN(RoleID , Names);
    }

    /**
     * This method returns an array of all the Role search attribute names used by the implementation class
     * for the directory type that this class implements. 
     *<p>
     * @param searchOrder The search order UP or DOWN.
     * @return String[] :  The String array containing the names of the supported attributes.
     */
    public String[] getRoleAttributeNames(String searchOrder) {
	// searchOrder is not used.
	return getRoleAttributeNames();
    }

    /**
     * This method returns all the Role attributes ( in search order specified ) for a particular
     * Role . In the LDAP implementation the search order is ignored.
     */
    public Hashtable getAllRoleAttributes(String RoleID , String searchOrder) throws InvalidRoleName {
	return getAllRoleAttributes(RoleID);
    }

    /**
     * This method returns the defined role attributes in search order for a
     * particular Role. In the LDAP implementation the search order is ignored.
     */
    public Hashtable getRoleAttributes(String RoleID, String[] Names, String searchOrder) throws InvalidRoleName {
	return getRoleAttributes(RoleID, Names);
    }
}
